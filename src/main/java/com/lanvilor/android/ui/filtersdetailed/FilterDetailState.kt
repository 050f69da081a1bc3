/*
 * Holds either no content or a list of filter items to show.
 */
package com.lanvilor.android.ui.filtersdetailed

sealed class FilterDetailState {
    object Empty : FilterDetailState()
    data class Data(val items: List<FilterListItem>) : FilterDetailState()
}
