/*
 * Builds the home screen: section entries whose text and image views forward to the activity's
 * navigation fragment by index, banner images loaded with Picasso, share buttons, and an optional
 * buy-now panel. onCreate and onResume publish this fragment's type into a static field on
 * MainActivity and rebuild the options menu. onCreateView also restyles the activity's toolbar and
 * title, so the host must be a MainActivity. Targeted share buttons appear only for apps found by
 * querying the package manager, and every share logs the same Firebase Analytics event.
 */
package com.qualanor.dydbeunlike.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualanor.dydbeunlike.MainActivity;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.activitys.WebActivity;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {


    /**
     * Set each time onCreateView runs.
     */
    private FrameLayout mediaView;
    /**
     * Buy-now panel; its visibility and click handler are set only by mostrarComprar.
     */
    private LinearLayout comprarView;
    /**
     * This fragment's type, copied into MainActivity when it is created or resumed.
     */
    public int type_fragment;
    private Context context;
    ImageView icon_facebook;
    ImageView icon_share;
    ImageView icon_by_qualanor;
    ImageView icon_whatsapp;

    /**
     * Fetched again on every onCreateView; the share handlers check it for null before logging.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    public static MainFragment newInstance(int typefragment) {
        MainFragment fragment = new MainFragment();
        Bundle arg = new Bundle();
        // onCreate reads the type back under this same key.
        arg.putInt("typeFragment", typefragment);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // Without arguments, type_fragment keeps its default 0 and the static is not touched here.
        // onResume still copies that 0 into MainActivity.
        if (getArguments() != null) {
            type_fragment = getArguments().getInt("typeFragment");
            MainActivity.type_fragment_charged = type_fragment;
            // invalidateOptionsMenu makes the activity rebuild its menu, so menu items can follow
            // the newly published type.
            getActivity().invalidateOptionsMenu();
        }

        getActivity().invalidateOptionsMenu();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewritten on every resume, so when this fragment returns to the front the static and the
        // menu match it again, not only on first creation.
        MainActivity.type_fragment_charged = type_fragment;
        getActivity().invalidateOptionsMenu();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        ((MainActivity) getActivity()).titulo.setText("");
        ((MainActivity) getActivity()).toolbar.setLogo(null);
        ((MainActivity) getActivity()).toolbar.setBackground(getResources().getDrawable(R.drawable.background_toolbar));

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);



        View view = inflater.inflate(R.layout.main_fragment, container, false);

        ImageView imagenPrograma = (ImageView) view.findViewById(R.id.imagen_programa_novedades);

        // noFade shows the image with no transition. If the download fails, Picasso places the
        // bundled drawable and calls onError, so both callbacks have a drawable to measure.
        Picasso.with(context)
                .load("http://media.example/images/app/dydbeunlike/programa_novedades.jpg")
                .noFade()
                .error(R.drawable.programa_novedades)
                .into(imagenPrograma,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                Matrix matrix = imagenPrograma.getImageMatrix();
                                float imageWidth = imagenPrograma.getDrawable().getIntrinsicWidth();
                                int screenWidth = imagenPrograma.getResources().getDisplayMetrics().widthPixels;
                                // imageWidth is a float, so this is float division. A 720 px wide
                                // drawable on a 1080 px screen gives 1080 / 720 = 1.5, and
                                // postScale applies it on top of the current matrix so the width
                                // fills the screen.
                                float scaleRatio = screenWidth / imageWidth;
                                matrix.postScale(scaleRatio, scaleRatio);
                                imagenPrograma.setImageMatrix(matrix);
                            }

                            @Override
                            public void onError() {
                                // Applies the same scaling as onSuccess, here to the error
                                // drawable.
                                Matrix matrix = imagenPrograma.getImageMatrix();
                                float imageWidth = imagenPrograma.getDrawable().getIntrinsicWidth();
                                int screenWidth = imagenPrograma.getResources().getDisplayMetrics().widthPixels;
                                float scaleRatio = screenWidth / imageWidth;
                                matrix.postScale(scaleRatio, scaleRatio);
                                imagenPrograma.setImageMatrix(matrix);
                            }
                        }
                );

        TextView opcionPrograma = (TextView) view.findViewById(R.id.opcion_programa);
        // Indices passed to itemClick: 1 opcion_programa, 2 opcion_novedades, 3 talleres, 4
        // artistas, 5 agenda, 6 ubicaciones, 7 media. A section's text and its image share one
        // index.
        opcionPrograma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 1);
            }
        });

        TextView opcionNovedades = (TextView) view.findViewById(R.id.opcion_novedades);
        opcionNovedades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 2);
            }
        });

        TextView opcionTalleres = (TextView) view.findViewById(R.id.opcion_talleres);
        opcionTalleres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 3);
            }
        });

        ImageView imagenTalleres = (ImageView) view.findViewById(R.id.imagen_talleres);

        Picasso.with(context)
                .load("http://media.example/images/app/dydbeunlike/talleres.jpg")
                .noFade()
                .error(R.drawable.talleres)
                .into(imagenTalleres);

        imagenTalleres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 3);
            }
        });

        TextView opcionArtistas = (TextView) view.findViewById(R.id.opcion_artistas);
        opcionArtistas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 4);
            }
        });

        ImageView imagenArtistas = (ImageView) view.findViewById(R.id.imagen_artistas);

        Picasso.with(context)
                .load("http://media.example/images/app/dydbeunlike/artistas.jpg")
                .noFade()
                .error(R.drawable.artistas)
                .into(imagenArtistas);

        imagenArtistas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 4);
            }
        });

        TextView opcionAgenda = (TextView) view.findViewById(R.id.opcion_agenda);
        opcionAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 5);
            }
        });

        ImageView imagenAgenda = (ImageView) view.findViewById(R.id.imagen_agenda);

        Picasso.with(context)
                .load("http://media.example/images/app/dydbeunlike/agenda.jpg")
                .noFade()
                .error(R.drawable.agenda)
                .into(imagenAgenda);

        imagenAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 5);
            }
        });

        TextView opcionUbicaciones = (TextView) view.findViewById(R.id.opcion_ubicaciones);
        opcionUbicaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 6);
            }
        });

        ImageView imagenUbicaciones = (ImageView) view.findViewById(R.id.imagen_ubicaciones);

        Picasso.with(context)
                .load("http://media.example/images/app/dydbeunlike/hotel.jpg")
                .noFade()
                .error(R.drawable.hotel)
                .into(imagenUbicaciones);

        imagenUbicaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 6);
            }
        });

        // The whole media frame, not just its image, is the tap target for index 7.
        mediaView = (FrameLayout) view.findViewById(R.id.media);

        ImageView imagenMedia = (ImageView) view.findViewById(R.id.imagen_media);

        Picasso.with(context)
                .load("http://media.example/images/app/dydbeunlike/media.jpg")
                .noFade()
                .error(R.drawable.media)
                .into(imagenMedia);

        mediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).navigationFragment.itemClick(null, 7);
            }
        });

        comprarView = (LinearLayout) view.findViewById(R.id.buy_now);

        // This call must come after comprarView is assigned above, because mostrarComprar
        // dereferences it.
        mostrarComprar();


        ArrayList<ResolveInfo> actividadesCompartir = new ArrayList<>();
        String compartirConWhatsapp = null;
        String compartirConFacebook = null;
        
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Lists every activity that accepts a plain-text ACTION_SEND. The targeted icons below
        // depend on this result.
        List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);

        if(!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;

                // Matching is by substring of the package name, and a later match overwrites an
                // earlier one. When two packages contain the same substring, the last one listed
                // wins.
                if(packageName.contains("facebook")){
                    compartirConFacebook = packageName;
                }
                if(packageName.contains("whatsapp")){
                    compartirConWhatsapp = packageName;
                }
                actividadesCompartir.add(resolveInfo);
            }
        }

        icon_facebook = (ImageView)view.findViewById(R.id.icono_share_facebook);
        // The targeted icon appears only if a matching package was found; otherwise it is hidden
        // and gets no listener.
        if(compartirConFacebook != null) {
            icon_facebook.setVisibility(View.VISIBLE);
            // Copied into a final local so the anonymous listener can capture it, because the
            // original variable is reassigned inside the loop.
            final String finalCompartirConFacebook = compartirConFacebook;
            icon_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // All three share buttons log the same "accion" event with category Compartir.
                    // When Analytics is null, the share still goes ahead without logging.
                    if (mFirebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("category", "Compartir");
                        bundle.putString("action", "App");
                        bundle.putString("label", "App");
                        mFirebaseAnalytics.logEvent("accion", bundle);
                    }

                    // The shared text is the two string resources joined by a single space.
                    String compartirFinal = getString(R.string.text_share) + " "
                            + getString(R.string.link_share);

                    Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShareIntent.setType("text/plain");
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, compartirFinal);
                    // setPackage limits the intent to activities of that one package, so the text
                    // goes straight to the matched app.
                    targetedShareIntent.setPackage(finalCompartirConFacebook);

                    startActivity(targetedShareIntent);
                }
            });
        }else{
            icon_facebook.setVisibility(View.GONE);
        }

        icon_whatsapp = (ImageView)view.findViewById(R.id.icono_share_whatsapp);
        if(compartirConWhatsapp != null) {
            icon_whatsapp.setVisibility(View.VISIBLE);
            // Follows the same flow as the first targeted button, restricted to the other matched
            // package.
            final String finalCompartirConWhatsapp = compartirConWhatsapp;
            icon_whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (mFirebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("category", "Compartir");
                        bundle.putString("action", "App");
                        bundle.putString("label", "App");
                        mFirebaseAnalytics.logEvent("accion", bundle);
                    }

                    String compartirFinal = getString(R.string.text_share) + " "
                            + getString(R.string.link_share);

                    Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShareIntent.setType("text/plain");
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, compartirFinal);
                    targetedShareIntent.setPackage(finalCompartirConWhatsapp);

                    startActivity(targetedShareIntent);
                }
            });
        }else{
            icon_whatsapp.setVisibility(View.GONE);
        }

        icon_share = (ImageView)view.findViewById(R.id.icono_share);

        // The generic share button is always visible. Instead of targeting one package, it hands
        // the text to AuxiliaryMethods.shareIntent with the application context.
        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "Compartir");
                    bundle.putString("action", "App");
                    bundle.putString("label", "App");
                    mFirebaseAnalytics.logEvent("accion", bundle);
                }

                String compartirFinal = getString(R.string.text_share) + " "
                        + getString(R.string.link_share);

                AuxiliaryMethods.shareIntent(compartirFinal,
                        getActivity().getApplicationContext());
            }
        });

        icon_by_qualanor = (ImageView)view.findViewById(R.id.icono_by_qualanor);
        icon_by_qualanor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the link_google_play_qualanor resource through AuxiliaryMethods.openWeb,
                // passing getContext rather than the application context.
                AuxiliaryMethods.openWeb(
                        getString(R.string.link_google_play_qualanor),
                                getContext());
            }
        });

        return view;
    }

    /** Shows or hides Home's buy-now panel for the loaded congress. */
    public void mostrarComprar() {
        // The panel shows only when congreso is loaded and comprarDisponible is true; in any other
        // case it is hidden. Each call attaches a fresh listener, so calling it again after the
        // static data changes refreshes the panel.
        if(MainActivity.congreso != null && MainActivity.comprarDisponible){
            comprarView.setVisibility(View.VISIBLE);
            comprarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String idioma = "";
                    // Builds a language parameter from the current locale. For language "es" the
                    // URL becomes URL&idioma=es; a code that is blank once spaces are removed adds
                    // nothing.
                    String locale = getResources().getConfiguration().locale.getLanguage();
                    if (locale != null && !locale.replace(" ", "").equalsIgnoreCase("")) {
                        idioma = "&idioma=" + locale;
                    }


                    Intent intent = new Intent(getContext(), WebActivity.class);
                    // The suffix starts with '&', so it is appended to a query string the purchase
                    // URL already carries. The URL and the name are read from the static congreso
                    // at tap time, not when the listener is set.
                    intent.putExtra("url", MainActivity.congreso.getUrlCompra() + idioma);
                    intent.putExtra("titulo", MainActivity.congreso.getName());
                    startActivity(intent);
                }
            });
        }else{
            comprarView.setVisibility(View.GONE);
        }
    }
}
