/*
 * RecyclerView adapter for a category's video list, where null entries act as loading rows. Each
 * video row gets its title, view count and download count, and Picasso loads its thumbnail. A
 * click opens punjabi_VideoViewActivity with the entry, and on every pageLimit-th click counted
 * across screens it also shows an interstitial from the AdManager created at construction. The
 * list is held by reference, so the caller's later changes appear once the adapter is notified.
 */
package tormelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.FullscreenActivity.punjabi_VideoViewActivity;
import tormelio.LasAdservices.ads.AdManager;
import tormelio.model.VideoModel;

/**
 * Shows VideoModel entries as video rows (view type 1) and null entries as progress rows (view
 * type 0), matching the two constants.
 */
public class CategoryVideosAdapter extends RecyclerView.Adapter implements AdManager.AdListener {
    /**
     * Created in initAds with this adapter as its listener; the click handler calls
     * showInterstitial on it.
     */
    AdManager adHelper;
    private Context context;
    /**
     * The caller's own list, not a copy; null entries become progress rows.
     */
    private ArrayList<VideoModel> videoList;
    /**
     * These are constant variables, so buildViewHolder can use them as case labels.
     */
    private final int progressViewType = 0;
    private final int videoViewType = 1;

    public CategoryVideosAdapter(Context context, ArrayList<VideoModel> videoList) {
        this.context = context;
        this.videoList = videoList;
        // The interstitial starts loading at construction, so one can be ready by the first
        // pageLimit-th click.
        initAds();
    }

    private void initAds() {
        // Passing this registers onAdDone as the ad callback.
        this.adHelper = new AdManager(this.context, this);
        this.adHelper.loadInterstitial(true);
    }

    /**
     * Nothing waits on this callback: the click handler opens the video screen whether or not an
     * interstitial is shown.
     */
    @Override
    public void onAdDone(int index) {
    }

    @Override
    public int getItemCount() {
        // Null progress entries count as rows too.
        return this.videoList.size();
    }

    // A null entry in the list is shown as a progress row.
    @Override
    public int getItemViewType(int position) {
        // e.g. [video, video, null] gives types 1, 1, 0.
        if (this.videoList.get(position) != null) {
            return videoViewType;
        }
        return progressViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because buildViewHolder only returns BaseViewHolder subclasses.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case progressViewType:
                // Progress rows use their own layout; the holder finds its ProgressBar, but
                // nothing sets it afterwards.
                return new ProgressViewHolder(LayoutInflater.from(this.context).inflate(R.layout.spical_screen_progress, parent, false));
            case videoViewType:
                return new VideoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_video, parent, false));
            // Not reached while getItemViewType only returns 0 or 1; RecyclerView does not accept
            // a null holder.
            default:
                return null;
        }
    }

    /**
     * Progress rows carry no data, so only video rows are bound.
     */
    public void bindItem(BaseViewHolder holder, final int position) {
        // A holder's view type is the type it was created for, which matches this position's entry
        // when RecyclerView binds it.
        if (holder.getItemViewType() == videoViewType) {
            final VideoModel videoModel = this.videoList.get(position);
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // Title must be non-null; underscores become spaces, e.g. "new_song" shows as "new
            // song".
            videoHolder.titleView.setText(videoModel.getVideoTitle().replace("_", " "));
            // categoryView carries the view count as formatted by AppConfig.formatViews.
            videoHolder.categoryView.setText(AppConfig.formatViews(videoModel.getTotalViews()));
            videoHolder.downloadsView.setText(AppConfig.formatDownloads(videoModel.getDownloads()));
            // Any exception while building or starting the thumbnail load is swallowed, so the
            // click listener below is still attached.
            try {
                // Thumbnails containing "http" are used as given; otherwise the address is built
                // from getVideoUrl(). Either way "/default.jpg" is swapped for "/hqdefault.jpg" to
                // request the larger image.
                RequestCreator requestCreator = videoModel.getVideoThumb().contains("http") ? Picasso.with(this.context).load(videoModel.getVideoThumb().replace("/default.jpg", "/hqdefault.jpg")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder) : Picasso.with(this.context).load(("https://i.ytimg.com/vi/" + videoModel.getVideoUrl() + "/default.jpg").replace("/default.jpg", "/hqdefault.jpg")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
                // into() starts the load asynchronously; on a recycled row the new request takes
                // over the same ImageView from the earlier one.
                requestCreator.into(videoHolder.thumbView);
            } catch (Exception e) {
            }
            // Set on every bind, so a recycled row's listener is replaced by one for its new
            // position.
            videoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AppConfig.count is static and DownloaderFragment also advances it, so the ad
                    // cadence spans both screens. pageLimit must be nonzero; with 3, clicks 3, 6
                    // and 9 show an ad.
                    AppConfig.count++;
                    // Every pageLimit-th click also shows an interstitial.
                    if (AppConfig.count % AppConfig.pageLimit == 0) {
                        CategoryVideosAdapter.this.adHelper.showInterstitial(0, true);
                    }
                    // The entry is read when clicked, using the position captured at bind time.
                    VideoModel videoModel = CategoryVideosAdapter.this.videoList.get(position);
                    Intent intent = new Intent(CategoryVideosAdapter.this.context, punjabi_VideoViewActivity.class);
                    // Both extras carry the same entry.
                    intent.putExtra("array", CategoryVideosAdapter.this.videoList.get(position));
                    // The row index is sent along with the entry.
                    intent.putExtra("position", position);
                    intent.putExtra("video_model", videoModel);
                    CategoryVideosAdapter.this.context.startActivity(intent);
                }
            });
        }
    }

    public class ProgressViewHolder extends BaseViewHolder {
        /**
         * Found in the layout but never changed by bindItem.
         */
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Binding uses only the title, thumbnail, item layout, category and downloads views;
     * findViewById gives null for ids absent from list_item_video.
     */
    public class VideoViewHolder extends BaseViewHolder {
        ImageView deleteButton;
        View googleAdView;
        View itemLayout;
        CardView promoCard;
        AppCompatTextView promoDescView;
        ImageView promoThumbView;
        public TextView promoTitleView;
        View promoView;
        ImageView shareButton;
        ImageView thumbView;
        public TextView titleView;
        public TextView categoryView;
        public TextView downloadsView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            this.thumbView = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            this.shareButton = (ImageView) itemView.findViewById(R.id.imgShareWhatsappListItem);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.imgDeleteVideo);
            this.itemLayout = itemView.findViewById(R.id.layoutItemClicked);
            this.categoryView = (TextView) itemView.findViewById(R.id.txtCategoryAndViewCountDetails);
            this.downloadsView = (TextView) itemView.findViewById(R.id.txttotaldownloads);
            this.googleAdView = itemView.findViewById(R.id.inc_googlead);
            this.promoView = itemView.findViewById(R.id.inc_promo);
            this.promoCard = (CardView) itemView.findViewById(R.id.card_view_promo);
            this.promoTitleView = (TextView) itemView.findViewById(R.id.txtVideoTitle_promo);
            this.promoDescView = (AppCompatTextView) itemView.findViewById(R.id.txtDescBannerRelated_promo);
            this.promoThumbView = (ImageView) itemView.findViewById(R.id.imgThumbVideo_promo);
        }
    }

    /**
     * Common base so buildViewHolder and bindItem can handle both row kinds through one type.
     */
    public class BaseViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
