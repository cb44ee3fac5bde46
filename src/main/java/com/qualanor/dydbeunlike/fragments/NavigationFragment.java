/*
 * Builds the app's navigation drawer: a RecyclerView of icon-and-title rows, a header logo fetched
 * over the network, and a hamburger toggle bound to the host's toolbar. Row taps come back to
 * itemClick, which either swaps the content fragment or starts an activity or web page. On a swap
 * it writes the chosen type into MainActivity's static fields (type_fragment_charged,
 * fragmentStack, is_inicio), closes the drawer and calls markNavigationRow. markNavigationRow
 * highlights the tapped row and remembers it so the next call can unhighlight it. The host must
 * call setUp before any tap that swaps fragments, because itemClick closes the drawer through the
 * DrawerLayout stored there.
 */
package com.qualanor.dydbeunlike.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualanor.dydbeunlike.MainActivity;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.activitys.CongressInside;
import com.qualanor.dydbeunlike.activitys.WebActivity;
import com.qualanor.dydbeunlike.adapters.NavigationAdapter;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.NavigationRow;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own ClickListener. It is passed to the adapter's constructor and also set
 * with setClickListener, so row taps land in itemClick.
 */
public class NavigationFragment extends Fragment implements NavigationAdapter.ClickListener {

    private RecyclerView recyclerView;
    public NavigationAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    /**
     * Reset to null at the start of every itemClick. Only a non-null value at the end of the
     * switch leads to a commit.
     */
    private Fragment nextFragment;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView perfil_image;
    TextView user_name;
    /**
     * lastView and lastPosition together describe the highlighted row. With lastPosition at -1 and
     * lastView null, the first call to markNavigationRow has no earlier row to reset.
     */
    private View lastView;
    private int lastPosition = -1;
    private Boolean is_the_first = true;

