package com.dradevo.iplphoto.suit.pagerlib;

/**
 * Grid of luxuries backgrounds: ArchitecherBgFragment with its own JSON URL.
 */
public class LuxiriesBgFragment extends ArchitecherBgFragment {
    /**
     * Only the JSON list address differs; loading and the grid come from ArchitecherBgFragment.
     */
    public LuxiriesBgFragment() {
        jsonUrl = "https://s3.ap-south-1.amazonaws.com/logic-go-new/womantraditinalsuit/background/luxuries.json";
    }
}
