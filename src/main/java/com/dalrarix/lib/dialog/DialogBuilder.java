package com.dalrarix.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Builds the rate library's dialogs around a custom content view.
 */
public class DialogBuilder {

    /**
     * Holds the content view and builds a plain dialog that shows only that view.
     */
    public static class DialogHolder {

        private final Context context;
        private View view;

        public DialogHolder(Context context) {
            this.context = context;
        }

        /**
         * Returns this, so setView and create can be chained in one expression.
         */
        public DialogHolder setView(View view) {
            this.view = view;
            return this;
        }

        public Dialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A holder whose setView was never called still yields a dialog, just with no content
            // view.
            if (view != null) {
                builder.setView(view);
            }
            return builder.create();
        }
    }
}
