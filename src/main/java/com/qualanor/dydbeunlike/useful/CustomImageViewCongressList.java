package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.util.AttributeSet;

// Cartel apaisado de los listados de congresos y talleres.
public class CustomImageViewCongressList extends RectangleImageView {

    public CustomImageViewCongressList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
