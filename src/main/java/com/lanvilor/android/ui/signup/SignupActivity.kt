/*
 * Drives the sign-up form. Per-field validators give feedback while typing, the country field
 * offers a dropdown filled from view model states, and Next revalidates everything and calls
 * register only when no input layout shows an error. States come through observeState, subscribed
 * in onCreate and bound to DESTROY. handleState clears progress first, then shows an error,
 * progress or the country list, or moves on to PostLoginActivity. A picked country is stored in
 * viewModel.countryId by list position.
 */
package com.lanvilor.android.ui.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import app.ui.base.BaseViewModelActivity
import app.main.util.attachValidator
import app.main.util.createAlertDialog
import app.main.util.showNoInternetError
import app.validation.ClearErrorTextWatcher
import app.validation.validateEmail
import app.validation.validatePassword
import app.validation.validatePasswordsMatch
import app.validation.validateUsername
import com.lanvilor.android.R
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.ui.policies.PoliciesActivity
import com.lanvilor.android.ui.policies.PolicyType
import com.lanvilor.android.ui.postlogin.PostLoginActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_signup.*

class SignupActivity : BaseViewModelActivity<SignupViewModel>() {

    override val layoutId: Int = R.layout.activity_signup
    override val viewModelClass: Class<SignupViewModel> = SignupViewModel::class.java

    companion object Launcher {

        /**
         * With clearTask true, CLEAR_TASK is paired with NEW_TASK, as CLEAR_TASK takes effect only
         * alongside it, so sign-up replaces the whole existing task.
         */
        fun start(
            context: Context,
            clearTask: Boolean = false
        ) {
            val intent = Intent(context, SignupActivity::class.java)
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeState()

        // Each lambda maps the field text to an error text, with null meaning valid;
        // validateFields applies the same rules again on submit.
        signupEmailTextInputLayout.attachValidator { text ->
            validateEmail(text, this)
        }
        signupUsernameTextInputLayout.attachValidator { text ->
            validateUsername(text, this)
        }
        signupPasswordTextInputLayout.attachValidator { text ->
            validatePassword(text, this)
        }
        // Ignores the passed text and reads both fields, so the check always compares against the
        // current first password.
        signupRepeatPasswordTextInputLayout.attachValidator {
            validatePasswordsMatch(
                signupPasswordField.text.toString(),
                signupRepeatPasswordField.text.toString(),
                this
            )
        }

        val autoCompleteTextView = findViewById<AutoCompleteTextView>(R.id.countryAutoComplete)
        // A threshold of 1 makes suggestions appear after a single typed character.
        autoCompleteTextView.threshold = 1

        countryAutoComplete.addTextChangedListener(
            ClearErrorTextWatcher(countryAutoCompleteInputTextLayout)
        )
        // Gaining focus opens the dropdown at once; losing it validates the trimmed country text
        // through the view model and shows the result on the layout.
        countryAutoComplete.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                autoCompleteTextView.showDropDown()
            } else {
                countryAutoCompleteInputTextLayout.error = viewModel.getCountryValidationError(
                    countryText = countryAutoComplete.text.toString().trim(),
                    context = this
                )
            }
        }
        // A click on an already focused field fires no focus change, so this listener reopens the
        // dropdown on each click.
        autoCompleteTextView.setOnClickListener(CountryClickListener(autoCompleteTextView))

        // Toggling the switch revalidates the terms at once, so the error shows or clears without
        // pressing Next.
        termsAcceptSwitch.setOnCheckedChangeListener { _, isChecked ->
            termsAndConditionsInputLayout.error = viewModel.getTermsValidationError(
                termsAndConditionsState = isChecked,
                context = this
            )
        }

        termsConditionsLabel.setOnClickListener {
            openTermsAndConditions()
        }

