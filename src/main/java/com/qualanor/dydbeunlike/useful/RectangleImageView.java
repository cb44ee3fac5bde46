/*
 * The parent measurement settles the width, then onMeasure overrides the height with half of it,
 * whatever height the layout asked for.
 */
package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// ImageView apaisado: el alto es la mitad del ancho.
public class RectangleImageView extends ImageView {

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division rounds down: a width of 361 px gives a height of 180 px.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / 2);
    }
}
