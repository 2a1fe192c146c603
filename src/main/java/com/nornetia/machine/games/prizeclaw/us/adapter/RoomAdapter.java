/*
 * Shows one card per Rooms entry, filling each card's image, like count, play status, sold-out
 * mark and coin price in onBindViewHolder. For the price, it compares the current time from
 * Constants with the entry's activity start and end. That choice is between the plain price and a
 * discounted price with a countdown. The mode value passed to the constructor can then override
 * parts of the card. Callers register two listener interfaces through the setters, one for the
 * whole card and one for the like view, and both report the card's position at click time. A
 * listener is attached during bind only if it is already set.
 */
package com.nornetia.machine.games.prizeclaw.us.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.model.Rooms;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.nornetia.machine.games.prizeclaw.us.utils.FlowLikeView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;
import java.util.Timer;

public class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private   static Random random =new Random();
    private Context mContext;
    private List<Rooms> datas;
    /**
     * Holds only the like count of the row bound last, because each bind overwrites it before use.
     */
    private int dz;
    private Timer timer;

    /**
     * Display mode read at the end of each bind. A value of 1 forces the win-count banner, 2 hides
     * the status views and shows a coming-soon banner, and any other value adds no override.
     */
    int all =0;

    public RoomAdapter(Context context, List<Rooms> datas,int all) {
        this.mContext = context;
        this.datas = datas;
        this.all=all;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null ;
        // getItemViewType returns 1 for every position, so each card is inflated from gv_item into
        // a MyViewHolder.
        if(viewType == 0){
            View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_all_dz,parent,false) ;
            holder = new ItemViewHolder(v) ;}else if(viewType == 1){
                View view = LayoutInflater.from(mContext).inflate(R.layout.gv_item,parent,false) ;
                holder = new MyViewHolder(view) ;
            }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final  int position) {

        if(holder instanceof MyViewHolder){
            // The image loads only for a non-null, non-empty URL. Otherwise img_k1 is left as it
            // is.
            if(datas.get(position).getPerview_image()!=null && !datas.get(position).getPerview_image().isEmpty()){
                Picasso.with(mContext).load(datas.get(position).getPerview_image())
                        .into(((MyViewHolder)holder).img_k1);
            }
            // The like count is shown as text. The card is then put into its default look before
            // the checks below: countdown hidden, and the win-count banner shown on the cheng_tm
            // background.
            dz = datas.get(position).getThumbs_up();
            ((MyViewHolder)holder).tv_all_item_dzs.setText(dz+"");
            ((MyViewHolder)holder).ll_djs.setVisibility(View.GONE);
            ((MyViewHolder)holder).all_rl1.setVisibility(View.VISIBLE);
            ((MyViewHolder)holder).all_tv1.setText("Grabbed " + datas.get(position).getToy_win_count() +" peices");
            ((MyViewHolder)holder).all_rl1.setBackground(mContext.getResources().getDrawable(R.drawable.cheng_tm));
            ((MyViewHolder)holder).tv_name.setText(datas.get(position).getToy_name());
            // Status 1 shows the idle text on the _l background, and 0 and 3 show the playing or
            // maintenance text on the _h background. Any other value leaves both views unchanged.
            if(datas.get(position).getStatus() == 1){
                ((MyViewHolder)holder).img_isks.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_all_item_l));
                ((MyViewHolder)holder).tv_isks.setText(""+mContext.getResources().getString(R.string.idle));
            }else if(datas.get(position).getStatus() == 0){
                ((MyViewHolder)holder).tv_isks.setText(""+mContext.getResources().getString(R.string.playing));
                ((MyViewHolder)holder).img_isks.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_all_item_h));
            }else if(datas.get(position).getStatus() == 3){
                ((MyViewHolder)holder).tv_isks.setText(""+mContext.getResources().getString(R.string.maintain));
                ((MyViewHolder)holder).img_isks.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_all_item_h));
            }

            // This block runs after the status block, so a toy_status of 1 overrides it: the
            // sold-out image shows and the status text is cleared. A toy_status of 0 hides the
            // image, and other values leave it as it was.
            if(datas.get(position).getToy_status() == 0){
                ((MyViewHolder)holder).img_all_out.setVisibility(View.GONE);
            }else if(datas.get(position).getToy_status() == 1){
                ((MyViewHolder)holder).img_all_out.setVisibility(View.VISIBLE);
                ((MyViewHolder)holder).tv_isks.setText("");
                ((MyViewHolder)holder).img_isks.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_all_item_h));}
                // 活动期间显示折扣价、划线原价和倒计时
                final int[] now = {Integer.parseInt(Constants.dataOne(Constants.getCurrentTime_Today()))};
            // now comes from Integer.parseInt on the Constants string, which throws
            // NumberFormatException if that string is not a plain integer. The entry's start and
            // end times compared with it below are ints, so all three must use the same unit.
            Log.e("M7", "aa>>>>>>>" + now[0]);
                // now is the current time from Constants, compared with the activity start and end.
                // Before the start, or after the end, only the original price shows. Strictly
                // between them, the discounted price, the struck-through original price and a
                // countdown show. If now equals either bound, no branch runs, and the views keep
                // what earlier lines set.
                if (now[0] < datas.get(position).getAcstarttime()) {
                    ((MyViewHolder)holder).ll_djs.setVisibility(View.GONE);
                    ((MyViewHolder)holder).all_rl1.setVisibility(View.VISIBLE);
                    ((MyViewHolder)holder).tv_bi_2.setVisibility(View.GONE);
                    ((MyViewHolder)holder).tv_bi.setText(datas.get(position).getOrigincoin()+"");
                } else if (now[0]>datas.get(position).getAcstarttime() && now[0]<datas.get(position).getAcendtime()) {
                    ((MyViewHolder)holder).ll_djs.setVisibility(View.VISIBLE);
                    ((MyViewHolder)holder).all_rl1.setVisibility(View.GONE);
                    ((MyViewHolder)holder).tv_bi_2.setVisibility(View.VISIBLE);
                    ((MyViewHolder)holder).tv_bi_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    ((MyViewHolder)holder).tv_bi.setText(datas.get(position).getCoin()+"");
                    ((MyViewHolder)holder).tv_bi_2.setText(datas.get(position).getOrigincoin()+"");
                    // Time left until the activity ends, which formatTimeBySecond turns into the countdown text.
                    final int[] second = {datas.get(position).getAcendtime() - now[0]};
                    // Example: start 100, end 200 and now 150 give second 50, which
                    // Constants.formatTimeBySecond turns into the countdown text.
                    Log.e("M7", "second>>>>>>>" + second[0]);
                    Log.e("M7", "formatTimeBySecond(second[0])>>>>>>>" + Constants.formatTimeBySecond(second[0]));
                    // A positive remainder fills the countdown. A remainder of zero or less shows
                    // the plain original price instead, as outside the window.
                    if (second[0] > 0) {
                            ((MyViewHolder) holder).tv_djs.setText("" + Constants.formatTimeBySecond(second[0]));
                    } else {
                        ((MyViewHolder) holder).ll_djs.setVisibility(View.GONE);
                        ((MyViewHolder) holder).all_rl1.setVisibility(View.VISIBLE);
                        ((MyViewHolder) holder).tv_bi_2.setVisibility(View.GONE);
                        ((MyViewHolder) holder).tv_bi.setText(datas.get(position).getOrigincoin() + "");
                    }
                } else if (now[0] > datas.get(position).getAcendtime()) {
                    ((MyViewHolder) holder).ll_djs.setVisibility(View.GONE);
                    ((MyViewHolder) holder).all_rl1.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).tv_bi_2.setVisibility(View.GONE);
                    ((MyViewHolder) holder).tv_bi.setText(datas.get(position).getOrigincoin() + "");
                }

            // The like listener is attached only if one was registered before this bind. On a
            // click it reads getLayoutPosition rather than the bound position, so later inserts or
            // removals still report the card's current place. The count TextView is passed along
            // so the callback can change the number on the card.
            if (mOnItemClickListener_dz != null) {
                //为点赞按钮设置监听器
                ((MyViewHolder)holder).flowLikeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener_dz.onItemClick_dz(((MyViewHolder)holder).flowLikeView,position,((MyViewHolder)holder).tv_all_item_dzs);
                    }
                });
            }

                // The mode overrides run last, so they take precedence over the time-based layout.
                // With all equal to 1, the countdown is hidden and the win-count banner shows even
                // during an activity, while the price text set above stays.
                if (all == 1){
                    ((MyViewHolder)holder).ll_djs.setVisibility(View.GONE);
                    ((MyViewHolder)holder).all_rl1.setVisibility(View.VISIBLE);
                    ((MyViewHolder)holder).all_tv1.setText("Grabbed " + datas.get(position).getToy_win_count() +" peices");
                    ((MyViewHolder)holder).all_rl1.setBackground(mContext.getResources().getDrawable(R.drawable.cheng_tm));
                }else if(all ==2){
                    ((MyViewHolder)holder).img_isks.setVisibility(View.GONE);
                    ((MyViewHolder)holder).tv_isks.setVisibility(View.GONE);
                    ((MyViewHolder)holder).all_tv1.setText("Coming soon");
                    ((MyViewHolder)holder).all_rl1.setBackground(mContext.getResources().getDrawable(R.drawable.lv_tm));
                }
            }else if(holder instanceof ItemViewHolder){

        }
        // The click target is the first child of the card's root, so the inflated layout's root
        // must be a RelativeLayout, or this cast throws ClassCastException. As with the like
        // listener, it is set only when registered and reports the layout position at click time.
        View itemView = ((RelativeLayout) holder.itemView).getChildAt(0);
        if (mOnItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // One card per entry with no extra rows, so an empty list shows nothing.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
    return 1;
    }

    //define interface
    public static interface OnItemClickListener {
        /**
         * Receives the card's root view and its layout position at the moment of the click.
         */
        void onItemClick(View view , int postion);
    }
    public static interface OnItemClickListener_dz {
        /**
         * Receives the like view, the card's position and that card's like-count TextView.
         */
        void  onItemClick_dz(FlowLikeView view , int postion,TextView tv);
    }

    /**
     * Both start null, and bind skips attaching a click handler while the matching field is still
     * null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private OnItemClickListener_dz mOnItemClickListener_dz = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public void setmOnItemClickListener_dz(OnItemClickListener_dz listener) {
        this.mOnItemClickListener_dz = listener;
    }

    /**
     * Caches the views of one gv_item card. They are looked up once when the card is inflated, so
     * each bind reuses them.
     */
    class  MyViewHolder extends RecyclerView.ViewHolder{
        private ImageButton iv;
        private FlowLikeView flowLikeView;
        private ImageView img_k1;
        private TextView tv_name;
        private TextView tv_isks;
        private ImageView but_all_1;
        private TextView tv_bi;
        private TextView tv_bi_2;
        private TextView tv_djs;
        private RelativeLayout all_rl1;
        private RelativeLayout img_isks;
        private ImageView img_all_out;
        private TextView all_tv1;
        private TextView tv_all_item_dzs;
        private LinearLayout ll_djs;

        public MyViewHolder(View view) {
            super(view);
            flowLikeView = (FlowLikeView) view.findViewById(R.id.flowLikeView);
            tv_name = (TextView)view.findViewById(R.id.tv_name1);
            tv_isks = (TextView)view.findViewById(R.id.tv_isks);
            tv_bi = (TextView)view.findViewById(R.id.tv_bi);
            all_rl1 = (RelativeLayout) view.findViewById(R.id.all_rl1);
            img_k1 = (ImageView)view.findViewById(R.id.img_k1);
            tv_djs = (TextView)view.findViewById(R.id.tv_all_djs);
            ll_djs = (LinearLayout)view.findViewById(R.id.ll_djs);
            tv_bi_2 = (TextView)view.findViewById(R.id.tv_bi_2);
            but_all_1 = (ImageView)view.findViewById(R.id.but_all_1);
            img_all_out = (ImageView)view.findViewById(R.id.img_all_out);
            all_tv1 = (TextView)view.findViewById(R.id.all_tv1);
            img_isks = (RelativeLayout)view.findViewById(R.id.img_iskx);
            tv_all_item_dzs = (TextView)view.findViewById(R.id.tv_all_item_dzs);
        }
    }

    /**
     * Holds the views of a fragment_all_dz card, which onCreateViewHolder builds for view type 0.
     * onBindViewHolder sets none of these views.
     */
    public class  ItemViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout rl_all_1;
        private ImageView img_dz_tu;
        private TextView tv_dz_ml;
        private TextView tv_all_isks;
        private TextView tv_dz_zqs;
        private TextView tv_dz_name;
        private TextView tv_dz_jg1;
        private TextView tv_dz_jg2;
        private TextView tv_dz_dzs;
        private ImageView img_dz_pn;
        private TextView tv_dz_djs;
        private RelativeLayout img_all_iskx;
        private LinearLayout ll_djs;


        public ItemViewHolder(View view) {
            super(view);
            tv_dz_ml = (TextView)view.findViewById(R.id.tv_dz_ml);
            rl_all_1 = (LinearLayout)view.findViewById(R.id.rl_all_1);
            img_dz_tu = (ImageView) view.findViewById(R.id.img_dz_tu);
            img_all_iskx = (RelativeLayout) view.findViewById(R.id.img_all_iskx);
            tv_all_isks = (TextView) view.findViewById(R.id.tv_all_isks);
            tv_dz_zqs = (TextView) view.findViewById(R.id.tv_dz_zqs);
            tv_dz_name = (TextView) view.findViewById(R.id.tv_dz_name);
            tv_dz_jg1 = (TextView) view.findViewById(R.id.tv_dz_jg1);
            tv_dz_jg2 = (TextView) view.findViewById(R.id.tv_dz_jg2);
            tv_dz_dzs = (TextView) view.findViewById(R.id.tv_dz_dzs);
            ll_djs = (LinearLayout)view.findViewById(R.id.ll_djs);
            tv_dz_djs = (TextView)view.findViewById(R.id.tv_dz_djs);
            img_dz_pn = (ImageView) view.findViewById(R.id.img_dz_pn);
        }
    }

}
