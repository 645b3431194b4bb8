/*
 * Shows background images packaged under the assets background folder in a grid, and turns a
 * tapped one into the shared selected bitmap. The constructor stores the name list, publishes it
 * to SuitConfig and sets up the Universal Image Loader singleton. Each bind asks that loader for
 * an asset URI built from the name. Each tap decodes the same asset directly through AssetManager
 * and stores the result in PagerSelection.selectedBitmap. It then calls the BackgroundCallback's
 * showDefaultBackground so the caller can react.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradevo.iplphoto.suit.pagerlib.BackgroundCallback;
import com.dradevo.iplphoto.suit.pagerlib.PagerSelection;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ClothGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LayoutInflater inflater;

    ArrayList<String> imageNames = new ArrayList<>();

    /**
     * Called after every tap, whether or not decoding the asset succeeded.
     */
    BackgroundCallback listener ;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ClothViewHolder) viewHolder, position);
    }
    public ClothGridAdapter(Context context, BackgroundCallback listener, ArrayList<String> name)
    {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageNames = name;
        this.listener = listener;
        // Also publishes this list through the static SuitConfig.backgroundNames, shared with the
        // same instance, not a copy.
        SuitConfig.backgroundNames = name;
        // Runs on every construction. bindHolder relies on the ImageLoader singleton that it sets
        // up.
        initImageLoader(context);
    }
    /**
     * A BitmapDrawable hands back its own bitmap without drawing. Any other drawable is rendered
     * once onto a new ARGB_8888 bitmap of its intrinsic width and height, with bounds set to cover
     * the whole canvas.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
    public static void initImageLoader(Context context) {
        // Images are cached in memory and on disk, and the three framework icons stand in while
        // loading, for an empty URI and after a failure. RGB_565 stores 2 bytes per pixel instead
        // of the 4 used by ARGB_8888, dropping alpha. EXACTLY_STRETCHED scales the decoded image
        // to the target view's size, stretching if needed.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // LIFO runs the newest display request first, so during scrolling the cells bound most
        // recently load before cells queued earlier. denyCacheImageMultipleSizesInMemory keeps one
        // in-memory size per URI. Disk cache files are named by an MD5 hash of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();



        ImageLoader.getInstance().init(config);
    }
    @Override
    public int getItemCount() {
        if (imageNames != null) {
            return imageNames.size();
        }
        return 0;
    }

    public ClothViewHolder createHolder(ViewGroup vg, int viewType) {

        // Every view type gets the same traditional_cloth_grid cell.
        return new ClothViewHolder(inflater.inflate(R.layout.traditional_cloth_grid, vg, false));
    }

    public void bindHolder(final ClothViewHolder holder, final int position) {

        ImageLoader.getInstance().displayImage("assets://background/"+imageNames.get(position), holder.image);

        ///////// click on grid view imageview items  /////////////////////
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imageName = imageNames.get(position);
                try (InputStream in = context.getAssets().open("background/"+imageName.replace("assets://background/", ""))) {
                    Drawable drawable = Drawable.createFromStream(in, null);
                    PagerSelection.selectedBitmap = toBitmap(drawable);
                } catch (IOException e) {
                    // On an unreadable or missing asset, PagerSelection.selectedBitmap keeps its
                    // previous value, yet the callback below still runs.
                    e.printStackTrace();
                }
                listener.showDefaultBackground();
            }
        });


    }

    /**
     * Holds the single image view each grid cell shows, found once at creation.
     */
    public class ClothViewHolder extends RecyclerView.ViewHolder {
        public ClothViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.clothitems);
        }
        ImageView image;
    }

}
