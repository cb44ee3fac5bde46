/*
 * Shows a list of Congresses events in a RecyclerView, one card per item, each with an image, a
 * name, a coloured type badge, a date line and dance tags. The list comes in through setItems,
 * which redraws every row. onCreateViewHolder inflates a card, and its holder finds the card's
 * views once. onBindViewHolder then fills those views for each position. A tap on a card goes
 * through the holder to whatever ClickListener the adapter holds at that moment, along with the
 * card's position.
 */
package com.qualanor.dydbeunlike.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;

import java.util.ArrayList;
import java.util.List;

public class EventGeneralAdapter extends RecyclerView.Adapter<EventGeneralAdapter.EventGeneralHolder> {

    LayoutInflater inflater;
    /**
     * Starts as an empty list, so getItemCount returns 0 and nothing is drawn before setItems is
     * called.
     */
    List<Congresses> data= new ArrayList<>();
    Context context;
    ClickListener clickListener;

    /**
     * The single view type returned for every position, so onCreateViewHolder can ignore its
     * viewType argument.
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    public EventGeneralAdapter(Context context){
        this.context= context;
        inflater = LayoutInflater.from(context);
    }

    public List<Congresses> getItems(){
        return data;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show only after
     * another notify call; the list must not be null, because getItemCount calls size on it.
     */
    public void setItems(List<Congresses> data){
        this.data= data;
        notifyDataSetChanged();
    }

