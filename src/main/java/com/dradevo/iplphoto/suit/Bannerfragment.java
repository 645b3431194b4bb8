/*
 * Shows a single-column list of promotional entries fetched as a JSON array, each with an icon URL
 * and a link URL, through AdsListAdapter. onCreateView binds an empty adapter and then calls
 * loadBanners. loadBanners checks connectivity and queues a Volley request, and on success it
 * hands the array to populateBanners, which rebuilds items and binds a new adapter. Without a
 * connection only a toast appears and the list keeps its current items.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bannerfragment extends Fragment {

    /**
     * Shared by every adapter this fragment creates; populateBanners clears and refills it in
     * place.
     */
    private ArrayList<ThumbnailItem> items = new ArrayList<>();
    String jsonUrl = "https://houseads.example/homeads/vecterhomeads/banner/banner.json";
    private RecyclerView recyclerView;
    int spanCount = 1;
    AdsListAdapter adapter;


    /**
     * A server or network failure is only logged through VolleyLog, and the list stays unchanged.
     */
    public void loadBanners() {
        if (isNetworkAvailable(getContext())) {
            JsonArrayRequest request = new JsonArrayRequest(jsonUrl, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray response) {
                    // Volley delivers this callback on the main thread, so populateBanners can
                    // touch the RecyclerView directly.
                    populateBanners(response);

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("ContentValues", "Error: " + error.getMessage());

                }
            });

            VolleyManager.getInstance(getContext()).addToRequestQueue(request, jsonUrl);

        } else {
            Toast.makeText(getContext(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    public void populateBanners(JSONArray response) {

        if (items != null) {
            items.clear();
        }

        // One malformed element stops the loop. Entries parsed before it stay in items and are
        // bound below.
        for (int i = 0; i < response.length(); i++) {
            try {

                JSONObject obj = response.getJSONObject(i);
                ThumbnailItem item = new ThumbnailItem();
                item.setIconUrl(obj.getString("icon"));

                item.setLinkUrl(obj.getString("url"));

                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        // A fresh adapter and layout manager replace the ones set in onCreateView, and any
        // exception while binding is swallowed.
        try {
            adapter = new AdsListAdapter(getContext(), items);
            recyclerView.setLayoutManager(new GridLayoutManager(
                    getContext(), spanCount));
            recyclerView.setAdapter(adapter);
            adapter.notifyItemRangeInserted(0, items.size());
        } catch (Exception e) {

        }

    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo is called twice: once for the null check and once for the state.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment2, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclergrid_list);

        recyclerView.setLayoutManager(new GridLayoutManager(
                getContext(), spanCount));


        adapter = new AdsListAdapter(getContext(), items);

        recyclerView.setAdapter(adapter);

        // Runs after the empty adapter is attached, so the list is already bound when results
        // arrive.
        loadBanners();

        return rootView;


    }
}
