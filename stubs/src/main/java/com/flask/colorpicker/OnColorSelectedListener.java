// Stand-in for the Color Picker library (com.flask.colorpicker): told of each colour the finger picks.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
