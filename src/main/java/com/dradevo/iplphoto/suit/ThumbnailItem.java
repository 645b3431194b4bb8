package com.dradevo.iplphoto.suit;

/**
 * Plain holder pairing an icon URL with the link it opens.
 */
public class ThumbnailItem {

    String iconUrl,linkUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
