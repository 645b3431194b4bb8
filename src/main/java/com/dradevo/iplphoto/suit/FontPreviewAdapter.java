/*
 * Previews font files from the app's assets in a list: each row's TextView gets the typeface
 * loaded from fontDirectory plus the file name at that position. Rows are recycled through a
 * FontHolder stored in the view's tag.
 */
package com.dradevo.iplphoto.suit;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class FontPreviewAdapter extends ArrayAdapter
{
    private int layoutResId;
    private Context context;
    private String[] fontFiles;
    String fontDirectory;
    AssetManager assetManager;

    public FontPreviewAdapter( Context context, int layoutResourceId, String[] fontFiles, String fontDirectory)
    {
        super( context, layoutResourceId, fontFiles );
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.fontFiles = fontFiles;
        this.assetManager = context.getAssets();
        this.fontDirectory=fontDirectory;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {

        FontHolder fontHolder = null;
        if ( convertView == null )
        {
            // context must be an Activity, since its layout inflater is used.
            LayoutInflater inflater = ( (Activity)context ).getLayoutInflater();
            convertView = inflater.inflate( layoutResId, parent, false );
            fontHolder = new FontHolder();
            fontHolder.fontPreview = (TextView)convertView.findViewById( R.id.txtdemo );
            convertView.setTag( fontHolder );
        }else{
            fontHolder = (FontHolder)convertView.getTag();
        }

            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                        fontDirectory +fontFiles[position]);
                fontHolder.fontPreview.setTypeface(typeface);
                // The TextView carries the full asset path as its tag, matching the typeface it
                // shows.
                fontHolder.fontPreview.setTag(fontDirectory+fontFiles[position]);
            } catch (Exception e) {
                // A font that cannot be loaded is only logged; the row is still returned.
                e.printStackTrace();
            }




        return convertView;
    }

    static class FontHolder
    {
        TextView fontPreview;
    }
}
