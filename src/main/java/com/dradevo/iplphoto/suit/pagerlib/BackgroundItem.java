package com.dradevo.iplphoto.suit.pagerlib;

/**
 * One online background; the title is its image URL.
 */
public class BackgroundItem {
    /**
     * The image URL, used both for the grid thumbnail and for the full download.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
