/*
 * doInBackground posts this app's id from resources and blocks in SyncHttpClient until the JSON
 * callback has run. For each LASSERVICES entry the callback builds an AdItem and overwrites both
 * AdPreferences flags, so with several entries the last one decides both values. A failed request,
 * a null body or a missing LASSERVICES key leaves the stored flags untouched. onPostExecute only
 * receives null.
 */
package tormelio.LasAdservices.tasks;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormelio.LasAdservices.model.AdItem;
import tormelio.LasAdservices.config.AdPreferences;

// Fetches from the server whether revenue ads are enabled and whether the server version differs from this app's, and stores both in the ad preferences
public class RevenueCheckTask extends AsyncTask<String, Void, String> {
    Context context;
    String url;
    RequestParams requestParams = new RequestParams();
    /**
     * Holds only the entry being handled; each loop pass replaces it.
     */
    AdItem currentApp = null;

    SyncHttpClient httpClient = new SyncHttpClient();

    public RevenueCheckTask(Context context, String url) {
        this.context = context;
        this.url = url;

    }

    protected String fetchRevenueStatus(String... params) {

        requestParams.put("appidisrevenue", context.getResources().getString(R.string.lasapp_id));
        httpClient.setTimeout(30000);
        httpClient.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // No preference is written on failure, so the values stored earlier stay in force.
                super.onFailure(statusCode, headers, res, t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (response != null) {
                    try {
                        // The response is copied through its string form; getJSONArray throws
                        // JSONException when LASSERVICES is absent.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        JSONArray jsonArray = jsonObject.getJSONArray("LASSERVICES");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            String id = object.getString("id");
                            String app_id = object.getString("app_id");
                            String pkg_name = object.getString("pkg_name");
                            String developer_ac = object.getString("developer_ac");
                            String app_name = object.getString("app_name");
                            String short_desc = object.getString("short_desc");
                            String description = object.getString("description");
                            String promo_video_id = object.getString("promo_video_id");
                            String version_code = object.getString("version_code");
                            String version_name = object.getString("version_name");
                            String category = object.getString("category");
                            String status = object.getString("status");
                            String app_icon = object.getString("app_icon");
                            String app_banner = object.getString("app_banner");
                            String downloads = object.getString("downloads");
                            String revenuad = object.getString("revenuad");


                            // The group id is passed as an empty string; g_id is not read from
                            // this response.
                            currentApp = new AdItem(id, app_id, pkg_name, developer_ac, app_name, short_desc, description, promo_video_id, version_code,
                                    version_name, category, status, app_icon, app_banner, downloads, revenuad, "");
                            AdPreferences adPrefs = AdPreferences.getInstance(context);
                            // Only the exact string "0" turns revenue ads off; "1", "2" or an
                            // empty string all set the flag to true.
                            if (currentApp.getRevenueAd().equals("0")) {
                                adPrefs.setRevenueAd(false);
                            } else {
                                adPrefs.setRevenueAd(true);
                            }
                            // Logs at error level the fixed local version "1.8" next to the value
                            // from getVersion().
                            Log.e("RevenueCheck", "onSuccess:serverupdate  sys:" + "1.8" + "server:" + currentApp.getVersion());


                            // This is an exact string comparison: a server value of "1.8" means no
                            // update, while "1.9", "1.7" or "1.80" all set updateAvailable to
                            // true.
                            if (currentApp.getVersion().equals("1.8")) {
                                adPrefs.setUpdateAvailable(false);
                            } else {
                                adPrefs.setUpdateAvailable(true);
                            }
                        }


                    } catch (JSONException exception) {
                        // Flags written for entries before the failing one stay written; later
                        // entries are skipped.
                        exception.printStackTrace();
                    }
                }
            }
        });

        // SyncHttpClient runs the callbacks before this returns, so the preferences are updated
        // (on success) by the time onPostExecute runs with null.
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
        return fetchRevenueStatus(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }
}
