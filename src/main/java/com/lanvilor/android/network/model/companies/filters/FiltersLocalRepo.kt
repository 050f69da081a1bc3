/*
 * Builds fixed lists of filter options once, when the repository is constructed, and hands each
 * list out through an RxJava Single that emits at once. Most entries pair a filter category with
 * an id taken from an enum ordinal, a label read from string resources, and a false flag. The fee,
 * raised amount and duration lists are instead FROM/TO pairs with ids 0 and 1 and a null second
 * argument. Apart from the getter that drops the follower entry, every getter emits the same list
 * instance on each call.
 */
package com.lanvilor.android.network.model.companies.filters

import android.content.Context

import app.filters.watchlist.ContentType
import app.filters.watchlist.RelationType

import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.ActivePassive
import com.lanvilor.android.network.model.companies.OpenClose
import com.lanvilor.android.network.model.companies.OpenCloseType
import com.lanvilor.android.network.model.companies.Publicity
import com.lanvilor.android.network.model.fundmanagers.DurationFilter
import com.lanvilor.android.network.model.fundmanagers.FundType
import com.lanvilor.android.network.model.fundmanagers.FundTypeFilterType
import com.lanvilor.android.network.model.fundmanagers.ManagementFee
import com.lanvilor.android.network.model.fundmanagers.PerformanceFee
import com.lanvilor.android.network.model.funds.EquityFund
import com.lanvilor.android.network.model.funds.RaisedAmount
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.network.model.tradingfrequency.TradingFrequency
import com.lanvilor.android.network.model.tradingfrequency.TradingFrequencyType

import io.reactivex.Single

/**
 * The Context is a plain constructor parameter, not a property, so it is used only while the
 * initializers below resolve their strings and is not kept afterwards. All labels are therefore
 * fixed at construction; a locale change needs a new instance.
 */
class FiltersLocalRepo(context: Context) {

    /**
     * Ids are Relation ordinals, so reordering the Relation enum changes the ids these entries
     * carry. The list is emitted in the order VIP, shareholder, follower.
     */
    private val relations: List<FilterRelation> = arrayOf(
        FilterRelation(
            FilterType.RELATION,
            Relation.VIP.ordinal,
            context.getString(R.string.filters_local_repo_relation_vip),
            false
        ),
        FilterRelation(
            FilterType.RELATION,
            Relation.SHAREHOLDER.ordinal,
            context.getString(R.string.filters_local_repo_relation_shareholder),
            false
        ),
        FilterRelation(
            FilterType.RELATION,
            Relation.FOLLOWER.ordinal,
            context.getString(R.string.filters_local_repo_relation_follower),
            false
        )
    ).asList()

    /**
     * Holds INVESTOR, which the general relation list lacks, and lists follower first rather than
     * VIP.
     */
    private val fundManagerRelations: List<FilterRelation> = arrayOf(
        FilterRelation(
            FilterType.RELATION,
            Relation.FOLLOWER.ordinal,
            context.getString(R.string.filters_local_repo_relation_follower),
            false
        ),
        FilterRelation(
            FilterType.RELATION,
            Relation.INVESTOR.ordinal,
            context.getString(R.string.filters_local_repo_relation_investor),
            false
        ),
        FilterRelation(
            FilterType.RELATION,
            Relation.VIP.ordinal,
            context.getString(R.string.filters_local_repo_relation_vip),
            false
        )
    ).asList()

    /**
     * Same ids, labels and order as fundManagerRelations, but built as separate objects, so the
     * two lists share no instances and can be changed independently.
     */
    private val startupRelations: List<FilterRelation> = arrayOf(
        FilterRelation(
            FilterType.RELATION,
            Relation.FOLLOWER.ordinal,
            context.getString(R.string.filters_local_repo_relation_follower),
            false
        ),
        FilterRelation(
            FilterType.RELATION,
            Relation.INVESTOR.ordinal,
            context.getString(R.string.filters_local_repo_relation_investor),
            false
        ),
        FilterRelation(
            FilterType.RELATION,
            Relation.VIP.ordinal,
            context.getString(R.string.filters_local_repo_relation_vip),
            false
        )
    ).asList()

    /**
     * Unlike the other lists, ids come from TradingFrequencyType.getId() rather than an ordinal,
     * so they stay as that method defines them even if the enum order changes.
     */
    private val tradingFrequency: List<TradingFrequency> = arrayOf(
        TradingFrequency(TradingFrequencyType.DAILY.getId(), TradingFrequencyType.DAILY),
        TradingFrequency(TradingFrequencyType.WEEKLY.getId(), TradingFrequencyType.WEEKLY),
        TradingFrequency(TradingFrequencyType.MONTHLY.getId(), TradingFrequencyType.MONTHLY),
        TradingFrequency(TradingFrequencyType.YEARLY.getId(), TradingFrequencyType.YEARLY)
    ).asList()

