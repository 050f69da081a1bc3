package app.timeformat

import l.b.a.a_2
import l.b.a.d_2

/**
 * Always yields the fixed text "Just now"; the two-argument overload returns time unchanged.
 */
class JustNowFormat : d_2 {
    override fun a(duration: a_2): String {
        return "Just now"
    }

    override fun a(duration: a_2, time: String) = time
}
