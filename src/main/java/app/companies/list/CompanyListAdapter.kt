/*
 * Shows companies as RecyclerView rows and sends taps on a row or its follow button to a
 * CompanyActionListener. The adapter owns one list that setCompanies and clearCompanies replace
 * wholesale, while updateCompany edits a single Company in place and asks for that row to be
 * rebound. Each bind reads the Company's fields into the row: name, industry, logo through Glide,
 * share price, relation chips and the follow toggle. The shouldDisplayProgress flag on the Company
 * decides whether the toggle or a progress bar is shown.
 */
package app.companies.list

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.ViewIds
import app.main.util.applyCenterInsideRounded
import app.main.util.makeInvisible

import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.companies.Company
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.relations.RelationChipAdapter

/** Company Adapter for Company List */
class CompanyListAdapter(private val listener: CompanyActionListener) : RecyclerView.Adapter<CompanyListAdapter.CompanyViewHolder>() {
    /**
     * Adapter-owned list; setCompanies copies the caller's entries into it, but the Company
     * objects themselves are shared, so updateCompany's edits are visible to the caller too.
     */
    private val companies = mutableListOf<Company>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_company_list, parent, false)
        return CompanyViewHolder(view)
    }

    override fun getItemCount(): Int = companies.size

    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
        holder.bind(companies[holder.adapterPosition], listener)
    }

    /** This method clears all the companies currently present in this Adapter. */
    fun clearCompanies() {
        companies.clear()
        notifyDataSetChanged()
    }

    /** @param companies The companies to be set in this Adapter. */
    fun setCompanies(companies: List<Company>) {
        this.companies.clear()
        this.companies.addAll(companies)
        notifyDataSetChanged()
    }

    /** Updates the Company with the given id, if it is present in this Adapter.
     * @param id The id of the Company to be updated.
     * @param isFollowed Whether the User is currently following this Company or not.
     * @param shouldDisplayProgress Whether to display a ProgressBar while the follow operation is in progress or not. */
    fun updateCompany(id: Int, isFollowed: Boolean? = null, shouldDisplayProgress: Boolean? = null) {
        // Takes the first Company with a matching id; an unknown id returns without any change or
        // notification.
        val company = companies.firstOrNull { it.id == id } ?: return
        val index = companies.indexOf(company)
        // A null isFollowed keeps the current follow state, but a null shouldDisplayProgress
        // clears the progress flag: updateCompany(7, isFollowed = true) marks company 7 followed
        // and hides its spinner.
        isFollowed?.let { company.isFollowed = isFollowed }
        company.shouldDisplayProgress = shouldDisplayProgress ?: false
        companies[index] = company
        // Rebinds only this row, so bind re-reads the edited flags.
        notifyItemChanged(index)
    }

    /** View Holder for a Company list item */
    inner class CompanyViewHolder(holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {

        /**
         * Hands every touch to the gesture detector yet returns false, so the chip list keeps its
         * own scrolling while a single tap still reaches onCompanyClick.
         */
        private inner class CompanyTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                detector.onTouchEvent(event)
                return false
            }
        }

        private inner class FollowButtonClickListener(private val view: View, holder: CompanyViewHolder,
                                                      private val company: Company, private val listener: CompanyActionListener) : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                // Hides the toggle at once; a later bind, such as one from updateCompany, decides
                // again which of toggle and progress bar is visible.
                view.findViewById<ToggleButton>(ViewIds.followCompanyButton).makeInvisible()
                listener.onFollowClick(company)
            }
        }

        fun bind(company: Company, listener: CompanyActionListener) {
            itemView.findViewById<TextView>(ViewIds.companyNameTextView).text = company.name
            val relationRecyclerView: RecyclerView = itemView.findViewById(ViewIds.relationRecyclerView)
            // A fresh chip adapter and layout manager are created on every bind rather than reused
            // across recycled rows.
            val relationChipAdapter = RelationChipAdapter()
            // Only FOLLOWER, SHAREHOLDER and VIP relations become chips, in the order the company
            // lists them.
            val relationList = company.userGroup.filter { it == Relation.FOLLOWER || it == Relation.SHAREHOLDER || it == Relation.VIP }
            relationChipAdapter.setRelations(relationList)
            relationRecyclerView.adapter = relationChipAdapter
            relationRecyclerView.layoutManager = LinearLayoutManager(relationRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            // Taps on the chip list are caught by that RecyclerView rather than the row, so this
            // detector repeats the row's click action for a single tap.
            val detector = GestureDetector(relationRecyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    listener.onCompanyClick(company)
                    return super.onSingleTapUp(e)
                }
            })
            relationRecyclerView.setOnTouchListener(CompanyTouchListener(detector))
            val logoRequest = GlideApp.with(itemView.context).load(company.logo)
            logoRequest.applyCenterInsideRounded(itemView.context)
            logoRequest.into(itemView.findViewById(ViewIds.companyLogoImageView))
            itemView.findViewById<TextView>(ViewIds.companyServicesTextView).text = company.industry
            // A null or blank price falls back to the placeholder string; otherwise the non-null
            // price is formatted into share_price_parameter.
            val sharePrice = if (company.mainStockPrice.isNullOrBlank()) itemView.context.getString(R.string.company_stock_price_nonexistent) else company.mainStockPrice!!
            itemView.findViewById<TextView>(ViewIds.companyStockPriceTextView).text = itemView.context.getString(R.string.share_price_parameter,sharePrice)
            itemView.findViewById<ToggleButton>(ViewIds.followCompanyButton).isChecked = company.isFollowed
            // INVISIBLE keeps the toggle's layout space while the spinner shows, whereas GONE
            // removes the spinner entirely when idle.
            if (company.shouldDisplayProgress) {
                itemView.findViewById<ToggleButton>(ViewIds.followCompanyButton).visibility = View.INVISIBLE
                itemView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ToggleButton>(ViewIds.followCompanyButton).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            }
            // Listeners are set again on each bind because holders are recycled and must capture
            // the Company now bound.
            itemView.findViewById<ToggleButton>(ViewIds.followCompanyButton).setOnClickListener(FollowButtonClickListener(itemView, this, company, listener))
            itemView.setOnClickListener { listener.onCompanyClick(company) }
        }
    }

    /** A listener that represents the actions that can be performed on a Company. */
    interface CompanyActionListener {
        /** @param company The company to be followed. */
        fun onFollowClick(company: Company)
        /** @param company The company to be displayed in detail to the user. */
        fun onCompanyClick(company: Company)
    }
}
