/*
 * Follow-action outcomes, each tagged with an integer code.
 */
package app.funds.list

sealed class FundFollowingState(val code: Int) {
    class Error(code: Int) : FundFollowingState(code)
    class Pending(code: Int) : FundFollowingState(code)
    class Unfollowed(code: Int) : FundFollowingState(code)
    /**
     * Only case that also carries a following flag.
     */
    class FollowingChanged(code: Int, val following: Boolean) : FundFollowingState(code)
}
