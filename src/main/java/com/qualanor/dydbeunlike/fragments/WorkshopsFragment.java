/*
 * Shows workshops as one tab per start day in a ViewPager, loading them from a local cache or,
 * failing that, from the workshops API. onCreateView sets up the toolbar and a waiting message,
 * then initializedItems either parses cached JSON or calls petitionGetApiWorkshops, whose success
 * callback parses, caches and builds the pages. petitionResponseGetWorkshops fills the static
 * workshop list and an ordered map from start date to weekday name, and tratarResultado attaches
 * MyPagerAdapter, which hands each day page the workshops of its date. In agenda mode only
 * workshops for which LocalProvider.estaEnMiAgenda returns true are kept. A day page's refresh
 * comes back through onRefresh, which clears the cache and reloads.
 */
package com.qualanor.dydbeunlike.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.astuetz.PagerSlidingTabStrip;
import com.qualanor.dydbeunlike.MainActivity;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.fragments.WorkshopsDayFragment.OnRefreshListener;
import com.qualanor.dydbeunlike.notifications.Notification;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;
import com.qualanor.dydbeunlike.useful.Urls_API;
import com.qualanor.dydbeunlike.volley.BasicInformationsRequest;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state here is static, so every instance shares the last loaded day lists, workshop list
 * and context; the type and agenda mode belong to each instance.
 */
public class WorkshopsFragment extends Fragment implements WorkshopsDayFragment.OnRefreshListener {
	/**
	 * Tab titles, in the same order as startDateArray, so position n of each list describes the
	 * same day.
	 */
	private static ArrayList<String> diasArray;
	/**
	 * Raw start_date strings used both as diasMap keys and as the filter value for each page.
	 */
	private static ArrayList<String> startDateArray;
	/**
	 * Maps start_date to a weekday name; insertion order keeps days in the order they first appear
	 * in the response, not sorted.
	 */
	private static LinkedHashMap<String, String> diasMap;
	public static ArrayList<Congresses> allWorkshops;
	private RelativeLayout pantallaView;
	private int type_fragment;
	private boolean esAgenda;
	private static Context context;
	private ProgressBar spinnerEspera;
	private TextView mensajeEsperaView;
	private ViewPager pager;
	private OnRefreshListener onRefreshListener;
	/**
	 * Held so the anonymous and inner classes can pass this fragment, since inside them "this"
	 * refers to the inner object.
	 */
	private WorkshopsFragment thisFragment;

	public WorkshopsFragment() {
	}

	/**
	 * Arguments are read back in onCreate, so they survive the fragment being recreated by the
	 * system.
	 */
	public static WorkshopsFragment newInstance(int typeFragment, boolean agenda) {
		WorkshopsFragment fragment = new WorkshopsFragment();
		Bundle arg = new Bundle();
		arg.putInt("typeFragment", typeFragment);
		arg.putBoolean("agenda", agenda );
		fragment.setArguments(arg);
		return fragment;
	}

