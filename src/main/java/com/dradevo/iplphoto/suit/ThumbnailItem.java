package com.dradevo.iplphoto.suit;

/**
 * Plain holder pairing a title with an image URL.
 */
public class ThumbnailItem {

    String title,imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
