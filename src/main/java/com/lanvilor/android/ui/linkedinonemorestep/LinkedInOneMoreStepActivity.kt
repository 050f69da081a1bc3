/*
 * Collects the extra sign-up details needed after a LinkedIn login (email, username, country and
 * acceptance of the terms) and hands them to the view model for registration. onCreate subscribes
 * to the view model's state stream before it pre-fills and wires the form. Each emitted state
 * first clears the progress indicator and then triggers one screen reaction. Validity lives in
 * each input layout's error text: validators and listeners set it, and Next submits only when all
 * four errors are null. The chosen country reaches the view model as an id when a dropdown item is
 * tapped.
 */
package com.lanvilor.android.ui.linkedinonemorestep

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.lanvilor.android.R
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.ui.information.InformationActivity
import com.lanvilor.android.ui.policies.PoliciesActivity
import com.lanvilor.android.ui.policies.PolicyType
import com.lanvilor.android.ui.postlogin.PostLoginActivity
import app.ui.base.BaseViewModelActivity
import app.main.util.attachValidator
import app.main.util.showNoInternetError
import app.main.util.toEditable
import app.validation.ClearErrorTextWatcher
import app.validation.validateEmail
import app.validation.validateUsername
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_linkedin_one_more_step.*

class LinkedInOneMoreStepActivity : BaseViewModelActivity<LinkedInOneMoreStepViewModel>() {

    override val layoutId = R.layout.activity_linkedin_one_more_step

