/*
 * Holds a Context, passed at construction, in a package-private field.
 */
package tormelio.network;

import android.content.Context;

public class AppContextHolder {

    Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
