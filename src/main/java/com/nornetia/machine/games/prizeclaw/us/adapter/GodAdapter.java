/*
 * Binds a ranked list of God entries to a RecyclerView and adds one footer row after them that
 * shows the load-more state. getItemCount reports the list size plus one, and getItemViewType
 * marks that last position as the footer. onCreateViewHolder and onBindViewHolder then build and
 * fill either a ranking row or the footer. The adapter keeps the list it was given and grows it in
 * the two add methods, while changeMoreStatus stores the footer state. Each of these three calls
 * notifyDataSetChanged, so every visible row, rank numbers included, is bound again.
 */
package com.nornetia.machine.games.prizeclaw.us.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.model.God;
import com.nornetia.machine.games.prizeclaw.us.utils.MLImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * This is the caller's list itself, not a copy. Rows read from it on each bind, and the add
     * methods append to it, so the caller sees the same changes.
     */
    private List<God> mDatas;

    Context mContext;
    LayoutInflater mInflater;
    public static final int PULLUP_LOAD_MORE=0;//上拉加载更多
    public static final int LOADING_MORE=1;//正在加载中
    public static final int NO_LOAD_MORE=2;//没有加载更多 隐藏
    public static final int NO_MORE=3;//已经全部加载
    /**
     * The footer state read in onBindViewHolder. It should be one of the four constants above,
     * because any other value matches no switch case and leaves the footer as it was.
     */
    private int mLoadMoreStatus=PULLUP_LOAD_MORE;

    public GodAdapter(Context context, List<God> datas){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM){
            View view = mInflater.inflate(R.layout.god_item, parent,false);
            holder = new GodAdapter.ItemViewHolder(view);
        }else if (viewType == TYPE_FOOTER){
            View foot_view = mInflater.inflate(R.layout.load_more_footview_layout, parent,false);
            holder = new GodAdapter.FooterViewHolder(foot_view);
        }
        return holder;
    }

       @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

           // For an item row, position indexes mDatas directly, because the only extra row is the
           // footer and it comes last. The rank text is position plus one, so position 4 shows 5.
           // The tag stores the zero-based position, which is read back as num for the medal
           // check.
           if (holder instanceof ItemViewHolder){
            // An empty avatar string skips the image load and sets the default icon directly. When
            // a load is attempted and fails, Picasso shows that same icon.
            if(!mDatas.get(position).getAvatar().equals("")) {
                Picasso.with(mContext).load(mDatas.get(position).getAvatar())
                        .error(mContext.getResources().getDrawable(R.mipmap.icon))
                        .into(((ItemViewHolder) holder).iv);
            }else{
                ((ItemViewHolder) holder).iv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon));
            }
            ((ItemViewHolder) holder).name.setText(mDatas.get(position).getName());
            ((ItemViewHolder) holder).cs.setText(mDatas.get(position).getCatchcount()+"");
            ((ItemViewHolder) holder).id.setTag(position);
               ((ItemViewHolder) holder).id.setText(position+1+"");

               // 前三名显示排名图标，不显示数字
               int num = Integer.parseInt(String.valueOf(((ItemViewHolder) holder).id.getTag()));
            Log.e("num=========",""+num);
               // The tag holds the zero-based position. Positions 0, 1 and 2 show a medal image
               // and clear the number text. Any other position hides the medal again, because
               // recycled rows may still show one.
               if(num == 0){
                   ((ItemViewHolder) holder).no1.setVisibility(View.VISIBLE);
                   ((ItemViewHolder) holder).id.setText("");
                   ((ItemViewHolder) holder).no1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ig_ds_no1));
               }else if(num == 1){
                   ((ItemViewHolder) holder).no1.setVisibility(View.VISIBLE);
                   ((ItemViewHolder) holder).no1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ig_ds_no2));
                   ((ItemViewHolder) holder).id.setText("");
               }else if(num == 2){
                   ((ItemViewHolder) holder).no1.setVisibility(View.VISIBLE);
                   ((ItemViewHolder) holder).no1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ig_ds_no3));
                   ((ItemViewHolder) holder).id.setText("");
               }else{
                   ((ItemViewHolder) holder).no1.setVisibility(View.GONE);
               }
           }else if (holder instanceof FooterViewHolder){
               // Footer text and visibility follow mLoadMoreStatus. Only NO_LOAD_MORE changes
               // mLoadLayout and only NO_MORE changes mPbLoad, while the other two cases set the
               // text alone.
               FooterViewHolder footerViewHolder= (FooterViewHolder) holder;
               switch (mLoadMoreStatus){
                   case PULLUP_LOAD_MORE:
                       footerViewHolder.mTvLoadText.setText("Load up more...");
                       break;
                   case LOADING_MORE:
                       footerViewHolder.mTvLoadText.setText("Loading more...");
                       break;
                   case NO_LOAD_MORE:
                       //隐藏加载更多
                       footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                       break;
                   case NO_MORE:
                       footerViewHolder.mPbLoad.setVisibility(View.GONE);
                       footerViewHolder.mTvLoadText.setText("No data...");
                       break;
               }
           }

    }

    @Override
    public int getItemCount() {
        // Always one more than the data size, for the footer. Five gods give six rows: positions 0
        // to 4 are items and 5 is the footer. An empty list still shows the footer alone.
        return mDatas.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer.
        if (position + 1 == getItemCount()){
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * Holds the avatar, name, rank, catch-count and medal views of one ranking row, and attaches a
     * click listener to the whole row when it is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private MLImageView iv;
        private TextView  name;
        private TextView  id;
        private TextView  cs;
        private ImageView no1;

        public ItemViewHolder(View itemView) {
            super(itemView);
            no1 = itemView.findViewById(R.id.ig_ds_no1);
            iv = itemView.findViewById(R.id.god_item_tx);
            id = itemView.findViewById(R.id.god_item_pm);
            name = itemView.findViewById(R.id.god_item_name);
            cs = itemView.findViewById(R.id.god_item_cs);
            initListener(itemView);
        }
        private void initListener(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLoadLayout;
        ProgressBar mPbLoad;
        TextView   mTvLoadText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mLoadLayout= (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }


    //插入数组头
    public void AddgodHeaderItem(List<God> items) {
        // Inserting at index 0 shifts every existing entry down, so after the full rebind each old
        // row shows a higher rank. With three new items, the entry that was rank 1 becomes rank 4.
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //插入数组尾部
    public void AddgodFooterItem(List<God> items) {
        // New entries go after the current data but still before the footer, since the footer is
        // always the position after the last entry.
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    //上拉加载更多状态改变
    public void changeMoreStatus(int status){
        // The new state shows only through the full rebind triggered here.
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }
}
