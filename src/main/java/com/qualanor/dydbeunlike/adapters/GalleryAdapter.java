/*
 * Lists Gallery entries in a RecyclerView as rows showing a title and a body, each cut to one line
 * with an ellipsis. setItems swaps in a list and redraws, onCreateViewHolder builds a row holder,
 * and onBindViewHolder writes the two texts for each position. A tap on a row goes to the
 * ClickListener set at that moment, with the row's position.
 */
package com.qualanor.dydbeunlike.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.objects.Gallery;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.CustomImageViewCongressList;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MediaHolder> {

    LayoutInflater inflater;
    /**
     * Starts empty, so nothing is drawn until setItems supplies a list.
     */
    List<Gallery> data= new ArrayList<>();
    Context context;
    ClickListener clickListener;

    public GalleryAdapter(Context context){
        this.context= context;
        inflater = LayoutInflater.from(context);
    }

    public List<Gallery> getItems(){
        return data;
    }

    /**
     * Keeps the caller's list itself rather than a copy; it must not be null, since getItemCount
     * calls size on it.
     */
    public void setItems(List<Gallery> data){
        this.data= data;
        notifyDataSetChanged();
    }

    // inflateo la view del item; la cabecera se crea pero no se usa
    @Override
    public MediaHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.header, viewGroup, false);
        new MediaHolder(view);
        // The holder returned here wraps the list_items_galleries row, and it is the only holder
        // RecyclerView receives.
        view = inflater.inflate(R.layout.list_items_galleries, viewGroup, false);
        return new MediaHolder(view);
    }

    // todos los items usan el mismo tipo de view
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    // relleno los datos de las views
    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {

        final Gallery current=data.get(position);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,3);
        params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;

        // Each bind limits both texts to one line ending in an ellipsis, so a long title or body
        // is cut instead of making the row taller.
        holder.getTitle().setMaxLines(1);
        holder.getTitle().setEllipsize(TextUtils.TruncateAt.END);

        holder.getBody().setMaxLines(1);
        holder.getBody().setEllipsize(TextUtils.TruncateAt.END);

        holder.getTitle().setText(current.getTitle());
        holder.getBody().setText(current.getBody());

        // Only the body gets the regular typeface; the title keeps the font set in the layout.
        AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getBody(), context);

    }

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

    public class MediaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView day, name_category, name, title, body, month;
        CustomImageViewCongressList image_rectangle_header_list_items;
        CardView cardView_header;

        /**
         * Finds the title and body views once per row so every bind reuses them, and makes the
         * whole row respond to taps.
         */
        public MediaHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            body = (TextView) itemView.findViewById(R.id.body);
            itemView.setOnClickListener(this);
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public TextView getBody() {
            return body;
        }

        public void setBody(TextView body) {
            this.body = body;
        }

        @Override
        public void onClick(View v) {
            // Reads the adapter's listener at tap time, so a listener set after the rows were
            // created still receives taps; with none set the tap is ignored.
            if(clickListener!=null){
                clickListener.itemClick(v,getPosition());
            }
        }
    }
}
