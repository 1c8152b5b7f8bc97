// Stand-in for Firebase Instance ID (not served here): a local no-op written from the app's callers.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** The token is a random UUID made once per process; never null. */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * This task never fails, unlike the Firebase one, which can fail without a network.
     */
    public Task<InstanceIdResult> getInstanceId() {
        final InstanceIdResult result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        };
        return new Task<InstanceIdResult>() {
            @Override
            public InstanceIdResult getResult() {
                return result;
            }
        };
    }
}