    // inflateo la view del item
    @Override
    public EventGeneralHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are kept.
        View view = inflater.inflate(R.layout.event_general_v2, viewGroup, false);
        return new EventGeneralHolder(view);
    }

    // todos los items usan el mismo tipo de view
    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_ITEM;
    }

    // relleno los datos de las views
    @Override
    public void onBindViewHolder(final EventGeneralHolder holder, int position) {

        if(data.size()>0) {
            final Congresses current = data.get(position);

            // Both range ends are built as WEEKDAY, then the getDay value, then MONTH, with the
            // names from OwnDate upper-cased; they are computed before the type check, although
            // the single-day party and workshop branches don't use them.
            String start_day= OwnDate.calculatedDayWeek(current.getStart_date().toString(), false, context).toUpperCase()+
                    ", "+current.getStart_date().getDay() + " " +
                    OwnDate.calculatedMonth(current.getStart_date().toString(), false, context).toUpperCase();

            String end_day= OwnDate.calculatedDayWeek(current.getEnd_date().toString(), false, context).toUpperCase()+
                    ", "+current.getEnd_date().getDay() + " " +
                    OwnDate.calculatedMonth(current.getEnd_date().toString(), false, context).toUpperCase();

            // The type is matched exactly and case-sensitively, and any value other than "party"
            // or "workshop" falls to the congress branch; getType must not return null, or equals
            // throws.
            if(current.getType().equals("party")){
                holder.getText_type().setBackgroundColor(context.getResources().getColor(R.color.bailas_blue));
                holder.getText_type().setText(context.getString(R.string.party));
                // A one-day event is detected by comparing the two dates' toString forms, ignoring
                // case; it shows the obtenerDia text plus the time, otherwise the line reads start
                // - end, then the time.
                if(current.getStart_date().toString().equalsIgnoreCase(current.getEnd_date().toString())){
                    holder.getText_date().setText(AuxiliaryMethods.obtenerDia(context, current.getStart_date().toString(), true)+", "+current.getTime());
                }else{
                    holder.getText_date().setText(start_day+" - "+end_day+", "+current.getTime());
                }
            }else if(current.getType().equals("workshop")){
                holder.getText_type().setBackgroundColor(context.getResources().getColor(R.color.aprende_green));
                holder.getText_type().setText(context.getString(R.string.talleres));
                if(current.getStart_date().toString().equalsIgnoreCase(current.getEnd_date().toString())){
                    holder.getText_date().setText(AuxiliaryMethods.obtenerDia(context, current.getStart_date().toString(), true)+", "+current.getTime());
                }else{
                    holder.getText_date().setText(start_day+" - "+end_day+", "+current.getTime());
                }
            }else{
                holder.getText_type().setBackgroundColor(context.getResources().getColor(R.color.red));
                holder.getText_type().setText(context.getString(R.string.congress_tag));
                if(current.getStart_date().toString().equalsIgnoreCase(current.getEnd_date().toString())){
                    // Congress cards show dates only, with no time appended, in both the one-day
                    // and the range case.
                    holder.getText_date().setText(start_day);
                }else{
                    holder.getText_date().setText(start_day+" - "+end_day);
                }
            }

            // Typefaces are set again on every bind, so recycled cards always get them.
            AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getText_type(), context);
            AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getText_date(), context);

            // The image loads asynchronously, is resized to 400x400 and is kept in the disk cache;
            // a new load into a recycled holder's ImageView replaces any request still pending for
            // it.
            Glide.with(context).load(current.getImage()).override(400, 400).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getImage_bailas_individual());

            holder.getBailas_title().setText(current.getName());
            AuxiliaryMethods.changeTypefaceTextViewMedium(holder.getBailas_title(), context);

            // Each active tag is added with a leading comma except salsa; for example, with salsa
            // off and the other two on, this gives a comma, then the bachata string, a comma and
            // the kizomba string, and the check below cuts the first comma.
            String tag="";
            if(current.getTag_salsa()) {
                tag += context.getString(R.string.salsa);
            }
            if(current.getTag_bachata()) {
                tag +=","+context.getString(R.string.bachata);
            }
            if(current.getTag_kizomba()) {
                tag +=","+context.getString(R.string.kizomba);
            }

            // A leading comma exists only when salsa is off and another tag is on; with no tags
            // the text is set to empty, which also clears text left from a recycled card.
            if(!tag.isEmpty() && tag.charAt(0)==','){
                tag=tag.substring(1,tag.length());
            }

            holder.getText_tags().setText(tag);
            AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getText_tags(), context);
        }
    }

    /**
     * Can be set or replaced at any time, even after holders exist, because a holder reads this
     * field only when a tap happens.
     */
    public void setClickListener(ClickListener cl){
        this.clickListener=cl;
    }

    public interface ClickListener{
        void itemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the card's views so binds don't search the layout again, and turns taps on the whole
     * card into ClickListener calls.
     */
    public class EventGeneralHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemSelectedListener {

        ImageView image_bailas_individual;
        TextView bailas_title, text_tags, text_date, text_type;

        public EventGeneralHolder(View itemView) {
            super(itemView);
            image_bailas_individual = (ImageView) itemView.findViewById(R.id.image_bailas_individual);
            bailas_title = (TextView) itemView.findViewById(R.id.bailas_title);
            text_tags = (TextView) itemView.findViewById(R.id.text_tags_bailas_individual);
            text_date = (TextView) itemView.findViewById(R.id.text_date);
            text_type = (TextView) itemView.findViewById(R.id.type);
            itemView.setOnClickListener(this);
        }

        public ImageView getImage_bailas_individual() {
            return image_bailas_individual;
        }

        public void setImage_bailas_individual(ImageView image_bailas_individual) {
            this.image_bailas_individual = image_bailas_individual;
        }

        public TextView getBailas_title() {
            return bailas_title;
        }

        public void setBailas_title(TextView bailas_title) {
            this.bailas_title = bailas_title;
        }

        public TextView getText_tags() {
            return text_tags;
        }

        public void setText_tags(TextView text_tags) {
            this.text_tags = text_tags;
        }

        public TextView getText_date() {
            return text_date;
        }

        public void setText_date(TextView text_date) {
            this.text_date = text_date;
        }

        public TextView getText_type() {
            return text_type;
        }

        public void setText_type(TextView text_type) {
            this.text_type = text_type;
        }

        @Override
        public void onClick(View v) {
            // A tap does nothing while no listener is set; otherwise the listener gets the tapped
            // view and the holder's position.
            if(clickListener!=null){
                clickListener.itemClick(v,getPosition());
            }
        }



        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
