/*
 * Feeds an AdapterView from a list of image URLs, inflating one cell layout per visible position
 * and filling its ImageView through Glide with a center crop. Cells are recycled through a
 * GridHolder kept in each view's tag, so findViewById runs only when a new cell is inflated. The
 * two-argument constructor also configures the shared Universal Image Loader singleton.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

/**
 * Grid of cloth image URLs; the count and the images come from this adapter's own list.
 */
public class ClothGridAdapter2 extends BaseAdapter{

    ArrayList<String> urls=new ArrayList<>();
    LayoutInflater inflater;
    Context context;

     /**
      * Caches the cell's ImageView so recycled cells skip the lookup.
      */
     class GridHolder{
        ImageView image;
    }

    /**
     * Leaves inflater null and the list empty, so getView is never called.
     */
    public ClothGridAdapter2(Context context){
        this.context=context;
    }
    public ClothGridAdapter2(Context context, ArrayList<String> urls){
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        initImageLoader(this.context);
        // The list reference is kept as given, so later changes to that list show after
        // notifyDataSetChanged.
        this.urls=urls;
    }

    /**
     * Reads the same list that getView shows.
     */
    public String getUrl(int i){
        return urls.get(i);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return getUrl(position);
    }

    @Override
    public long getItemId(int pos) {
        // Positions double as ids, so an id follows the slot, not the URL, when the list changes.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GridHolder holder;
        if(convertView==null){
            holder=new GridHolder();
            // Inflated with a null parent, so the root layout parameters in the XML are not
            // applied and the grid supplies its own.
            convertView = inflater.inflate(R.layout.traditional_cloth_pager_item_grid,null);
            holder.image= (ImageView) convertView.findViewById(R.id.clothitems);
            convertView.setTag(holder);
        }else{
            holder= (GridHolder) convertView.getTag();
        }

        // Glide replaces any pending load on a recycled cell's ImageView, so the cell ends with
        // this position's image.
        Glide.with(context).load(urls.get(position)).centerCrop().into(holder.image);

        return convertView;
    }

    public static void initImageLoader(Context context) {

        // Cached in memory and on disk, decoded as RGB_565, EXIF-aware and stretched to the view,
        // with system drawables for loading, an empty URI and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        // Configures the process-wide ImageLoader singleton, not anything held by this adapter.
        ImageLoader.getInstance().init(config);



    }

}
