/*
 * A MapView that keeps an enclosing scrolling container from taking over its touch gestures. On
 * ACTION_DOWN it asks a parent to stop intercepting, on ACTION_UP it lets it intercept again, and
 * in every case it then defers to the map's own interception.
 */
package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

public class MyMapView extends MapView {

    /**
     * Optional target for the intercept requests, set through setViewParent; while null the direct
     * parent receives them instead.
     */
    private ViewParent mViewParent;

    public MyMapView(Context context) {
        super(context);
    }

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewParent(@Nullable ViewParent viewParent) {
        this.mViewParent = viewParent;
    }

    public MyMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() ){
            case MotionEvent.ACTION_DOWN:
                if( mViewParent == null )
                    getParent().requestDisallowInterceptTouchEvent(true);
                else
                    this.mViewParent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                if( mViewParent == null )
                    getParent().requestDisallowInterceptTouchEvent(false);
                else
                    this.mViewParent.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }

        // Returning the super result leaves the map's own interception decision unchanged.
        return super.onInterceptTouchEvent(ev);
    }
}
