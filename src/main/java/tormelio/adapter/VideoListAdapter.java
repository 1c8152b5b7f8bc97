/*
 * Shows a list of videos in a RecyclerView and gives some rows to promos or native ads, chosen by
 * row position. Promo rows show a random entry from AppConfig.adItems and report it through
 * ReportTask. Each video row opens the player activity, and every third open across the app also
 * shows a Facebook interstitial. That interstitial is requested once, when the adapter is built.
 * The item count is the list size and binding reads videoList at the row's position, so a promo or
 * ad row takes the place of the video at that index.
 */
package tormelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.FullscreenActivity.punjabi_VideoViewActivity;
import tormelio.model.VideoModel;

public class VideoListAdapter extends RecyclerView.Adapter
        implements tormelio.LasAdservices.ads.AdManager.AdListener {

    Context context;
    /**
     * The list size at construction; getItemCount reads the live list instead.
     */
    int videoCount;
    tormelio.LasAdservices.config.AdPreferences adPrefs;
    tormelio.LasAdservices.ads.AdManager adController;
    private ArrayList<VideoModel> videoList;
    private boolean promoLoaded = false;

    public VideoListAdapter(ArrayList<VideoModel> videoList, Context context) {
        this.videoList = videoList;
        this.context = context;
        videoCount = this.videoList.size();
        adPrefs = tormelio.LasAdservices.config.AdPreferences.getInstance(context);
        // Starts one Facebook interstitial request per adapter, ready for the click handler's
        // showInterstitial calls.
        setupAds();
    }

    private void setupAds() {
        adController = new tormelio.LasAdservices.ads.AdManager(context, this);
        adController.loadInterstitial(true);
    }

    /**
     * Returns the text after the last '/'. "a/b/c.mp4" gives "c.mp4", a string with no '/' is
     * returned whole (lastIndexOf gives -1), and null gives "".
     */
    String getFileName(String s) {

        try {
            return (s.substring(s.lastIndexOf('/') + 1));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns everything up to and including the last '/'. "a/b/c.mp4" gives "a/b/", while no '/'
     * or a null input gives "".
     */
    String getParentPath(String s) {
        try {
            return (s.substring(0, s.lastIndexOf('/') + 1));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The click handler starts the video activity without waiting for this callback, so nothing
     * needs to run here.
     */
    @Override
    public void onAdDone(int adPosition) {
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    // every 10th row shows a promo, every other 5th row a native ad
    @Override
    public int getItemViewType(int position) {
        // Promo rows are checked first. Position 0 is a promo if adItems has entries and otherwise
        // a video, because native ads skip position 0. Position 15 is a native ad when ads are
        // allowed. Position 20 falls through to the native-ad check when there are no promos.
        if (position % 10 == 0 && tormelio.FullscreenActivity.AppConfig.adItems != null && tormelio.FullscreenActivity.AppConfig.adItems.size() > 0) {
            return 2;
        } else if (position % 5 == 0 && tormelio.LasAdservices.ads.AdHelper.canShowAds(context) && position != 0 && adPrefs.isRevenueAd()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows are not bound here, because their native request starts in the holder's
        // constructor.
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder vh = (VideoViewHolder) holder;
            vh.bindVideo(position);
        } else if (holder instanceof PromoViewHolder) {
            PromoViewHolder vh = (PromoViewHolder) holder;
            vh.bindPromo(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cases match the view types from getItemViewType; any other value falls back to the
        // video layout.
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_portrait_video_list, parent, false);
                return new VideoViewHolder(this, v1);
            case 1:
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_ads_content_related, parent, false);
                return new AdViewHolder(this, v2);
            case 2:
                View v3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.typelocalads, parent, false);
                return new PromoViewHolder(this, v3);
            default:
                return new VideoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_portrait_video_list, parent, false));
        }
    }


    /**
     * Static, so it reaches the adapter only through the field. Each new holder creates its own
     * AdManager and requests a native ad into native_ad_container, and a recycled holder keeps
     * that ad across binds.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder implements tormelio.LasAdservices.ads.AdManager.AdListener {

        View adLayout;
        final VideoListAdapter adapter;

        public AdViewHolder(VideoListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            adLayout = itemView.findViewById(R.id.llad);
            tormelio.LasAdservices.ads.AdManager adController = new tormelio.LasAdservices.ads.AdManager(adapter.context, this);
            adController.showNativeAd((LinearLayout) itemView.findViewById(R.id.native_ad_container));
        }

        @Override
        public void onAdDone(int adPosition) {
        }
    }


    /**
     * Inner class, so it can read the adapter's context directly.
     */
    public class PromoViewHolder extends RecyclerView.ViewHolder {

        public TextView promoTitle;
        CardView promoCard;
        ImageView promoThumbnail;
        AppCompatTextView promoDescription;
        View googleAdView, promoView;
        VideoListAdapter adapter;
        // per row, so a tap opens the promo this row shows
        String promoLink;

        public PromoViewHolder(VideoListAdapter adapter, View itemView) {

            super(itemView);
            this.adapter = adapter;
            googleAdView = itemView.findViewById(R.id.inc_googlead);
            promoView = itemView.findViewById(R.id.inc_promo);
            promoCard = (CardView) itemView.findViewById(R.id.card_view_promo);
            promoTitle = (TextView) itemView.findViewById(R.id.txtVideoTitle_promo);
            promoDescription = (AppCompatTextView) itemView.findViewById(R.id.txtDescBannerRelated_promo);
            promoThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbVideo_promo);
        }


        /**
         * Picks a new random entry on every bind, so a row scrolled back into view may show a
         * different promo. If adItems is empty, nextInt throws; the catch block logs it and leaves
         * the row as it was.
         */
        public void bindPromo(final int position) {
            if (tormelio.FullscreenActivity.AppConfig.adItems == null) {
                promoView.setVisibility(View.GONE);
                return;
            }
            try {
                Log.e("MultiViewTypeAdapter", "onBind pos 5in:" + tormelio.FullscreenActivity.AppConfig.adItems.size());

                // Kept final so the click listener reports and opens the same entry that this bind
                // showed.
                final int randomIndex = new Random().nextInt(tormelio.FullscreenActivity.AppConfig.adItems.size());
                Log.e("MultiViewTypeAdapter", "onBind 1.0" + randomIndex);
                promoView.setVisibility(View.VISIBLE);
                promoLink = tormelio.FullscreenActivity.AppConfig.adItems.get(randomIndex).getPackageName();
                // A value without "http" is treated as a package name and turned into a store page
                // address; values with "http" are used as given.
                if (!promoLink.contains("http")) {
                    promoLink = "https://play.google.com/store/apps/details?id=" + promoLink;
                }
                Log.e("MultiViewTypeAdapter", "PromoBanner 1.1" + promoLink);
                promoTitle.setText(tormelio.FullscreenActivity.AppConfig.adItems.get(randomIndex).getAppName());
                promoDescription.setText(tormelio.FullscreenActivity.AppConfig.adItems.get(randomIndex).getDescription());

                Picasso.with(context)
                        .load(tormelio.FullscreenActivity.AppConfig.adItems.get(randomIndex).getBannerUrl())
                        .fit()
                        .transform(new tormelio.share.ImageTransform(context, 4, 0))
                        .placeholder(R.drawable.placeholder).centerInside()
                        .into(promoThumbnail);

                // Runs a report keyed "gid" on every bind, while a tap sends one keyed "appids"
                // for the same entry's app id.
                new tormelio.LasAdservices.tasks.ReportTask(adapter.context,
                        tormelio.LasAdservices.config.ServerConfig.updateUrl, "gid",
                        tormelio.FullscreenActivity.AppConfig.adItems.get(randomIndex).getAppId())
                        .execute();
                promoCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new tormelio.LasAdservices.tasks.ReportTask(adapter.context,
                                tormelio.LasAdservices.config.ServerConfig.updateUrl,
                                "appids",
                                tormelio.FullscreenActivity.AppConfig.adItems.get(randomIndex).getAppId())
                                .execute();

                        tormelio.share.ShareHelper.openUrl(context, promoLink);
                    }
                });
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                Log.e("MultiViewTypeAdapter", "onBindViewHolder: catch" + e.getMessage());
            }
        }

    }

    /**
     * Inner class, so it reads the adapter's videoList and adController directly.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements tormelio.LasAdservices.ads.AdManager.AdListener {

        final VideoListAdapter adapter;
        public TextView categoryText;
        public TextView titleText;
        public TextView downloadsText;
        ImageView shareButton, deleteButton;
        ImageView thumbnail;
        View itemLayout;

        public VideoViewHolder(VideoListAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            titleText = (TextView) v.findViewById(R.id.txtVideoTitle);
            thumbnail = (ImageView) v.findViewById(R.id.imgThumbVideo);
            shareButton = (ImageView) v.findViewById(R.id.imgShareWhatsappListItem);
            deleteButton = (ImageView) v.findViewById(R.id.imgDeleteVideo);
            itemLayout = v.findViewById(R.id.layoutItemClicked);
            categoryText = (TextView) v.findViewById(R.id.txtCategoryAndViewCountDetails);
            downloadsText = (TextView) v.findViewById(R.id.txttotaldownloads);
        }

        /**
         * Any exception is logged and swallowed, so a bad entry leaves the row with whatever it
         * showed before.
         */
        void bindVideo(final int position) {
            try {
                final VideoModel video = videoList.get(position);
                // Underscores in the title are shown as spaces.
                titleText.setText(video.getVideoTitle().replace("_", " "));

                categoryText.setText(tormelio.FullscreenActivity.AppConfig.formatViews(video.getTotalViews()));
                downloadsText.setText(tormelio.FullscreenActivity.AppConfig.formatDownloads(video.getDownloads()));
                // Used only for the log lines. Example: "a/my clip.mp4" becomes
                // "a/my%20clip.mp4.jpg", and the second log prints "a/200x200_my%20clip.mp4.jpg".
                // The thumbnail itself loads from getVideoThumb.
                final String imgurl = video.getVideoUrl().replace(" ", "%20") + ".jpg";

                Log.e("MultiViewTypeAdapter", "onBindViewHolder: " + imgurl);
                Picasso.with(adapter.context)
                        .load(video.getVideoThumb())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(thumbnail);

                Log.d("imgurlimgurl", getParentPath(imgurl) + "200x200_" + getFileName(imgurl));

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // an interstitial on every third opened video
                        tormelio.FullscreenActivity.AppConfig.count++;
                        // count is static and shared, so every third tap across all lists
                        // qualifies. Example: counts 1 and 2 show nothing, and 3 calls
                        // showInterstitial(0, true); the activity starts in every case.
                        if ((tormelio.FullscreenActivity.AppConfig.count % 3) == 0) {
                            adController.showInterstitial(0, true);
                        }
                        // Uses the position captured when the row was bound.
                        VideoModel selectedVideo = videoList.get(position);
                        Intent i = new Intent(context, punjabi_VideoViewActivity.class);
                        // "array" and "video_model" carry the same item.
                        i.putExtra("array", videoList.get(position));
                        i.putExtra("position", position);
                        i.putExtra("video_model", selectedVideo);


                        context.startActivity(i);
                    }
                });
            } catch (Exception e) {

                Log.e("MultiViewTypeAdapter", "c: erroe" + e.getMessage());
            }
        }

        /**
         * Nothing to resume, because the tap has already started the activity.
         */
        @Override
        public void onAdDone(int adPosition) {
        }
    }

}
