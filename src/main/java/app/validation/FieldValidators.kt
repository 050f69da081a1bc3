/*
 * Form field validators that each take the input and a Context and return null when it passes, or
 * an error string from resources when it fails. Most hand the format check to String extensions
 * and also require the raw input to be non-empty. The two-field checks compare trimmed values.
 */
package app.validation

import android.content.Context

import app.main.util.isValidCity
import app.main.util.isValidEmail
import app.main.util.isValidEmailAddress
import app.main.util.isValidName
import app.main.util.isValidPhoneNumber
import app.main.util.isValidPostCode
import app.main.util.isValidUsername
import app.main.util.isValidUsernameOrEmail

import com.lanvilor.android.R

fun validateCity(s: CharSequence, caller: Context): String? {
    return when {
        // Emptiness is checked first, so empty input gets the generic empty message rather than
        // the city message.
        s.isEmpty() -> {
            caller.resources.getString(R.string.validate_empty)
        }
        !s.toString().isValidCity() -> {
            caller.resources.getString(R.string.validate_city)
        }
        else -> null
    }
}

fun validateEmail(s: CharSequence, caller: Context): String? {
    // The format is checked on the trimmed text, while emptiness is checked on the raw text.
    return if (s.trim().toString().isValidEmailAddress() && s.isNotEmpty()) null else caller.resources.getString(R.string.auth_wrong_email)
}

fun validateFirstName(s: CharSequence, caller: Context): String? {
    return if (s.toString().isValidName() && s.isNotEmpty()) null else caller.resources.getString(R.string.validate_first_name)
}

fun validateLastName(s: CharSequence, caller: Context): String? {
    return if (s.toString().isValidName() && s.isNotEmpty()) null else caller.resources.getString(R.string.validate_last_name)
}

fun validateNotEmpty(s: CharSequence, caller: Context): String? {
    // Nothing is trimmed here, so whitespace-only input counts as non-empty.
    return if (s.isEmpty()) caller.resources.getString(R.string.validate_empty) else null
}

fun validatePassword(s: CharSequence, caller: Context): String? {
    return if (s.trim().toString().isValidEmail() && s.isNotEmpty()) null else caller.resources.getString(R.string.auth_wrong_password)
}

fun validatePhoneNumber(s: CharSequence, caller: Context): String? {
    return if (s.toString().isValidPhoneNumber() && s.isNotEmpty()) null else caller.resources.getString(R.string.validate_phonenumber)
}

fun validatePostcode(s: CharSequence, caller: Context): String? {
    return if (s.toString().isValidPostCode() && s.isNotEmpty()) null else caller.resources.getString(R.string.validate_postcode)

}

fun validateUsername(s: CharSequence, caller: Context): String? {
    return if (s.trim().toString().isValidUsername() && s.isNotEmpty()) null else caller.resources.getString(R.string.auth_wrong_username)
}

fun validateEmailOrUsername(s: CharSequence, caller: Context): String? {
    return if (s.trim().toString().isValidUsernameOrEmail() && s.isNotEmpty()) null else caller.resources.getString(R.string.auth_email_or_username_please)
}

fun validatePasswordsMatch(password: CharSequence, repeatedPassword: CharSequence, caller: Context): String? {
    // Surrounding whitespace is ignored, so "abc " and "abc" count as matching.
    return if (password.trim().toString() != repeatedPassword.trim().toString()) caller.resources.getString(R.string.auth_passwords_dont_match) else null
}

fun validateNewPassword(newPassword: CharSequence, oldPassword: CharSequence, caller: Context): String? {
    // The format check runs before the comparison with the old password, so an invalid new
    // password reports the format error even if it also equals the old one.
    return when {
        ! (newPassword.trim().toString().isValidEmail() && newPassword.trim().toString().isNotEmpty()) -> {
            caller.resources.getString(R.string.auth_wrong_password)
        }
        newPassword.trim().toString() == oldPassword.trim().toString() -> {
            caller.resources.getString(R.string.change_password_same_as_old)
        }
        else -> null
    }
}
