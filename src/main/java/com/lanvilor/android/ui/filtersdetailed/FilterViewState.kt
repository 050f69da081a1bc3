/*
 * Four states of loading filters: idle, loading, loaded with items, or error; only Loaded carries
 * data.
 */
package com.lanvilor.android.ui.filtersdetailed

sealed class FilterViewState {
    object Idle : FilterViewState()
    object Loading : FilterViewState()
    data class Loaded(val items: List<FilterListItem>) : FilterViewState()
    object Error : FilterViewState()

}
