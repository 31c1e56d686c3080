// Stand-in for the unserved siro ad SDK's ad listener (see AdConfig: no ad is ever available).
package siro.lish;

public interface AdsListener {
    void onLoaded(String ad);

    void onError(String ad, String message);

    void onDismissed(String ad);
}
