package app.timeformat

import l.b.a.a_2
import l.b.a.d_2

class PostfixTimeFormat(private val postfix: String) : d_2 {

    /**
     * The sign is dropped, so if duration.a() is -5 or 5 and postfix is "m", both give "5m".
     */
    override fun a(duration: a_2): String {
        return Math.abs(duration.a()).toString() + postfix
    }

    override fun a(duration: a_2, time: String) = time

}