    /**
     * Index 0 is the FROM bound and index 1 the TO bound, and the id equals that index; the same
     * 0/1 layout repeats for performance fee, raised amount and duration.
     */
    private val managementFee: List<ManagementFee> = arrayOf(
        ManagementFee(0, null, RangeType.FROM),
        ManagementFee(1, null, RangeType.TO)
    ).asList()

    private val performanceFee: List<PerformanceFee> = arrayOf(
        PerformanceFee(0, null, RangeType.FROM),
        PerformanceFee(1, null, RangeType.TO)
    ).asList()

    private val raisedAmount: List<RaisedAmount> = arrayOf(
        RaisedAmount(0, null, RangeType.FROM),
        RaisedAmount(1, null, RangeType.TO)
    ).asList()

    private val duration: List<DurationFilter> = arrayOf(
        DurationFilter(0, null, RangeType.FROM),
        DurationFilter(1, null, RangeType.TO)
    ).asList()

    /**
     * Ids are FundTypeFilterType ordinals; six entries, one per listed constant, emitted in the
     * order written here.
     */
    private val fundTypes: List<FundType> = arrayOf(
        FundType(
            FilterType.FUND_TYPE,
            FundTypeFilterType.NON_REGULATED.ordinal,
            context.getString(R.string.filters_local_repo_fund_type_non_regulated),
            false
        ),
        FundType(
            FilterType.FUND_TYPE,
            FundTypeFilterType.PROFESSIONAL_INVESTMENT.ordinal,
            context.getString(R.string.filters_local_repo_fund_type_professional_investment),
            false
        ),
        FundType(
            FilterType.FUND_TYPE,
            FundTypeFilterType.RETAIL.ordinal,
            context.getString(R.string.filters_local_repo_fund_type_retail),
            false
        ),
        FundType(
            FilterType.FUND_TYPE,
            FundTypeFilterType.LISTED.ordinal,
            context.getString(R.string.filters_local_repo_fund_type_listed),
            false
        ),
        FundType(
            FilterType.FUND_TYPE,
            FundTypeFilterType.UCTS.ordinal,
            context.getString(R.string.filters_local_repo_fund_type_ucts),
            false
        ),
        FundType(
            FilterType.FUND_TYPE,
            FundTypeFilterType.ETF_S.ordinal,
            context.getString(R.string.filters_local_repo_fund_type_etfs),
            false
        )
    ).asList()

    /**
     * Ids are ordinals of ContentType from the watchlist filter package, so they only line up with
     * code that uses that same enum.
     */
    private val attachmentNames: List<Attachment> = arrayOf(
        Attachment(
            FilterType.ATTACHMENT,
            ContentType.DOCUMENTS.ordinal,
            context.getString(R.string.filters_local_repo_attachment_documents),
            false
        ),
        Attachment(
            FilterType.ATTACHMENT,
            ContentType.LINKS.ordinal,
            context.getString(R.string.filters_local_repo_attachment_links),
            false
        ),
        Attachment(
            FilterType.ATTACHMENT,
            ContentType.IMAGES.ordinal,
            context.getString(R.string.filters_local_repo_attachment_images),
            false
        ),
        Attachment(
            FilterType.ATTACHMENT,
            ContentType.VIDEOS.ordinal,
            context.getString(R.string.filters_local_repo_attachment_videos),
            false
        )
    ).asList()

    /**
     * Ids are ordinals of RelationType, not Relation. A publicity VIP id cannot be matched
     * against a relation VIP id, even though the names match.
     */
    private val publicityItems: List<Publicity> = arrayOf(
        Publicity(
            FilterType.PUBLICITY, RelationType.VIP.ordinal,
            context.getString(R.string.filters_local_repo_publicity_vip),
            false
        ),
        Publicity(
            FilterType.PUBLICITY,
            RelationType.SHAREHOLDER.ordinal,
            context.getString(R.string.filters_local_repo_publicity_shareholder),
            false
        ),
        Publicity(
            FilterType.PUBLICITY,
            RelationType.PUBLIC.ordinal,
            context.getString(R.string.filters_local_repo_publicity_public),
            false
        ),
        Publicity(
            FilterType.PUBLICITY,
            RelationType.INVESTOR.ordinal,
            context.getString(R.string.filters_local_repo_publicity_investor),
            false
        )
    ).asList()

