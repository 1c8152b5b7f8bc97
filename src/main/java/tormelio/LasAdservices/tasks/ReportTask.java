package tormelio.LasAdservices.tasks;

import a.a.a.a.e_2;

import android.content.Context;
import android.os.AsyncTask;

import com.h.a.a.c_2;
import com.h.a.a.r;
import com.h.a.a.v;

// Posts a single parameter to the given URL and ignores the response

public class ReportTask extends AsyncTask<String, Void, String> {
    Context context;
    String url;
    r client = new r();
    v asyncClient = new v();
    String paramName, paramValue;

    public ReportTask(Context context, String url, String paramName, String paramValue) {
        this.context = context;
        this.url = url;
        this.paramName = paramName;
        this.paramValue = paramValue;

    }

    /**
     * The arguments given to execute are ignored; only paramName and paramValue from the
     * constructor are sent. Both callbacks are empty, so the result never reaches the caller.
     */
    protected String sendRequest(String... params) {
        client.a(paramName, paramValue);
        asyncClient.a(30000);
        asyncClient.a(url, client, new c_2() {
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {

            }

            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

            }
        });
        // Returns before any response arrives, so onPostExecute always receives null.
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
