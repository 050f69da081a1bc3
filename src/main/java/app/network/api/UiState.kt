/*
 * Closed set of screen states; each is a singleton object, so states are compared by identity.
 */
package app.network.api

sealed class UiState {
    object Loading : UiState()
    object Content : UiState()
    object Error : UiState()
    object Empty : UiState()
    object Success : UiState()
    object Offline : UiState()
    object Done : UiState()
}
