package com.dradevo.iplphoto.suit.pagerlib;

/**
 * Grid of street backgrounds: ArchitecherBgFragment with its own JSON URL.
 */
public class StreetBgFragment extends ArchitecherBgFragment {
    /**
     * Only the JSON list address differs; loading and the grid come from ArchitecherBgFragment.
     */
    public StreetBgFragment() {
        jsonUrl = "https://s3.ap-south-1.amazonaws.com/logic-go-new/womantraditinalsuit/background/street.json";
    }
}
