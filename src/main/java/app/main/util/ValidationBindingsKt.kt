/*
 * Checks a TextInputLayout's trimmed text when its field loses focus and shows the result as the
 * error, where null clears it. Nothing is attached without an EditText.
 */
package app.main.util

import android.view.View
import app.validation.ClearErrorTextWatcher
import com.google.android.material.textfield.TextInputLayout

inline fun TextInputLayout.attachValidator(crossinline validation: (CharSequence) -> String?) {
    editText?.run {
        addTextChangedListener(ClearErrorTextWatcher(this@attachValidator))
        onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                this@attachValidator.error = validation(text.trim())
            }
        }
    }
}
