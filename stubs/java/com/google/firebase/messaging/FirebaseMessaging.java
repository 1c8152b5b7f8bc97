// Stand-in for Firebase Cloud Messaging (not served here): a local no-op written from the app's callers.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Succeeds at once. */
    public Task<Void> subscribeToTopic(String topic) {
        return new Task<Void>() {
            @Override
            public Void getResult() {
                return null;
            }
        };
    }
}
