/*
 * Closed set of screens the notifications list can send the user to. Detail targets carry the item
 * id, as Long for most and as Int for company and project details.
 */
package app.di.push

sealed class NavigationEvent {

    object Close : NavigationEvent()
    data class NewsDetails(val id: Long) : NavigationEvent()
    data class EventDetails(val id: Long) : NavigationEvent()
    data class CompanyDetails(val id: Int) : NavigationEvent()
    data class StartupDetails(val id: Long) : NavigationEvent()
    data class ProjectDetails(val id: Int) : NavigationEvent()
    data class FundDetails(val id: Long) : NavigationEvent()
    data class FundManagerDetails(val id: Long) : NavigationEvent()
    object Dashboard : NavigationEvent()
    object Relations: NavigationEvent()

}
