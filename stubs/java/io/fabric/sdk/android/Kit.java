// Stand-in for Fabric (not served here): a local no-op written from the app's callers.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
