package com.dradevo.iplphoto.suit.pagerlib;

/**
 * Grid of farmhouse backgrounds: ArchitecherBgFragment with its own JSON URL.
 */
public class FramhouseBgFragment extends ArchitecherBgFragment {
    /**
     * Only the JSON list address differs; loading and the grid come from ArchitecherBgFragment.
     */
    public FramhouseBgFragment() {
        jsonUrl = "https://s3.ap-south-1.amazonaws.com/logic-go-new/womantraditinalsuit/background/farmhouse.json";
    }
}
