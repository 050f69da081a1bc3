package com.prolificinteractive.materialcalendarview.c0;

/**
 * Use an array of CharSequence as the WeekDay labels
 */
public class a_2 implements h_2 {

    /**
     * Holds the caller's array itself, so editing that array later changes the labels shown.
     */
    private final CharSequence[] b;

    /**
     * Use an array of CharSequence as the WeekDay labels
     * @param weekDays labels to use
     * @throws IllegalArgumentException if array is null or all elements not present
     */
    public a_2(CharSequence[] weekDays) {
        if (weekDays == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        if (weekDays.length != 7) {
            throw new IllegalArgumentException("Array must contain exactly 7 elements");
        }
        this.b = weekDays;
    }

    @Override
    public CharSequence a(org.threeten.bp.b_2 day) {
        // Values 1 to 7 map to b[0] to b[6]; any other value throws
        // ArrayIndexOutOfBoundsException.
        return b[day.b() - 1];
    }
}
