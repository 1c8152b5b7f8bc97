/*
 * RecyclerView adapter for the downloads and history lists. Every row, whatever its type, is a
 * VideoItemView built in code and wrapped in a GenericViewHolder; only rows whose model has kind 2
 * inflate list_item_video_new and get bound. Binding sizes the thumbnail box from itemWidth and
 * shows either the delete and share buttons or the Remove label, depending on showActions. It also
 * sends clicks with the bound position to the VideoActionListener, and each click then runs
 * ShareHelper.maybeShowAd.
 */
package tormelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.model.VideoModel;
import tormelio.share.AppPreferences;
import tormelio.share.ShareHelper;

/**
 * Each row is a VideoItemView wrapped in a GenericViewHolder. Only kind 2 inflates a real layout.
 */
public class DownloadsAndHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<VideoModel> videos;
    private AppPreferences helper;
    /**
     * Row width in pixels, fixed at construction; bind derives the thumbnail height from it.
     */
    private int itemWidth;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private VideoActionListener listener;
    /**
     * True shows the delete and share buttons; false shows the Remove label instead.
     */
    private boolean showActions = false;

    /**
     * The context must be an Activity. itemWidth is the screen width minus 22dp, e.g. 1080px at
     * density 3 gives 1080 - 66 = 1014.
     */
    public DownloadsAndHistoryAdapter(Context context, ArrayList<VideoModel> videos, boolean showActionLayout) {
        this.context = context;
        this.videos = videos;
        this.helper = new AppPreferences(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.itemWidth = displaymetrics.widthPixels - ShareHelper.dpToPx(22, context);
        this.showActions = showActionLayout;
    }

    public GenericViewHolder<VideoItemView> createItemViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed in so the item view knows whether to inflate; every holder
        // RecyclerView asks for gets a new view.
        return new GenericViewHolder<VideoItemView>(new VideoItemView(this, context, viewType));
    }

    /**
     * Handlers read the listener field at click time, so setting it after rows are bound still
     * takes effect.
     */
    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Null entries count too, as type 3 rows.
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is type 3; kinds 8, 4, 6, 5 and 2 keep their value as the type, and any
        // other kind gives -1, e.g. kind 7. Types other than 2 produce empty rows.
        if (videos.get(position) == null) {
            return 3;
        } else if (videos.get(position).getKind() == 8) {
            return 8;
        } else if (videos.get(position).getKind() == 4) {
            return 4;
        } else if (videos.get(position).getKind() == 6) {
            return 6;
        } else if (videos.get(position).getKind() == 5) {
            return 5;
        } else if (videos.get(position).getKind() == 2) {
            return 2;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createItemViewHolder always wraps a VideoItemView.
        VideoItemView itemView = (VideoItemView) holder.itemView;
        // The model is read for every row but used only when the row is type 2.
        VideoModel model = videos.get(position);
        // Only video items (type 2) have a bound layout
        if (holder.getItemViewType() == 2) {
            itemView.bind(model, position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface VideoActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position, ImageView imageThumbVideo);

        void onRemoveClick(int position);
    }

    /**
     * An inner class, so listener and context in its click handlers are the adapter's fields; it
     * also keeps adapter explicitly for itemWidth, context and showActions.
     */
    private class VideoItemView extends FrameLayout {
        final DownloadsAndHistoryAdapter adapter;
        ImageView thumbView;
        View thumbHolder;
        TextView titleView;
        TextView categoryView;
        View clickArea;
        ImageView deleteButton;
        ImageView shareButton;
        TextView languageView;
        View languageContainer;


        /**
         * For any viewType other than 2 nothing is inflated and every view field stays null, so
         * bind must only run for type 2.
         */
        public VideoItemView(DownloadsAndHistoryAdapter adapter, Context context, int viewType) {
            // super(context) gives a plain FrameLayout; an inflated layout, if any, becomes its
            // child.
            super(context);
            this.adapter = adapter;
            if (viewType == 2) {
                inflate(context, R.layout.list_item_video_new, this);
                thumbHolder = findViewById(R.id.layoutVideoThumbImgHolder);
                thumbView = (ImageView) findViewById(R.id.imgThumbVideo);
                titleView = (TextView) findViewById(R.id.txtVideoTitle);
                categoryView = (TextView) findViewById(R.id.txtCategoryAndViewCount);
                clickArea = findViewById(R.id.layoutItemClicked);
                deleteButton = (ImageView) findViewById(R.id.imgDeleteVideo);
                shareButton = (ImageView) findViewById(R.id.imgShareWhatsappListItem);
                languageView = (TextView) findViewById(R.id.txtLanguageList);
                languageContainer = findViewById(R.id.layoutLanguageAndRemove);
            }

        }

        public void bind(final VideoModel video, final int position) {
            // 16:9 thumbnail height, truncated to int, e.g. 1014 / 1.78 = 569.
            int height = (int) (adapter.itemWidth / 1.78);
            // LinearLayout params, so thumbHolder's parent must be a LinearLayout.
            thumbHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

            // Backgrounds are set again on each bind, so a recycled row gets the same touch
            // feedback.
            clickArea.setBackgroundResource(ShareHelper.getSelectableItemBackground(adapter.context));
            deleteButton.setBackgroundResource(ShareHelper.getSelectableItemBackgroundBorderless(adapter.context));
            shareButton.setBackgroundResource(ShareHelper.getSelectableItemBackgroundBorderless(adapter.context));

            // The category line is hidden in both modes.
            categoryView.setVisibility(View.GONE);

            // Action mode shows delete and share. Otherwise only the "Remove" label is shown.
            if (adapter.showActions) {
                deleteButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                languageView.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                languageView.setVisibility(View.VISIBLE);
            }


            // fit() waits until thumbView is measured and resizes the image to it, and centerCrop
            // fills the box without distortion; reloading a recycled view replaces the earlier
            // request.
            Picasso.with(adapter.context)
                    .load(video.getVideoThumb())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .into(thumbView);

            titleView.setText(ShareHelper.truncateWords(video.getVideoTitle()));

            // The label text is fixed and does not depend on the model.
            languageView.setText("Remove");
            languageContainer.setBackgroundResource(ShareHelper.getSelectableItemBackgroundBorderless(adapter.context));
            // Listeners capture the position from this bind. They stay correct only while the
            // adapter is notified after every list change, so the rows are rebound.
            languageContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onRemoveClick(position);

                    // The ad check runs after the callback, even when no listener is set.
                    ShareHelper.maybeShowAd(context);
                }
            });

            // A tap anywhere in the row area reports onItemClick with the bound position.
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemClick(position);

                    ShareHelper.maybeShowAd(context);
                }
            });

            // The delete button view itself is passed along with the position.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null)
                        listener.onDeleteClick(position, deleteButton);

                    ShareHelper.maybeShowAd(context);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing happens only when the check for 1 passes and the local video file
                    // exists. Otherwise nothing is shared, but the ad check still runs.
                    if (ShareHelper.checkAppInstalled(((Activity) adapter.context), 1)) {
                        File file = ShareHelper.getVideoFile(video);
                        if (file != null && file.exists()) {
                            ShareHelper.shareVideo(((Activity) adapter.context), 1, video);
                        }
                    }

                    ShareHelper.maybeShowAd(context);
                }
            });
        }


    }
}
