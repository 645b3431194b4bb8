package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.b.e_2;
import com.bumptech.glide.g_2;

import java.util.ArrayList;

/**
 * Grid of cloth image URLs; the count and the images come from the static sharedUrls list.
 */
public class ClothGridAdapter2 extends BaseAdapter{

    ArrayList<String> urls=new ArrayList<>();
    LayoutInflater inflater;
    Context context;

     class GridHolder{
        ImageView image;
    }

    /**
     * Leaves inflater null, so getView throws if this constructor is used with a non-empty
     * sharedUrls.
     */
    public ClothGridAdapter2(Context context){
        this.context=context;
    }
    public ClothGridAdapter2(Context context, ArrayList<String> urls){
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        initImageLoader(this.context);
        this.urls=urls;
        // The static list is replaced by the list from the most recent constructor call, which
        // affects every instance.
        this.sharedUrls=urls;
    }

    /**
     * Reads the instance list, while getView reads the static one; they match only until another
     * instance is built.
     */
    public String getUrl(int i){
        return urls.get(i);
    }

    @Override
    public int getCount() {
        return sharedUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return getUrl(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    static ArrayList<String> sharedUrls=new ArrayList<>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GridHolder holder;
        if(convertView==null){
            holder=new GridHolder();
            convertView = inflater.inflate(R.layout.traditional_cloth_pager_item_grid,null);
            holder.image= (ImageView) convertView.findViewById(R.id.clothitems);
            convertView.setTag(holder);
        }else{
            holder= (GridHolder) convertView.getTag();
        }

        // Glide loads by URL into the recycled ImageView, which cancels any earlier load still
        // pending for that view.
        g_2.b(context).a(sharedUrls.get(position)).j().a(holder.image);

        return convertView;
    }

    public static void initImageLoader(Context context) {

        new com.a.a.b.c_2.a_2().a(true).b(true).a(android.R.drawable.stat_sys_download)
                .b(android.R.drawable.ic_dialog_alert)
                .c(android.R.drawable.stat_notify_error).d(true)
                .a(Bitmap.Config.RGB_565)
                .a(com.a.a.b.a.d_2.EXACTLY_STRETCHED)
                .a();

        e_2 config = new e_2.a_2(context).a(3).a()
                .a(new com.a.a.a.a.b.c_2())
                .a(com.a.a.b.a.g.LIFO)
                .a((com.a.a.b.c_2) null)
                .b();
        com.a.a.b.d_2.a().a(config);



    }

}
