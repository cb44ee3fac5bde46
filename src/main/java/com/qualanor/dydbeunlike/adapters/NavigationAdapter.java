/*
 * Turns a list of NavigationRow items into navigation_row views, each showing the row's icon and
 * title. While binding, the row that matches the screen currently loaded is passed to the
 * fragment's markNavigationRow; that screen is read from the static
 * MainActivity.type_fragment_charged. Only position 8 shows its divider. Each row's holder is its
 * own click listener: it forwards taps to the one ClickListener given through setClickListener,
 * then records the tapped position in lastPosition.
 */
package com.qualanor.dydbeunlike.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualanor.dydbeunlike.MainActivity;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.fragments.NavigationFragment;
import com.qualanor.dydbeunlike.objects.NavigationRow;

import java.util.Collections;
import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.RecyclerViewHolder> {

    private LayoutInflater inflater;
    private ClickListener clickListener;
    private NavigationFragment navigationFragment;

    /**
     * Starts empty, but the constructor replaces it with the caller's list, which is kept by
     * reference; getItemCount reads its size, so the rows follow that list.
     */
    public List<NavigationRow> data = Collections.emptyList();
    /**
     * Changes only when a row is tapped while a ClickListener is set; the holder's getLastPosition
     * reads this same field.
     */
    public int lastPosition = 0;
    Context context;


    public NavigationAdapter(Context context, List<NavigationRow> data, NavigationFragment navigationFragment){
        this.data = data;
        this.context = context;

        inflater= LayoutInflater.from(context);

        this.navigationFragment = navigationFragment;
    }
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.navigation_row, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final NavigationRow current = data.get(position);
        holder.getIcon().setImageResource(current.getIconId());
        holder.getTitle().setText(current.getTitle());

        // Highlight the row matching the fragment currently loaded
        if (
                (position == 0 && MainActivity.type_fragment_charged == 0) ||
                (position == 1 && MainActivity.type_fragment_charged == 1) ||
                (position == 2 && MainActivity.type_fragment_charged == 3) ){

            // Reached only for these pairs: position 0 with value 0, position 1 with value 1 and
            // position 2 with value 3. For example, a value of 3 marks the third row, and a value
            // of 2 marks none.
            navigationFragment.markNavigationRow(holder.getView(), position);
        }

        // Both branches set the visibility because holders are recycled: a holder that showed the
        // divider at position 8 would otherwise keep it when bound to another row.
        if (position == 8) {
            holder.getDivider().setVisibility(View.VISIBLE);
        }
        else {
            holder.getDivider().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int pos) {
        this.lastPosition = pos;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView title;
        View divider;

        View view;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            icon = (ImageView) itemView.findViewById(R.id.navigationRowIcon);
            title = (TextView) itemView.findViewById(R.id.navigationRowTitle);
            divider = (View) itemView.findViewById(R.id.divider);

            itemView.setOnClickListener(this);
        }

        public ImageView getIcon() {
            return icon;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        /**
         * Being an inner class, the holder reads the adapter's lastPosition, not a copy of its
         * own.
         */
        public int getLastPosition() {
            return lastPosition;
        }

        public View getView() {
            return this.view;
        }

        public View getDivider() {
            return divider;
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until setClickListener has been called; the position is recorded
            // after the listener returns.
            if (clickListener != null) {
                clickListener.itemClick(v, getPosition());
                lastPosition = getPosition();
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
