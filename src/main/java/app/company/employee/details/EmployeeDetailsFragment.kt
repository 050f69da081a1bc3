/*
 * Shows one employee's profile, passed in the fragment arguments, inside a collapsing app bar.
 * onViewCreated first wires the listeners, then reads the Employee parcelable and hands it to
 * showEmployee, which fills the text views and starts the image loads. The phone and email click
 * handlers read their text views at click time, so they act on whatever showEmployee put there.
 * The offset listener cross-fades the toolbar title and the employee block as the header scrolls.
 */
package app.company.employee.details

import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.main.util.dialNumber
import app.main.util.hide
import app.main.util.htmlToSpanned
import app.main.util.openUrl
import app.main.util.sendEmail
import ui.base.fragment.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.companies.Employee
import kotlinx.android.synthetic.main.fragment_employee_details.*
import kotlin.math.abs

class EmployeeDetailsFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_employee_details

    override val needsInjection = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showEmployee(employee: Employee) {
        childToolbarTextView.text = employee.name

        employeeNameTextView.text = employee.name
        employeeCompanyTextView.text = employee.employerName
        employeePositionTextView.text = employee.position?.htmlToSpanned() ?: ""
        employeeDescriptionTextView.text = employee.description?.htmlToSpanned() ?: ""

        emailIconTextView.setTitleOrHideIfEmpty(employee.email)

        phoneIconTextView.setTitleOrHideIfEmpty(employee.phoneNumber)

        // let returns the result of setOnClickListener, which is Unit and so non-null, so the
        // elvis branch hides the attachment row only when attachment is null.
        employee.attachment?.let { attachment ->
            attachmentIconTextView.setTitleOrHideIfEmpty(attachment.originalName)

            attachmentIconTextView.setOnClickListener {
                context?.openUrl(attachment.url)
            }
        } ?: attachmentIconTextView.hide()

        // Both image loads are skipped when the fragment has no context.
        context?.apply {
            GlideApp.with(this)
                .load(employee.photoUrl)
                .placeholder(R.drawable.android_member_placeholder)
                .circleCrop()
                .into(employeeImageView)

            GlideApp.with(this)
                .load(employee.employerBackgroundImage)
                .into(backgroundImageView)
        }
    }

    private fun setupListeners() {
        // With the scrim cleared, the collapsed toolbar's colour is set only by the offset
        // listener below.
        collapsingToolbarLayout.contentScrim = null

        // Fades the toolbar title in and the employee info out as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                appBarLayout?.let {
                    val totalScrollRange = it.totalScrollRange
                    // verticalOffset runs from 0 when expanded to minus the scroll range when
                    // collapsed. For an offset of -150 on a range of 300 the ratio is 0.5, so the
                    // title and the info block each get alpha 0.5.
                    val ratio = abs(verticalOffset.toFloat() / totalScrollRange)
                    childToolbarTextView.alpha = ratio
                    employeeInfoLayout.alpha = 1 - childToolbarTextView.alpha

                    toolbar.apply {
                        // Only full collapse, where the ratio is exactly 1.0, gives the solid
                        // background. Any partial offset keeps the toolbar transparent.
                        if (childToolbarTextView.alpha == 1.0f) {
                            setBackgroundResource(R.color.colorPrimaryDark)
                        } else {
                            setBackgroundColor(Color.TRANSPARENT)
                        }
                    }
                }
            }
        })

        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        phoneIconTextView.setOnClickListener {
            context?.dialNumber(phoneIconTextView.text)
        }

        emailIconTextView.setOnClickListener {
            context?.sendEmail(emailIconTextView.text)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()

        // Without this argument the views keep their layout defaults, though the listeners above
        // are already attached.
        arguments?.getParcelable<Employee>("EXTRA_EMPLOYEE")?.run {
            showEmployee(this)
        }
    }

    companion object
}
