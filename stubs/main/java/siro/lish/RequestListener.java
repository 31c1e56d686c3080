// Stand-in for the unserved siro ad SDK's start listener (see App).
package siro.lish;

public interface RequestListener {
    void onFinish(int resultCode, String groupConfig);
}
