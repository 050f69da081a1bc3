/*
 * Follow states for a fund manager, each with an integer code; Pending also holds the requested
 * followed value.
 */
package app.fundmanager.follow

sealed class FundManagerFollowingState(val code: Int) {
    class Pending(code: Int, val followed: Boolean) : FundManagerFollowingState(code)

    class Unknown(code: Int) : FundManagerFollowingState(code)

    class Following(code: Int) : FundManagerFollowingState(code)

    class NotFollowing(code: Int) : FundManagerFollowingState(code)
}
