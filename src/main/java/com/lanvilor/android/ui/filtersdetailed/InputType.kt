package com.lanvilor.android.ui.filtersdetailed

/**
 * Numeric input kinds that a Range row can declare for its values.
 */
enum class InputType {
    DECIMAL,
    INTEGER
}