	/**
	 * Called by a day page; the cached entries for the current type and for -1 are deleted first,
	 * and refrescar is true so a network request does not show the spinner.
	 */
	@Override
	public void onRefresh() {
		LocalProviderDatos.eliminarDatos(context, MainActivity.type_fragment_charged);
		LocalProviderDatos.eliminarDatos(context, -1);
		initializedItems(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored in a static field, so every instance uses the context of the most recently
		// created one.
		context = getActivity();
		if (getArguments() != null) {
			type_fragment = getArguments().getInt("typeFragment");
			esAgenda = getArguments().getBoolean("agenda");
			// The shared type is set and the options menu rebuilt so the activity's menu reflects
			// this fragment.
			MainActivity.type_fragment_charged = type_fragment;
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MainActivity.type_fragment_charged is shared static state, so it is set again on each
		// resume to this instance's type.
		MainActivity.type_fragment_charged = type_fragment;
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (esAgenda) ((MainActivity)getActivity()).titulo.setText(context.getString(R.string.agenda));
		else ((MainActivity)getActivity()).titulo.setText(context.getString(R.string.talleres));
		((MainActivity)getActivity()).toolbar.setLogo(R.drawable.logo_blanco);
		((MainActivity)getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.dark_purple));

		// The waiting layout is inserted at child index 3, which fixes its drawing order among the
		// layout's children; the layout needs at least three children or addView throws.
		pantallaView = (RelativeLayout) inflater.inflate(R.layout.fragment_main , container, false);
		LinearLayout espera = (LinearLayout) inflater.inflate(R.layout.espera , container, false);
		pantallaView.addView(espera, 3);

		onRefreshListener = this;
		thisFragment = this;
		pager = (ViewPager) pantallaView.findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) pantallaView.findViewById(R.id.tags);
		ImageView imageBackground = (ImageView) pantallaView.findViewById(R.id.image_background);
		// noFade skips the fade-in, and the bundled R.drawable.fondo is shown if the download
		// fails.
		Picasso.with(context).load("http://myapp.dance-events.example/images/app/dydbeunlike/fondo.jpg").noFade().error(R.drawable.fondo).into(imageBackground);
		
		spinnerEspera = (ProgressBar) pantallaView.findViewById(R.id.spinner);
		mensajeEsperaView = ((TextView)pantallaView.findViewById(R.id.mensajeEsperaView));
		mensajeEsperaView.setBackground(LocalProvider.getFondoMensaje(getContext()));
		mensajeEsperaView.setText(getText(R.string.phraseWaitWorkshops));
		mensajeEsperaView.setVisibility(View.VISIBLE);
		// Pager and tabs stay invisible until data has been parsed; initializedItems or the
		// response callback makes them visible.
		pager.setVisibility(View.INVISIBLE);
		tabs.setVisibility(View.INVISIBLE);

		initializedItems(false);

		return pantallaView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Positions index diasArray and startDateArray together, both rebuilt on every parse.
			return diasArray.get(position);
		}
		@Override
		public int getCount() {
			return diasArray.size();
		}
		@Override
		public Fragment getItem(int position) {
			// Each page receives only the workshops whose start date matches its tab, serialized
			// into the arguments together with the agenda flag.
			ArrayList<Congresses> workshops = filtrarWorkshopsDia(allWorkshops, startDateArray.get(position));
			Bundle arguments = new Bundle();
			arguments.putSerializable("congresses", workshops);
			arguments.putBoolean("agenda", esAgenda);
			WorkshopsDayFragment f = WorkshopsDayFragment.newInstance(arguments);
			// Lets a refresh inside a day page reach onRefresh of this fragment.
			f.setOnRefreshListener(thisFragment);
			return f;
		}
	}

	/**
	 * A workshop matches only when its OwnDate's toString equals the raw start_date key text,
	 * ignoring case; an empty list yields an empty page.
	 */
	private ArrayList<Congresses> filtrarWorkshopsDia(ArrayList<Congresses> allWorkshops, String dia){
		ArrayList<Congresses> workshops = new ArrayList<Congresses>();

		for (int i = 0; i < allWorkshops.size() ; i++) {
			String startDate = allWorkshops.get(i).getStart_date().toString();
			if (startDate.equalsIgnoreCase(dia)){
				workshops.add(allWorkshops.get(i));
			}
		}
		return workshops;
	}

	private static int dpToPx(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 13 dp at density 1.5 gives 19.5 + 0.5 = 20.0, so
		// 20 px; at density 2 it gives 26.5, truncated to 26.
		return (int) (dp * density + 0.5f);
	}

	public void initializedItems(boolean refrescar) {
		// The cache is read with the shared type_fragment_charged and index 0; a non-null result
		// skips the network entirely.
		JSONObject datos = LocalProviderDatos.getDatos(context, MainActivity.type_fragment_charged, 0);
		if(datos != null) {
			petitionResponseGetWorkshops(datos);
			spinnerEspera.setVisibility(View.GONE);
			mensajeEsperaView.setVisibility(View.INVISIBLE);
			pager.setVisibility(View.VISIBLE);
			tratarResultado();
		}else {
			RequestQueue r = Volley.newRequestQueue(context);
			String url = "http://myapp.dance-events.example/api/workshops/" + Urls_API.APP_ID;
			// Each call builds a new Volley queue bound to the stored context.
			petitionGetApiWorkshops(r, url, pantallaView, refrescar);
		}	
	}

	public void petitionGetApiWorkshops(RequestQueue requestQueue, final String url, final View view, final boolean refrescar) {
		// On a refresh the spinner stays hidden, so only the first load shows it.
		if (!refrescar) spinnerEspera.setVisibility(View.VISIBLE);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				spinnerEspera.setVisibility(View.GONE);
				mensajeEsperaView.setVisibility(View.INVISIBLE);
				pager.setVisibility(View.VISIBLE);
				
				petitionResponseGetWorkshops(response);
				// Stored under this instance's type and index 0, the same index initializedItems
				// reads back.
				LocalProviderDatos.altaDatos(context, type_fragment, 0, response);
				// The pages are built only while this fragment is still attached.
				if (getActivity() != null) tratarResultado();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog cannot be cancelled, so the user must either retry or leave.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				alertDialog.setTitle(context.getResources().getString(R.string.tituloSinInternet));
				alertDialog.setMessage(context.getResources().getString(R.string.mensajeSinInternet));
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// A retry creates a fresh queue from the application context and repeats
						// the same url and refrescar values.
						petitionGetApiWorkshops(Volley.newRequestQueue(getActivity().getApplicationContext()), url, view, refrescar);
					}
				});
				alertDialog.setNegativeButton(context.getString(R.string.salir), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FragmentManager fm = getActivity().getSupportFragmentManager();
						int count = fm.getBackStackEntryCount();
						// Every back stack entry is popped before the activity is finished.
						for(int i = 0; i < count; i++) {
							fm.popBackStack();
						}                    
						getActivity().finish();
					}
				});
                alertDialog.show();
			}
		}){};
		// Zero retries means one timeout or failure goes straight to the error dialog.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Urls_API.TIMEOUT, 
				0, 
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(jsonObjReq);
	}

	private void petitionResponseGetWorkshops(JSONObject response) {
		BasicInformationsRequest bir = new BasicInformationsRequest();
		try {
			// Both are recreated on every parse, so a view built again does not repeat entries.
			diasMap = new LinkedHashMap<String, String>();
			allWorkshops = new ArrayList<Congresses>();
			bir.setCurrent_page(response.getInt("current_page"));
			bir.setFrom(response.getInt("from"));
			bir.setLast_page(response.getInt("last_page"));
			bir.setTotal(response.getInt("total"));
			bir.setPer_page(response.getInt("per_page"));
			// Any missing key throws JSONException and abandons the rest of the parse.
			bir.setTo(response.getInt("to"));
			bir.setNext_page_url(response.getString("next_page_url"));
			bir.setPrev_page_url(response.getString("prev_page_url"));

			JSONArray array = response.getJSONArray ("data");
			for (int i = 0; i < array.length (); i ++){			    
				Congresses congress = new Congresses();
				JSONObject json = array.getJSONObject(i);
				congress.setId(json.getInt("id"));
				congress.setName(json.getString("name"));
				// The server sends only a file name, which is turned into a full image address
				// here.
				congress.setImage("http://myapp.dance-events.example/images/events/" +json.getString("image"));
				congress.setStart_date(new OwnDate(json.getString("start_date")));
				congress.setEnd_date(new OwnDate(json.getString("end_date")));
				congress.setAddress(json.getString("address"));
				congress.setType(json.getString("type"));
				congress.setTime(json.getString("time"));
				congress.setFeatured(json.getInt("featured"));
				congress.setMinPrice("-1"); // Guarda el precio mínimo del workshop.
				// Any nonzero tag value counts as true, so 0 is false and 1 or 2 are true.
				if(json.getInt("tag_bachata") == 0) congress.setTag_bachata(false); else congress.setTag_bachata(true);
				if(json.getInt("tag_kizomba") == 0) congress.setTag_kizomba(false); else congress.setTag_kizomba(true);
				if(json.getInt("tag_salsa") == 0) congress.setTag_salsa(false); else congress.setTag_salsa(true);
				int featured = json.getInt("featured"); 
				congress.setFeatured(featured);
				// In agenda mode workshops outside the agenda are dropped, but their start day is
				// still recorded below, so a day tab can show an empty page.
				if (!esAgenda || (esAgenda && LocalProvider.estaEnMiAgenda(context,congress.getId()))){
					allWorkshops.add(congress);
				}
				// Each start date is converted to a weekday once; later workshops on the same date
				// reuse the entry.
				if (diasMap.get(json.getString("start_date")) == null){
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date fechaInicio = new Date();
					try {
						fechaInicio = dateFormat.parse(json.getString("start_date"));
						Calendar c = Calendar.getInstance();
						c.setTime(fechaInicio);
						// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives an index
						// 0 to 6 into dias_array; a Sunday gives index 0.
						int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) -1;
						diasMap.put(json.getString("start_date"), context.getResources().getStringArray(R.array.dias_array)[dayOfWeek]);
					} catch (ParseException ex) {
						Log.d("WORKSHOPS",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error: " + ex.getMessage());
					}
				}
			}
		}catch(JSONException e) {e.printStackTrace();}
		// Both lists are copied from the same map, which keeps titles and dates aligned by
		// position; after a failed parse they hold the days read so far.
		diasArray = new ArrayList<String>(diasMap.values());
		startDateArray = new ArrayList<String>(diasMap.keySet());
	}

	private void tratarResultado() {
		FragmentManager fm = getChildFragmentManager();
		// The existing child pages are inspected before the new adapter replaces them, to remember
		// which one was shown.
		List<Fragment> listFragments = fm.getFragments();
		int fragmentVisible = -1;
		if (listFragments != null && listFragments.size() > 0){
			for (int f=0; f < listFragments.size(); f++){
				// The last fragment that is both visible and marked visible to the user wins; its
				// index in the fragment list is reused as the page position.
				if (listFragments.get(f).isVisible() && listFragments.get(f).getUserVisibleHint())
					fragmentVisible = f;
			}
		}
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(fm);
		pager.setAdapter(myPagerAdapter);
		// Every day page is built, so the one holding a push message's workshop can open it.
		pager.setOffscreenPageLimit(myPagerAdapter.getCount());
		// The page is restored only if that index still exists after reloading, for example after
		// a refresh that produced fewer days.
		if (fragmentVisible >= 0 && myPagerAdapter.getCount() > fragmentVisible)
			pager.setCurrentItem(fragmentVisible);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)pantallaView.findViewById(R.id.tags);
		tabs.setVisibility(View.VISIBLE);
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(context.getResources().getColor(R.color.color_purple_toolbar));
		tabs.setIndicatorHeight(10);
		// The tab text size is given in pixels converted from 13 dp; indicator height and padding
		// are raw pixel values.
		tabs.setTextSize(dpToPx(13, context));
		tabs.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
		tabs.setPadding(10, 10, 10, 10);
		// La notificacion push la atiende (y la borra) la pagina del dia que tiene el taller.
	}
}
