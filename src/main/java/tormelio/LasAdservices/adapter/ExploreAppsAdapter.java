/*
 * Binds every entry of the static AppConfig.adItems list into grid cells and opens the Play Store
 * page of a tapped entry. RecyclerView calls onCreateViewHolder and onBindViewHolder, which
 * forward to inflateHolder and bindHolder. The cast in onBindViewHolder holds because every holder
 * here comes from inflateHolder. getItemCount and bindHolder read the same static list on each
 * call, so they agree as long as the list is not replaced or changed between a count and a bind.
 */
package tormelio.LasAdservices.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.LasAdservices.config.AdConstants;
import tormelio.LasAdservices.config.BitmapHelper;
import tormelio.share.ImageTransform;

public class ExploreAppsAdapter extends RecyclerView.Adapter {
    Context context;
    Activity activity;

    public ExploreAppsAdapter(Context mcontext) {
        this.context = mcontext;
        // The constructor requires an Activity; any other Context type makes this cast throw
        // ClassCastException.
        this.activity = (Activity) mcontext;
    }


    public AppViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // From here on, binding and clicks use the parent's context instead of the one passed to
        // the constructor.
        this.context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_adapter_explore_apps, parent, false);
        return new AppViewHolder(itemView);
    }


    public void bindHolder(AppViewHolder holder, final int position) {

        holder.nameView.setText(AppConfig.adItems.get(position).getAppName());
        holder.iconView.setImageBitmap(BitmapHelper.scaleToScreen(BitmapHelper.loadAssetBitmap(context, AdConstants.adFolder + AdConstants.topBgImage), context, 1080));
        String url = AppConfig.adItems.get(position).getIconUrl();
        Picasso.with(context).load(url).fit().transform(new ImageTransform(context, 4, 0)).placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(holder.iconView);


        // The package name rides on the view's tag, so the one click listener reads it at click
        // time instead of capturing the position.
        holder.mainLayout.setTag(AppConfig.adItems.get(position).getPackageName());
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String packagename = v.getTag().toString();
                // Opens the Play Store app, falling back to the web page if it is not installed
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packagename)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + packagename)));
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return AppConfig.adItems.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever the list order changes.
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        bindHolder((AppViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return inflateHolder(parent, viewType);
    }


    /**
     * Looks up the icon, name and container views once per inflated cell, so bindHolder can reuse
     * them for any position.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        RelativeLayout mainLayout;

        public AppViewHolder(View inflate) {
            super(inflate);

            iconView = (ImageView) inflate.findViewById(R.id.img_explore_app_icon);
            nameView = (TextView) inflate.findViewById(R.id.txt_explore_app_name);
            mainLayout = (RelativeLayout) inflate.findViewById(R.id.rl_explore_app_single_main);
        }
    }
}
