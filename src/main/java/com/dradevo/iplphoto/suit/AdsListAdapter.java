/*
 * Binds ThumbnailItem entries to a RecyclerView as list rows inflated from adlist. For each row,
 * Glide fetches the item's icon URL into the row image and hides the row's progress bar when the
 * image arrives. A tap on the row fires an ACTION_VIEW intent built from the item's link URL. The
 * constructor stores the given list by reference, so the row count follows that list's current
 * size.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

/**
 * List of ad banners; the image comes from each item's icon URL and a tap opens its link in a
 * viewer.
 */
public class AdsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    ArrayList<String> urlList = new ArrayList<>();
    ArrayList<ThumbnailItem> items = new ArrayList<ThumbnailItem>();
    /**
     * Replaced on every bind; it reflects only the last row bound, not the row a particular holder
     * displays.
     */
    ThumbnailItem currentItem;
    private LayoutInflater inflater;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((AdsListViewHolder) viewHolder, position);
    }
    public AdsListAdapter(Context context, ArrayList<ThumbnailItem> list)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = list;
    }
    @Override
    public int getItemCount() {
        // With a null list the count is zero, so the list shows empty.
        if (items != null) {
            return items.size();
        }
        return 0;
    }
    public AdsListViewHolder createHolder(ViewGroup vg, int viewType) {
        // RecyclerView passes type 0 unless getItemViewType is overridden, so the inflater made in
        // the constructor is the one used. Either way adlist is inflated with attachToRoot false,
        // and RecyclerView attaches the row.
        if (viewType != 0) {
            View itemView = LayoutInflater.from(vg.getContext())
                    .inflate(R.layout.adlist, vg, false);
            return new AdsListViewHolder(itemView);
        }
        return new AdsListViewHolder(inflater.inflate(R.layout.adlist, vg, false));
    }

    public void bindHolder(final AdsListViewHolder holder, final int position)
    {
        currentItem = items.get(position);
        // Returning false from both callbacks lets Glide place the image or handle the error as
        // usual. The progress bar is hidden only in onResourceReady, so a failed load leaves it
        // showing.
        Glide.with(context).load(currentItem.getIconUrl()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is looked up at tap time from the position fixed when the row was
                // bound.
                String link = items.get(position).getLinkUrl();
                // Any exception from Uri.parse or startActivity is caught and ignored, such as
                // when no app can open the link, so the tap has no effect.
                try {
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e)
                {

                }

            }
        });
    }

    /**
     * Resolves the image and progress bar once per holder, so bindHolder reuses them without
     * searching the view tree.
     */
    public class AdsListViewHolder extends RecyclerView.ViewHolder
    {
        public AdsListViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            image = (ImageView) itemView.findViewById(R.id.ads_list_item);
        }
        ImageView image;
        ProgressBar progressBar;
    }
}
