package com.dradevo.iplphoto.suit.pagerlib;

/**
 * Grid of city backgrounds: ArchitecherBgFragment with its own JSON URL.
 */
public class CityBgFragment extends ArchitecherBgFragment {
    /**
     * Only the JSON list address differs; the inherited fragment loads the list and builds the
     * grid.
     */
    public CityBgFragment() {
        jsonUrl = "https://s3.ap-south-1.amazonaws.com/logic-go-new/womantraditinalsuit/background/city.json";
    }
}
