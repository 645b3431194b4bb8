/*
 * Hosts a tab strip of nine background categories over a ViewPager, built in onCreateView. The
 * nine tabs are added by hand, and setupTabs then creates a pager adapter whose page count is the
 * tab count, mapping each position to a new category fragment and a font-styled title. Tapping a
 * tab moves the pager, and swiping the pager moves the tab indicator. The done button hides this
 * fragment, and reload() forwards to a listener the caller registers.
 */
package com.dradevo.iplphoto.suit.pagerlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradevo.iplphoto.suit.R;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.File;
import java.util.ArrayList;

public class BGOnlineViewFragment extends android.support.v4.app.Fragment implements MaterialTabListener
{
	private Typeface titleFont,tabFont;
	private View rootView;
	
	TabLayout tabLayout;
	ViewPager viewPager;
	ImageView doneButton;
	TabPagerAdapter tabAdapter;
	SharedPreferences prefs;
	/**
	 * Implemented by whoever must react to reload(); registered through setReloadListener.
	 */
	public interface ReloadListener
	{
		public void onReload();
	}
	
	ReloadListener reloadListener;
	File tempFile;
	/**
	 * Lets the anonymous click listener refer to this fragment, where a bare this would mean the
	 * listener.
	 */
	private BGOnlineViewFragment self=this;
	
    /**
     * Creates a new Typeface from the asset on each call, with no caching; a missing asset makes
     * createFromAsset throw.
     */
    public static Typeface loadAkiFont(Activity mContext)
    {
        Typeface akiFont = Typeface.createFromAsset(mContext.getAssets(), "akifont10.ttf");
        return akiFont;
    }
    
    /**
     * Covers every character of the resource string with a span built from the font, so a
     * five-character title gets a span from 0 to 5; the builder's full subSequence keeps that
     * span.
     */
    public static CharSequence buildTabTitle(Context mContext,Typeface font, int resid)
    {
        SpannableString spannablestring = new SpannableString(mContext.getResources().getString(resid));
        spannablestring.setSpan(new CustomTypefaceSpan(font),0,  mContext.getResources().getString(resid).length(), 0);
        
        SpannableStringBuilder result = new SpannableStringBuilder().append(spannablestring);
    	return result.subSequence(0, result.length());
    }
    
