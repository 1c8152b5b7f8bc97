package tormelio.LasAdservices.tasks;

import a.a.a.a.e_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.h.a.a.c_2;
import com.h.a.a.r;
import com.h.a.a.v;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

// Sends the app id to the server and clears the first-start flag once the request succeeds
public class FirstStartTask extends AsyncTask<String, Void, String> {
    Context context;
    String url;
    r client = new r();

    v asyncClient = new v();

    public FirstStartTask(Context context, String url) {
        this.context = context;
        this.url = url;

    }

    protected String sendFirstStart(String... params) {

        client.a("appid", context.getResources().getString(R.string.lasapp_id));
        asyncClient.a(30000);
        asyncClient.a(url, client, new c_2() {
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {

                // Mode 0 is the private mode, and apply() writes the change asynchronously.
                SharedPreferences.Editor editor = context.getSharedPreferences("prefs", 0).edit();
                editor.putBoolean("firstStart", false);
                editor.apply();
            }

            // The overload that takes a Throwable leaves firstStart unchanged.
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

            }
        });
        // Returns before either callback fires, so onPostExecute does not mean that the flag has
        // been cleared.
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
