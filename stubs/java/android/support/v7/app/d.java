// Stand-in for the support library's AlertDialog (shrunk name d), on the framework's AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class d extends AlertDialog {

    d(Context context) {
        super(context);
    }

    // AlertDialog.Builder
    public static class a_2 {
        private final d dialog;

        public a_2(Context context) {
            dialog = new d(context);
        }

        // setTitle
        public a_2 b(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        // setIcon
        public a_2 a(int iconId) {
            dialog.setIcon(iconId);
            return this;
        }

        // setMessage
        public a_2 a(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        // setPositiveButton
        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        // setNeutralButton
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEUTRAL, text, listener);
            return this;
        }

        // setNegativeButton
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        // show
        public d c() {
            dialog.show();
            return dialog;
        }
    }
}
