/*
 * Supplies a FragmentStatePagerAdapter with pageCount pages, building a new GridFragment for page
 * 0 and a new Bannerfragment for page 1.
 */
package com.dradevo.iplphoto.suit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class HouseAdsPagerAdapter extends FragmentStatePagerAdapter {

    int pageCount;
    public HouseAdsPagerAdapter(FragmentManager fm,int pageCount) {
        super(fm);
        this.pageCount=pageCount;

    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a fresh fragment; positions other than 0 and 1 return null.
        switch (position){
            case 0:
                return new GridFragment();
            case 1:
                return new Bannerfragment();
            default:
                return null;

        }

    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
