// Small working replacement for ToastCompat, written from its callers.
package moe.banana.support;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {
    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(Toast.makeText(context, text, duration));
    }

    /**
     * Plain Toast.show(), without the library's BadTokenException guard.
     */
    public void show() {
        toast.show();
    }
}
