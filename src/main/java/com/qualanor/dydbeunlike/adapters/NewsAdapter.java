/*
 * Shows a list of Notification items as rows giving the day of the month, the upper-cased month
 * name, the title and the body, with the title and body cut to one line with an ellipsis. setItems
 * swaps in a new list and redraws every row. A tap on a row is passed with its position to the
 * ClickListener given through setClickListener. All positions use the single view type 0 and the
 * list_items_news layout.
 */
package com.qualanor.dydbeunlike.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.notifications.Notification;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.CustomImageViewCongressList;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {

    LayoutInflater inflater;
    ClickListener clickListener;

    /**
     * Starts empty, so the list shows no rows before setItems is called.
     */
    List<Notification> data = new ArrayList<>();
    Context context;


    public NewsAdapter(Context context){

        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    public List<Notification> getItems(){
        return this.data;
    }

    /**
     * The list is kept by reference, not copied; passing null makes the next getItemCount throw a
     * NullPointerException.
     */
    public void setItems(List<Notification> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public NewsAdapter.NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.header,parent,false);
        new NewsHolder(view);
        view = inflater.inflate(R.layout.list_items_news, parent, false);
        NewsHolder holder = new NewsHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final NewsAdapter.NewsHolder holder, final int position) {
        final Notification current = data.get(position);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3);
        ll.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;

        // Line limits and ellipsis are set again on every bind so recycled holders always get the
        // same single-line look.
        holder.getTitle().setMaxLines(1);
        holder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
        holder.getBody().setMaxLines(1);
        holder.getBody().setEllipsize(TextUtils.TruncateAt.END);

        // The "dd" pattern gives a two-digit day, for example 05.
        // An item kept without a date shows no day and month.
        holder.getDay().setText(current.getDate() == null ? "" : String.valueOf(DateFormat.format("dd", current.getDate()))); //Day
        AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getDay(), this.context);

        // getMonth() counts months from 0, so one is added before calculatedMonth: a date in March
        // gives 2 and is passed as 3, and the resulting name is then upper-cased.
        holder.getMonth().setText(current.getDate() == null ? "" : OwnDate.calculatedMonth(current.getDate().getMonth() + 1, false, this.context).toUpperCase()); //Month
        AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getMonth(), this.context);

        // Only the day, month and body get the regular typeface from
        // changeTypefaceTextViewRegular; the title keeps the typeface from the layout.
        holder.getTitle().setText(current.getTitle());

        holder.getBody().setText(current.getBody());
        AuxiliaryMethods.changeTypefaceTextViewRegular(holder.getBody(), this.context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest whole pixel: 3 dp at
     * density 1.5 gives 4.5, plus 0.5 is 5.0, cast to 5.
     */
    private static int dpToPx(int dp, Context c){
        float density = c.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }

    public class NewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView month;
        TextView day;
        TextView title;
        TextView body;

        TextView name;
        TextView name_category;
        CardView cardView_header;
        CustomImageViewCongressList image_rectangle_header_list_items;

        /**
         * Only the date, title and body views are looked up; the holder registers itself so every
         * tap on the row reaches onClick.
         */
        public NewsHolder(View itemView) {
            super(itemView);

            month = (TextView) itemView.findViewById(R.id.date_month);
            day = (TextView) itemView.findViewById(R.id.date_day);
            title = (TextView) itemView.findViewById(R.id.title);
            body = (TextView) itemView.findViewById(R.id.body);

            itemView.setOnClickListener(this);
        }

        public TextView getMonth() {
            return month;
        }

        public void setMonth(TextView month) {
            this.month = month;
        }

        public TextView getDay() {
            return day;
        }

        public void setDay(TextView day) {
            this.day = day;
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
            // Taps are dropped while no ClickListener is set; getPosition() gives the row's
            // position at the time of the tap.
            if (clickListener != null){
                clickListener.itemClick(v, getPosition());
            }
        }
    }

    public void setClickListener(ClickListener cl) {
        clickListener = cl;
    }

    public interface ClickListener {
        public void itemClick(View view, int position);
    }
}
