/*
 * Models each step of a follow or unfollow request for one company, keyed by its id; only a
 * success carries the resulting followed flag.
 */
package app.companies.list

sealed class CompanyFollowingState(val companyId: Int) {
    class Pending(companyId: Int) : CompanyFollowingState(companyId)
    class Succeeded(companyId: Int, value: Boolean) : CompanyFollowingState(companyId) {
        val followed = value
    }

    class Failed(companyId: Int) : CompanyFollowingState(companyId)
    class Reverted(companyId: Int) : CompanyFollowingState(companyId)
}
