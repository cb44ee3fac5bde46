/*
 * Shows a portrait, untitled screen with one checkbox tied to the notifications setting in
 * LocalProvider. The checkbox starts from the stored value, and each change is written at once.
 * MainActivity checks that value before acting on notification extras.
 */
package com.qualanor.dydbeunlike;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.LocalProvider;

public class Settings extends Activity {

    Context context;
    CheckBox recibirNotificaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to be called before setContentView, which is why the window
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AuxiliaryMethods.changeStatusBarColor(getWindow(), context.getResources(), false);

        setContentView(R.layout.settings);

        recibirNotificaciones = (CheckBox) findViewById(R.id.recibirNotificaciones);
        recibirNotificaciones.setChecked(LocalProvider.recibirNotificaciones(context));

        // The listener is attached after setChecked, so loading the initial state writes nothing
        // back.
        recibirNotificaciones.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalProvider.recibirNotificaciones(context,isChecked);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
