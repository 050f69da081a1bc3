/*
 * Writes a PolicyType into a PoliciesActivity's policyType field from outside. Calling
 * injectMembers on an instance throws UnsupportedOperationException.
 */
package com.lanvilor.android.ui.policies;

public final class PoliciesActivityInjector implements dagger.MembersInjector<PoliciesActivity> {
    @Override
    public void injectMembers(PoliciesActivity instance) {
        // Injection goes through the static method only.
        throw new UnsupportedOperationException();
    }

    public static void injectPolicyType(PoliciesActivity instance, PolicyType policyType) {
        // A null policyType is stored as given.
        instance.policyType = policyType;
    }
}
