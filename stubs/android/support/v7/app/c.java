/*
 * Stand-in for the support library's alert dialog under the shrunk name that the code calls (c,
 * with its builder c.a), which no package serves. It hands on to android.app.AlertDialog.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {
    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        this.dialog.show();
    }

    public static class a {
        private final AlertDialog.Builder builder;

        public a(Context context) {
            this.builder = new AlertDialog.Builder(context);
        }

        // The message.
        public a b(CharSequence message) {
            this.builder.setMessage(message);
            return this;
        }

        // The positive button.
        public a a(DialogInterface.OnClickListener listener) {
            this.builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        // The negative button.
        public a b(DialogInterface.OnClickListener listener) {
            this.builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        // Creates the dialog.
        public c a() {
            return new c(this.builder.create());
        }
    }
}
