package com.dradevo.iplphoto.suit.pagerlib;

/**
 * Grid of function backgrounds: ArchitecherBgFragment with its own JSON URL.
 */
public class FunctionBgFragment extends ArchitecherBgFragment {
    /**
     * Sets the list the inherited grid loads; everything else is shared.
     */
    public FunctionBgFragment() {
        jsonUrl = "https://s3.ap-south-1.amazonaws.com/logic-go-new/womantraditinalsuit/background/function.json";
    }
}
