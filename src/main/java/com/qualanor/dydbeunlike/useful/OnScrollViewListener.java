/*
 * Callback receiving a PersonalizedScrollView's new and previous scroll offsets.
 */
package com.qualanor.dydbeunlike.useful;

public interface OnScrollViewListener {

    void onScrollChanged(PersonalizedScrollView scrollView, int l, int t, int oldl, int oldt);
}
