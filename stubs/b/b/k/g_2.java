// Thin name for androidx.appcompat.app.AlertDialog (shortened in the shipped build).
package b.b.k;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class g_2 extends AlertDialog {
    protected g_2(Context context) {
        super(context);
    }

    /**
     * Thin name for AlertDialog.Builder. The real Builder's create() can only make a plain
     * AlertDialog, so this one keeps the title and view it is given and a() (= create()) applies
     * them to a g_2 the way create() does.
     */
    public static class a_2 {
        private final Context context;
        private CharSequence title;
        private View view;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_2 setView(View view) {
            this.view = view;
            return this;
        }

        /** setView(View) */
        public a_2 b(View view) {
            return setView(view);
        }

        /** create() */
        public g_2 a() {
            g_2 dialog = new g_2(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (view != null) {
                dialog.setView(view);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
