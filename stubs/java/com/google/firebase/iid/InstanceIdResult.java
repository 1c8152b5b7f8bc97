// Stand-in for Firebase Instance ID (not served here): a local no-op written from the app's callers.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
