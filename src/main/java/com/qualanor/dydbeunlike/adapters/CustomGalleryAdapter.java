/*
 * A ViewPager asks for pages through instantiateItem and drops them through destroyItem. Each page
 * is a new PhotoView whose image Picasso fetches asynchronously from the URL at that position in
 * photos. The page count follows the list's current size.
 */
package com.qualanor.dydbeunlike.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

// Paginas de la galeria a pantalla completa: una foto ampliable por pagina.
public class CustomGalleryAdapter extends PagerAdapter {
    Context context;
    List<String> photos;

    public CustomGalleryAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so comparing by identity is
        // enough to match a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        Picasso.with(context).load(photos.get(position)).into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the PhotoView added in instantiateItem, so this cast always holds.
        container.removeView((View) object);
    }
}
