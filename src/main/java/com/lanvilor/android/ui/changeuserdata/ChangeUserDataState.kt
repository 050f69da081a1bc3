/*
 * Models each state the change-user-data screen can be in. It starts Idle, goes to Loading while a
 * request runs, and ends in one outcome, either one of the failure kinds or Success; Reset is a
 * separate state. The three states that carry a message compare by that message alone.
 */
package com.lanvilor.android.ui.changeuserdata

sealed class ChangeUserDataState {

    object Loading : ChangeUserDataState()
    object Idle : ChangeUserDataState()
    object UnknownError : ChangeUserDataState()
    object Failure : ChangeUserDataState()

    /**
     * Equality and hash depend only on message, so two ServerError instances with the same text
     * are equal, and a null message hashes to 0. OldPasswordError and Success follow the same
     * rule.
     */
    class ServerError(val message: String?) : ChangeUserDataState() {

        override fun equals(other: Any?): Boolean {
            return other is ServerError && message == other.message
        }

        override fun hashCode(): Int {
            return message?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "ChangeUserDataError(message=$message)"
        }
    }

    class OldPasswordError(val message: String?) : ChangeUserDataState() {

        override fun equals(other: Any?): Boolean {
            return other is OldPasswordError && message == other.message
        }

        override fun hashCode(): Int {
            return message?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "ChangeUserDataOldPasswordError(message=$message)"
        }
    }

    class Success(val message: String?) : ChangeUserDataState() {

        override fun equals(other: Any?): Boolean {
            return other is Success && message == other.message
        }

        override fun hashCode(): Int {
            return message?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "UserDataChangeSuccess(message=$message)"
        }
    }

    /**
     * Emitted by resetState and kept distinct from Idle, which is only the subject's initial
     * value.
     */
    object Reset : ChangeUserDataState()

}
