/*
 * Lists filters as thumbnails with titles in a RecyclerView and marks the selected one with a
 * border. A thumbnail tap records its position, rebinds every row so only that row shows the
 * border, and then reports the position to the hosting activity through OnFilterSelectedListener.
 */
package com.dradevo.iplphoto.suit;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.iplphoto.suit.filterhelplib.FilterItem;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    ArrayList<FilterItem> items;
    Activity activity;
    /**
     * Held as text and parsed on each bind; it starts at "0", so the first filter is bordered
     * before any tap.
     */
    String selectedPosition="0";
    OnFilterSelectedListener listener;
    public FilterAdapter(Activity activity,ArrayList<FilterItem> items){
        this.items=items;
        this.activity=activity;
        // The activity must implement OnFilterSelectedListener, or this cast throws
        // ClassCastException when the adapter is built.
        listener= (OnFilterSelectedListener) activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FilterHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(activity);
        View view=inflater.inflate(R.layout.new_filter_adt,parent,false);
        FilterHolder holder=new FilterHolder(view);
        return holder;
    }

    public void bindHolder(FilterHolder holder, final int position) {
        holder.thumbnail.setImageResource(items.get(position).getId());
        holder.title.setText(items.get(position).getName());
        if(position== Integer.parseInt(selectedPosition)){
            holder.border.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the border's space, so rows keep their size as the
            // selection moves.
            holder.border.setVisibility(View.INVISIBLE);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition=String.valueOf(position);
                // Rebinding all rows clears the old border: after a tap on row 3, selectedPosition
                // is "3" and only position 3 passes the check above.
                notifyDataSetChanged();
                listener.onFilterSelected(position);
            }
        });


    }

    public interface OnFilterSelectedListener{
        public void onFilterSelected(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        bindHolder((FilterHolder) v, i);
    }

    public class FilterHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;
        RelativeLayout border;
        TextView title;
        LinearLayout mainView;
        public FilterHolder(View view) {
            super(view);
            thumbnail= (ImageView) view.findViewById(R.id.thumbnail);
            border= (RelativeLayout) view.findViewById(R.id.border);
            title= (TextView) view.findViewById(R.id.txtTitle);
            mainView = (LinearLayout) view.findViewById(R.id.mainView);
        }
    }
}
