/*
 * Shows one day's workshops, or the user's agenda of workshops, in a RecyclerView backed by
 * GeneralAdapter. It adds a room filter spinner, a floating start-time tag while scrolling, and a
 * placeholder message when the list is empty. The list and an "agenda" flag come from the
 * arguments; the flag picks adapter type 5 or 3, the empty-list text, the navigation row and
 * MainActivity.type_fragment_charged. The fragment is its own listener for adapter clicks, filter
 * changes and removals: clicks open CongressInside and log an analytics event, and filtering hands
 * the adapter a room subset of congressesList. Pull-to-refresh is forwarded to the
 * OnRefreshListener set from outside.
 */
package com.qualanor.dydbeunlike.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualanor.dydbeunlike.MainActivity;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.activitys.CongressInside;
import com.qualanor.dydbeunlike.adapters.GeneralAdapter;
import com.qualanor.dydbeunlike.notifications.Notification;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WorkshopsDayFragment extends Fragment implements GeneralAdapter.ClickListener, GeneralAdapter.ChangeCityFilter, GeneralAdapter.OnRemoveListener {
    /**
     * Static, so the last chosen room is shared by every instance; "all" means no room filter, and
     * changeCityFilter keeps it current.
     */
    public static String filt = "all";
    Context context;
    WorkshopsDayFragment thisFragment;
    private GeneralAdapter adapter;
    private OnRefreshListener onRefreshListener;
    private SwipeRefreshLayout refreshLayout;
    private GeneralAdapter.OnRemoveListener onRemoveListener;
    /**
     * Full unfiltered list copied from the arguments in onCreate; onRemove prunes it in place and
     * the room filter builds subsets from it.
     */
    private List<Congresses> congressesList;
    /**
     * Read from the "agenda" argument; stays false when no arguments were given.
     */
    private boolean esAgenda;
    private RecyclerView recyclerView;
    private TextView mensajeEsperaView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView tagView;

    public WorkshopsDayFragment() {
    }

    /**
     * Set this before the user can swipe, because the refresh callback in onCreateView calls the
     * stored listener directly.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    @Override
    public void onRemove(int position) {
        // position counts rows of the adapter's (maybe room-filtered) list, so the removed
        // workshop is found as the one no longer in the agenda.
        for (int c = congressesList.size() - 1; c >= 0; c--) {
            // Walks backwards so removing index c does not shift the elements still to be checked.
            if (!LocalProvider.estaEnMiAgenda(context, congressesList.get(c).getId())) congressesList.remove(c);
        }
        // Same visible/empty switch as at the end of onCreateView, so a list emptied by removals
        // shows the placeholder.
        if (congressesList.size() > 0) {
            mensajeEsperaView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // Fills the room spinner only when it exists and has no adapter yet, using rooms from
            // the pruned list.
            if (adapter.filter != null && adapter.filter.getAdapter() == null) {
                adapter.locationsFilter.setRooms(context, AuxiliaryMethods.getRoomsWorkshops(congressesList, context));
                ArrayAdapter<String> adapterRooms = new ArrayAdapter<>(context, R.layout.spinner_item_filter, adapter.locationsFilter.getRooms());
                adapter.filter.setAdapter(adapterRooms);
            }
        } else {
            mensajeEsperaView.setVisibility(View.VISIBLE);
            if (esAgenda) mensajeEsperaView.setText(context.getString(R.string.phraseNotFoundCalendar));
            else mensajeEsperaView.setText(context.getString(R.string.phraseNotFoundWorkshops));
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The arguments are expected to carry a serializable List under "congresses" and a boolean
     * under "agenda".
     */
    public static WorkshopsDayFragment newInstance(Bundle arguments) {
        WorkshopsDayFragment fragment = new WorkshopsDayFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        thisFragment = this;
        if (getArguments() != null) {
            // Copying into a new ArrayList means the pruning in onRemove changes this list, not
            // the list object held by the Bundle.
            congressesList = new ArrayList<>((List) getArguments().getSerializable("congresses"));
            esAgenda = getArguments().getBoolean("agenda");

            // 5 marks the agenda and 3 the workshop list; invalidateOptionsMenu makes the activity
            // rebuild its menu for that value.
            if(esAgenda){ MainActivity.type_fragment_charged = 5; }
            else MainActivity.type_fragment_charged = 3;
            getActivity().invalidateOptionsMenu();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume because the value is a static shared through MainActivity, not
        // state of this fragment.
        if(esAgenda){ MainActivity.type_fragment_charged = 5; }
        else MainActivity.type_fragment_charged = 3;
        getActivity().invalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_recycleview, container, false);
        LinearLayout espera = (LinearLayout) inflater.inflate(R.layout.espera, container, false);
        // Inserts the waiting layout at child index 3, so the inflated RelativeLayout must already
        // have at least three children or addView throws.
        view.addView(espera, 3);

        ImageView imageBackground = (ImageView) view.findViewById(R.id.image_background);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView_list);

        mensajeEsperaView = (TextView) view.findViewById(R.id.mensajeEsperaView);
        mensajeEsperaView.setBackground(LocalProvider.getFondoMensaje(getContext()));
        mensajeEsperaView.setVisibility(View.INVISIBLE);

        tagView = (TextView) view.findViewById(R.id.tag);
        tagView.setBackground(LocalProvider.getFondoTag(getContext()));

        // On a load error Picasso falls back to the local fondo drawable; noFade shows the image
        // without the fade-in.
        Picasso.with(context).load("http://myapp.app-host.example/images/app/dydbeunlike/fondo.jpg").noFade().error(R.drawable.fondo).into(imageBackground);
        LinearLayoutManager glm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(glm);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Hides the time tag; it is posted 1.5 s after scrolling stops, and each new scroll
            // movement cancels a pending hide.
            private final Runnable ocultarTag = new Runnable() { public void run() { tagView.setVisibility(View.GONE); } };
            private final Handler handler = new Handler();
            // Last position the tag was updated for, so the same row is not reprocessed; -1 forces
            // the first update.
            private int elementoTratado = -1;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    if(handler != null) handler.removeCallbacks(ocultarTag);
                    int firstVisibleItem = glm.findFirstCompletelyVisibleItemPosition();
                    // Position 0 and NO_POSITION (-1) are skipped, and the lookup subtracts one to
                    // match the adapter's offset; e.g. first fully visible position 4 shows the
                    // start time of items index 3.
                    if (firstVisibleItem > 0 && elementoTratado != firstVisibleItem) {
                        Congresses evento = (Congresses) adapter.getItems().get(firstVisibleItem - 1);
                        // A time that is null or only spaces counts as missing, and the tag is
                        // made invisible instead.
                        if (evento.getTime() != null && !evento.getTime().replace(" ", "").equalsIgnoreCase("")) {
                            tagView.setText(AuxiliaryMethods.getTimeStart(evento.getTime()));
                            tagView.setVisibility(View.VISIBLE);
                        } else {
                            tagView.setVisibility(View.INVISIBLE);
                        }
                        elementoTratado = firstVisibleItem;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the hide is scheduled only once the list
                // has come to rest.
                if(newState == 0) {
                    if(tagView != null && tagView.getVisibility() == View.VISIBLE) {
                        handler.postDelayed(ocultarTag, 1500);
                    }
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        // Same 3/5 codes as type_fragment_charged, passed to GeneralAdapter.
        int typeFragment = 3;
        if (esAgenda) typeFragment = 5;
        adapter = new GeneralAdapter(context, typeFragment, getActivity());
        adapter.setClickListener(this);
        adapter.setChangeCityFilter(this);
        adapter.setItems(congressesList);
        recyclerView.setAdapter(adapter);
        onRemoveListener = this;
        adapter.setOnRemoveListener(this);

        // Runs on every layout pass; the spinner is filled once, when adapter.filter first exists
        // without an adapter, and skipped on later passes.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter.filter != null && adapter.filter.getAdapter() == null) {
                    adapter.locationsFilter.setRooms(context, AuxiliaryMethods.getRoomsWorkshops(congressesList, context));
                    ArrayAdapter<String> adapterRooms = new ArrayAdapter<>(context, R.layout.spinner_item_filter, adapter.locationsFilter.getRooms());
                    adapterRooms.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    adapter.filter.setAdapter(adapterRooms);
                }
            }
        });
        // Chooses between the list and the placeholder text, whose wording depends on esAgenda.
        if (congressesList.size() > 0) {
            mensajeEsperaView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            mensajeEsperaView.setVisibility(View.VISIBLE);
            if (esAgenda) mensajeEsperaView.setText(context.getString(R.string.phraseNotFoundCalendar));
            else mensajeEsperaView.setText(context.getString(R.string.phraseNotFoundWorkshops));
            recyclerView.setVisibility(View.INVISIBLE);
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh work belongs to the host; this fragment only forwards the
                        // gesture.
                        onRefreshListener.onRefresh();
                    }
                }
        );
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Handles a pending notification aimed at a workshop by finding its id among the adapter
        // items and opening its detail.
        if (getActivity() != null) {
            Notification notification = ((MainActivity) getActivity()).getNotification();
            // A target id of 0 or below means no workshop is targeted.
            if (notification != null && notification.isWorkshops() && notification.getTargetId() > 0) {
                List<Congresses> congressList = (List<Congresses>) adapter.getItems();
                for (int c = 0; c < congressList.size(); c++) {
                    Congresses congress = congressList.get(c);
                    if (congress.getId().intValue() == notification.getTargetId()) {
                        // c + 1 turns the list index into an adapter position, which itemClick
                        // undoes with its minus one.
                        final int nCongreso = c + 1;
                        // With a dialog, the detail opens only when the user presses its positive
                        // button; otherwise it opens at once.
                        if (notification.getDialog() != null) {
                            notification.getDialog().setPositiveButton(context.getString(R.string.ver_taller),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            itemClick(null, nCongreso);
                                            dialog.cancel();
                                        }
                                    }
                            );
                            // The activity's target id is reset after this match so the
                            // notification is not handled again.
                            notification.getDialog().show();
                        } else itemClick(null, nCongreso);
                        ((MainActivity) getActivity()).resetNotificationTargetId();
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Marks navigation row 5 or 3 only once the fragment is visible and the activity's
        // navigationFragment exists.
        if (isVisibleToUser && getActivity() != null && ((MainActivity) getActivity()).navigationFragment != null) {
            if (esAgenda) ((MainActivity) getActivity()).navigationFragment.markNavigationRow(null, 5);
            else ((MainActivity) getActivity()).navigationFragment.markNavigationRow(null, 3);
        }
    }

    @Override
    public void itemClick(View view, int position) {
        // Adapter positions are offset by one against the item list
        Congresses item = (Congresses) adapter.getItems().get(position - 1);
        // Both the id and the whole item are passed to CongressInside as extras.
        Integer id_item = item.getId();
        Intent i = new Intent(getActivity(), CongressInside.class);
        i.putExtra("id", id_item);
        i.putExtra("item", item);
        startActivity(i);

        // Logs event "accion" with category Workshop, action Detalle and the workshop name as
        // label.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("category", "Workshop");
            bundle.putString("action", "Detalle");
            bundle.putString("label", item.getName());
            mFirebaseAnalytics.logEvent("accion", bundle);
        }
    }

    @Override
    public void changeCityFilter(String room, int position, boolean userTriggered) {
        // Does nothing until the adapter has created its spinner.
        if (adapter.filter != null) {
            // Keeps the spinner in step with the position passed in, which matters when the change
            // did not come from the spinner.
            adapter.filter.setSelection(position);
            // Position 0 means no filter; e.g. position 2 with room "A" sets filt to "A" and the
            // list to the workshops filterWorkshopsRoom returns for "A".
            if (position > 0 && room != null) {
                filt = room;
            } else filt = "all";
            if (position > 0) {
                // A new list is passed so the adapter never holds congressesList itself while
                // filtered.
                List<Congresses> con = new ArrayList<>(AuxiliaryMethods.filterWorkshopsRoom(congressesList, room));
                adapter.setItems(con);
            } else if (congressesList != null) {
                adapter.setItems(congressesList);
            }
            // The label is filt, so an unfiltered list logs "all".
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("category", "Workshops");
                bundle.putString("action", "Listado");
                bundle.putString("label", filt);
                mFirebaseAnalytics.logEvent("accion", bundle);
            }
        }
    }


    /**
     * Implemented by the host to reload the data when the user swipes to refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
