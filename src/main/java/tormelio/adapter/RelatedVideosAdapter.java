/*
 * Lays out a related-videos list in which banner-ad rows and app-promo rows are mixed in among the
 * video rows by fixed position rules. getItemViewType decides each row's kind from its position
 * alone, getItemCount walks those rules until every video has a row, and videoIndex maps a row
 * back to its entry in videos by counting the video rows above it. Video rows pass taps to an
 * OnItemClickListener as a videos index, or open a category screen from the category label, and
 * both paths feed the AppConfig tap counter that can trigger an interstitial. Promo rows pick a
 * random entry from AppConfig.adItems and open its link.
 */
package tormelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.FullscreenActivity.punjabi_CategoryViewVideoStatus;
import tormelio.LasAdservices.ads.AdManager;
import tormelio.model.VideoModel;
import tormelio.share.AppPreferences;
import tormelio.share.ImageTransform;
import tormelio.share.ShareHelper;

public class RelatedVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdManager.AdListener {
    /**
     * Static, so one value is shared by every instance; each constructor sets it back to true.
     */
    private static boolean adsEnabled = true;
    public static int VIEW_TYPE_VIDEO = 1;
    public static int VIEW_TYPE_PROMO = 2;
    public static int VIEW_TYPE_AD = 3;
    /**
     * Shared by all promo rows of this adapter; each promo click rebuilds it before opening it.
     */
    String promoUrl;
    AdManager adLoader;
    private Context context;
    private ArrayList<VideoModel> videos;
    private AppPreferences helper;

    private RelatedVideosAdapter.OnItemClickListener itemClickListener;