    /**
     * These values are passed to the fragment factories and are also used as the fragment tag and
     * the fragmentStack entry. For 0 to 7 each one equals the drawer position that chooses it.
     */
    public static final int IS_MAIN = 0;
    public static final int IS_PROGRAMA = 1;
    public static final int IS_NEWS = 2;
    public static final int IS_WORKSHOPS = 3;
    public static final int IS_ARTIST = 4;
    public static final int IS_AGENDA = 5;
    public static final int IS_LOCATIONS = 6;
    public static final int IS_MEDIA = 7;
    public static final int IS_SETTINGS = 9;
    public static final int IS_ABOUT_US = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_navigation, container, false);

        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        // The rows are built once, here. getData reads string resources, so it can only run while
        // the fragment is attached to a context.
        adapter = new NavigationAdapter(getActivity(), getData(), this );
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        perfil_image = (ImageView) layout.findViewById(R.id.perfil_image);
        // noFade shows the logo without Picasso's fade-in. If the download fails, the bundled
        // logo_cabecera_menu drawable is shown instead.
        Picasso.with(getContext()).load("http://congress-app.example/images/app/logo_cabecera_menu.png").noFade().error(R.drawable.logo_cabecera_menu).into(perfil_image);

        // Created only when the view is built. The programme branch of itemClick checks it for
        // null before logging.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        return layout;
    }

    /**
     * Pairs icons[i] with titles[i] by index and stops at the shorter array. Both arrays hold
     * eleven entries, giving rows 0 to 10, and their order must match the position cases in
     * itemClick and markNavigationRow.
     */
    public List<NavigationRow> getData(){
        List<NavigationRow> data = new ArrayList<>();

        //navigation menu icons
        int[] icons = {R.drawable.ic_list_grey, R.drawable.ic_schedule_grey, R.drawable.ic_info_square_grey, R.drawable.ic_clubs_grey,
                R.drawable.ic_artist_grey, R.drawable.ic_diary_grey, R.drawable.ic_location_grey, R.drawable.ic_multimedia_grey, R.drawable.ic_congress_grey, R.drawable.ic_settings, R.drawable.ic_password_grey };

        String[] titles = {getString(R.string.inicio), getString(R.string.programa), getString(R.string.novedades), getString(R.string.talleres),
                getString(R.string.artistas), getString(R.string.agenda), getString(R.string.ubicaciones), getString(R.string.media),
                getString(R.string.buy), getString(R.string.settings), getString(R.string.privacy)};

        for(int i = 0; i < icons.length && i < titles.length; i++){
            NavigationRow current = new NavigationRow(icons[i], titles[i]);
            data.add(current);
        }
        return data;
    }

    /**
     * Stores the drawer and toolbar for later use. itemClick calls mDrawerLayout.closeDrawers, so
     * this must run before any tap that swaps a fragment.
     */
    public void setUp(DrawerLayout drawerLayout, final Toolbar toolbar) {
        this.toolbar = toolbar;
        mDrawerLayout = drawerLayout;
        //Implementamos el hamburguer button
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer opens. An offset of 0.3 gives alpha 0.7. At 0.6
                // and above the alpha is no longer updated, so it holds the last value set below
                // 0.6, roughly 0.4. When the drawer closes, the offset falls back to 0 and the
                // alpha returns to 1.
                if (slideOffset < 0.6)
                    toolbar.setAlpha(1 - slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // The toggle becomes the drawer's listener, so the slide callback above runs on every
        // drawer movement.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // syncState is posted to the drawer's queue so it runs after the current layout pass. That
        // way the hamburger icon reflects whether the drawer is actually open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Positions 1, 8 and 10 open an activity or a web page and leave nextFragment null. In those
     * cases the transaction is never committed, nothing is pushed on fragmentStack, the drawer
     * stays open and the row is not marked. Position 9 is IS_SETTINGS.
     */
    @Override
    public void itemClick(View view, int position) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        // Cleared so that a fragment chosen by an earlier tap can never be committed again by this
        // one.
        nextFragment = null;
        int typeFragment = -1;

        switch (position) {
            case 0:
                typeFragment = IS_MAIN;
                nextFragment = MainFragment.newInstance(NavigationFragment.IS_MAIN);
                break;
            case 1:
                typeFragment = IS_PROGRAMA;

                nextFragment = null;

                // Without a loaded congress the programme row does nothing, like the buy row.
                Congresses item = MainActivity.congreso;
                if (item == null) break;

                Integer id_item = item.getId();

                // The id and the whole Congresses object go in as extras. Passing the object
                // through putExtra requires Congresses to be Serializable or Parcelable.
                Intent i = new Intent(getActivity(), CongressInside.class);
                i.putExtra("id", id_item);
                i.putExtra("item", item);
                startActivity(i);


                // Logs an "accion" event with category "Programa", action "Detalle" and the
                // congress name as the label.
                if(mFirebaseAnalytics != null) {
                    //Registramos el evento en Analytics
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "Programa");
                    bundle.putString("action", "Detalle");

                    bundle.putString("label", item.getName());
                    mFirebaseAnalytics.logEvent("accion", bundle);
                }
                break;

            case 2:
                typeFragment = IS_NEWS;
                nextFragment = NewsFragment.newInstance(IS_NEWS);
                break;
            case 3:
                typeFragment = IS_WORKSHOPS;
                nextFragment = WorkshopsFragment.newInstance(IS_WORKSHOPS, false);
                break;
            case 4:
                typeFragment = IS_ARTIST;
                nextFragment = GeneralFragment.newInstance(IS_ARTIST);
                break;
            case 5:
                typeFragment = IS_AGENDA;
                nextFragment = WorkshopsFragment.newInstance(IS_AGENDA, true);
                break;
            case 6:
                typeFragment = IS_LOCATIONS;
                nextFragment = GeneralFragment.newInstance(IS_LOCATIONS);
                break;
            case 7:
                typeFragment = IS_MEDIA;
                nextFragment = MediaFragment.newInstance(IS_MEDIA);
                break;
            case 8:
                nextFragment = null;

                if(MainActivity.congreso != null){
                    //Añadimos el idioma a la url de compra
                    String idioma = "";
                    // The device language is appended to the purchase URL. A language of "es"
                    // gives getUrlCompra() followed by "&idioma=es". A blank language leaves the
                    // URL without that parameter.
                    String locale = getResources().getConfiguration().locale.getLanguage();
                    if(locale != null && !locale.replace(" ", "").equalsIgnoreCase("")){
                        idioma = "&idioma="+locale;
                    }

                    // WebActivity receives the URL and uses the congress name as its title.
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", MainActivity.congreso.getUrlCompra()+idioma);
                    intent.putExtra("titulo", MainActivity.congreso.getName());
                    startActivity(intent);
                }

                break;
            case 9:
                typeFragment = IS_SETTINGS;
                nextFragment = SettingsFragment.newInstance(IS_SETTINGS);
                break;
            case 10:
                nextFragment = null;
                AuxiliaryMethods.openWeb("http://congress-app.example/privacypolicy?compra=movil", getActivity().getApplicationContext());
                break;
        }

        //Substituyo el fragment por el seleccionado
        if(nextFragment != null) {
            // Shared state for MainActivity: the loaded type, a history of types on fragmentStack,
            // and is_inicio, which is true only when the main fragment is shown.
            MainActivity.type_fragment_charged = typeFragment;
            MainActivity.fragmentStack.push(typeFragment);
            if(typeFragment == IS_MAIN)
                MainActivity.is_inicio = true;
            else
                MainActivity.is_inicio = false;
            // The tag is the type as text, for example "2" for news, so the fragment can be found
            // by tag later. addToBackStack lets Back return to the previous content fragment.
            ft.replace(R.id.fragmentContainer, nextFragment, Integer.toString(typeFragment)).addToBackStack(null).commit();
            mDrawerLayout.closeDrawers();

            // The tapped row is marked only after the swap has been committed.
            markNavigationRow(view, position);
        }
    }

    /**
     * Highlights the row at position in dark purple and bold, and resets the previously
     * highlighted row to dark grey and normal weight. If currentView is null, the row's view is
     * looked up from the layout manager.
     */
    public void markNavigationRow(View currentView, int position){
        //Marcamos el item que clickemos y desmarcamos el anterior
        if(currentView == null){
            // findViewByPosition only returns rows that are currently laid out. If the row is off
            // screen it returns null, and nothing is marked or unmarked.
            currentView = recyclerView.getLayoutManager().findViewByPosition(position);
        }
        // Tapping the row that is already marked is a no-op. This keeps the same row from being
        // reset and then marked again.
        if(currentView != null && lastPosition != position) {
            TextView title_row = (TextView) currentView.findViewById(R.id.navigationRowTitle);
            ImageView icon_row = (ImageView) currentView.findViewById(R.id.navigationRowIcon);
            title_row.setTextColor(getResources().getColor(R.color.dark_purple));
            title_row.setTypeface(null, Typeface.BOLD);

            // Positions 8 and 9 have no case here, so those rows keep whatever icon the adapter
            // bound.
            switch (position){
                case 0:
                    icon_row.setImageResource(R.drawable.ic_list_grey);
                    break;
                case 1:
                    icon_row.setImageResource(R.drawable.ic_schedule_grey);
                    break;
                case 2:
                    icon_row.setImageResource(R.drawable.ic_info_square_grey);
                    break;
                case 3:
                    icon_row.setImageResource(R.drawable.ic_clubs_grey);
                    break;
                case 4:
                    icon_row.setImageResource(R.drawable.ic_artist_grey);
                    break;
                case 5:
                    icon_row.setImageResource(R.drawable.ic_diary_grey);
                    break;
                case 6:
                    icon_row.setImageResource(R.drawable.ic_location_grey);
                    break;
                case 7:
                    icon_row.setImageResource(R.drawable.ic_multimedia_grey);
                    break;
                case 10:
                    icon_row.setImageResource(R.drawable.ic_congress_grey);
                    break;
            }

            // For a lastPosition without a case (8 or 9), only the colour and the bold style are
            // reset. The icon and the changeTypefaceTextViewRegular call are skipped.
            if(lastView != null){
                TextView last_title_row = (TextView) lastView.findViewById(R.id.navigationRowTitle);
                ImageView last_icon_row = (ImageView) lastView.findViewById(R.id.navigationRowIcon);
                last_title_row.setTextColor(getResources().getColor(R.color.dark_grey));
                last_title_row.setTypeface(null, Typeface.NORMAL);
                switch (lastPosition){
                    case 0:
                        last_icon_row.setImageResource(R.drawable.ic_list_grey);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(last_title_row, getActivity().getApplicationContext());
                        break;
                    case 1:
                        last_icon_row.setImageResource(R.drawable.ic_schedule_grey);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(last_title_row, getActivity().getApplicationContext());
                        break;
                    case 2:
                        last_icon_row.setImageResource(R.drawable.ic_info_square_grey);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(last_title_row, getActivity().getApplicationContext());
                        break;
                    case 3:
                        last_icon_row.setImageResource(R.drawable.ic_clubs_grey);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(last_title_row, getActivity().getApplicationContext());
                        break;
                    case 4:
                        last_icon_row.setImageResource(R.drawable.ic_artist_grey);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(last_title_row, getActivity().getApplicationContext());
                        break;
                    case 5:
                        last_icon_row.setImageResource(R.drawable.ic_diary_grey);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(last_title_row, getActivity().getApplicationContext());
                        break;
                    case 6:
                        last_icon_row.setImageResource(R.drawable.ic_location_grey);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(last_title_row, getActivity().getApplicationContext());
                        break;
                    case 7:
                        last_icon_row.setImageResource(R.drawable.ic_multimedia_grey);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(last_title_row, getActivity().getApplicationContext());
                        break;
                    case 10:
                        last_icon_row.setImageResource(R.drawable.ic_congress_grey);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(last_title_row, getActivity().getApplicationContext());
                        break;
                }
            }


            // Stored so the next call can reset this row.
            lastPosition = position;
            lastView = currentView;
        }
    }

    /**
     * Adds nothing to the base behaviour. The highlighted row and lastPosition are left as they
     * were when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
