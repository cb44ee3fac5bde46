package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.util.AttributeSet;

// Imagen cuadrada de las rejillas (fotos, ubicaciones).
public class CustomImageView extends SquareImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
