/*
 * Runs one blocking POST on the AsyncTask background thread, with the parameter name and value
 * fixed at construction, and passes null to onPostExecute.
 */
package tormelio.LasAdservices.tasks;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

// Posts a single parameter to the given URL and ignores the response

public class ReportTask extends AsyncTask<String, Void, String> {
    Context context;
    String url;
    RequestParams requestParams = new RequestParams();
    SyncHttpClient httpClient = new SyncHttpClient();
    /**
     * Set only by the constructor; the varargs given to execute() are not read.
     */
    String paramName, paramValue;

    public ReportTask(Context context, String url, String paramName, String paramValue) {
        this.context = context;
        this.url = url;
        this.paramName = paramName;
        this.paramValue = paramValue;

    }

    protected String sendRequest(String... params) {
        // requestParams belongs to the instance, and an AsyncTask can be executed once, so each
        // instance sends this one pair.
        requestParams.put(paramName, paramValue);
        // The timeout is 30000 ms, that is 30 seconds.
        httpClient.setTimeout(30000);
        httpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            // Failures are dropped as well, so the caller cannot tell a delivered report from a
            // lost one.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        // SyncHttpClient has already run the callbacks here; onPostExecute always receives null.
        return null;
    }

    protected void onResult(String jObj) {
        super.onPostExecute(jObj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }
}