    /**
     * Must run after the tabs are added, since the page count is the tab count read here: nine
     * addTab calls give nine pages. Tab taps set the pager's item, and the page-change listener
     * moves the tab indicator on swipes.
     */
    private void setupTabs()
    {
    	tabAdapter = new TabPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
    	
    	tabAdapter.notifyDataSetChanged();
    	viewPager.setAdapter(tabAdapter);
    	viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    	tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}
		});
    }
    
    public void reload()
    {
    	// Throws NullPointerException unless setReloadListener was first called with a non-null
    	// listener.
    	reloadListener.onReload();
    }
   
    public void setReloadListener(ReloadListener reloadListener)
    {
    	this.reloadListener=reloadListener;
    }
	
	/**
	 * FragmentStatePagerAdapter asks for pages on demand and may destroy off-screen ones, so
	 * getItem builds a new fragment on every call.
	 */
	private class TabPagerAdapter extends FragmentStatePagerAdapter
	{
		int tabCount;
		ArrayList<android.support.v4.app.Fragment> fragments;
	
		public TabPagerAdapter(FragmentManager fm,int tabCount)
		{
			super(fm);
			this.fragments=new ArrayList<android.support.v4.app.Fragment>();
			this.tabCount=tabCount;
		}
	
		@Override
		public int getCount() 
		{
			return tabCount;
		}
	
		@Override
		public android.support.v4.app.Fragment getItem(int position) 
		{
			android.support.v4.app.Fragment found=null;
			// Positions 0 to 8 map to the nine categories in tab order; any other position yields
			// null, so getCount must not exceed nine.
			switch (position)
			{
			case 0:
				found=new OfflineBgCollectionFragment();
				break;
			case 1:
				found=new BeachBgFragment();
				break;
			case 2:
				found=new CarBgFragment();
				break;
			case 3:
				found=new FramhouseBgFragment();
				break;
			case 4:
				found=new LuxiriesBgFragment();
				break;
			case 5:
				found=new ArchitecherBgFragment();
				break;
			case 6:
				found=new CityBgFragment();
				break;
			case 7:
				found=new FunctionBgFragment();
				break;
			case 8:
				found=new StreetBgFragment();
				break;
	
			default:
				break;
			}
			return found;
		}
		
		@Override
		public CharSequence getPageTitle(int position) 
		{
			// Titles follow the same order as getItem; out-of-range positions get an empty title.
			CharSequence found="";
			if(position==0)
				found=buildTabTitle(getContext(), tabFont, R.string.txt_Trading);
			else if(position==1)
				found=buildTabTitle(getContext(), tabFont, R.string.txt_beach);
			else if(position==2)
				found=buildTabTitle(getContext(), tabFont, R.string.txt_car);
			else if(position==3)
				found=buildTabTitle(getContext(), tabFont, R.string.txt_FarmHouse);
			else if(position==4)
				found=buildTabTitle(getContext(), tabFont, R.string.txt_laxuries);
			else if(position==5)
				found=buildTabTitle(getContext(), tabFont, R.string.txt_architecher);
			else if(position==6)
				found=buildTabTitle(getContext(), tabFont, R.string.txt_city);
			else if(position==7)
				found=buildTabTitle(getContext(), tabFont, R.string.txt_function);
			else if(position==8)
				found=buildTabTitle(getContext(), tabFont, R.string.txt_street);
			return found;
		}
	}
	
	boolean isLoaded=false;
	@Override
	public void onTabSelected(MaterialTab tab) {
		// Before onCreateView viewPager is null and the selection is ignored; otherwise the pager
		// scrolls smoothly to the tab's position.
		if(viewPager!=null)
			viewPager.setCurrentItem(tab.getPosition(),true);
	}

	@Override
	public void onTabReselected(MaterialTab tab) {
		
	}
	
	@Override
	public void onTabUnselected(MaterialTab tab) {
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.bg_categories_mainlay, container, false);
		tabLayout=(TabLayout) rootView.findViewById(R.id.tabHost);
		
		// Both fonts come from the same asset but are loaded as separate Typeface objects.
		tabFont=loadTabFont(getActivity());
		titleFont=loadAkiFont(getActivity());
		
		tabLayout=(TabLayout) rootView.findViewById(R.id.tabHost);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		doneButton = (ImageView) rootView.findViewById(R.id.btn_s_done);
		
		// Links the strip to the pager before any adapter exists; the tabs below are added in the
		// order getItem and getPageTitle use.
		tabLayout.setupWithViewPager(viewPager);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_Trading));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_beach));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_car));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_FarmHouse));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_laxuries));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_architecher));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_city));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_function));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_street));
        // Sets the indicator colour and the normal and selected text colours.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#d20041"));
        tabLayout.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#000000"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        
        doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				// Hides rather than removes this fragment, so its views and pages stay alive and
				// it can be shown again.
				getActivity().getSupportFragmentManager().beginTransaction().hide(self).commit();
			}
		});
        
        // Only builds a path in the root of external storage; the File constructor creates nothing
        // on disk.
        tempFile = new File(Environment.getExternalStorageDirectory(),"temp.jpg");
		setupTabs();
		return rootView;
	}
	
	
	
	/**
	 * Same as loadAkiFont: a fresh Typeface from the same asset on every call.
	 */
	public static Typeface loadTabFont(Activity mContext)
    {
        Typeface headerFont = Typeface.createFromAsset(mContext.getAssets(), "akifont10.ttf");
        return headerFont;
    }
	
}
