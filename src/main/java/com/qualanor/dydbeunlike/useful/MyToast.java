/*
 * A short toast, centred vertically, whose view is inflated from the mytoast layout with the given
 * text placed in its text view.
 */
package com.qualanor.dydbeunlike.useful;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qualanor.dydbeunlike.R;

@SuppressWarnings("ALL")
public class MyToast extends Toast {
    public MyToast(Context contexto, CharSequence texto) {
        this(contexto, texto.toString());
    }

    public MyToast(Context contexto, String texto) {
        super(contexto);
        // The context is cast to Activity for its inflater and root view, so any other Context
        // throws ClassCastException.
        LayoutInflater inflater = ((Activity)contexto).getLayoutInflater();

        View layout = inflater.inflate(R.layout.mytoast,
                (ViewGroup) ((Activity)contexto).findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(texto);

        this.setView(layout);
        this.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        this.setDuration(Toast.LENGTH_SHORT);
    }
}
