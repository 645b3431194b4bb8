package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.a.a.b.e_2;
import com.bumptech.glide.g_2;

import java.util.ArrayList;

/**
 * Grid of suit images; tapping one stores its URL in SuitConfig and closes the activity with a
 * result.
 */
public class ClothAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public ArrayList<ClothItem> items = new ArrayList<>();
    LayoutInflater inflater;
    SuitCollectionActivity activity;
    ClothItem selectedItem;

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
        View view=inflater.inflate(R.layout.traditional_cloth_item_list,parent,false);
        ClothHolder holder=new ClothHolder(view);
        return holder;
    }

    public void bindHolder(final ClothHolder holder, final int position) {
        // Held in a field but overwritten on every bind, so it refers only to the item bound most
        // recently.
        selectedItem=items.get(position);
        holder.progressBar.setVisibility(View.VISIBLE);
        // Uses reference comparison, so suitType must be the same interned literal; an equal
        // string built at runtime falls through both branches.
        if(SuitConfig.suitType=="Cricket"){
            g_2.a(activity).a(selectedItem.getCricketUrl()).a(new com.bumptech.glide.g.d_2<String, com.bumptech.glide.d.d.b.b_2>() {
                @Override
                public boolean a(Exception e, String model, com.bumptech.glide.g.b.j<com.bumptech.glide.d.d.b.b_2> target, boolean isFirstResource) {
                    // Returning false lets the default failure handling run, but the progress bar
                    // stays visible on failure.
                    return false;
                }

                @Override
                public boolean a(com.bumptech.glide.d.d.b.b_2 resource, String model, com.bumptech.glide.g.b.j<com.bumptech.glide.d.d.b.b_2> target, boolean isFirstResource,
                                                 boolean isFromMemoryCache) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).a(holder.image);
        }else if(SuitConfig.suitType=="T-Shirts"){
            g_2.a(activity).a(selectedItem.getTshirtUrl()).a(new com.bumptech.glide.g.d_2<String, com.bumptech.glide.d.d.b.b_2>() {
                @Override
                public boolean a(Exception e, String model, com.bumptech.glide.g.b.j<com.bumptech.glide.d.d.b.b_2> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean a(com.bumptech.glide.d.d.b.b_2 resource, String model, com.bumptech.glide.g.b.j<com.bumptech.glide.d.d.b.b_2> target, boolean isFirstResource,
                        boolean isFromMemoryCache) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).a(holder.image);
        }

        holder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SuitConfig.suitType=="Cricket"){
                    SuitConfig.selectedUrl=items.get(position).getCricketUrl();
                }else if(SuitConfig.suitType=="T-Shirts"){
                    SuitConfig.selectedUrl=items.get(position).getTshirtUrl();
                }

                // -1 equals Activity.RESULT_OK. SuitConfig.selectedUrl is set before finish so the
                // caller can read it in onActivityResult.
                activity.setResult(-1);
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

    /**
     * Sets the global image loader configuration; it runs on every adapter construction, and the
     * same setup is repeated in StickerAdapter and ClothGridAdapter2.
     */
    public static void initImageLoader(Context context) {
        new com.a.a.b.c_2.a_2()
                .a(true).b(true)
                .a(android.R.drawable.stat_sys_download)
                .b(android.R.drawable.ic_dialog_alert)
                .c(android.R.drawable.stat_notify_error)
                .d(true)
                .a(Bitmap.Config.RGB_565)
                .a(com.a.a.b.a.d_2.EXACTLY_STRETCHED)
                .a();

        e_2 config = new e_2.a_2(context)
                .a(3).a()
                .a(new com.a.a.a.a.b.c_2())
                .a(com.a.a.b.a.g.LIFO)
                .a((com.a.a.b.c_2)null)
                .b();
        com.a.a.b.d_2.a().a(config);
    }
}
