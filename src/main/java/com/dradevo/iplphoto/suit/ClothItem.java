/*
 * Holds the two image URLs of one cloth entry; ClothAdapter picks one of them according to
 * SuitConfig.suitType.
 */
package com.dradevo.iplphoto.suit;

public class ClothItem {

    public String cricketUrl;
    public String tshirtUrl;

    public String getCricketUrl() {
        return cricketUrl;
    }

    public void setCricketUrl(String cricketUrl) {
        this.cricketUrl = cricketUrl;
    }

    public String getTshirtUrl() {
        return tshirtUrl;
    }

    public void setTshirtUrl(String tshirtUrl) {
        this.tshirtUrl = tshirtUrl;
    }
}
