/*
 * RecyclerView adapter that inflates activities_item for each BannerModel in the given list, loads
 * the banner image with Picasso and sets the description text. Taps go to the listener set with
 * setOnItemClickListener, along with the row's current layout position.
 */
package com.nornetia.machine.games.prizeclaw.us.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.model.BannerModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The activities list (/banner?bannertype=3): one row per banner with its image and description.
 */
public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Kept by reference; a caller that changes this list must notify the adapter itself.
     */
    private List<BannerModel> datas;

    public ActivitiesAdapter(Context context, List<BannerModel> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activities_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // An empty URL skips Picasso, which rejects an empty path; a recycled row then keeps the
        // image it showed before.
        if (!datas.get(position).getImageUrl().isEmpty()) {
            Picasso.with(mContext).load(datas.get(position).getImageUrl()).into(holder.img);
        }
        holder.tv.setText(datas.get(position).getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not null-checked, so setOnItemClickListener must be called
                // before any row is tapped. getLayoutPosition is read at tap time, so it stays
                // correct after rows move.
                mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv;

        public MyViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.activities_item_img);
            tv = (TextView) view.findViewById(R.id.activities_item_tv);
        }
    }
}
