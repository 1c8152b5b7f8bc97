/*
 * Downloads the apps of one group and publishes them as AppConfig.adItems. doInBackground posts
 * the group id from resources. Because SyncHttpClient blocks, the JSON callback appends one AdItem
 * per LASSERVICES entry to the caller's list before doInBackground returns. onPostExecute then
 * runs on the main thread and assigns that same list object to AppConfig.adItems, whether or not
 * the request succeeded.
 */
package tormelio.LasAdservices.tasks;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.ArrayList;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.LasAdservices.model.AdItem;

public class GroupAppsTask extends AsyncTask<String, Void, String> {
    Context context;
    String url;
    RequestParams requestParams = new RequestParams();
    /**
     * Holds only the most recently parsed item; each loop pass replaces it.
     */
    AdItem currentApp = null;
    /**
     * The caller owns this list; items are appended and never cleared, so a list passed in with
     * entries keeps them alongside the new ones.
     */
    ArrayList<AdItem> appList;

    SyncHttpClient httpClient = new SyncHttpClient();

    public GroupAppsTask(Context context, String url, ArrayList<AdItem> appList) {
        this.context = context;
        this.url = url;
        this.appList = appList;

    }

    protected String fetchGroupApps(String... params) {

        requestParams.put("getgroupapps", context.getResources().getString(R.string.lasgroupid));
        // The timeout is 30000 ms, that is 30 seconds.
        httpClient.setTimeout(30000);
        httpClient.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // On failure nothing is added, yet publishApps still assigns appList, so
                // AppConfig.adItems ends up holding whatever the caller passed in.
                super.onFailure(statusCode, headers, res, t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        // getJSONArray throws JSONException if LASSERVICES is missing, and each
                        // getString below throws if its key is absent.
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
                            String g_id = object.getString("g_id");


                            currentApp = new AdItem(id, app_id, pkg_name, developer_ac, app_name, short_desc, description, promo_video_id, version_code,
                                    version_name, category, status, app_icon, app_banner, downloads, revenuad, g_id);

                            // Items are added one by one, so a bad entry leaves the earlier ones
                            // in place: with three entries and the second lacking g_id, the list
                            // gains only the first.
                            appList.add(currentApp);
                        }


                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

        // SyncHttpClient runs the callbacks before this returns null, so the items are in appList
        // before onPostExecute publishes it.
        return null;
    }

    protected void publishApps(String result) {
        super.onPostExecute(result);
        // Only the reference is assigned, so later changes to appList are seen through
        // AppConfig.adItems; an exit activity that already exists keeps whatever list it captured.
        AppConfig.adItems = appList;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchGroupApps(params);
    }

    @Override
    protected void onPostExecute(String result) {
        publishApps(result);
    }
}