    public RelatedVideosAdapter(Context context, ArrayList<VideoModel> videos) {
        this.context = context;
        this.videos = videos;
        this.helper = new AppPreferences(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        adsEnabled = true;
        loadAds();
    }


    private void loadAds() {
        adLoader = new AdManager(context, this);
        adLoader.loadInterstitial(true);
    }


    /**
     * The listener receives an index into videos, not an adapter position.
     */
    public void setItemClickListener(RelatedVideosAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    @Override
    public void onAdDone(int count) {

    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Ad and promo rows come beside the videos, so every video keeps a row of its own.
     */
    @Override
    public int getItemCount() {
        // With three videos and no promo items the loop sees row 0 as an ad and rows 1 to 3 as
        // videos, returning 4; with promo items row 3 becomes a promo and row 4 an ad, so the
        // third video lands at row 5 and 6 is returned. An empty list returns 0. The walk reruns
        // on every call and grows with the list.
        int count = 0;
        for (int shown = 0; shown < videos.size(); count++) {
            if (getItemViewType(count) == VIEW_TYPE_VIDEO) shown++;
        }
        return count;
    }

    /**
     * The index in videos of the video row at position: the number of video rows above it.
     */
    private int videoIndex(int position) {
        // With promo items, position 5 has video rows 1 and 2 above it (row 3 is a promo, row 4 an
        // ad), so it maps to videos index 2. Each call walks from row 0, so the cost grows with
        // position.
        int index = 0;
        for (int p = 0; p < position; p++) {
            if (getItemViewType(p) == VIEW_TYPE_VIDEO) index++;
        }
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 4 hold banner ads; other multiples of 3 show a promo when promos exist
        if (position == 0 || position == 4) {
            return VIEW_TYPE_AD;
        } else if (position % 3 == 0 && AppConfig.adItems.size() > 0 && AppConfig.adItems != null) {
            return VIEW_TYPE_PROMO;
        } else {
            return VIEW_TYPE_VIDEO;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder main = (VideoViewHolder) holder;
            // Video rows are turned into their videos index before binding; promo rows ignore
            // position because their content is chosen when the holder is built.
            main.bind(videoIndex(position));
        } else if (holder instanceof PromoViewHolder) {
            PromoViewHolder promo = (PromoViewHolder) holder;
            promo.bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each kind gets its own holder class, so RecyclerView only reuses a holder for rows of
        // the same kind.
        if (viewType == VIEW_TYPE_VIDEO) {
            return new VideoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_related_new, parent, false));
        } else if (viewType == VIEW_TYPE_PROMO) {
            return new PromoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_promo_banner_related_listing, parent, false));
        } else if (viewType == VIEW_TYPE_AD) {
            return new AdBannerViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_ads_content_related, parent, false));
        }else {
            // Only reached for a view type other than the three getItemViewType returns;
            // adsEnabled then chooses between an empty ad-content row and a video row.
            if (adsEnabled)
                return new AdContentViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_ads_content_related, parent, false));
            else
                return new VideoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.list_item_related_new, parent, false));
        }
    }

    class AdContentViewHolder extends RecyclerView.ViewHolder {

        public AdContentViewHolder(RelatedVideosAdapter adapter, View view) {
            super(view);
        }
    }

    class AdBannerViewHolder extends RecyclerView.ViewHolder implements AdManager.AdListener {


        public AdBannerViewHolder(RelatedVideosAdapter adapter, View view) {
            super(view);

            // The banner is requested only here, once per holder, so a recycled ad holder is not
            // asked for a new banner when it is reused.
            AdManager bannerLoader = new AdManager(context, null);
            RelativeLayout container = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            AdView bannerAd = (AdView) view.findViewById(R.id.adView);

            bannerLoader.showBanner(bannerAd, container, false);

        }

        @Override
        public void onAdDone(int count) {

        }
    }

    class PromoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        RelatedVideosAdapter adapter;
        AppCompatTextView descView;
        ImageView thumbView;

        public PromoViewHolder(RelatedVideosAdapter adapter, View view) {
            super(view);
            // All setup happens once per holder; an exception leaves the row with whatever was set
            // before it, and a recycled promo holder keeps the same randomly picked app because
            // bind does nothing.
            try {
                if (AppConfig.adItems.size() > 0 && AppConfig.adItems != null) {
                    this.adapter = adapter;
                    // Picks an index from 0 to size minus 1; with four items each is equally
                    // likely.
                    final int index = new Random().nextInt(AppConfig.adItems.size());


                    titleView = (TextView) view.findViewById(R.id.txtVideoTitle_promo);
                    descView = (AppCompatTextView) view.findViewById(R.id.txtDescBannerRelated_promo);
                    thumbView = (ImageView) view.findViewById(R.id.imgThumbVideo_promo);

                    promoUrl = AppConfig.adItems.get(index).getPackageName();
                    // A value without "http" is taken as a package name and turned into a store
                    // details link, so "com.example.app" becomes a link ending in
                    // id=com.example.app.
                    if (!promoUrl.contains("http")) {
                        promoUrl = "https://play.google.com/store/apps/details?id=" + promoUrl;
                    }

                    titleView.setText(AppConfig.adItems.get(index).getAppName());
                    descView.setText(AppConfig.adItems.get(index).getDescription());
                    Picasso.with(adapter.context).
                            load(AppConfig.adItems.get(index).getBannerUrl()).
                            fit().
                            transform(new ImageTransform(adapter.context, 4, 0)).
                            placeholder(R.drawable.placeholder).
                            centerInside().
                            into(thumbView);

                    thumbView.setTag(getAdapterPosition());
                    view.setTag(getAdapterPosition());

                    view.setBackgroundResource(ShareHelper.getSelectableItemBackground(adapter.context));

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rebuilt from this holder's own index because promoUrl is shared and
                            // may have been overwritten by a promo row built later.
                            promoUrl = AppConfig.adItems.get(index).getPackageName();
                            if (!promoUrl.contains("http")) {
                                promoUrl = "https://play.google.com/store/apps/details?id=" + promoUrl;
                            }
                            ShareHelper.openUrl(context, promoUrl);
                        }
                    });
                }
            } catch (Exception e) {

            }
        }

        void bind(int position) {

        }
    }

    /**
     * Sets up a video row's views and click handlers once; bind only refreshes the text and
     * thumbnail for the videos index it is given.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        final RelatedVideosAdapter adapter;
        public TextView titleView;
        public TextView viewCountView;
        public TextView categoryView;
        ImageView thumbView;
        View clickArea;

        public VideoViewHolder(RelatedVideosAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            titleView = (TextView) view.findViewById(R.id.txtVideoTitle);
            viewCountView = (TextView) view.findViewById(R.id.txtViewCountRelated);
            categoryView = (TextView) view.findViewById(R.id.txtCategoryNameRelated);
            thumbView = (ImageView) view.findViewById(R.id.imgThumbVideo);
            clickArea = view.findViewById(R.id.layoutItemClicked);

            view.setBackgroundResource(ShareHelper.getSelectableItemBackground(adapter.context));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared AppConfig counter grows on every row tap, even when the position
                    // is gone; with a pageLimit of 4 the 4th and 8th taps show an interstitial.
                    AppConfig.count = AppConfig.count + 1;

                    if(AppConfig.count % AppConfig.pageLimit == 0)
                        adLoader.showInterstitial(0,true);

                    // NO_POSITION means the row has no current adapter position, so no videos
                    // index can be computed from it.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION ) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(videoIndex(getAdapterPosition()));
                    }
                }
            });
            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {

                        // Here the counter only grows when the position is valid, unlike the row
                        // tap above.
                        AppConfig.count = AppConfig.count + 1;

                        if(AppConfig.count % AppConfig.pageLimit == 0)
                            adLoader.showInterstitial(0,true);


                        // The adapter position is mapped back through videoIndex so the ad and
                        // promo rows above do not shift which video's category is opened.
                        VideoModel video = videos.get(videoIndex(getAdapterPosition()));
                        Intent intent = new Intent(context, punjabi_CategoryViewVideoStatus.class);
                        intent.putExtra("catname", video.getCategoryName());
                        intent.putExtra("catid", video.getCid());
                        context.startActivity(intent);
                    }
                }
            });


        }


        void bind(int position) {
            VideoModel video = videos.get(position);
            // The thumbnail address is the video URL with ".jpg" appended, so "a/clip.mp4" loads
            // "a/clip.mp4.jpg".
            Picasso.with(adapter.context).load(video.getVideoUrl() + ".jpg").fit().transform(new ImageTransform(adapter.context,
                    4, 0)).placeholder(R.drawable.placeholder).centerCrop().into(thumbView);

            titleView.setText(video.getVideoTitle());
            categoryView.setText(video.getCategoryName());
            viewCountView.setText(AppConfig.formatViews(video.getTotalViews()));

        }
    }
}
