/*
 * Lists the file names in the assets background folder and shows them three per row through
 * ClothGridAdapter. That adapter receives the names and the static PlayerMainActivity.instance as
 * its callback argument.
 */
package com.dradevo.iplphoto.suit.pagerlib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradevo.iplphoto.suit.ClothGridAdapter;
import com.dradevo.iplphoto.suit.PlayerMainActivity;
import com.dradevo.iplphoto.suit.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of the backgrounds shipped in the assets "background" folder.
 */
public class OfflineBgCollectionFragment extends Fragment {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);

        ArrayList<String> names = new ArrayList<>();
        try {
            // Only bare file names are passed on, not asset paths. If listing fails, the grid is
            // empty. getActivity is attached here because the view is being created inside its
            // activity.
            names.addAll(Arrays.asList(getActivity().getAssets().list("background")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new ClothGridAdapter(getActivity(), PlayerMainActivity.instance, names));
        return view;
    }
}
