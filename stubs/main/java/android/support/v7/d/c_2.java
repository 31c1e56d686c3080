// Stands for android.support.v7.util.DiffUtil (recyclerview-v7 28.0.0) under its obfuscated name; the result
// wraps the real DiffResult.
package android.support.v7.d;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public class c_2 {
    private c_2() {
    }

    /** calculateDiff. */
    public static Result a(DiffUtil.Callback callback) {
        return new Result(DiffUtil.calculateDiff(callback));
    }

    /** DiffUtil.DiffResult. */
    public static class Result {
        private final DiffUtil.DiffResult result;

        Result(DiffUtil.DiffResult result) {
            this.result = result;
        }

        /** dispatchUpdatesTo. */
        public void a(RecyclerView.Adapter adapter) {
            result.dispatchUpdatesTo(adapter);
        }
    }
}
