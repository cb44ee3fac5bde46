/*
 * Shows the settings screen: a single checkbox turns the receiving of notifications on or off and
 * stores the choice through LocalProvider. Like NewsFragment, it writes its screen type into the
 * static type_fragment and MainActivity.type_fragment_charged on create and resume, and rebuilds
 * the activity's options menu.
 */
package com.qualanor.dydbeunlike.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.qualanor.dydbeunlike.MainActivity;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.useful.LocalProvider;

public class SettingsFragment extends Fragment {
    private Context context;
    /**
     * Static, so it is shared by all instances. It is copied back into
     * MainActivity.type_fragment_charged in onResume.
     */
    public static int type_fragment;
	CheckBox recibirNotificaciones ;
    /**
     * Stores the screen type under the "typeFragment" argument key, which onCreate reads back.
     */
    public static SettingsFragment newInstance(int typefragment ) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("typeFragment", typefragment );
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            type_fragment = getArguments().getInt("typeFragment");
            MainActivity.type_fragment_charged = type_fragment ;
            getActivity().invalidateOptionsMenu();
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needed because other screens, such as NewsFragment, overwrite the shared type while they
        // are shown.
        MainActivity.type_fragment_charged = type_fragment ;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	/* Initialize Actionbar Name Section*/
        ((MainActivity) getActivity()).titulo.setText(context.getString(R.string.settings));
        /* Initialize Actionbar Logo Section*/
        ((MainActivity) getActivity()).toolbar.setLogo(R.drawable.logo_blanco);
        ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.dark_purple));
    	
        View view = inflater.inflate(R.layout.settings, container, false);
		recibirNotificaciones =  (CheckBox)view.findViewById(R.id.recibirNotificaciones);
		// The stored value is applied before the listener is attached, so restoring it does not
		// trigger a write.
		recibirNotificaciones.setChecked(LocalProvider.recibirNotificaciones(context));
		recibirNotificaciones.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once through the two-argument overload, with the new
				// checked state.
				LocalProvider.recibirNotificaciones(context, isChecked);
            }
        });
		
        return view;
    }
}
