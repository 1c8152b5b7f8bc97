/*
 * Shows a vertical list of videos in a RecyclerView, where a null entry in the list becomes a
 * progress-spinner row and any other entry becomes a video card. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which forward to createItemViewHolder and bindItem. The
 * view type chosen by getItemViewType decides which layout is inflated and whether anything is
 * bound. Tapping a card bumps the tap counter kept in AppConfig, may show an interstitial, and
 * opens the player activity with the tapped video.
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

import java.util.ArrayList;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.FullscreenActivity.punjabi_VideoViewActivity;
import tormelio.LasAdservices.ads.AdManager;
import tormelio.model.VideoModel;

public class PortraitVideoAdapter extends RecyclerView.Adapter implements AdManager.AdListener {
    /**
     * Created in the constructor and used by every card's click handler when the tap counter
     * reaches a multiple of pageLimit.
     */
    AdManager adLoader;

    private Context context;
    private ArrayList<VideoModel> videos;

    /**
     * Values returned by getItemViewType: a row is a video when its list entry is non-null and a
     * progress row when the entry is null.
     */
    private final int VIEW_TYPE_VIDEO = 1;
    private final int VIEW_TYPE_PROGRESS = 0;

    public PortraitVideoAdapter(Context context,ArrayList<VideoModel> videos) {
        this.context = context;
        this.videos = videos;

        // Starts the interstitial load as soon as the adapter exists, ahead of any card tap that
        // may ask to show it.
        loadAds();
    }


    private void loadAds() {
        adLoader = new AdManager(context, this);
        adLoader.loadInterstitial(true);
    }

    /**
     * Inflates the card layout for video rows and the spinner layout for progress rows; the null
     * default is not reached through getItemViewType, which only returns these two values.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case VIEW_TYPE_VIDEO:
                return new PortraitVideoAdapter.PortraitVideoViewHolder(
                        LayoutInflater.from(
                                context)
                                .inflate(
                                        R.layout.list_item_portrait_video_list,
                                        parent,
                                        false));

            case VIEW_TYPE_PROGRESS:
                return new PortraitVideoAdapter.ProgressViewHolder(LayoutInflater.from(
                        context)
                        .inflate(
                                R.layout.spical_screen_progress,
                                parent,
                                false));
            default:
                return null;
        }
    }

    /**
     * Fills a video card from the entry at position; progress rows carry no data, so they are left
     * as inflated.
     */
    public void bindItem(final BaseViewHolder viewHolder, final int position) {
        if (viewHolder.getItemViewType() == VIEW_TYPE_VIDEO) {

            final VideoModel video = videos.get(position);
            PortraitVideoAdapter.PortraitVideoViewHolder videoViewHolder = (PortraitVideoAdapter.PortraitVideoViewHolder) viewHolder;

            // Underscores in stored titles become spaces, so "new_song" shows as "new song".
            videoViewHolder.titleView.setText(video.getVideoTitle().replace("_", " "));
            videoViewHolder.categoryView.setText(AppConfig.formatViews(video.getTotalViews()));
            videoViewHolder.downloadsView.setText(AppConfig.formatDownloads(video.getDownloads()));
            Picasso.with(context).load(video.getVideoThumb()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(videoViewHolder.thumbView);



            videoViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter lives in AppConfig and is also bumped by RelatedVideosAdapter,
                    // so taps across both lists add up; with a pageLimit of 5, the 5th, 10th and
                    // 15th taps show an interstitial.
                    AppConfig.count = AppConfig.count + 1;

                    if(AppConfig.count % AppConfig.pageLimit == 0)
                        adLoader.showInterstitial(0,true);

                    // Both "array" and "video_model" carry the tapped element, and "position" is
                    // the index from bind time.
                    final VideoModel selectedVideo = videos.get(position);
                    Intent intent = new Intent(context, punjabi_VideoViewActivity.class);
                    intent.putExtra("array", videos.get(position));
                    intent.putExtra("position", position);
                    intent.putExtra("video_model",selectedVideo);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onAdDone(int count) {

    }

    /**
     * Keeps the views found once per inflated card so bindItem can set them without repeated
     * lookups; bindItem writes only the title, category, downloads and thumbnail views and the
     * click area.
     */
    public class PortraitVideoViewHolder extends BaseViewHolder {
        public TextView titleView,promoTitleView;
        public TextView categoryView;
        public TextView downloadsView;
        ImageView thumbView,promoThumbView;
        ImageView shareButton;
        ImageView deleteButton;
        View clickArea,adContainer,promoContainer;
        CardView promoCard;
        AppCompatTextView promoDescView;

        public PortraitVideoViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.txtVideoTitle);
            thumbView = (ImageView) view.findViewById(R.id.imgThumbVideo);
            shareButton = (ImageView) view.findViewById(R.id.imgShareWhatsappListItem);
            deleteButton = (ImageView) view.findViewById(R.id.imgDeleteVideo);
            clickArea = view.findViewById(R.id.layoutItemClicked);
            categoryView = (TextView) view.findViewById(R.id.txtCategoryAndViewCountDetails);
            downloadsView = (TextView) view.findViewById(R.id.txttotaldownloads);
            adContainer = view.findViewById(R.id.inc_googlead);
            promoContainer = view.findViewById(R.id.inc_promo);

            promoCard = (CardView) view.findViewById(R.id.card_view_promo);
            promoTitleView = (TextView) view.findViewById(R.id.txtVideoTitle_promo);
            promoDescView = (AppCompatTextView) view.findViewById(R.id.txtDescBannerRelated_promo);
            promoThumbView   = (ImageView) view.findViewById(R.id.imgThumbVideo_promo);
        }
    }

    public class ProgressViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {

            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }



    @Override
    public int getItemCount() {
        // Null entries are counted too, since each becomes a progress row.
        return videos.size();
    }


    @Override
    public int getItemViewType(int position) {
        // For a list [video, video, null] rows 0 and 1 are cards and row 2 is a spinner.
        return videos.get(position) != null ? VIEW_TYPE_VIDEO : VIEW_TYPE_PROGRESS;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {

        // Every holder made by createItemViewHolder extends BaseViewHolder, so the cast holds.
        bindItem((BaseViewHolder) vh, pos);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }


}
