// Stand-in for Google Play services Tasks (not served here): a local no-op written from the app's callers.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
