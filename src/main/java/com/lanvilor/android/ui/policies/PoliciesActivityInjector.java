package com.lanvilor.android.ui.policies;

public final class PoliciesActivityInjector implements dagger.MembersInjector<PoliciesActivity> {
    /**
     * Writes the field directly, so policyType must stay package-visible.
     */
    public static void injectPolicyType(PoliciesActivity instance, PolicyType policyType) {
        instance.policyType = policyType;
    }
}
