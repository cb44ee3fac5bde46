/*
 * Shows a list of image URLs, one square item per URL, with each image fetched by Glide. The
 * item's name label is emptied and hidden on every bind, so only the picture shows. setItems swaps
 * in a new list and redraws all rows, and taps go with their position to the ClickListener set
 * through setClickListener.
 */
package com.qualanor.dydbeunlike.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.useful.CustomImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotosHolder> {

    LayoutInflater inflater;
    ClickListener clickListener;

    int type_fragment;

    List<String> data = new ArrayList<>();
    Context context;


    public PhotosAdapter(Context context){

        this.context = context;
        this.type_fragment = type_fragment;

        inflater = LayoutInflater.from(context);
    }

    public List<String> getItems(){
        return this.data;
    }

    public void setItems(List<String> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Returns true only for position 0; the adapter does not override getItemViewType, so this
     * does not change which layout a row gets.
     */
    public boolean isHeader(int position){
        return position == 0;
    }

    @Override
    public PhotosAdapter.PhotosHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        PhotosHolder holder;
        // Both branches inflate list_items_square, so every holder is built the same way whatever
        // the view type.
        if (viewType == 0){
            view = inflater.inflate(R.layout.list_items_square,parent,false);
            holder = new PhotosHolder(view);
        }else{
            view = inflater.inflate(R.layout.list_items_square, parent, false);
            holder = new PhotosHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotosAdapter.PhotosHolder holder, final int position) {
        final String current = data.get(position);

        // Cleared and hidden on every bind so a recycled holder shows no text left from another
        // row.
        holder.getName().setText("");
        holder.getName().setVisibility(View.GONE);

        // Glide loads the URL resized to 300 by 300 pixels and, with DiskCacheStrategy.ALL, keeps
        // both the fetched and the resized image in its disk cache.
        Glide.with(context)
                .load(current)
                .override(300, 300)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.getImage());
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
     */
    private static int dpToPx(int dp, Context c){
        float density = c.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }

    public class PhotosHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView name;
        CustomImageView image;

        public PhotosHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            image = (CustomImageView) itemView.findViewById(R.id.image_square_list_items);

            itemView.setOnClickListener(this);
        }

        public CustomImageView getImage() {
            return image;
        }

        public TextView getName() {
            return name;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until setClickListener has been called.
            if (clickListener != null){
                clickListener.itemClick(v, getPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setClickListener(ClickListener cl) {
        clickListener = cl;
    }

    public interface ClickListener {
        public void itemClick(View view, int position);
    }
}
