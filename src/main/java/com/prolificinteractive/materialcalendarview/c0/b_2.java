package com.prolificinteractive.materialcalendarview.c0;

import java.util.Locale;

import org.threeten.bp.format.k_2;

/**
 * Display short names for week days in the default locale
 */
public final class b_2 implements h_2 {

    @Override
    public CharSequence a(org.threeten.bp.b_2 day) {
        // The default locale is read on every call, so a locale change shows up on the next label.
        return day.a(k_2.SHORT, Locale.getDefault());
    }
}
