/*
 * Shows the timetable image of the GeneralItem passed under "general", or a text saying the
 * schedule is unavailable when there is no usable image URL. Tapping the image opens it in a
 * title-less dialog. Once Picasso has loaded the image there, a PhotoViewAttacher is attached to
 * the dialog's image view.
 */
package com.qualanor.dydbeunlike.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ScheduleFragment extends Fragment {

	ImageView image_dialog;
	PhotoViewAttacher mAttacher;
	public static Boolean is_vertical=false;
	GeneralItem generalItem;

    /**
     * The bundle must hold a serializable GeneralItem under "general", which onCreate casts back.
     */
    public static ScheduleFragment newInstance(Bundle b) {
        ScheduleFragment f = new ScheduleFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalItem = (GeneralItem) getArguments().getSerializable("general");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        
        Log.d(""+generalItem.getImage_timetable(), "Contenido en Horario");
        
        // The URL is treated as usable only if it is non-empty and contains neither "defa" nor
        // "null" anywhere. For example, a value ending in "/null" falls through to the disabled
        // text.
        if(!"".equals(generalItem.getImage_timetable()) 
                && !generalItem.getImage_timetable().contains("defa") 
                && !generalItem.getImage_timetable().contains("null")) {
            view = inflater.inflate(R.layout.fragment_schedule, container, false);
            ImageView image_schedule = (ImageView) view.findViewById(R.id.rectangle_image_schedule);
            // The thumbnail here and the full-size dialog both load this same URL through Picasso.
            Picasso.with(getActivity().getApplicationContext()).load(generalItem.getImage_timetable()).into(image_schedule);

            image_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickShowImage(generalItem.getImage_timetable());
                }
            });

        }else{
            view = inflater.inflate(R.layout.text_disable, container, false);
            TextView text = (TextView) view.findViewById(R.id.text_disable);
            text.setText(getActivity().getString(R.string.text_disable_schedule));
            AuxiliaryMethods.changeTypefaceTextViewRegular(text, getActivity().getApplicationContext());
        }

        return view;
    }

    /**
     * Creates a new dialog on each tap. The image view is kept in the image_dialog field so the
     * load callback can reach it.
     */
    public void onClickShowImage(String url) {
		//create the dialog that will hold the full screen image
		Dialog dialog = new Dialog(getActivity().getWindow().getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_image);

		image_dialog = (ImageView) dialog.findViewById(R.id.thumbnail_IMAGEVIEW);
    	//Iniciamos las librerias picasso y photoView
    	Picasso picasso = Picasso.with(getActivity().getApplicationContext());
        RequestCreator requestCreator = picasso.load(url);
		// The attacher is built in onSuccess, after the bitmap is already in image_dialog, and it
		// replaces any attacher left in mAttacher from an earlier tap. If the load fails, no
		// attacher is created.
		Callback imageLoadedCallback = new Callback() {
			@Override
			public void onSuccess() {
				if(mAttacher != null) {
					Log.d(""+is_vertical, "Vertical Callback Schedule");
					if(is_vertical) {
						mAttacher = new PhotoViewAttacher( image_dialog );
					} else {
						mAttacher = new PhotoViewAttacher( image_dialog );
					}
				}else {
					Log.d(""+is_vertical, "Vertical Callback Schedule");
					if(is_vertical) {
						mAttacher = new PhotoViewAttacher( image_dialog );
					} else {
						mAttacher = new PhotoViewAttacher( image_dialog );
					}
				}
			}
			@Override
			public void onError() {
				// fail
			}
		};
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.trasparent_drawable);
		// FIT_XY stretches the image to the view's bounds on both axes, ignoring its aspect ratio.
		image_dialog.setScaleType(ImageView.ScaleType.FIT_XY);
		// Passing a callback to into starts the load asynchronously. The dialog is then shown
		// immediately, possibly before the image arrives.
		requestCreator.into(image_dialog, imageLoadedCallback);
		dialog.show();
    }
}
