package tormelio.LasAdservices.tasks;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

// Sends the app id to the server and clears the first-start flag once the request succeeds
public class FirstStartTask extends AsyncTask<String, Void, String> {
    Context context;
    String url;
    RequestParams requestParams = new RequestParams();

    SyncHttpClient httpClient = new SyncHttpClient();

    public FirstStartTask(Context context, String url) {
        this.context = context;
        this.url = url;

    }

    protected String sendFirstStart(String... params) {

        requestParams.put("appid", context.getResources().getString(R.string.lasapp_id));
        httpClient.setTimeout(30000);
        httpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // apply() writes the change asynchronously.
                SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
                editor.putBoolean("firstStart", false);
                editor.apply();
            }

            // The overload that takes a Throwable leaves firstStart unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        // SyncHttpClient runs the request and its callback before post returns, so the flag is
        // already written (on success) when this returns null.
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
        return sendFirstStart(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }

}
