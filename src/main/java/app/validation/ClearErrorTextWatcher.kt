/*
 * TextWatcher that removes a TextInputLayout's error once the user edits the field; its before and
 * after callbacks do nothing.
 */
package app.validation

import android.text.Editable
import android.text.TextWatcher

import com.google.android.material.textfield.TextInputLayout

class ClearErrorTextWatcher(private val textInputLayout: TextInputLayout) : TextWatcher {

    // Clears the shown error as soon as the text really changes
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        // Same-length replacements, such as swapping one character for another (before 1, count
        // 1), leave the error shown.
        if (before != count) {
            textInputLayout.error = null
        }
    }

    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {}

}
