/*
 * Holds either no filters or a list of filter items to show.
 */
package com.lanvilor.android.ui.filtersdetailed

sealed class FilterListState {
    object Empty : FilterListState()
    data class Data(val items: List<FilterListItem>) : FilterListState()
}
