/*
 * Selects which policy text PoliciesActivity loads; it is passed as an intent extra.
 */
package com.lanvilor.android.ui.policies

enum class PolicyType {
    TERMS_AND_CONDITIONS, PRIVACY_POLICY
}
