/*
 * Fetches a JSON array of entries, each with an icon URL and a link URL, and shows them three to a
 * row through AdsGridAdapter. onCreateView binds an empty adapter, then loadGrid queues a Volley
 * GET. Its parseNetworkResponse stores the response in Volley's cache for a fixed week, whatever
 * expiry the server sends. A successful parse reaches populateGrid, which refills items and binds
 * a new adapter. Network and parse errors go to an empty error listener, so the grid keeps what it
 * had.
 */
package com.dradevo.iplphoto.suit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridFragment extends Fragment {

    /**
     * Cleared and refilled in place by populateGrid.
     */
    private ArrayList<ThumbnailItem> items = new ArrayList<>();
    String gridUrl = "https://houseads.example/houseads/grid.json";
    private RecyclerView recyclerView;
    int spanCount = 3;
    AdsGridAdapter adapter;


    public void loadGrid() {


        // Queued without a connectivity check. With no network and no fresh cache entry, the
        // request ends in the empty error listener.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, gridUrl, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                populateGrid(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Starts from the server's cache headers when any are sent, otherwise from a
                    // blank entry. Both expiry times are overwritten below either way.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }

                    final long cacheExpired = 7 * 24 * 60 * 60 * 1000L; // the cached response is kept for 7 days
                    long now = System.currentTimeMillis();
                    // ttl and softTtl are both set to now plus 604,800,000 ms (7 × 24 × 60 × 60 ×
                    // 1000). For that week Volley answers from cache without contacting the
                    // server. Because the two are equal, there is no period where a stale copy is
                    // served while a refresh runs.
                    final long ttl = now + cacheExpired;


                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = ttl;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // Keeping Date and Last-Modified lets Volley send a conditional request when
                    // it refetches after the week expires.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;


                    // Decodes the body with the charset named in the response headers. An
                    // unsupported charset or invalid JSON becomes a ParseError, which reaches the
                    // error listener.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    return Response.success(new JSONArray(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            // These three overrides only call through to JsonArrayRequest.
            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                return super.parseNetworkError(error);
            }

            @Override
            protected void deliverResponse(JSONArray response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }
        };

        // Each call adds to the one shared request queue.
        VolleyManager.getInstance(getActivity()).getRequestQueue().add(request);


    }


    /**
     * Rebuilds the adapter on each response instead of updating the old one, and any exception
     * while binding is swallowed.
     */
    public void populateGrid(JSONArray response) {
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

        try {
            adapter = new AdsGridAdapter(getContext(), items);
            recyclerView.setLayoutManager(new GridLayoutManager(
                    getContext(), spanCount));
            recyclerView.setAdapter(adapter);
            adapter.notifyItemRangeInserted(0, items.size());
        } catch (Exception e) {

        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment1, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclergrid);

        recyclerView.setLayoutManager(new GridLayoutManager(
                getContext(), spanCount));
        adapter = new AdsGridAdapter(getContext(), items);

        recyclerView.setAdapter(adapter);

        // Runs after the empty adapter is attached, so the grid is bound before any response
        // arrives. A cached response may come back without a network round trip.
        loadGrid();

        return rootView;


    }
}
