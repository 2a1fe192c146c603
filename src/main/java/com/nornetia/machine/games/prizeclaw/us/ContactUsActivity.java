/*
 * Lists the user's messages fetched from the server and opens BugFeedbackActivity for a tapped
 * one. onCreate loads the stored "token", builds the views, wires the buttons and calls
 * sendMessage, which pull-to-refresh and onRestart also run. sendMessage parses the JSON reply
 * into the messages field on the request's callback thread. It then posts to the Handler made in
 * onCreate, so the adapter is created and attached on the main thread. The "ishp" preference
 * decides whether the new-message indicator is visible, and it is read again on each restart.
 */
package com.nornetia.machine.games.prizeclaw.us;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.model.Message;
import com.nornetia.machine.games.prizeclaw.us.utils.AppSharePreference;
import com.nornetia.machine.games.prizeclaw.us.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ContactUsActivity extends BaseActivity {
    private static final String TAG = "ContactUsActivity";
    private RelativeLayout relativeLayout;
    private ImageView contactFh, contactNewMail,contactaNewMess;
    private LinearLayout  contactLlHelp;
    private RecyclerView contactRv;
    private SwipeRefreshLayout contactRvSwipe;
    /**
     * Every successful fetch replaces this list as a whole. The item click handler reads this
     * field, so a tap indexes whichever list was parsed last.
     */
    private ArrayList<Message> messages;
    private ContactAdapter adapter;
    private String token = "";
    /**
     * It is created in onCreate on the main thread, so runnables posted to it from the network
     * callback run on the UI thread. onDestroy clears them.
     */
    private Handler handler = null;
    private String ishp="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // The field's initial "" also serves as the default, so with no stored token the header
        // becomes "Bearer ".
        token = String.valueOf(AppSharePreference.get(this, "token",token));
        Log.i(TAG,"token loaded");
        handler =  new Handler();
        initView();
        onClick();
        sendMessage();
    }

    private void initView() {
        relativeLayout=(RelativeLayout) findViewById(R.id.relativeLayout);
        contactFh=(ImageView)findViewById(R.id.contact_fh);
        contactNewMail=(ImageView)findViewById(R.id.contact_new_mail);
        contactLlHelp=(LinearLayout)findViewById(R.id.contact_ll_help);
        contactaNewMess=(ImageView)findViewById(R.id.contacta_new_mess);
        contactRv=(RecyclerView)findViewById(R.id.contact_rv);
        contactRvSwipe = (SwipeRefreshLayout) findViewById(R.id.contact_rv_swipe);
        // The custom manager logs an IndexOutOfBoundsException thrown while laying out rows
        // instead of letting it propagate.
        contactRv.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // The refresh spinner's end offset is 24dp converted to pixels for this screen, for
        // example 48px at a density of 2.0. Passing false keeps the spinner from scaling.
        contactRvSwipe.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        contactRvSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendMessage();
            }
        });

        ishp();
    }

    /**
     * "0", which is also the default when nothing is stored, shows the indicator and "1" hides it.
     * Any other value leaves its visibility unchanged.
     */
    private void ishp() {
        ishp = String.valueOf(AppSharePreference.get(this, "ishp","0"));
        if (ishp.equals("0")){
            contactaNewMess.setVisibility(View.VISIBLE);
        }else if (ishp.equals("1")){
            contactaNewMess.setVisibility(View.GONE);
        }
    }

    private void onClick() {
        contactFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contactNewMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ContactUsActivity.this,NewMailActivity.class));
            }
        });
        contactLlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ContactUsActivity.this,HelpActivity.class));
            }
        });
    }

    private void sendMessage() {
        // The offset is always 0, so each fetch asks for the list from its start and replaces what
        // was shown.
        String url = "https://wwjus.game.example:8888/mess" + "?" + "offset=" + 0 ;
        Log.e(TAG,"url："+url);
        String header = "Bearer "+token;
        OkHttpUtils
                .get()
                .addHeader("Authorization",header)
                .url(url)
                .id(100)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        try {
                            String obj = response.body().string();
                            int code = response.code();
                            Log.e(TAG,"obj:" + obj + "     code" + code);
                            Gson gson = new Gson();
                            //<Message>的作用是，让GSON知道这是一个装有Message的ArrayList
                            Type listType = new TypeToken<ArrayList<Message>>() {}.getType();
                            // If the body is not a JSON array, Gson throws, the catch below prints
                            // the error, and the list on screen is left as it was.
                            messages = gson.fromJson(obj, listType);
                            for (Message p : messages) {
                                Log.e(TAG,"p.title()" + p.getTitle());
                                Log.e(TAG,"p.content()" + p.getContent());
                            }

                            // Views cannot be touched from the network callback thread, so
                            // creating the adapter is deferred to the Handler's main-thread queue.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A new adapter is built for each fetch instead of updating
                                    // the old one, and it keeps a reference to this same list.
                                    adapter = new ContactAdapter(ContactUsActivity.this, messages);
                                    contactRv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    adapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view , int position) {
                                            // When Constants.isFastClick(1000) returns true the
                                            // tap is dropped; otherwise the message opens.
                                            if (Constants.isFastClick(1000)){
                                            }else {
                                                Intent it=new Intent(ContactUsActivity.this,BugFeedbackActivity.class);
                                                // Each value is joined with "" so that a null field
                                                // arrives as the text "null" rather than a missing
                                                // extra. BugFeedbackActivity calls replace on the
                                                // "images" extra directly.
                                                it.putExtra("CreatedAt",""+messages.get(position).getCreatedAt());
                                                it.putExtra("title",""+messages.get(position).getTitle());
                                                it.putExtra("content",""+messages.get(position).getContent());
                                                it.putExtra("images",""+messages.get(position).getImages());
                                                it.putExtra("id",""+messages.get(position).getID());
                                                startActivity(it);
                                            }

                                        }
                                    });
                                }
                            });

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }

                    // Runs once the request is over, so the spinner started by pull-to-refresh
                    // stops even though onError is empty.
                    @Override
                    public void onAfter(int id) {
                        contactRvSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });

    }
    @Override
    protected void onDestroy() {
        // Drops any queued adapter update, so a reply that arrives after the screen is destroyed
        // does not touch its views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ishp();
        sendMessage();
    }

    /**
     * Holds the views of one contact_rv_item row, so binding does not look them up again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private  LinearLayout contactLlItem;
        private  ImageView contactImgItem;
        private  TextView contactTitleItem;
        private  TextView contactContentItem;
        private  ImageView contactaYiduItem;

        public MyViewHolder(View convertView) {
            super(convertView);
            contactLlItem=(LinearLayout)convertView.findViewById(R.id.contact_ll_item);
            contactImgItem=(ImageView) convertView.findViewById(R.id.contact_img_item);
            contactTitleItem=(TextView)convertView.findViewById(R.id.contact_title_item);
            contactContentItem=(TextView)convertView.findViewById(R.id.contact_content_item);
            contactaYiduItem=(ImageView)convertView.findViewById(R.id.contacta_yidu_item);
        }
    }

    /**
     * Binds Message objects to rows and reports row taps through OnItemClickListener. It keeps the
     * caller's list reference rather than a copy.
     */
    public static class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Message> datas;
        private  Context mContext;
        public ContactAdapter(Context context, List<Message> datas) {
            this.mContext = context;
            this.datas = datas;
        }
        private void initView() {
        }

        /**
         * Stays null until setOnItemClickListener is called, and rows bound before that get no
         * click handler.
         */
        private  OnItemClickListener mOnItemClickListener = null;

        //define interface
        public interface OnItemClickListener {
            void onItemClick(View view , int position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =  LayoutInflater.from(mContext).inflate(R.layout.contact_rv_item, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {

                // Any exception while filling a row is printed, and the row keeps whatever text
                // and image it already had.
                try{
                    ((MyViewHolder) holder).contactTitleItem.setText(datas.get(position).getTitle());
                    ((MyViewHolder) holder).contactContentItem.setText(datas.get(position).getContent());
                    // Status 0 shows the new-message drawable and 1 shows the read one. Any other
                    // value keeps the image left over from a recycled row.
                    if (datas.get(position).getStatus()==0){
                        ((MyViewHolder) holder).contactaYiduItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_newmessage));
                    }else if (datas.get(position).getStatus()==1){
                        ((MyViewHolder) holder).contactaYiduItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_yidu));
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }

            }
            // The row's root must be a LinearLayout. The click target is its first child, not the
            // whole row.
            View itemView = ((LinearLayout)holder.itemView).getChildAt(0);
            if (mOnItemClickListener!=null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the tap happens rather than captured at bind
                        // time, so it matches the row's current place in the layout.
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }
        @Override
        public int getItemCount() {
            return datas.size();
        }
    }
    /**
     * Wraps the stock LinearLayoutManager, and each constructor passes its arguments through
     * unchanged.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // An IndexOutOfBoundsException from this layout pass is printed and swallowed,
                // leaving the pass incomplete instead of ending the app.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
