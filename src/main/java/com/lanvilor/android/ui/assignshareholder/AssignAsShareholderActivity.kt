/*
 * Builds a form for assigning a shareholder to the company whose id comes in the launch intent,
 * and sends the trimmed form values through AssignShareholderViewModel. onCreate subscribes to the
 * view model's streams, asks it to load the company header, and wires the collapsing toolbar, date
 * picker, validators and country drop-down. The view model answers through events: countries fill
 * the drop-down, success opens RequestSentActivity, and errors show alerts. Country choice is
 * shared state: the drop-down writes viewModel.countryId, and the submit button reads it back.
 */
package com.lanvilor.android.ui.assignshareholder

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.widget.ArrayAdapter
import app.ui.base.BaseViewModelActivity
import app.main.util.applyCenterInsideRounded
import app.main.util.attachValidator
import app.main.util.normalizeDate
import app.main.util.showNoInternetError
import app.validation.ClearErrorTextWatcher
import app.validation.validateCity
import app.validation.validateFirstName
import app.validation.validateLastName
import app.validation.validateNotEmpty
import app.validation.validatePhoneNumber
import app.validation.validatePostcode
import com.google.android.material.appbar.AppBarLayout
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.companies.CompanyAboutSectionResponse
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.ui.requestsent.RequestSentActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_assign_shareholder.*
import java.util.Calendar

class AssignAsShareholderActivity : BaseViewModelActivity<AssignShareholderViewModel>() {

    override val layoutId = R.layout.activity_assign_shareholder
    override val viewModelClass = AssignShareholderViewModel::class.java

    /**
     * Read from the "company_id" extra in onCreate, falling back to 0 when the extra is absent.
     * Outside code can read it, but only this class sets it.
     */
    var companyId = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The subscriptions are made before the view model receives the company id and starts
        // loading, so they are already in place when that load's result arrives.
        observeViewModel()

        companyId = intent.getIntExtra("company_id", 0)
        // The company name extra is required to be present
        val companyName: String = intent.getStringExtra("company_name")
        viewModel.companyId = companyId
        viewModel.loadCompanyBasicInfo()

        setSupportActionBar(toolbarAssign)
        toolbarAssign.title = ""
        collapsingToolbarLayoutAssign.contentScrim = null
        // The listener runs on every scroll of the app bar and ties the child title's alpha and
        // the toolbar background to the current offset.
        appBarLayoutAssign.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            appBarLayout?.let {
                // The title fades in as the app bar collapses; a zero scroll range gives 0
                val alpha = if (it.totalScrollRange == 0) 0F else Math.abs(verticalOffset.toFloat() / it.totalScrollRange)
                childToolbarTextViewAssign.alpha = alpha

                // With a 300 px scroll range, an offset of -150 gives 0.5 and the toolbar stays
                // transparent. An offset of -300 gives 1 and the toolbar turns solid.
                if (childToolbarTextViewAssign.alpha == 1.0f) {
                    toolbarAssign.setBackgroundResource(R.color.colorPrimaryDark)
                } else {
                    toolbarAssign.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        })

        // Each click opens a picker that starts at the current day.
        birthdateField.setOnClickListener { view ->
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            DatePickerDialog(this,
                    R.style.DatePicker,
                    DatePickerDialog.OnDateSetListener { dp, year, monthOfYear, dayOfMonth ->
                        val date = ("$year-${monthOfYear + 1}-$dayOfMonth".normalizeDate())
                        birthdateField.setText(date)
                    }, year, month, day)
                    .run {
                        // Setting the limit to the current time blocks birthdates in the future.
                        this.datePicker.maxDate = System.currentTimeMillis()
                        this.show()
                    }
        }

        // Most layouts get the same validator that showFieldErrors uses on submit. The country
        // layout only checks for an empty value here; its full check runs through validateCountry
        // on focus loss and on submit.
        firstNameTextInputLayout.attachValidator { validateFirstName(it, this) }
        lastNameTextInputLayout.attachValidator { validateLastName(it, this) }
        birthdateTextInputLayout.attachValidator { validateNotEmpty(it, this) }
        countryTextLayout.attachValidator { validateNotEmpty(it, this) }
        addressTextInputLayout.attachValidator { validateNotEmpty(it, this) }
        cityTextInputLayout.attachValidator { validateCity(it, this) }
        postcodeTextLayout.attachValidator { validatePostcode(it, this) }
        phoneTextLayout.attachValidator { validatePhoneNumber(it, this) }


        // With a threshold of 1, suggestions appear after the first typed character.
        countryAutoCompleteTextView.threshold = 1
        countryAutoCompleteTextView.addTextChangedListener(
                ClearErrorTextWatcher(countryTextLayout))

