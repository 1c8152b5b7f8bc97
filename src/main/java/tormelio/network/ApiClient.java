package tormelio.network;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;

public class ApiClient {
    private static ApiClient instance;
    private com.loopj.android.http.AsyncHttpClient client;

    protected ApiClient() {
        this.client = new com.loopj.android.http.AsyncHttpClient();
        // Callers encode the text they put in a URL; the client's own encoding would decode an
        // encoded '&' back into a separator.
        this.client.setURLEncodingEnabled(false);
    }

    /**
     * Created on first call and shared by every caller afterwards; this check is not synchronized.
     */
    public static ApiClient getInstance() {
        if(ApiClient.instance == null) {
            ApiClient.instance = new ApiClient();
        }

        return ApiClient.instance;
    }

    /**
     * A success reaches the callback with the body decoded as UTF-8; a failure (no network, a
     * timeout or an error status) reaches it with its status and an empty body.
     */
    public void request(String url, final ResponseCallback callback) {
        this.client.get(url, new com.loopj.android.http.AsyncHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onResponse(statusCode, headers, "");
            }

            public void onRetry(int statusCode) {
            }

            public void onStart() {
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    callback.onResponse(statusCode, headers, new String(responseBody, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
