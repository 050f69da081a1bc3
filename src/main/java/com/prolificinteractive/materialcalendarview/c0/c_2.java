package com.prolificinteractive.materialcalendarview.c0;

import java.util.Locale;

/**
 * Formats the day of month, by default with the pattern "d" in the default locale.
 */
public class c_2 implements e_2 {

    private final org.threeten.bp.format.b_2 b;

    public c_2() {
        // The default locale is taken once here; later locale changes do not reach this formatter.
        this(org.threeten.bp.format.b_2.a("d", Locale.getDefault()));
    }

    @Override
    public String a(com.prolificinteractive.materialcalendarview.b_2 day) {
        return b.a(day.a());
    }

    /**
     * The given formatter is kept as is and used for every day.
     */
    public c_2(org.threeten.bp.format.b_2 formatter) {
        this.b = formatter;
    }
}
