package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    ArrayList<String> stickers = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    class StickerHolder{
        ImageView image;
    }

    public StickerAdapter(Context context,ArrayList<String> stickers){
        this.context=context;
        this.stickers=stickers;
        // Must run before getView, which relies on the shared ImageLoader being initialised.
        initImageLoader(context);
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getSticker(int position){
        return stickers.get(position);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int i) {
        return getSticker(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StickerHolder holder;
        if(view==null){
            holder=new StickerHolder();
            view=inflater.inflate(R.layout.sticker_item,null);
            holder.image= (ImageView) view.findViewById(R.id.stickeritem);
            view.setTag(holder);
        }else{
            holder= (StickerHolder) view.getTag();
        }
        ImageLoader.getInstance().displayImage("assets://sticker/" + stickers.get(i), holder.image);
        return view;
    }


    public static void initImageLoader(Context context) {

        // Caches in memory and on disk, decodes as RGB_565, honours EXIF orientation and stretches
        // to the view; the system drawables mark loading, an empty URI and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // Newest requests load first (LIFO), disk files are named by the MD5 of the URI, and one
        // size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);



    }
}