    override val viewModelClass: Class<LinkedInOneMoreStepViewModel> = LinkedInOneMoreStepViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeState()
        initializeViewModel()
    }

    fun initializeViewModel() {
        // When the view model has no email, null is passed, and a TextView treats a null text as
        // empty, so the field stays blank.
        linkedInSignUpEmailField.setText(viewModel.getEmail()?.toEditable())
        linkedInSignUpCountryAutoComplete.setText(viewModel.getCountryName()?.toEditable())
        linkedInSignUpEmailTextInputLayout.attachValidator { validateEmail(it, this) }
        linkedInSignUpUsernameTextInputLayout.attachValidator { validateUsername(it, this) }

        with(linkedInSignUpCountryAutoComplete) {
            // Suggestions start after a single typed character.
            threshold = 1

            addTextChangedListener(ClearErrorTextWatcher(linkedInSignUpCountryAutoCompleteInputTextLayout))

            // Valida el pais al perder el foco
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Focusing the field opens the full list without any typing.
                    showDropDown()
                } else {
                    // The result becomes the layout's error, which isFormValid reads later; a null
                    // result counts as valid.
                    linkedInSignUpCountryAutoCompleteInputTextLayout.error = viewModel.validateCountry(
                            linkedInSignUpCountryAutoComplete.text.toString().trim(),
                            getString(R.string.signup_country_validation)
                    )
                }
            }

            setOnClickListener {
                // A tap on a field that already has focus fires no focus change, so this reopens a
                // dropdown the user has closed.
                showDropDown()
            }
        }

        // The terms error is updated on every toggle, so switching back on clears it immediately.
        linkedInSignUpTermsAcceptSwitch.setOnCheckedChangeListener { _, isChecked ->
            linkedInSignUpTermsAndConditionsInputLayout.error = viewModel.validateBoolean(
                    isChecked,
                    getString(R.string.signup_terms_and_conditions_validation)
            )
        }

        linkedInSignUpTermsConditionsLabel.setOnClickListener { openTermsAndConditions() }

        linkedInSignUpButtonNext.setOnClickListener {
            // isFormValid re-runs every validator, so fields the user never touched are checked
            // too.
            if (isFormValid()) {
                // The country is not among these arguments; the view model only learns it through
                // setCountryId when a dropdown item is chosen.
                viewModel.registerUser(
                        linkedInSignUpEmailField.text.toString().trim(),
                        linkedInSignUpUsernameField.text.toString().trim(),
                        linkedInSignUpTermsAcceptSwitch.isChecked
                )
            }
        }
    }

    private fun observeState() {
        viewModel.observeViewState()
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    handleState(it)
                }
    }

    private fun handleState(uiState: LinkedInOneMoreStepState) {
        // Hiding first clears any indicator left by the previous state, whatever state arrives
        // next.
        hideProgress()

        when (uiState) {
            LinkedInOneMoreStepState.DismissLoading -> showProgress()
            LinkedInOneMoreStepState.ShowError -> showNoInternetError()
            LinkedInOneMoreStepState.ShowLoading -> showErrorAlert()
            LinkedInOneMoreStepState.UsernameInvalid -> showUsernameError()
            LinkedInOneMoreStepState.EmailInvalid -> showEmailError()
            LinkedInOneMoreStepState.OpenInformation -> openInformation()
            is LinkedInOneMoreStepState.CountriesData -> populateCountries(viewModel.countriesList())
            LinkedInOneMoreStepState.SignUpSucceeded -> openPostLogin()
            is LinkedInOneMoreStepState.EmailOrUsernameInvalid -> showErrorAlert(uiState.errorMessage)
        }
    }

    // For example, with valid email, username and country but the switch off, the terms layout
    // holds an error, so this returns false and nothing is sent.
    private fun isFormValid(): Boolean {
        validateAllFields()

        return linkedInSignUpEmailTextInputLayout.error == null
                && linkedInSignUpUsernameTextInputLayout.error == null
                && linkedInSignUpCountryAutoCompleteInputTextLayout.error == null
                && linkedInSignUpTermsAndConditionsInputLayout.error == null
    }

    private fun openInformation() {
        InformationActivity.start(this)
    }

    private fun openTermsAndConditions() {
        PoliciesActivity.start(
                context = this,
                newTask = false,
                policyType = PolicyType.TERMS_AND_CONDITIONS
        )
    }

    private fun populateCountries(it: List<Country>) {
        // The adapter holds names only, so a selection has to be mapped back to a Country to get
        // its id.
        val countriesList = it.map { it.countryName }

        val arrayAdapter = ArrayAdapter<String>(
                this,
                R.layout.dropdown_item,
                countriesList
        )

        linkedInSignUpCountryAutoComplete.setAdapter(arrayAdapter)

        linkedInSignUpCountryAutoComplete.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position refers to the filtered dropdown, so look the country up by its name
                val selectedName = parent?.getItemAtPosition(position)
                val country = viewModel.countriesList().firstOrNull { it.countryName == selectedName }
                        ?: viewModel.countriesList()[position]
                viewModel.setCountryId(country.id)
            }
        }
    }

    private fun showEmailError() {
        // A single space is a non-null error, so it marks the field invalid for isFormValid while
        // showing no visible message.
        linkedInSignUpEmailTextInputLayout.error = " "
    }

    private fun showUsernameError() {
        linkedInSignUpUsernameTextInputLayout.error = " "
    }

    private fun openPostLogin() {
        Intent(this, PostLoginActivity::class.java).apply {
            // This flag tells PostLoginActivity that the user arrived through the LinkedIn flow.
            putExtra("from_linkedin", true)
            startActivity(this)
        }
        // Finishing removes this screen, so Back from the next screen does not return to the
        // finished sign-up form.
        finish()
    }

    private fun validateAllFields() {
        // This runs the same checks as the per-field listeners, but all together, so each layout's
        // error reflects the current input before isFormValid reads it.
        linkedInSignUpEmailTextInputLayout.error = validateEmail(linkedInSignUpEmailField.text, this)

        linkedInSignUpUsernameTextInputLayout.error = validateUsername(linkedInSignUpUsernameField.text, this)

        with(linkedInSignUpCountryAutoCompleteInputTextLayout) {
            error = viewModel.validateCountry(
                    linkedInSignUpCountryAutoComplete.text.toString().trim(),
                    getString(R.string.signup_country_validation)
            )
        }

        linkedInSignUpTermsAndConditionsInputLayout.error = viewModel.validateBoolean(
                linkedInSignUpTermsAcceptSwitch.isChecked,
                getString(R.string.signup_terms_and_conditions_validation)
        )
    }

    companion object

}
