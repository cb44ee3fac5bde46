/*
 * Shows the photo gallery of the GeneralItem passed in the arguments under "general". When the
 * gallery has photos it shows a three-column grid of thumbnails; otherwise it shows a text saying
 * photos are unavailable. Tapping a thumbnail opens a dialog holding a swipeable pager over the
 * same gallery, starting at the tapped position, with a circle page indicator bound to it.
 */
package com.qualanor.dydbeunlike.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.adapters.CustomGalleryAdapter;
import com.qualanor.dydbeunlike.adapters.PhotosAdapter;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.SpacesItemDecoration;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotosFragment extends Fragment implements PhotosAdapter.ClickListener {
    private RecyclerView recyclerView;
    private PhotosAdapter adapter;
    private List<String> photos_items;

    PhotoViewAttacher mAttacher;
	ImageView image_dialog;
	GeneralItem generalItem;
    ViewPager mPager;
    PageIndicator mIndicator;

    /**
     * The bundle must hold a serializable GeneralItem under "general", which onCreate casts back.
     */
    public static PhotosFragment newInstance(Bundle b) {
        PhotosFragment f = new PhotosFragment();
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

        // An empty gallery shows the disabled-text layout instead, so no grid, adapter or click
        // listener is set up in that case.
        if(generalItem.getPhotos_gallery().size() > 0) {
            view = inflater.inflate(R.layout.photo_list_fragment, container, false);

            recyclerView = (RecyclerView) view.findViewById(R.id.recycleView_list);
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);

            // Copy of the gallery list for the grid adapter. The pager in onClickShowImage uses
            // the item's own list in the same order, so a grid position maps to the same pager
            // page.
            photos_items = new ArrayList<>(generalItem.getPhotos_gallery());
            Log.d("" + generalItem.getPhotos_gallery().toString(), " /* Galeria fotos PhotosFragment");

            recyclerView.setLayoutManager(glm);

            // Cell spacing comes from a dimension resource already converted to pixels.
            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_recycleview_gridview);
            recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
            recyclerView.setHasFixedSize(true);

            adapter = new PhotosAdapter(getActivity().getApplicationContext());
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setItems(photos_items);
            adapter.notifyDataSetChanged();
        } else {
            view = inflater.inflate(R.layout.text_disable, container, false);
            TextView text = (TextView) view.findViewById(R.id.text_disable);
            text.setText(getActivity().getString(R.string.text_disable_photos));
            AuxiliaryMethods.changeTypefaceTextViewRegular(text, getActivity().getApplicationContext());
        }

        return view;
    }

    /**
     * Builds a new title-less dialog on each tap, with its own pager and indicator, and opens the
     * pager at the given position.
     */
    public void onClickShowImage(final int position) {
        Dialog dialog = new Dialog(getActivity().getWindow().getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_gallery);

        mPager = (ViewPager) dialog.findViewById(R.id.pager);

        CustomGalleryAdapter mAdapter = new CustomGalleryAdapter(getActivity().getApplicationContext(), generalItem.getPhotos_gallery());
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(position);

        CirclePageIndicator indicator = (CirclePageIndicator)dialog.findViewById(R.id.indicator);
        mIndicator = indicator;
        indicator.setViewPager(mPager);

        // Sizes scale with screen density: at density 2.0 the dots get a 20 px radius and a 4 px
        // stroke.
        final float density = getResources().getDisplayMetrics().density;
        // 0xFFFFFF carries no alpha byte, so its alpha is 0 and the indicator background is fully
        // transparent.
        indicator.setBackgroundColor(0xFFFFFF);
        indicator.setRadius(10 * density);
        indicator.setFillColor(getActivity().getResources().getColor(R.color.color_purple_toolbar));
        indicator.setStrokeColor(getActivity().getResources().getColor(R.color.color_purple_toolbar));
        indicator.setStrokeWidth(2 * density);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.trasparent_drawable);
        dialog.show();
    }

    /**
     * Grid taps from PhotosAdapter land here and open the pager at the tapped index.
     */
    @Override
    public void itemClick(View view, int position) {
        onClickShowImage(position);
    }
}
