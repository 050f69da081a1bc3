/*
 * Keeps one object b, made by default by org.threeten.bp.format.b_2.a from the pattern "LLLL
 * yyyy", and returns b.a applied to day.a().
 */
package com.prolificinteractive.materialcalendarview.c0;

public class d_2 implements g_2 {

    private final org.threeten.bp.format.b_2 b;

    public d_2() {
        this(org.threeten.bp.format.b_2.a("LLLL yyyy"));
    }

    public d_2(org.threeten.bp.format.b_2 formatter) {
        this.b = formatter;
    }

    @Override
    public CharSequence a(com.prolificinteractive.materialcalendarview.b_2 day) {
        return b.a(day.a());
    }
}
