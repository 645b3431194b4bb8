/*
 * Shows cloth images in a RecyclerView and returns the tapped one to the hosting
 * SuitCollectionActivity. Each bind reads the shared SuitConfig.suitType to pick the cricket or
 * the T-shirt URL of a ClothItem, then loads it with Glide while a per-row progress bar spins. A
 * tap writes the chosen URL into SuitConfig.selectedUrl and finishes the activity with RESULT_OK.
 * The constructor also configures the process-wide Universal Image Loader singleton.
 */
package com.dradevo.iplphoto.suit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class ClothAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public ArrayList<ClothItem> items = new ArrayList<>();
    LayoutInflater inflater;
    SuitCollectionActivity activity;
    /**
     * Overwritten on every bind, so it only refers to the most recently bound row; the Glide
     * callbacks and the click handler use holder and position instead.
     */
    ClothItem boundItem;

    public ClothAdapter(SuitCollectionActivity activity,ArrayList<ClothItem> items){
        this.activity=activity;
        inflater= LayoutInflater.from(activity);
        this.items=items;
        initImageLoader(activity);
    }

    @Override
    public int getItemCount() {
        if(items!=null) {
            return items.size();
        }else{
            return 0;
        }
    }

    public ClothHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's own parameters are applied.
        View view=inflater.inflate(R.layout.traditional_cloth_item_list,parent,false);
        ClothHolder holder=new ClothHolder(view);
        return holder;
    }

    public void bindHolder(final ClothHolder holder, final int position) {
        boundItem=items.get(position);
        // The bar is shown again on every bind, since a recycled row may have hidden it after its
        // previous load; either Glide callback hides it.
        holder.progressBar.setVisibility(View.VISIBLE);
        if(SuitConfig.suitType=="Cricket"){
            // Glide ties the request to the activity's lifecycle and clears any earlier request on
            // the same ImageView, so a recycled row does not later receive its old item's image.
            Glide.with(activity).load(boundItem.getCricketUrl()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets the default failure handling run; the progress bar is
                    // hidden on failure too.
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource,
                                                 boolean isFromMemoryCache) {
                    holder.progressBar.setVisibility(View.GONE);
                    // Returning false leaves Glide to set the drawable into the ImageView itself.
                    return false;
                }
            }).into(holder.image);
        }else if(SuitConfig.suitType=="T-Shirts"){
            Glide.with(activity).load(boundItem.getTshirtUrl()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource,
                        boolean isFromMemoryCache) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.image);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SuitConfig.suitType=="Cricket"){
                    // The item is looked up again at tap time, by the position captured when this
                    // row was bound.
                    SuitConfig.selectedUrl=items.get(position).getCricketUrl();
                }else if(SuitConfig.suitType=="T-Shirts"){
                    SuitConfig.selectedUrl=items.get(position).getTshirtUrl();
                }

                // SuitConfig.selectedUrl is set before finish so the caller can read it in
                // onActivityResult.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((ClothHolder) v, i);
    }

    public class ClothHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;
        ImageView image;
        public ClothHolder(View v) {
            super(v);
            image= (ImageView) v.findViewById(R.id.imgsinglewomancloth);
            progressBar= (ProgressBar) v.findViewById(R.id.progressbarsinglewomancloth);
        }
    }

    public static void initImageLoader(Context context) {
        // Memory and disk caching are on, bitmaps decode as RGB_565 (two bytes per pixel instead
        // of four for ARGB_8888), EXIF orientation is honoured, and images are stretched to fit
        // their view exactly; the three system drawables mark loading, an empty URI and a failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // LIFO starts the most recently requested image first, Md5FileNameGenerator names
        // disk-cache files by the MD5 of the URI, and only one decoded size per image is kept in
        // memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        // Applies to the single shared ImageLoader, so every caller of ImageLoader.getInstance()
        // gets these options by default.
        ImageLoader.getInstance().init(config);
    }
}
