// Stand-in for StyledToast (toast.custom.widget): hands on to android.widget.Toast.
package toast.custom.widget;

import android.content.Context;
import android.widget.Toast;

public class StyledToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
