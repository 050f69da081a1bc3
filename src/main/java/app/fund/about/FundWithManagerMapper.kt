/*
 * Keeps one fund about response. As an RxJava Function, it pairs that response with each manager
 * response it is applied to, which gives the pair FundPresenter's load emits.
 */
package app.fund.about

import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import com.lanvilor.android.network.model.funds.FundAboutSectionResponse
import io.reactivex.functions.Function

internal class FundWithManagerMapper(
    private val fundAbout: FundAboutSectionResponse
) :
    Function<WelleRioAboutSectionResponse, Pair<FundAboutSectionResponse, WelleRioAboutSectionResponse>> {
    override fun apply(
        fundManager: WelleRioAboutSectionResponse
    ): Pair<FundAboutSectionResponse, WelleRioAboutSectionResponse> {
        return Pair(fundAbout, fundManager)
    }
}
