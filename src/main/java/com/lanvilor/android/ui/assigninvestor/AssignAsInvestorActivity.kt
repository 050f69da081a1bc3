/*
 * Collects an investor's personal details in a form and submits them through
 * AssignInvestorViewModel for the InvestorSource passed in the launching intent. onCreate gives
 * the view model the app's network manager and subscribes to its two streams, view states and
 * basic entity info. It then starts the country and info loads and wires validators to every
 * field. On submit, showFieldErrors re-runs all validators and isFormValid reads back the
 * resulting error texts. View states decide the outcome: country data fills the autocomplete,
 * errors open dialogs, and success moves to RequestSentActivity.
 */
package com.lanvilor.android.ui.assigninvestor

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.appbar.AppBarLayout
import com.lanvilor.android.R
import com.lanvilor.android.app.MyApp
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.app.di.modules.GlideRequest
import app.main.util.applyCenterInsideRounded
import app.main.util.attachValidator
import app.main.util.createAlertDialog
import app.main.util.normalizeDate
import app.main.util.showNoInternetError
import app.validation.ClearErrorTextWatcher
import app.validation.validateCity
import app.validation.validateFirstName
import app.validation.validateLastName
import app.validation.validateNotEmpty
import app.validation.validatePhoneNumber
import app.validation.validatePostcode
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.ui.assignshareholder.AssignShareholderEvent
import com.lanvilor.android.ui.requestsent.RequestSentActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_assign_investor.*
import java.util.Calendar

class AssignAsInvestorActivity : RxAppCompatActivity() {

    private val layoutId = R.layout.activity_assign_investor
    val viewModelClass = AssignInvestorViewModel::class.java

    /**
     * Created lazily on first access, which is in onCreate after super.onCreate, so
     * ViewModelProviders can scope it to this activity.
     */
    val viewModel: AssignInvestorViewModel by lazy {
        ViewModelProviders.of(this).get(viewModelClass)
    }

    /**
     * Re-read from the intent on every access. The safe cast yields null when the extra is absent
     * or of another type.
     */
    val entityExtra: InvestorSource?
        get() =
            intent.getSerializableExtra(legalEntityTypeExtra) as? InvestorSource


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before any load call on the view model is made.
        viewModel.networkManager = (application as MyApp).networkManager
        viewModel.fetchCountries()
        // Must come before observeViewModel, because its handlers touch the synthetic views from
        // this layout.
        setContentView(layoutId)
        observeViewModel()

        // Set before loadBasicInfo, whose result arrives through the provideLegalEntityBasicInfo
        // subscription made in observeViewModel.
        viewModel.investorSource = entityExtra
        viewModel.loadBasicInfo()

        setSupportActionBar(toolbarAssign)
        // Blank so that only childToolbarTextViewAssign, faded by the offset listener below, shows
        // a title.
        toolbarAssign.title = ""

        collapsingToolbarLayoutAssign.contentScrim = null

        appBarLayoutAssign.addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                appBarLayout?.let {
                    // The title fades in as the app bar collapses; a zero scroll range gives 0
                    val alpha = if (it.totalScrollRange == 0) 0F else Math.abs(verticalOffset.toFloat() / it.totalScrollRange)
                    childToolbarTextViewAssign.alpha = alpha

                    // The toolbar background shows only once the bar is fully collapsed.
                    if (childToolbarTextViewAssign.alpha == 1f) {
                        toolbarAssign.setBackgroundResource(R.color.colorPrimaryDark)
                    } else {
                        toolbarAssign.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        })

        birthdateField.setOnClickListener {
            // The picker opens on today's date.
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            val datePickerDialog = DatePickerDialog(
                this, R.style.DatePicker,
                DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                    var month = month
                    // DatePicker months are zero-based, so month 0 becomes 1. The string is built
                    // without zero padding before normalizeDate formats it.
                    month = month + 1
                    val date = "$year-$month-$day"
                    birthdateField.setText(date.normalizeDate())
                }, year, month, day
            )

            // Stops a future date from being picked.
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

