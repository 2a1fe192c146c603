/*
 * Shows the won records of one room in a list. onCreateView reads the room key from the "Str"
 * preferences, finds the ListView and calls sendqd, which sends an asynchronous GET.
 * MyStringCallback2.onResponse turns the JSON array it gets back into Tlist items in tlists and
 * sets a fresh TowAdapter on lv, and that adapter's getView loads each avatar over HTTP. The list,
 * ListView, context and key are static, so every instance, the callback and handler1 share them.
 * onCreateView has to run before sendqd or an UPDATELIST message so that lv, context and key are
 * set.
 */
package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.R;
import com.nornetia.machine.games.prizeclaw.us.model.Tlist;
import com.nornetia.machine.games.prizeclaw.us.utils.RelativeDateFormat;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 娃娃机碎片页面
 * */

public class RoomrecordFragmnet extends Fragment {

    private static final String TAG="RoomrecordFragmnet";

    /**
     * These are static so the static callback and handler1 can reach them without an instance;
     * each onCreateView overwrites lv, context and key, so results go to the most recently created
     * view.
     */
    private  static ListView lv;
    private static TowAdapter adapter;
    private static List<Tlist> tlists=new ArrayList<>();
    private static Context context;
    private static String key;

    private SharedPreferences pref;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        pref= getActivity().getSharedPreferences("Str",Context.MODE_PRIVATE);
        context=getContext();                                //当前页面的上下文
        // Without a stored key the default "0" is used, and the request path then carries "0" as
        // the room segment.
        key=pref.getString("key","0");
        Log.e(TAG, "key："+key);

        view = inflater.inflate(R.layout.fragment_two, null);
        init();                                 //根据id找到对应的控件
        // The list is emptied before each request and again when each answer arrives.
        tlists.clear();

        sendqd();

        return view ;
    }


    private void init() {
        lv=(ListView) view.findViewById(R.id.lv);
    }

    // 请求该房间的抓中记录
    private static void sendqd(){

        String url = "https://backend.example:8888/room/"+key+"/won";
        Log.i("url`````",""+url);

        // The call returns at once; tlists is refilled later in MyStringCallback2, which receives
        // the id 100 only to log it.
        OkHttpUtils
                .get()
                .url(url)
                .id(100)
                .build()
                .execute(new MyStringCallback2());
    }

    /**
     * The argument is in seconds and Date takes milliseconds.
     * The 1000L keeps the product in long arithmetic. Nothing in this body throws ParseException.
     */
    public static Date timestampToDate(long time) throws ParseException {
        Date date = new Date(time * 1000L);
        return date;
    }

    public static class MyStringCallback2 extends StringCallback
    {
        @Override
        public void onBefore(Request request, int id)
        {

        }

        @Override
        public void onAfter(int id)
        {

        }

        /**
         * On failure only logs are written; lv keeps its current adapter, which wraps the same
         * tlists object that was cleared before the request.
         */
        @Override
        public void onError(Call call, Exception e, int id)
        {
            e.printStackTrace();
            Log.e(TAG, "onError："+e.getMessage());
        }

        @Override
        public void onResponse(String response, int id)
        {
            Log.e(TAG, "onResponse：complete");
            Log.e(TAG, "onResponse："+response);
            Log.e(TAG, "id："+id);

            // Expects a top-level JSON array whose objects each have avatar, name and time; a
            // missing key throws, so with three objects where the third lacks time, two items stay
            // in tlists and lv gets no new adapter.
            try {
                JSONArray array = new JSONArray(response);
                // Clearing here as well means that two overlapping requests, such as one from
                // onCreateView and one from UPDATELIST, each replace the list instead of appending
                // to it.
                tlists.clear();
                for(int i = 0;i<array.length();i++)
                {

                    JSONObject jsonObject = array.getJSONObject(i);
                    String img_url = jsonObject.getString("avatar");
                    String nick_name = jsonObject.getString("name");
                    // getString also returns a numeric JSON value as text, so a time of 1500000000
                    // is stored as "1500000000" and parsed back to a long in getView.
                    String time = jsonObject.getString("time");
                    Tlist tlist = new Tlist();
                    tlist.setImg_url(img_url);
                    tlist.setName(nick_name);
                    tlist.setTime(time);
                    tlists.add(tlist);
                }
                adapter=new TowAdapter(tlists, context.getApplicationContext());
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // This catch also covers a null lv or context, so an answer that arrives before
                // any onCreateView leaves tlists filled but shown nowhere.
                e.printStackTrace();
            }

        }

        @Override
        public void inProgress(float progress, long total, int id)
        {
            Log.e(TAG, "inProgress:"+progress);
        }
    }

    public static class TowAdapter extends BaseAdapter{
        private List<Tlist> mlist;
        private Context mcontext;
        private int positon;

        /**
         * Keeps the caller's list by reference, so clearing or refilling tlists changes what
         * getCount reports.
         */
        public TowAdapter(List<Tlist> list, Context context) {
            mlist=list;
            mcontext=context;
        }

        @Override
        public int getCount() {
            return mlist.size() ;
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position, not the Tlist at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            this.positon=i;

            ViewHolder holder=null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lv_item_2, null);
                holder.name = (TextView) view.findViewById(R.id.tv_x_name);
                holder.time = (TextView) view.findViewById(R.id.tv_x_time);
                holder.img = (ImageView) view.findViewById(R.id.img_x);
                view.setTag(holder);
            } else{
                holder = (ViewHolder) view.getTag();
            }

            holder.name.setText(mlist.get(i).getName());
            try {
                // time must hold whole seconds as decimal digits: "1500000000" becomes a Date at
                // 1500000000000 ms, which RelativeDateFormat then formats for the row.
                Date date=timestampToDate(Long.parseLong(mlist.get(i).getTime()));
                holder.time.setText(RelativeDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String url=mlist.get(i).getImg_url();
            final ViewHolder finalHolder = holder;
            // A recycled row drops the avatar of the item it showed before, and the tag marks which
            // item's avatar it waits for now.
            finalHolder.img.setTag(url);
            if (!TextUtils.isEmpty(url)){
                finalHolder.img.setImageDrawable(null);
                OkHttpUtils
                        .get()
                        .url(url)
                        .build()
                        .execute(new BitmapCallback()
                        {
                            @Override
                            public void onError(Call call, Exception e, int id)
                            {

                            }

                            @Override
                            public void onResponse(Bitmap bitmap, int id)
                            {
                                // A failed decode can produce null, so the image is left unchanged
                                // in that case, as it is when the row has moved on to another item.
                                if (bitmap != null && url.equals(finalHolder.img.getTag())) {
                                    finalHolder.img.setImageBitmap(bitmap);
                                }
                            }
                        });
            }else {
                // The tag was already set to the empty url above, so a load still pending for the
                // row's previous avatar fails the tag check and cannot replace this icon.
                finalHolder.img.setImageDrawable(mcontext.getResources().getDrawable(R.mipmap.icon));
            }


            return view;
        }
        static class ViewHolder{                                               //	封装类
            public ImageView img;
            public TextView name;
            public TextView time;
        }
    }



    public static final int UPDATELIST = 1;
    /**
     * Static and public, so other code can post UPDATELIST to clear tlists and request the records
     * again with the key stored last; any other what value is ignored.
     */
    public static Handler handler1 = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATELIST://收到更新列表命令

                    Log.i(TAG,"收到更新");
                    tlists.clear();
                    sendqd();

                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onDestroy() {
        // The null token removes every pending message and callback of handler1; because the
        // handler is static, this also drops an UPDATELIST posted for another live instance.
        handler1.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
