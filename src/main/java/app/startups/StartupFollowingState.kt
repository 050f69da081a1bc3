/*
 * Closed set of follow-status events, each carrying an integer code that the fragment passes to
 * the adapter as a startup id; FollowChanged adds the followed flag.
 */
package app.startups

sealed class StartupFollowingState(private val code: Int) {

    class NotFollowing(code: Int) : StartupFollowingState(code)

    class Following(code: Int) : StartupFollowingState(code)

    class Pending(code: Int) : StartupFollowingState(code)

    class FollowChanged(code: Int, private val followed: Boolean) : StartupFollowingState(code) {

        fun getFollowed() = followed

    }

    fun getCode() = code

}
