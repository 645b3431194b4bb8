// Stand-in for the Color Picker library (com.flask.colorpicker): the dialog's positive button.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    /** allColors holds every colour the picker holds; this one holds only the selected one. */
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
