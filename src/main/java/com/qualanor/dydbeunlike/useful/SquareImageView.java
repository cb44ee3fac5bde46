/*
 * Keeps the width the parent measurement chose and forces the height to match it, ignoring the
 * requested height. CustomImageView inherits this.
 */
package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// ImageView cuadrado: el alto sigue al ancho.
public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A view 320 px wide is measured 320 px tall.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
