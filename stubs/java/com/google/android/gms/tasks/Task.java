// Stand-in for Google Play services Tasks (not served here): a local no-op written from the app's callers.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Every task here has already succeeded: a listener gets onSuccess posted on the main Looper. */
public abstract class Task<TResult> {

    public abstract TResult getResult();

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(getResult());
            }
        });
        return this;
    }

    /**
     * The activity is ignored, so the listener is not removed when the activity stops, unlike Play
     * services.
     */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }
}
