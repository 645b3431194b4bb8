package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.b.e_2;

import java.util.ArrayList;

/**
 * Grid of sticker images loaded from the app's assets sticker folder by file name.
 */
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
        // Configures the shared image loader before any getView call, which needs it to be set up.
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
            // Inflated with no parent, so layout parameters from the item's root element are not
            // applied.
            view=inflater.inflate(R.layout.sticker_item,null);
            holder.image= (ImageView) view.findViewById(R.id.stickeritem);
            view.setTag(holder);
        }else{
            holder= (StickerHolder) view.getTag();
        }
        com.a.a.b.d_2.a().a("assets://sticker/" + stickers.get(i), holder.image);
        return view;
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
