/*
 * Binds a list of BackgroundItem URLs to grid cells. Each cell loads its thumbnail with Glide,
 * centre-cropped. A tap fetches the full image from the same URL, decodes it into the static
 * PagerSelection.selectedBitmap, and then calls the callback so the owner can show it. The adapter
 * keeps the list that was passed in rather than a copy, so the owner and addItems work on the same
 * list.
 */
package com.dradevo.iplphoto.suit.pagerlib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dradevo.iplphoto.suit.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Grid of online backgrounds; a tap downloads the image into PagerSelection and notifies the
 * callback.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    BackgroundCallback callback;
    /**
     * The constructor overwrites this initial list. If null is passed in, it stays null, and
     * getItemCount reports 0.
     */
    ArrayList<BackgroundItem> items = new ArrayList<>();

    public BackgroundAdapter(Context context, BackgroundCallback callback, ArrayList<BackgroundItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.items = items;
    }

    /**
     * Inserts the given items at position, unless they are this adapter's own list, which already
     * holds them; the range is notified either way.
     */
    public void addItems(int position, ArrayList<BackgroundItem> newItems) {
        if (newItems != items) {
            items.addAll(position, newItems);
        }
        notifyItemRangeInserted(position, newItems.size());
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BackgroundHolder(inflater.inflate(R.layout.bg_item_grid, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates a BackgroundHolder.
        BackgroundHolder holder = (BackgroundHolder) viewHolder;
        // The item's title is the image URL. Glide fetches it off the main thread and fills the
        // cell.
        Glide.with(context).load(items.get(position).getTitle()).centerCrop().into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Downloads on the main thread, which the fragments' StrictMode policy permits.
                try {
                    // Uses the position captured when the cell was bound. The callback runs only
                    // if opening the stream succeeded. Data that does not decode sets
                    // selectedBitmap to null and still calls back, while an IOException leaves
                    // selectedBitmap unchanged.
                    InputStream in = new URL(items.get(position).getTitle()).openStream();
                    PagerSelection.selectedBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    callback.showDefaultBackground();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public BackgroundHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.bgitem);
        }
    }
}
