package com.dalrarix.lib.listener;

/**
 * Outcome of the rate dialog flow.
 */
public interface RateListener {

    /** A dialog of the flow was closed with its cancel button. */
    void onCanceled();

    /** Five stars, and the store page was opened. */
    void onRated();

    /** The feedback form was submitted with at least one option checked. */
    void onFeedbackSubmitted();

    /** The feedback form was submitted with nothing checked. */
    void onFeedbackEmpty();
}
