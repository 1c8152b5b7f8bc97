/*
 * Shows an exit screen built from the promoted apps in AppConfig.adItems. onCreate fills a header
 * with one item's icon, name and description. When a network is available it attaches a
 * three-column grid of all items. It then starts a self-reposting Runnable that pans a horizontal
 * row every 3 seconds. The Runnable is kept in autoScroll so onDestroy can remove it from the same
 * view it was posted to.
 */
package tormelio.LasAdservices.LasActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.LasAdservices.adapter.ExploreAppsAdapter;
import tormelio.LasAdservices.model.AdItem;
import tormelio.LasAdservices.config.AdConstants;
import tormelio.LasAdservices.config.BitmapHelper;
import tormelio.LasAdservices.config.NetworkHelper;
import tormelio.share.ImageTransform;

public class Fullscreen_ExitActivity extends AppCompatActivity {
    /**
     * Captures the list reference when the activity is constructed; if AppConfig.adItems is later
     * reassigned, this screen keeps the old list while the grid adapter reads AppConfig.adItems
     * directly.
     */
    public ArrayList<AdItem> apps = AppConfig.adItems;
    int scrollAmount;
    /**
     * Running total of pixels requested through smoothScrollBy since the last wrap back to 0.
     */
    int scrollOffset = 0;
    RecyclerView appsRecycler;
    ImageView bannerImage, iconImage;
    TextView titleText, descText;
    NetworkHelper networkHelper;
    ExploreAppsAdapter adapter;
    int position;
    /**
     * Kept so onDestroy can cancel the same Runnable that was posted.
     */
    Runnable autoScroll;

    private void setupRecycler() {

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        appsRecycler.setLayoutManager(layoutManager);

        adapter = new ExploreAppsAdapter(this);
        appsRecycler.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jugadu__exit);

        bannerImage = (ImageView) findViewById(R.id.img_main_app_banner);
        iconImage = (ImageView) findViewById(R.id.img_main_app_icon);
        titleText = (TextView) findViewById(R.id.txt_main_app_title);
        descText = (TextView) findViewById(R.id.txt_main_app_desc);
        // With an empty promo list (e.g. restored after the process restarted) there is no app to show.
        if (apps.isEmpty()) {
            finish();
            // The return is needed because finish() does not end onCreate; without it
            // apps.get(position) below would throw on the empty list.
            return;
        }

        // position is not set in this class before this point, so it is 0 and the header shows the
        // first item.
        String url = apps.get(position).getIconUrl();

        Picasso.with(this).load(url).fit().transform(new ImageTransform(this, 4, 0)).placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(iconImage);
        bannerImage.setImageBitmap(BitmapHelper.scaleToScreen(BitmapHelper.loadAssetBitmap(this, AdConstants.adFolder + AdConstants.topBgImage), this, 1080));

        titleText.setText(apps.get(position).getAppName());
        descText.setText(apps.get(position).getDescription());

        networkHelper = new NetworkHelper(getApplicationContext());
        appsRecycler = (RecyclerView) findViewById(R.id.rec_all_apps);
        // When offline, the grid is hidden and no layout manager or adapter is attached to it.
        if (networkHelper.isNetworkAvailable()) {
            setupRecycler();
        } else {
            findViewById(R.id.rec_all_apps).setVisibility(View.GONE);
        }

        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.hs_recomdads);
        scrollAmount = scrollView.getMaxScrollAmount();
        // Scrolls the recommended ads row by one step every 3 seconds, wrapping back at the end
        scrollView.postDelayed(autoScroll = new Runnable() {

            @Override
            public void run() {
                scrollAmount = scrollView.getMaxScrollAmount();
                // Example: if the max amount is 2000, ticks move the offset from 0 to 1080 to
                // 2160, and the third tick sees 2000 <= 2160 and returns to the start.
                if (scrollAmount <= scrollOffset) {
                    scrollOffset = 0;
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    scrollOffset = scrollOffset + 1080;
                    scrollView.smoothScrollBy(1080, 0);
                }
                scrollView.postDelayed(this, 3000);
            }
        }, 3000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the Runnable keeps reposting itself every 3 seconds after the activity is
        // gone.
        findViewById(R.id.hs_recomdads).removeCallbacks(autoScroll);
    }


}
