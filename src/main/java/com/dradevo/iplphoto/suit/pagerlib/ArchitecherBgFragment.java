/*
 * Shows one background category as a three-column grid. On view creation it sets up an empty
 * adapter and, when a network is connected, queues a request for a JSON array at a fixed remote
 * address. The response handler turns each entry's "title" into a BackgroundItem and installs a
 * fresh adapter over the refilled list. Leaving the view clears Glide's caches and asks the
 * runtime to collect garbage.
 */
package com.dradevo.iplphoto.suit.pagerlib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.dradevo.iplphoto.suit.PlayerMainActivity;
import com.dradevo.iplphoto.suit.R;
import com.dradevo.iplphoto.suit.VolleyManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchitecherBgFragment extends Fragment{

	/**
	 * Set in onCreateView and nulled in onDestroy; populateItems needs it non-null to show
	 * results.
	 */
	private RecyclerView recyclerView;
	public BackgroundAdapter adapter;
	  
	BackgroundCallback  callback;
    String jsonUrl = "https://s3.ap-south-1.amazonaws.com/logic-go-new/womantraditinalsuit/background/architecture.json";
    /**
     * Shared list that populateItems clears and refills on every response; each adapter here is
     * built with it.
     */
    public ArrayList<BackgroundItem> items = new ArrayList<BackgroundItem>();
    
	 /**
	  * Requests finalization and garbage collection, which the runtime takes as hints, so no
	  * memory is guaranteed to be freed.
	  */
	 public static void releaseMemory(){
		 System.runFinalization();
		 Runtime.getRuntime().gc();
		 System.gc();
	 }
	 
	public void loadBackgrounds()
	{
		// With no connected network nothing is queued and only a toast is shown, so the grid stays
		// empty unless loadBackgrounds is called again.
		if (isNetworkAvailable(getActivity())) {
 
			VolleyManager.getInstance(getActivity()).addToRequestQueue(new JsonArrayRequest(jsonUrl,new Response.Listener<JSONArray>()
		 	{

				@Override
				public void onResponse(JSONArray response) {
					populateItems(response);
				}
			 
		 	},new Response.ErrorListener()
            {

				// A failed request is ignored, so the list and adapter keep whatever they held.
				@Override
				public void onErrorResponse(VolleyError error) {
	 
				}
 
		 	}
		 	),jsonUrl);
		}
		else 
		{
			Toast.makeText(getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Rebuilds the list from the response; a malformed entry stops parsing and leaves only the
	 * items read before it, which the attached adapter is told of.
	 */
	public void populateItems(JSONArray jsonarray)
	{
		if(items!=null)
			items.clear();
		// For a response [{"title":"a"},{"x":1},{"title":"c"}], entry 0 is added, getString throws
		// on entry 1, and the method returns with one item, never reading entry 2 or reaching the
		// adapter swap below.
		for (int i = 0; i < jsonarray.length(); i++) 
		{
			 JSONObject object;
			try 
			{
				object = jsonarray.getJSONObject(i);
				BackgroundItem item = new BackgroundItem();
				item.setTitle(object.getString("title"));
				items.add(item); 
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				adapter.notifyDataSetChanged();
				return;
			}
		}
		try
		{
			 // Reached only when every entry parsed: replaces the adapter and layout manager set
			 // in onCreateView with new ones. If the view is gone, recyclerView is null and the
			 // empty catch swallows the failure.
			 adapter=new BackgroundAdapter(getActivity(),callback,items);

		      recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		      recyclerView.setAdapter(adapter);
		      adapter.notifyDataSetChanged();
		      adapter.addItems(0,items);
		}
		catch(Exception e){}
	}
	
	/**
	 * True only when an active network exists and is connected; with no active network the first
	 * test short-circuits to false.
	 */
	public boolean isNetworkAvailable(Context context) {
         ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
		
		// Permits every operation on the calling thread, so StrictMode flags nothing run on it
		// afterwards.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        // Read at each view creation, so adapters get whatever that static field holds at that
        // moment, possibly null.
        callback = PlayerMainActivity.instance;
	 
		  
	     recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
	     
	     recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
	     // The grid starts with an adapter over the current list, empty on first creation, before
	     // the request is queued.
	     adapter=new BackgroundAdapter(getActivity(),callback,items);
	     
	     recyclerView.setAdapter(adapter);
	     loadBackgrounds(); 
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A response arriving after this reaches populateItems with a null recyclerView, and its
		// catch swallows the failure.
		recyclerView=null;
		releaseMemory();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// If the fragment has no activity, getActivity() is null and the exception is caught
		// below, so neither cache is cleared but releaseMemory still runs.
		try
		{
			// disk cache is cleared off the main thread, memory cache on it
			final Context appContext = getActivity().getApplicationContext();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try
					{
						// Runs after the fragment may have detached, so it uses the application
						// context taken on the main thread.
						Glide.get(appContext).clearDiskCache();
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}).start();
			// Glide requires clearMemory on the main thread and clearDiskCache off it, which is
			// why the two are split.
			Glide.get(getActivity()).clearMemory();
			
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		releaseMemory();
	}
}