            datePickerDialog.show()
        }

        // The same validator functions run again in showFieldErrors, so input-time and submit-time
        // checks agree. The country field is the exception: here it is only checked as not empty,
        // but on submit and on focus loss it uses viewModel.validateCountry.
        firstNameTextInputLayout.attachValidator { validateFirstName(it, this) }
        lastNameTextInputLayout.attachValidator { validateLastName(it, this) }
        birthdateTextInputLayout.attachValidator { validateNotEmpty(it, this) }
        countryTextLayout.attachValidator { validateNotEmpty(it, this) }
        addressTextInputLayout.attachValidator { validateNotEmpty(it, this) }
        cityTextInputLayout.attachValidator { validateCity(it, this) }
        postcodeTextLayout.attachValidator { validatePostcode(it, this) }
        phoneTextLayout.attachValidator { validatePhoneNumber(it, this) }

        // Only a fund shows the terms switch, and isFormValid requires it to be checked only for
        // a fund.
        termsAndConditionsContainer.visibility = if (entityExtra is InvestorSource.Fund) View.VISIBLE else View.GONE

        // Suggestions appear after one typed character.
        countryAutoCompleteTextView.threshold = 1

        countryAutoCompleteTextView.addTextChangedListener(
            ClearErrorTextWatcher(countryTextLayout)
        )

        // Focus opens the full list, and leaving the field sets or clears the country error
        // through the view model.
        countryAutoCompleteTextView.onFocusChangeListener = View.OnFocusChangeListener {_, hasFocus ->
            if (hasFocus) {
                countryAutoCompleteTextView.showDropDown()
            } else {
                countryTextLayout.error = viewModel.validateCountry(countryAutoCompleteTextView.text.toString().trim(), this)
            }
        }

        countryAutoCompleteTextView.setOnClickListener{
            countryAutoCompleteTextView.showDropDown()
        }


        // The country goes out as viewModel.selectedCountryId, which is set only when a dropdown
        // item is clicked in populateCountries.
        buttonAssign.setOnClickListener {
            if (isFormValid()) {
                viewModel.submitAssignment(
                    entityExtra,
                    firstNameField.text.toString().trim(),
                    lastNameField.text.toString().trim(),
                    phoneField.text.toString().trim(),
                    birthdateField.text.toString().trim(),
                    addressField.text.toString().trim(),
                    postcodeField.text.toString().trim(),
                    cityField.text.toString().trim(),
                    viewModel.selectedCountryId
                )
            }
        }
    }

    /**
     * showFieldErrors runs first so that each layout's error reflects the current text before the
     * null checks. The last clause requires the terms switch only for a Fund. Any other source,
     * including null, passes, since null !is Fund is true.
     */
    private fun isFormValid(): Boolean {
        showFieldErrors()
        return firstNameTextInputLayout.error == null
                && lastNameTextInputLayout.error == null
                && birthdateTextInputLayout.error == null
                && countryTextLayout.error == null
                && addressTextInputLayout.error == null
                && cityTextInputLayout.error == null
                && postcodeTextLayout.error == null
                && phoneTextLayout.error == null
                && ((termsAcceptSwitch.isChecked && entityExtra is InvestorSource.Fund) || entityExtra !is InvestorSource.Fund)
    }

    private fun navigateToRequestSent() {
        RequestSentActivity.start(this)
        // Finishing keeps the Back button from returning to the submitted form.
        finish()
    }


    /**
     * bindUntilEvent disposes both subscriptions at onDestroy, so no handler runs against
     * destroyed views.
     */
    private fun observeViewModel() {
        viewModel.getAssignViewStates()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { state ->
                handleViewState(state)
            }

        viewModel.provideLegalEntityBasicInfo()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { info ->
                showEntityInfo(info)
            }

    }

    /**
     * Each validator's return value becomes the layout's error, so a null result clears a previous
     * error. Text is trimmed before checking.
     */
    private fun showFieldErrors() {
        firstNameTextInputLayout.error =
            validateFirstName(firstNameField.text.trim(), this)
        lastNameTextInputLayout.error =
            validateLastName(lastNameField.text.trim(), this)
        birthdateTextInputLayout.error =
            validateNotEmpty(birthdateField.text.trim(), this)
        countryTextLayout.error =
            viewModel.validateCountry(countryAutoCompleteTextView.text.toString().trim(), this)
        addressTextInputLayout.error =
            validateNotEmpty(addressField.text.trim(), this)
        cityTextInputLayout.error = validateCity(cityField.text.trim(), this)
        postcodeTextLayout.error =
            validatePostcode(postcodeField.text.trim(), this)
        phoneTextLayout.error =
            validatePhoneNumber(phoneField.text.trim(), this)
    }
    
    /**
     * With no arguments, this shows the generic unknown-error message under the error title. The
     * action, if any, runs when the positive button is pressed.
     */
    private fun showErrorDialog(
        text: String? = getString(R.string.api_unknown_error),
        title: String = getString(R.string.error),
        action: (() -> Unit)? = null
    ) {
        this.createAlertDialog(
            message = text,
            title = title,
            positiveListener = DialogInterface.OnClickListener { _, _ -> action?.invoke() }
        ).show()
    }

 
    /**
     * Adapter positions follow the order of the countries list. A click maps back through
     * viewModel.getCountries()[position], which relies on that list having the same order.
     */
    private fun populateCountries(countries: List<Country>) {
        val countryNames = countries.map { it.countryName }

        val adapter = ArrayAdapter(this, R.layout.dropdown_item, countryNames)
        countryAutoCompleteTextView.setAdapter(adapter)

        countryAutoCompleteTextView.setOnItemClickListener { _, _, position, _ ->
            viewModel.selectedCountryId = viewModel.getCountries()[position].id
        }
    }

    /**
     * The background is loaded as is, while the logo request gets applyCenterInsideRounded before
     * it is loaded into its view.
     */
    private fun showEntityInfo(info: InvestorBasicInfo) {
        fundNameAssign.text = info.name
        fundSectorAssign.text = info.sector

        GlideApp.with(this)
            .load(info.background)
            .into(fundImageViewAssign)

        val logoRequest: GlideRequest<Drawable> = GlideApp.with(this)
            .load(info.logo)
        logoRequest.applyCenterInsideRounded(this)
        logoRequest.into(fundLogoAssign)


    }

    /**
     * Loading has no UI effect. GenericError is shown as a no-internet error, and
     * CountriesUnavailable falls back to showErrorDialog's default texts.
     */
    private fun handleViewState(state: AssignShareholderEvent) {
        when (state) {
            is AssignShareholderEvent.Loading -> {
            }

            is AssignShareholderEvent.ValidationError -> {
                showErrorDialog(state.message)
            }

            is AssignShareholderEvent.GenericError -> {
                showNoInternetError()
            }

            is AssignShareholderEvent.AssignSuccess -> {
                navigateToRequestSent()
            }

            is AssignShareholderEvent.CountriesUnavailable -> {
                showErrorDialog()
            }

            is AssignShareholderEvent.CountriesData -> {
                populateCountries(state.countries)
            }
        }
    }

    companion object {
        val legalEntityNameExtra = "EXTRA_LEGAL_ENTITY_NAME"
        /**
         * Key of the serializable InvestorSource that entityExtra reads.
         */
        val legalEntityTypeExtra = "EXTRA_LEGAL_ENTITY_TYPE"

    }

}
