/*
 * Pages through a fixed list of ImageViews supplied by the caller, adding a view to the pager when
 * its page is created and removing it when the page is destroyed.
 */
package com.dradevo.iplphoto.suit;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {

    private List<ImageView> imageViews;
    public ImageSliderAdapter(List<ImageView> imageViews){
        this.imageViews=imageViews;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is required because a view can have only one parent; re-adding it in a later
        // instantiateItem would otherwise throw.
        container.removeView(imageViews.get(position));
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