    /**
     * Ids are ActivePassiveType ordinals, so ACTIVE and PASSIVE map to whatever positions that
     * enum gives them.
     */
    private val activePassive: List<ActivePassive> = arrayOf(
        ActivePassive(
            FilterType.ACTIVE_PASSIVE,
            ActivePassiveType.ACTIVE.ordinal,
            context.getString(R.string.filters_local_repo_active),
            false
        ),
        ActivePassive(
            FilterType.ACTIVE_PASSIVE,
            ActivePassiveType.PASSIVE.ordinal,
            context.getString(R.string.filters_local_repo_passive),
            false
        )
    ).asList()

    /**
     * Ids are OpenCloseType ordinals; two entries, open then close.
     */
    private val openClose: List<OpenClose> = arrayOf(
        OpenClose(
            FilterType.OPEN_CLOSE,
            OpenCloseType.OPEN.ordinal,
            context.getString(R.string.filters_local_repo_open),
            false
        ),
        OpenClose(
            FilterType.OPEN_CLOSE,
            OpenCloseType.CLOSE.ordinal,
            context.getString(R.string.filters_local_repo_close),
            false
        )
    ).asList()

    /**
     * Ids are EquityFundType ordinals; two entries, equity then fund.
     */
    private val equityFund: List<EquityFund> = arrayOf(
        EquityFund(
            FilterType.EQUITY_FUND,
            EquityFundType.EQUITY.ordinal,
            context.getString(R.string.filters_local_repo_equity),
            false
        ),
        EquityFund(
            FilterType.EQUITY_FUND,
            EquityFundType.FUND.ordinal,
            context.getString(R.string.filters_local_repo_fund),
            false
        )
    ).asList()


    /**
     * Single.just wraps an already built list, so subscribing does no work and each subscriber
     * receives the same list instance.
     */
    fun getRelationFilters(): Single<List<FilterRelation>> = Single.just(relations)

    // Relation filters without the follower entry, followed by the investor entry of the fund manager relations.
    val relationFiltersWithoutFollower: Single<List<FilterRelation>>
        get() {
            // Each read builds a new list. Relation filters hold VIP, SHAREHOLDER and FOLLOWER, so
            // this step keeps [VIP, SHAREHOLDER].
            val filtered = relations.filter { it.id != Relation.FOLLOWER.ordinal }
            // The investor entry comes from fundManagerRelations because the general relation list
            // has none. The call returns the existing object, not a copy, so both lists hold the
            // same instance.
            val investors = fundManagerRelations.filter { it.id == Relation.INVESTOR.ordinal }
            // The plus operator creates a new list. With the lists above it yields [VIP,
            // SHAREHOLDER, INVESTOR], in that order.
            return Single.just(filtered + investors)
        }

    /**
     * Emits the fund manager list in the order follower, investor, VIP.
     */
    fun getFundManagerRelationFilters(): Single<List<FilterRelation>> =
        Single.just(fundManagerRelations)

    /**
     * Content matches the fund manager list, but the instances are different.
     */
    fun getStartupRelationFilters(): Single<List<FilterRelation>> =
        Single.just(startupRelations)

    /**
     * Emits all four frequencies, from daily through yearly.
     */
    fun getTradingFrequency(): Single<List<TradingFrequency>> =
        Single.just(tradingFrequency)

    /**
     * Callers get the two-entry FROM/TO list; both entries start with a null second argument.
     */
    fun getManagementFee(): Single<List<ManagementFee>> =
        Single.just(managementFee)

    fun getPerformanceFee(): Single<List<PerformanceFee>> =
        Single.just(performanceFee)

    fun getRaisedAmount(): Single<List<RaisedAmount>> =
        Single.just(raisedAmount)

    fun getDuration(): Single<List<DurationFilter>> =
        Single.just(duration)

    fun getFundTypes(): Single<List<FundType>> = Single.just(fundTypes)

    /**
     * Emits the four attachment kinds: documents, links, images and videos.
     */
    fun getAttachementsNameFilters(): Single<List<Attachment>> =
        Single.just(attachmentNames)

    /**
     * Publicity ids can collide numerically with relation ids while meaning different constants,
     * so the two must not be mixed by id alone.
     */
    fun getPublicityFilters(): Single<List<Publicity>> =
        Single.just(publicityItems)

    fun getActivePassive(): Single<List<ActivePassive>> =
        Single.just(activePassive)

    fun getOpenClose(): Single<List<OpenClose>> =
        Single.just(openClose)

    fun getEquityFund(): Single<List<EquityFund>> =
        Single.just(equityFund)


}
