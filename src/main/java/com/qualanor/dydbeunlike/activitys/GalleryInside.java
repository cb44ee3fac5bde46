/*
 * Shows one gallery's photos and videos as two icon tabs under a toolbar whose up button closes
 * the screen. onCreate reads a serialized Gallery from the intent extras, puts its title in the
 * title view and sets the toolbar as action bar. It then calls tratarResultado to attach a
 * ViewPager and its tab strip. For each tab, MyPagerAdapter packs the gallery's photo and video
 * lists into a new GeneralItem, because both fragments read their data from a Bundle entry named
 * "general".
 */
package com.qualanor.dydbeunlike.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.fragments.PhotosFragment;
import com.qualanor.dydbeunlike.fragments.VideoFragmentYoutube;
import com.qualanor.dydbeunlike.objects.Gallery;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;

/**
 * GalleryInside
 * Uso: Muestra las fotos y vídeos de una galería en pestañas
 */
public class GalleryInside extends AppCompatActivity {

    /** Activity */
    GalleryInside activity;

    /** Drawer */
    DrawerLayout drawerLayout;

    /** Toolbar */
    Toolbar toolbar;

    /** Gallery */
    public Gallery gallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_inside);

        AuxiliaryMethods.changeStatusBarColor(getWindow(),getResources(),true);

        Bundle extras = getIntent().getExtras();
        activity = this;
        // The intent must carry an extras Bundle with a Gallery under "gallery"; if getExtras()
        // returns null this line throws a NullPointerException.
        gallery = (Gallery) extras.getSerializable("gallery");

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(this.gallery.getTitle());

        //Activación del toolbar como ActionBar
        setSupportActionBar(toolbar);

        //Habilitar el botón de navegación arriba (default home button)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs last because the adapter it builds reads the activity and gallery fields assigned
        // above.
        tratarResultado();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true to mark the click as handled; any other item gets the superclass
        // result.
        boolean devolver = true;

        //El botón a la izquierda de la Action Bar siempre será el id home
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                devolver = super.onOptionsItemSelected(item);
                break;
        }

        return devolver;
    }

    private void tratarResultado(){
        //Creación del ViewPage y del Datos Transferidos
        ViewPager pager_pp = (ViewPager)findViewById(R.id.pager);
        pager_pp .setAdapter(new GalleryInside.MyPagerAdapter(getSupportFragmentManager(),activity,gallery));

        //Creación de la barra de Pestañas debajo de la Action Bar
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(R.id.tags);
        // The strip is bound only after the pager has its adapter, since it takes the page count
        // and icons from that adapter.
        tabs.setViewPager(pager_pp);
        tabs.setIndicatorColor(getResources().getColor(R.color.color_purple_toolbar));
        tabs.setIndicatorHeight(10);
    }


    /**
     * MyPagerAdapter
     * Uso: Clase para crear el adapter del pageslidetab
     */
    public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        /**
         * The array length sets the page count, and its order must match the getItem switch: index
         * 0 is the photos tab and index 1 the videos tab.
         */
        private int[] ICONS = new int[]{
                R.drawable.ic_multimedia_grey,
                R.drawable.ic_youtube_grey
        };

        FragmentManager fm;
        Gallery gallery;
        GalleryInside galleryInside;
        Integer type_fragment;

        public MyPagerAdapter(FragmentManager fm, GalleryInside galleryInside, Gallery gallery) {
            super(fm);
            this.fm = fm;
            this.gallery = gallery;
            this.galleryInside = galleryInside;

        }

        @Override
        public int getCount() {
            return ICONS.length;
        }

        @Override
        public int getPageIconResId(int position) {
            return ICONS[position];
        }

        /**
         * Each call builds a fresh GeneralItem that holds only the gallery's photo and video
         * lists. getCount limits positions to 0 and 1, so the blank Fragment is always replaced by
         * one of the two fragments.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = new Fragment();
            Bundle datos = new Bundle();

            GeneralItem generalMock  = new GeneralItem();
            generalMock.setPhotos_gallery(gallery.getPhotos_gallery());
            generalMock.setVideos_gallery(gallery.getVideos_gallery());

            datos.putSerializable("general", generalMock);
            switch(position){
                case 0: f = PhotosFragment.newInstance(datos); break;
                case 1: f = VideoFragmentYoutube.newInstance(datos); break;
            }

            return f;
        }
    }

}
