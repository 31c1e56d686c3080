// Stands for com.afollestad.materialdialogs.MaterialDialog (material-dialogs core 0.9.6.0) under its
// obfuscated name, with its Builder (f.a_2) and InputCallback (f.d); the obfuscated members call the real ones.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.view.View;

public class f extends MaterialDialog {
    protected f(MaterialDialog.Builder builder) {
        super(builder);
    }

    /** MaterialDialog.InputCallback. */
    public interface d extends MaterialDialog.InputCallback {
        /** onInput. */
        void a(f dialog, CharSequence input);

        @Override
        default void onInput(MaterialDialog dialog, CharSequence input) {
            a((f) dialog, input);
        }
    }

    /** MaterialDialog.Builder. */
    public static class a_2 extends MaterialDialog.Builder {
        public a_2(Context context) {
            super(context);
        }

        /** title(int). */
        public a_2 a(int titleRes) {
            title(titleRes);
            return this;
        }

        /** title(CharSequence). */
        public a_2 a(CharSequence title) {
            title(title);
            return this;
        }

        /** content(int). */
        public a_2 b(int contentRes) {
            content(contentRes);
            return this;
        }

        /** content(CharSequence). */
        public a_2 b(CharSequence content) {
            content(content);
            return this;
        }

        /** positiveText(int). */
        public a_2 c(int positiveRes) {
            positiveText(positiveRes);
            return this;
        }

        /** negativeText(int). */
        public a_2 d(int negativeRes) {
            negativeText(negativeRes);
            return this;
        }

        /** onPositive. */
        public a_2 a(MaterialDialog.SingleButtonCallback callback) {
            onPositive(callback);
            return this;
        }

        /** onNegative. */
        public a_2 b(MaterialDialog.SingleButtonCallback callback) {
            onNegative(callback);
            return this;
        }

        /** input(hint, prefill, callback). */
        public a_2 a(CharSequence hint, CharSequence prefill, d callback) {
            input(hint, prefill, callback);
            return this;
        }

        /** customView(View, wrapInScrollView). */
        public a_2 a(View view, boolean wrapInScrollView) {
            customView(view, wrapInScrollView);
            return this;
        }

        @Override
        public f build() {
            return new f(this);
        }

        /** build. */
        public f b() {
            return build();
        }

        /** show. */
        public f c() {
            return (f) show();
        }
    }
}
