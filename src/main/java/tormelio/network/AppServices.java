package tormelio.network;

import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;

public class AppServices {

    private static volatile AppServices instance;
    public static StateListener listener;
    public static RetryPolicy helper;
    public static ThinDownloadManager httpClient;

    /**
     * The instance and the static httpClient and helper are created together, once, under the
     * lock; those statics stay null until the first call.
     */
    public static AppServices getInstance() {
        AppServices localInstance = instance;
        if (null == localInstance) {
            synchronized (AppServices.class) {
                try {
                    localInstance = instance;
                    if (localInstance == null) {
                        instance = (localInstance = new AppServices());
                        httpClient = new ThinDownloadManager(10);
                        helper = new com.thin.downloadmanager.DefaultRetryPolicy();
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
