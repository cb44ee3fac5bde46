/*
 * Holds a single listener: setting another replaces it, and setting null stops the callbacks.
 */
package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// ScrollView que avisa de cada desplazamiento a su OnScrollViewListener.
public class PersonalizedScrollView extends ScrollView {
    private OnScrollViewListener onScrollViewListener;

    public PersonalizedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        this.onScrollViewListener = onScrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent call runs first, so the view's own scroll state is current when the listener
        // gets this view with the new and old horizontal and vertical offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollViewListener != null) {
            onScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
