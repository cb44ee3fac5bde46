/*
 * Shows a list as a RecyclerView with one header row first and then every element of data, in
 * layouts chosen by the integer type_fragment. Types 4 and 6 bind GeneralItem rows: a circle image
 * with artist type for 4, a square image with distance for 6. Types 3 and 5 bind Congresses rows
 * with tags, date, place, time, price, poster and an agenda button backed by LocalProvider.
 * Adapter position 0 is always the header, so row p shows data[p - 1]. The header's spinner is
 * stored in filter, and its selections go to ChangeCityFilter or ChangeRolFilter using lists held
 * in locationsFilter.
 */
package com.qualanor.dydbeunlike.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.objects.LocationsFilter;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.CustomImageView;
import com.qualanor.dydbeunlike.useful.CustomImageViewCongressList;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.qualanor.dydbeunlike.useful.MyToast;
import com.qualanor.dydbeunlike.useful.SquareImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves several screens; type_fragment decides which layout is inflated, which views
 * the holder looks up and how each row is bound, so all three places must agree on the same
 * values.
 */
public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.GeneralHolder> {

    /**
     * View type returned for position 0 only; every other position gets ITEM_VIEW_TYPE_ITEM.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    /**
     * Declared as List<?> because it holds GeneralItem objects for types 4 and 6 and Congresses
     * objects for types 3 and 5; bind code casts each element to the matching class.
     */
    List<?> data = new ArrayList<>();
    LayoutInflater inflater;
    int type_fragment;
    Context context;
    Activity activity;
    /**
     * Written on every onCreateViewHolder call just before the holder is built, so it only
     * reflects the most recent holder created.
     */
    private Boolean is_header = false;
    ClickListener clickListener;
    ChangeCityFilter changeCityFilter;
    ChangeRolFilter changeRolFilter;
    /**
     * Set by the header holder's constructor; the agenda removal path for type 5 puts a new
     * adapter on it, so a header holder must have been created before that path runs.
     */
    public Spinner filter;
    /**
     * Supplies the lists that spinner positions are looked up in by onItemSelected, and is rebuilt
     * with rooms when an agenda entry is removed.
     */
    public LocationsFilter locationsFilter;
    private GeneralAdapter.OnRemoveListener onRemoveListener;
    private List<String> rol_artist_filter = new ArrayList<>();

    /**
     * The context is kept for inflating, string lookups and Glide, and the activity is kept for
     * toasts and dialogs.
     */
    public GeneralAdapter(Context context, int type_fragment, Activity act) {
        this.context = context;
        this.type_fragment = type_fragment;
        this.inflater = LayoutInflater.from(context);
        this.activity = act;
        this.locationsFilter = new LocationsFilter();
        // Starts the filter with empty province, city, country and rol lists; in this adapter
        // rooms are only set in the agenda removal path.
        locationsFilter.setProvinces(context, new ArrayList<String>());
        locationsFilter.setCities(context, new ArrayList<String>());
        locationsFilter.setCountries(context, new ArrayList<String>());
        locationsFilter.setRols(context, new ArrayList<String>());
    }

    /**
     * Told the data index (adapter position minus one) of a row removed from the agenda list.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    /**
     * Returns the adapter's own list, so changes made through it alter what the rows show without
     * triggering any notify call.
     */
    public List<?> getItems() {
        return data;
    }

    /**
     * Copies the caller's list into a new ArrayList, so the data.remove call in the agenda dialog
     * changes only this copy; every row is then rebound.
     */
    public void setItems(final List<?> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * The header takes slot 0 in every mode, which is why binding reads data at position - 1.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * The header layout is inflated for view type 0. Item layouts exist for type_fragment 3, 4, 5
     * and 6; holder starts as null and is set by whichever branch matches.
     */
    @Override
    public GeneralHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;
        GeneralHolder holder = null;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.header, viewGroup, false);
            // The flag is passed to the holder so its constructor knows whether to look up header
            // views or item views.
            is_header = true;
            holder = new GeneralHolder(view, is_header);
        } else {
            if (type_fragment == 4) {
                view = inflater.inflate(R.layout.list_items_circle, viewGroup, false);
                is_header = false;
                holder = new GeneralHolder(view, is_header);
            }
            if (type_fragment == 6) {
                view = inflater.inflate(R.layout.general_item, viewGroup, false);
                is_header = false;
                holder = new GeneralHolder(view, is_header);
            }
            // Types 3 and 5 share the congress row layout; type 5 differs only in its header title
            // and in what the agenda remove button does.
            if (type_fragment == 3 || type_fragment == 5) {
                view = inflater.inflate(R.layout.list_items_congress, viewGroup, false);
                is_header = false;
                holder = new GeneralHolder(view, is_header);
            }

        }

        return holder;
    }

    /**
     * Position 0 maps to the header type and any other position to the item type.
     */
    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Does nothing for the header, whose content is set once in the holder constructor. For items
     * it casts data[position - 1] to the class used by the current type_fragment and fills the
     * views found for that type.
     */
    @Override
    public void onBindViewHolder(final GeneralHolder holder, final int position) {
         {
            if (!isHeader(position)) {
                if (type_fragment == 4) {
                    GeneralItem current = (GeneralItem) data.get(position - 1);
                    // Glide decodes the profile image at 200x200 and caches it on disk, then loads
                    // it into the circle view found only for type 4.
                    Glide.with(context)
                            .load(current.getProfile_image()).override(200, 200).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getImageCircle());
                    holder.getName().setText(current.getName().toUpperCase());
                    AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getName(), context);

//                SET TYPE ARTIST (DANCER, DJ, SINGER)
                    holder.getType_artist().setText("");
                    // The text is cleared on the line above first so a recycled holder never keeps
                    // an old label. Only the exact lowercase values dj, dancer and singer get a
                    // localized label; any other value, or null, leaves the field empty.
                    if (current.getType_artist() != null) {
                        if (current.getType_artist().equals("dj"))
                            holder.getType_artist().setText(context.getString(R.string.dj));
                        if (current.getType_artist().equals("dancer"))
                            holder.getType_artist().setText(context.getString(R.string.dancer));
                        if (current.getType_artist().equals("singer"))
                            holder.getType_artist().setText(context.getString(R.string.singer));

                        AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getType_artist(), context);

                    }
                }
                // Type 6 rows show the upper-cased name and a square image, using a placeholder
                // while the image loads.
                if (type_fragment == 6) {
                    GeneralItem current = (GeneralItem) data.get(position - 1);
                    holder.getName().setText(current.getName().toUpperCase());
                    AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getName(), context);
                    Glide.with(context)
                            .load(current.getProfile_image()).placeholder(R.drawable.logo_blanco).override(400, 400).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image_custom);

                    // With no distance the location icon and text are hidden; each branch sets
                    // visibility on its own because recycled holders may carry the other state.
                    if (current.getDistance() != null) {
                        holder.icon_location.setVisibility(View.VISIBLE);
                        holder.text_distance.setVisibility(View.VISIBLE);
                        String distance = "";
                        // Under 1000 the value is shown as whole meters, for example 850.4 gives
                        // "850 m".
                        if (current.getDistance().compareTo(1000.00) < 0) {
                            DecimalFormat formatter = new DecimalFormat("###");
                            String num = formatter.format(current.getDistance());
                            distance = num + " m";
                            holder.text_distance.setText(distance);
                        } else {
                            // At 1000 or more the value is divided by 1000 and shown with two
                            // decimals, for example 2500 gives "2.50 km"; DecimalFormat uses the
                            // default locale's decimal separator.
                            DecimalFormat formatter = new DecimalFormat("###.00");
                            String num = formatter.format(current.getDistance() / 1000);
                            distance = num + " km";
                            holder.text_distance.setText(distance);
                        }
                    } else {
                        holder.icon_location.setVisibility(View.GONE);
                        holder.text_distance.setVisibility(View.GONE);
                    }


                }

                // The agenda button, the dialog and the remove path below all read the captured
                // congresses object and the position passed to this call.
                if (type_fragment == 3 || type_fragment == 5) {
                    final Congresses congresses = (Congresses) data.get(position - 1);
                    // Builds a comma-separated list of the enabled dance tags; every tag after
                    // salsa is added with a leading comma.
                    String tags = "";
                    if (congresses.getTag_salsa()) {
                        tags += context.getString(R.string.salsa);
                    }
                    if (congresses.getTag_bachata()) {
                        tags += "," + context.getString(R.string.bachata);
                    }

                    if (congresses.getTag_kizomba()) {
                        tags += "," + context.getString(R.string.kizomba);

                    }

                    // If salsa is off the string starts with a comma, which is cut off here. For
                    // example, with only bachata and kizomba set, the string becomes the bachata
                    // label, a comma, then the kizomba label.
                    if (!tags.equalsIgnoreCase("") && tags.charAt(0) == ',') {
                        tags = tags.substring(1, tags.length());
                    }

                    holder.getTitle().setText(congresses.getName().toUpperCase());
                    AuxiliaryMethods.changeTypefaceTextViewBold(holder.getTitle(), context);
                    AuxiliaryMethods.changeTypefaceTextViewBold(holder.getTitle(), context);

                    // Date text is the upper-cased weekday, a comma, the start date's getDay()
                    // value, then the upper-cased month name worked out from the start date's
                    // toString().
                    holder.getDate().setText(OwnDate.calculatedDayWeek(congresses.getStart_date(), false, context).toUpperCase() + ", " + congresses.getStart_date().getDay() + " " + OwnDate.calculatedMonth(congresses.getStart_date().toString(), false, context).toUpperCase());
                    AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getDate(), context);

                    // The tag panel appears only when at least one tag was set.
                    if (!tags.equalsIgnoreCase("")) {

                        holder.panelTags.setVisibility(View.VISIBLE);
                        holder.getList_congress_tags().setText(tags);
                        AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getList_congress_tags(), context);
                    } else {
                        holder.panelTags.setVisibility(View.GONE);
                    }
                    // The place line is shown only when city, province and country are all
                    // non-null, joined as "city, province, country".
                    if (congresses.getCity() != null && congresses.getProvince() != null && congresses.getCountry() != null) {
                        holder.panelUbicacion.setVisibility(View.VISIBLE);
                        holder.getList_congress_location().setText(congresses.getCity() + ", " + congresses.getProvince() + ", " +congresses.getCountry());
                        AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getList_congress_location(), context);
                    } else {
                        holder.panelUbicacion.setVisibility(View.GONE);
                    }

                    // A time that is null or empty hides the time panel; otherwise it is shown in
                    // bold.
                    if ( congresses.getTime() != null && !congresses.getTime().equalsIgnoreCase("")) {
                        holder.panelTime.setVisibility(View.VISIBLE);

                        holder.time.setText(congresses.getTime());
                        holder.time.setTypeface(Typeface.DEFAULT, Typeface.BOLD);



                    } else {
                        holder.panelTime.setVisibility(View.GONE);
                    }
                    // The button label and color are reset on every bind from LocalProvider's
                    // stored state, because a recycled holder may still show another row's state.
                    if (!LocalProvider.estaEnMiAgenda(context, congresses.getId())) {
                        holder.text_calendar.setText(R.string.anadir);
                        holder.panelCalendar.setBackgroundColor(context.getResources().getColor(R.color.dark_grey_opaque));
                    } else {
                        holder.text_calendar.setText(R.string.eliminar);
                        holder.panelCalendar.setBackgroundColor(context.getResources().getColor(R.color.color_purple_toolbar));
                    }

                    // A new listener is attached on each bind; it checks LocalProvider again on
                    // click instead of relying on the label shown.
                    holder.panelCalendar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Adding happens at once with no confirmation: the id is stored, the
                            // button switches to its remove state and a toast confirms it.
                            if (!LocalProvider.estaEnMiAgenda(context, congresses.getId())) {
                                LocalProvider.anadirMiAgenda(context, congresses.getId());
                                holder.text_calendar.setText(R.string.eliminar);
                                holder.panelCalendar.setBackgroundColor(context.getResources().getColor(R.color.color_purple_toolbar));
                                new MyToast(activity,
                                        context.getText(R.string.tallerAnadidoAgenda)).show();
                            } else {
                                // Removing asks for confirmation first; the negative button does
                                // nothing, so the entry stays.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(R.string.confirmacionEliminarAgenda).setPositiveButton(R.string.positive_button_dialog, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        LocalProvider.eliminarMiAgenda(context, congresses.getId());
                                        // In type 3 the row stays in the list and only the button
                                        // goes back to its add state.
                                        if (type_fragment == 3) {
                                            holder.text_calendar.setText(R.string.anadir);
                                            holder.panelCalendar.setBackgroundColor(context.getResources().getColor(R.color.dark_grey_opaque));
                                        } else {
                                            // In type 5 the row is dropped at data index position
                                            // - 1, where position is the value captured at bind
                                            // time. notifyDataSetChanged rebinds every row, so the
                                            // remaining rows get fresh positions.
                                            data.remove(position - 1);
                                            notifyDataSetChanged();
                                            if (onRemoveListener != null) {
                                                onRemoveListener.onRemove(position - 1);
                                            }
                                            // Room choices are worked out again from the remaining
                                            // data, and the header spinner gets a new adapter over
                                            // locationsFilter.getRooms(), so spinner index i keeps
                                            // matching getRooms().get(i) in onItemSelected. The
                                            // cast works because setItems always stores an
                                            // ArrayList.
                                            locationsFilter.setRooms(context, AuxiliaryMethods.getRoomsWorkshops((ArrayList<Congresses>) data, context));
                                            ArrayAdapter<String> adapterRooms =
                                                    new ArrayAdapter<>(context, R.layout.spinner_item_filter,
                                                            locationsFilter.getRooms());
                                            filter.setAdapter(adapterRooms);
                                        }
                                        new MyToast(activity,
                                                context.getText(R.string.tallerEliminadoAgenda)).show();

                                    }
                                }).setNegativeButton(R.string.negative_button_dialog, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                                builder.create();
                                builder.show();
                            }
                        }
                    });

                    //type
                    if (congresses.getType() != null && !congresses.getType().equalsIgnoreCase("")) {
                        holder.type.setVisibility(View.VISIBLE);
                        holder.type.setText(congresses.getType());
                    } else {
                        holder.type.setVisibility(View.GONE);
                    }
                    //address
                    if (congresses.getAddress() != null && !congresses.getAddress().equalsIgnoreCase("")) {
                        holder.address.setVisibility(View.VISIBLE);
                        holder.address.setText(congresses.getAddress());
                    } else {
                        holder.address.setVisibility(View.GONE);
                    }

                    // A minimum price of "-1" hides both price panels; otherwise the text reads
                    // the "from" string followed by getPrice().
                    if (!congresses.getMinPrice().equalsIgnoreCase("-1")) {
                        holder.getBuy_panel().setVisibility(View.VISIBLE);
                        holder.getList_congress_price().setText(context.getText(R.string.from) + " " + congresses.getPrice());
                        holder.getMin_price_panel().setVisibility(View.VISIBLE);
                    } else {
                        holder.getBuy_panel().setVisibility(View.GONE);
                        holder.getMin_price_panel().setVisibility(View.GONE);

                    }
                    // The poster loads at 400x400 with a placeholder, and Glide's ALL strategy
                    // caches both the source and the resized image on disk.
                    Glide.with(context).load(congresses.getImage()).placeholder(R.drawable.logo_blanco).override(400, 400).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getPoster());

                }
            }
        }
    }

    /**
     * Receives the clicked view and its adapter position, where 0 is the header and data rows
     * start at 1.
     */
    public interface ClickListener {
        void itemClick(View v, int position);
    }

    /**
     * isRoom is true when the chosen value comes from the rooms list (types 3 and 5) and false for
     * countries or provinces.
     */
    public interface ChangeCityFilter {
        void changeCityFilter(String city, int position, boolean isRoom);
    }

    public interface ChangeRolFilter {
        void changeRolFilter(String rol, int position);
    }


    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setChangeCityFilter(ChangeCityFilter changeCityFilter) {
        this.changeCityFilter = changeCityFilter;
    }

    public void setChangeRolFilter(ChangeRolFilter changeRolFilter) {
        this.changeRolFilter = changeRolFilter;
    }

    /**
     * Always counts the header, so an empty or null data list still gives one row; three items
     * give 4.
     */
    @Override
    public int getItemCount() {
        int items = 1;
        if (data != null) {
            items += data.size();
        }
        return items;
    }

    /**
     * Holds the header's views or one row's views, depending on the flag given to the constructor,
     * and acts as both the row click listener and the header spinner's selection listener.
     */
    public class GeneralHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemSelectedListener {
        TextView name_category;
        CustomImageViewCongressList image_rectangle_header_list_items;
        CircleImageView image_circle_list_items;
        SquareImageView image_square_list_items;
        CustomImageViewCongressList image_rectangle_list_items;
        CardView cardView_clubs, cardView_academy, cardView_header;
        CustomImageView image_custom;
        TextView name;
        ImageView icon_location, icon_featured;
        TextView text_distance;
        TextView type_artist;
        TextView date;
        TextView title;
        TextView list_congress_price;
        TextView list_congress_location;
        TextView list_congress_schedule;
        TextView list_congress_tags;
        LinearLayout buy_panel;
        LinearLayout min_price_panel;
        LinearLayout calendar_panel;
        CustomImageViewCongressList poster;
        LinearLayout panelTags;
        LinearLayout panelUbicacion;
        LinearLayout panelCalendar;
        LinearLayout panelTime;
        ImageView icon_calendar;
        TextView text_calendar;
        TextView address;
        TextView type;
        TextView time;

        /**
         * Only the views needed for the given row kind and type_fragment are looked up; every
         * other field stays null.
         */
        public GeneralHolder(View itemView, Boolean is_header) {
            super(itemView);
            if (is_header) {
                // Inside the header the card with id card_view is hidden; the same view is kept as
                // cardView_header for the API-level tweak below.
                CardView headercard = (CardView) itemView.findViewById(R.id.card_view);
                headercard.setVisibility(View.GONE);

                this.name_category = (TextView) itemView.findViewById(R.id.name_category);
                AuxiliaryMethods.changeTypefaceTextViewBold(this.name_category, context);

                this.image_rectangle_header_list_items = (CustomImageViewCongressList) itemView.findViewById(R.id.image_rectangle_header_list_items);
                this.cardView_header = (CardView) itemView.findViewById(R.id.card_view);
                // Writes the spinner into the adapter's filter field and routes its selections to
                // this holder's onItemSelected.
                filter = (Spinner) itemView.findViewById(R.id.spinner);
                filter.setOnItemSelectedListener(this);
                // Below API 20 the header card is drawn with no corner radius and an elevation of
                // 1.
                if (android.os.Build.VERSION.SDK_INT < 20) {
                    this.cardView_header.setRadius(0);
                    this.cardView_header.setCardElevation(1);
                }
                if (type_fragment == 4) {
                    this.name_category.setText(context.getString(R.string.artistas).toUpperCase());
                    this.image_rectangle_header_list_items.setImageResource(R.drawable.logo_blanco);

                }

                if (type_fragment == 5) {
                    this.name_category.setText(context.getString(R.string.agenda).toUpperCase());
                    this.image_rectangle_header_list_items.setImageResource(R.drawable.logo_blanco);

                }
                if (type_fragment == 6) {
                    this.name_category.setText(context.getString(R.string.ubicaciones).toUpperCase());
                    this.image_rectangle_header_list_items.setImageResource(R.drawable.logo_blanco);

                }

                // This block runs after the type 5 block, so for type 5 the header shows this
                // title.
                if (type_fragment == 3 || type_fragment == 5) {
                    this.name_category.setText(context.getString(R.string.talleres).toUpperCase());
                    this.image_rectangle_header_list_items.setImageResource(R.drawable.logo_blanco);

                }

            } else {
                // Type 4 rows get the circle image, name and artist type views; a click anywhere
                // on the row goes to onClick.
                if (type_fragment == 4) {
                    this.image_circle_list_items = (CircleImageView) itemView.findViewById(R.id.image_circle_list_items);
                    this.name = (TextView) itemView.findViewById(R.id.name);
                    this.type_artist = (TextView) itemView.findViewById(R.id.type_artist);
                    itemView.setOnClickListener(this);
                }

                // For type 5 this block and the 3-or-5 block below both run, so icon_featured ends
                // up with the view found by the later block.
                if (type_fragment == 5) {
                    this.image_custom = (CustomImageView) itemView.findViewById(R.id.image_square_list_items);
                    this.name = (TextView) itemView.findViewById(R.id.name);
                    this.cardView_academy = (CardView) itemView.findViewById(R.id.card_view);
                    this.icon_location = (ImageView) itemView.findViewById(R.id.icon_location);
                    this.text_distance = (TextView) itemView.findViewById(R.id.text_distance);
                    this.icon_featured = (ImageView) itemView.findViewById(R.id.icon_featured);
                    itemView.setOnClickListener(this);
                }

                if (type_fragment == 6) {
                    this.image_custom = (CustomImageView) itemView.findViewById(R.id.image_square_list_items);
                    this.name = (TextView) itemView.findViewById(R.id.name);
                    this.cardView_academy = (CardView) itemView.findViewById(R.id.card_view);
                    this.icon_location = (ImageView) itemView.findViewById(R.id.icon_location);
                    this.text_distance = (TextView) itemView.findViewById(R.id.text_distance);
                    this.icon_featured = (ImageView) itemView.findViewById(R.id.icon_featured);
                    itemView.setOnClickListener(this);

                }

                // These are the views the congress binding in onBindViewHolder uses; the calendar
                // panel is found under id panel_calendar and stored in both calendar_panel and
                // panelCalendar.
                if (type_fragment == 3 || type_fragment == 5) {
                    this.date = (TextView) itemView.findViewById(R.id.date);
                    this.title = (TextView) itemView.findViewById(R.id.title);
                    this.list_congress_tags = (TextView) itemView.findViewById(R.id.list_congress_tags);
                    this.list_congress_location = (TextView) itemView.findViewById(R.id.list_congress_location);
                    this.list_congress_price = (TextView) itemView.findViewById(R.id.list_congress_price);
                    this.buy_panel = (LinearLayout) itemView.findViewById(R.id.buy_panel);
                    this.min_price_panel = (LinearLayout) itemView.findViewById(R.id.min_price_panel);
                    this.calendar_panel = (LinearLayout) itemView.findViewById(R.id.panel_calendar);
                    this.icon_featured = (ImageView) itemView.findViewById(R.id.icon_featured);
                    this.panelUbicacion = (LinearLayout) itemView.findViewById(R.id.panel_ubicacion);
                    this.panelTags = (LinearLayout) itemView.findViewById(R.id.panel_tags);
                    this.panelTime = (LinearLayout) itemView.findViewById(R.id.panel_time);
                    this.time = (TextView) itemView.findViewById(R.id.time);
                    this.address = (TextView) itemView.findViewById(R.id.address);
                    this.type = (TextView) itemView.findViewById(R.id.type);
                    this.panelCalendar = (LinearLayout) itemView.findViewById(R.id.panel_calendar);
                    this.icon_calendar = (ImageView) itemView.findViewById(R.id.icon_calendar);
                    this.text_calendar = (TextView) itemView.findViewById(R.id.text_calendar);
                    this.poster = (CustomImageViewCongressList) itemView.findViewById(R.id.poster);
                    itemView.setOnClickListener(this);
                }
            }
        }


        public TextView getType_artist() {
            return type_artist;
        }

        public CustomImageViewCongressList getImageRectangle() {
            return image_rectangle_list_items;
        }

        public void setImageRectangle(CustomImageViewCongressList image) {
            this.image_rectangle_list_items = image;
        }

        public CircleImageView getImageCircle() {
            return image_circle_list_items;
        }

        public void setImageCircle(CircleImageView image) {
            this.image_circle_list_items = image;
        }

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public CustomImageView getImageSquare() {
            return image_custom;
        }

        public void setImageSquare(SquareImageView image) {
            this.image_square_list_items = image;
        }

        public TextView getName_category() {
            return name_category;
        }

        public void setName_category(TextView name) {
            this.name_category = name;
        }


        public CardView getCardView_clubs() {
            return cardView_clubs;
        }


        public CardView getCardView_academy() {
            return cardView_academy;
        }

        public CardView getCardView_header() {
            return cardView_header;
        }


        /**
         * Calls the listener only if one is set.
         */
        @Override
        public void onClick(View v) {
            {
                if (clickListener != null) {
                    // getPosition() returns the adapter position, which counts the header, so the
                    // listener has to subtract one to index data.
                    clickListener.itemClick(v, getPosition());
                }
            }
        }

        /**
         * position indexes a list in locationsFilter, so the spinner's entries must be in the same
         * order as that list.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // When a city listener is set it always wins: types 3 and 5 send a room, type 4 sends
            // a country and any other type sends a province. The rol listener is used only when no
            // city listener is set.
            if (changeCityFilter != null) {
                if (type_fragment == 3 || type_fragment == 5 || type_fragment == 4)
                    if (type_fragment == 3 || type_fragment == 5) {
                        changeCityFilter.changeCityFilter(locationsFilter.getRooms().get(position), position, true);
                    } else {
                        changeCityFilter.changeCityFilter(locationsFilter.getCountries().get(position), position, false);
                    }
                else {
                    changeCityFilter.changeCityFilter(locationsFilter.getProvinces().get(position), position, false);
                }
            } else if (changeRolFilter != null) {
                // Rol selections are passed on only for type 4.
                if (type_fragment == 4)
                    changeRolFilter.changeRolFilter(locationsFilter.getRols().get(position), position);
            }
        }

        /**
         * Leaves the current filter as it is when the spinner has nothing selected.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }


        /**
         * Set only for types 3 and 5, so for types 4 and 6 this returns null.
         */
        public CustomImageViewCongressList getPoster() {
            return poster;
        }

        public TextView getList_congress_price() {
            return list_congress_price;
        }

        public TextView getList_congress_schedule() {
            return list_congress_schedule;
        }

        public TextView getList_congress_location() {
            return list_congress_location;
        }

        public TextView getList_congress_tags() {
            return list_congress_tags;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getDate() {
            return date;
        }

        /**
         * The buy, calendar and min-price panels are looked up only in the types 3 and 5 branch of
         * the constructor.
         */
        public LinearLayout getBuy_panel() {
            return buy_panel;
        }

        public LinearLayout getCalendar_panel() {
            return calendar_panel;
        }

        public LinearLayout getMin_price_panel() {
            return min_price_panel;
        }
    }

}