        // Gaining focus opens the list. Losing focus checks the typed text through the view model
        // and shows the result as the layout error.
        countryAutoCompleteTextView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                countryAutoCompleteTextView.showDropDown()
            } else {
                countryTextLayout.error = viewModel.validateCountry(countryAutoCompleteTextView.text.toString().trim(), this)
            }
        }
        // The focus listener fires only when focus changes, so a tap on a field that already has
        // focus needs this handler to reopen the list.
        countryAutoCompleteTextView.setOnClickListener {
            countryAutoCompleteTextView.showDropDown()
        }

        // Nothing is sent unless every layout passes. The country goes as viewModel.countryId,
        // which is set only when an item is picked from the drop-down, not from the typed text.
        buttonAssign.setOnClickListener {
            if (isInputValid()) {
                viewModel.let {
                    it.assignAsShareholder(companyId,
                            firstNameField.text.toString().trim(),
                            lastNameField.text.toString().trim(),
                            phoneField.text.toString().trim(),
                            birthdateField.text.toString().trim(),
                            addressField.text.toString().trim(),
                            postcodeField.text.toString().trim(),
                            cityField.text.toString().trim(),
                            viewModel.countryId)
                }
            }
        }

    }

    /**
     * showFieldErrors sets every layout's error first, so all problems appear at once. A null
     * error means the field passed, and one non-null error blocks submission.
     */
    private fun isInputValid(): Boolean {
        showFieldErrors()
        return firstNameTextInputLayout.error == null &&
                lastNameTextInputLayout.error == null &&
                birthdateTextInputLayout.error == null &&
                countryTextLayout.error == null &&
                addressTextInputLayout.error == null &&
                cityTextInputLayout.error == null &&
                postcodeTextLayout.error == null &&
                phoneTextLayout.error == null

    }

    /**
     * finish removes the form from the back stack, so Back from the confirmation screen does not
     * return to a filled-in form.
     */
    private fun openRequestSent() {
        RequestSentActivity.start(this)
        finish()
    }

    /**
     * Both subscriptions end at DESTROY, so later emissions do not touch the views of a destroyed
     * activity.
     */
    private fun observeViewModel() {
        viewModel
                .observeEvents()
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe { dispatchEvent(it) }

        viewModel
                .observeCompanyBasicInfo()
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe { renderCompany(it) }
    }

    /**
     * The header shows the name and industry. The background loads as it is, while the logo
     * request gets the rounded center-inside transform before it is loaded into its view.
     */
    private fun renderCompany(item: CompanyAboutSectionResponse) {
        companyNameAssign.text = item.name
        companySectorAssign.text = item.industry.name
        item.background.also {
            GlideApp.with(this).load(it).into(companyImageViewAssign)
        }
        item.logo.also {
            val logoRequest = GlideApp.with(this).load(it)
            logoRequest.applyCenterInsideRounded(this)
            logoRequest.into(companyLogoAssign)
        }
    }

    /**
     * Loading has no handler. CountriesUnavailable shows an alert without a message, while
     * ValidationError passes the server message on.
     */
    private fun dispatchEvent(event: AssignShareholderEvent) {
        when (event) {
            is AssignShareholderEvent.AssignSuccess -> openRequestSent()
            is AssignShareholderEvent.CountriesData -> showCountries(event.countries)
            is AssignShareholderEvent.CountriesUnavailable -> showErrorAlert()
            is AssignShareholderEvent.GenericError -> showNoInternetError()
            is AssignShareholderEvent.Loading -> {
            }
            is AssignShareholderEvent.ValidationError -> showErrorAlert(event.message)
        }
    }

    /**
     * The adapter lists only country names, in the order received. A click stores the id of the
     * country at the same position in viewModel.countries.
     */
    private fun showCountries(list: List<Country>) {
        val countries =
                ArrayAdapter(this, R.layout.dropdown_item, list.map { it.countryName })
        countryAutoCompleteTextView
                .setAdapter(countries)
        countryAutoCompleteTextView.setOnItemClickListener { _, _, position, _ ->
            viewModel.countryId = viewModel.countries[position].id
        }
    }

    /**
     * Each validator is run on the trimmed field text and its result is written to the layout.
     * Unlike the others, the country is checked by the view model, which knows the loaded country
     * list.
     */
    private fun showFieldErrors() {
        firstNameTextInputLayout
                .error = validateFirstName(firstNameField.text.trim(), this)
        lastNameTextInputLayout
                .error = validateLastName(lastNameField.text.trim(), this)
        birthdateTextInputLayout
                .error = validateNotEmpty(birthdateField.text.trim(), this)
        countryTextLayout
                .error = viewModel.validateCountry(countryAutoCompleteTextView.text.toString().trim(), this)
        addressTextInputLayout
                .error = validateNotEmpty(addressField.text.trim(), this)
        cityTextInputLayout
                .error = validateCity(cityField.text.trim(), this)
        postcodeTextLayout
                .error = validatePostcode(postcodeField.text.trim(), this)
        phoneTextLayout
                .error = validatePhoneNumber(phoneField.text.trim(), this)
    }

}
