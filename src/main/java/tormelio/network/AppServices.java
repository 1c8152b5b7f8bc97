/*
 * Holds shared download services. The first getInstance call creates the singleton together with a
 * ThinDownloadManager and a DefaultRetryPolicy in public statics. A StateListener slot is set
 * separately through setListener, whether or not an instance exists.
 */
package tormelio.network;

import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;

public class AppServices {

    private static volatile AppServices instance;
    public static StateListener listener;
    public static RetryPolicy retryPolicy;
    public static ThinDownloadManager downloadManager;

    /**
     * The instance and the static downloadManager and retryPolicy are created together, once,
     * under the lock; those statics stay null until the first call.
     */
    public static AppServices getInstance() {
        // The volatile field is read into a local and rechecked under the class lock, so
        // concurrent first calls still create a single instance.
        AppServices localInstance = instance;
        if (null == localInstance) {
            synchronized (AppServices.class) {
                try {
                    localInstance = instance;
                    if (localInstance == null) {
                        instance = (localInstance = new AppServices());
                        downloadManager = new ThinDownloadManager(10);
                        retryPolicy = new com.thin.downloadmanager.DefaultRetryPolicy();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return localInstance;
    }


    public static void setListener(StateListener listener1) {
        listener = listener1;
    }


    public interface StateListener {
    }


}
