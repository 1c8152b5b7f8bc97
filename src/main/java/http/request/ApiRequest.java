/*
 * Sends one HTTP GET or POST through AsyncHttpClient from inside the constructor and turns the
 * outcome into DownloadListener calls keyed by requestCode. An optional progress dialog is shown
 * before the request goes out and is closed in onFinish, which the client runs after either
 * outcome. The instance keeps no fields, so callers get results only through the listener.
 */
package http.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import cz.msebera.android.httpclient.Header;
import downloads.listener.DownloadListener;

/**
 * Sends one request as soon as it is constructed. On success the listener gets
 * onStatusChanged(requestCode); on failure onError(status, requestCode, message).
 */
public class ApiRequest {

    public enum Method {GET, POST}

    public ApiRequest(Context context, Method method, String url, Map<String, String> params,
                      Map<String, String> headers, final int requestCode, boolean showProgress,
                      final DownloadListener listener) {
        // Final so the handler below can close it; it stays null when showProgress is false, and
        // onFinish checks for that.
        final ProgressDialog progressDialog = showProgress ? new ProgressDialog(context) : null;
        if (progressDialog != null) {
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the back key cannot close it; only onFinish does.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // A new client per request, so the headers added below apply to this request only.
        AsyncHttpClient client = new AsyncHttpClient();
        // headers must be non-null because it is iterated directly.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            client.addHeader(header.getKey(), header.getValue());
        }
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
                listener.onStatusChanged(requestCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
                // A failure with no Throwable passes a null message.
                listener.onError(statusCode, requestCode, error != null ? error.getMessage() : null);
            }

            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };

        // Any method other than GET goes through client.post, which sends params as a form body;
        // GET sends them as a query string.
        if (method == Method.GET) {
            client.get(url, new RequestParams(params), handler);
        } else {
            client.post(url, new RequestParams(params), handler);
        }
    }
}