        buttonNext.setOnClickListener {
            // isFormValid runs every validator first, so all field errors appear together rather
            // than only the first.
            if (isFormValid()) {
                // countryId is the id stored when a dropdown item was picked, not parsed from the
                // typed text; every text value is trimmed before sending.
                viewModel.register(
                    name = signupUsernameField.text.toString().trim(),
                    email = signupEmailField.text.toString().trim(),
                    password = signupPasswordField.text.toString().trim(),
                    passwordConfirmation = signupRepeatPasswordField.text.toString().trim(),
                    countryId = viewModel.countryId,
                    termsAccepted = termsAcceptSwitch.isChecked
                )
            }
        }
    }

    private fun observeState() {
        viewModel.observeState()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { handleState(it) }
    }

    private fun handleState(state: SignupState) {
        // Progress is hidden on every state, so it stays visible only while the latest state is
        // Loading.
        hideProgress()
        // Idle leaves the screen as a finished registration; the invalid-credentials dialog takes
        // its text from viewModel.errorMessage, not from the state.
        when (state) {
            is SignupState.EmailInvalid -> showEmailError()
            is SignupState.NameInvalid -> showUsernameError()
            is SignupState.Loading -> showProgress()
            is SignupState.Idle -> openPostLogin()
            is SignupState.EmailOrUsernameInvalid -> showInvalidCredentials(viewModel.errorMessage)
            is SignupState.GeneralError -> showNoInternetError()
            is SignupState.CountriesData -> populateCountries(state.countries)
            is SignupState.CountriesUnavailable -> showErrorAlert()
        }
    }

    // True only when all six layouts have a null error after validateFields, which overwrites any
    // error set earlier by a state such as EmailInvalid.
    private fun isFormValid(): Boolean {
        validateFields()
        return (signupEmailTextInputLayout.error == null &&
                signupUsernameTextInputLayout.error == null &&
                signupPasswordTextInputLayout.error == null &&
                signupRepeatPasswordTextInputLayout.error == null &&
                countryAutoCompleteInputTextLayout.error == null &&
                termsAndConditionsInputLayout.error == null)
    }

    // Fills every layout's error, including fields never touched; country and terms rules come
    // from the view model, the rest from the shared validation functions.
    private fun validateFields() {
        signupEmailTextInputLayout.error = validateEmail(
            signupEmailField.text,
            this
        )
        signupUsernameTextInputLayout.error = validateUsername(
            signupUsernameField.text,
            this
        )
        signupPasswordTextInputLayout.error = validatePassword(
            signupPasswordField.text,
            this
        )
        signupRepeatPasswordTextInputLayout.error = validatePasswordsMatch(
            signupPasswordField.text.toString(),
            signupRepeatPasswordField.text.toString(),
            this
        )
        countryAutoCompleteInputTextLayout.error = viewModel.getCountryValidationError(
            countryText = countryAutoComplete.text.toString().trim(),
            context = this
        )
        termsAndConditionsInputLayout.error = viewModel.getTermsValidationError(
            termsAndConditionsState = termsAcceptSwitch.isChecked,
            context = this
        )
    }

    // Marks the email field with the error for an EmailInvalid state.
    private fun showEmailError() {
        signupEmailTextInputLayout.error = getString(R.string.auth_wrong_email)
    }

    private fun showUsernameError() {
        signupUsernameTextInputLayout.error = getString(R.string.auth_wrong_username)
    }

    private fun openPostLogin() {
        startActivity(Intent(this, PostLoginActivity::class.java))
        // Finished, so a recreated screen can't replay the registered state and open it again.
        finish()
    }

    private fun populateCountries(countries: List<Country>) {
        // Names keep the order of the given countries, so each dropdown entry lines up with its
        // Country by index.
        val countryNames = countries.mapTo(mutableListOf()) { it.countryName }
        val adapter = ArrayAdapter(this, R.layout.dropdown_item, countryNames)
        countryAutoComplete.setAdapter(adapter)

        // The clicked position indexes viewModel.countries; picking the third listed item stores
        // viewModel.countries[2].id.
        countryAutoComplete.setOnItemClickListener { _, _, position, _ ->
            viewModel.countryId = viewModel.countries[position].id
        }
    }

    private fun showInvalidCredentials(errorText: String?) {
        val title = getString(R.string.auth_email_or_username_invalid)
        val text = getString(R.string.ok)

        // Shows a non-cancelable-style dialog built from errorText, which may be null, the fixed
        // title and OK label, with the other options left null or false.
        this.createAlertDialog(errorText, title, text, null, false, null, null).show()
    }

    private fun openTermsAndConditions() {
        // Opens the policies screen on terms and conditions with newTask set to false.
        PoliciesActivity.start(context = this, newTask = false, policyType = PolicyType.TERMS_AND_CONDITIONS)
    }
}
