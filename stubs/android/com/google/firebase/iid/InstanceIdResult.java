// Stand-in for Firebase instance id (com.google.firebase:firebase-iid): not served by the registry; only the members this app calls.
package com.google.firebase.iid;

/** This app instance's id and its push token. */
public interface InstanceIdResult {

    String getToken();
}
