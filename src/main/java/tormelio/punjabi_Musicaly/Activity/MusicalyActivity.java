/*
 * Hosts the downloader screen: onCreate inflates activity_musicaly, stores the pager in the static
 * viewPager and gives it an adapter with a single DashboardFragment page.
 */
package tormelio.punjabi_Musicaly.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.punjabi_Musicaly.dashboard.DashboardFragment;

/**
 * Musical.ly downloader screen: a one-page ViewPager showing DashboardFragment.
 */
public class MusicalyActivity extends AppCompatActivity {
    // Static so DashboardFragment can move it when a download starts.
    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicaly);
        // Reassigned on every onCreate, so the static field points at the pager of the latest
        // created activity.
        viewPager = (ViewPager) findViewById(R.id.musicalyPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment on each call; FragmentPagerAdapter asks only when its fragment
                // manager holds none for this page.
                return new DashboardFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }
}
