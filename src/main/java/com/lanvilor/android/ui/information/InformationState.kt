/*
 * The states that InformationViewModel emits; each one is a singleton object.
 */
package com.lanvilor.android.ui.information

sealed class InformationState {
    object Loading : InformationState()
    object Error : InformationState()
    object Failure : InformationState()
    object Completed : InformationState()
}
