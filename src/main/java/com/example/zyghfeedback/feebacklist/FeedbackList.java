/*
 * Shows the user's feedback tickets in a pull-to-refresh list that loads them page by page from a
 * feedback server. onCreate sets up a fullscreen window locked to its starting orientation.
 * setInit then binds the views and starts the first fetch, and setOnclick wires the adapter, the
 * refresh and load-more listeners and the navigation. getData posts a JSON page request on a
 * worker thread, parses the reply into models and hands them to handler, which changes myFeedback
 * on the UI thread and refreshes the adapter. pageNum is the shared page cursor: refresh and a
 * return from the detail screen reset it to 1, and load-more advances it.
 */
package com.example.zyghfeedback.feebacklist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.R;
import com.example.zyghfeedback.assist.DynamicTimeFormat;
import com.example.zyghfeedback.assist.FeedbackGlobalManager;
import com.example.zyghfeedback.assist.MySharedPreferences;
import com.example.zyghfeedback.assist.ZyagUtils;
import com.example.zyghfeedback.commits.CommitsActivity;
import com.example.zyghfeedback.feedbackdetetails.FeedbackDetails;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackList extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Last unread count parsed by getUnreadMessage; it stays set across calls, so a later failed
     * parse reports the earlier value.
     */
    String count;
    /**
     * Preference key written by getinit: true when the server reports no feedback, false
     * otherwise.
     */
    String IS_FIRST_START = "is_first_start";
    /**
     * 1-based page requested next; getData snapshots it when called.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Timestamp used to seed the refresh header's last-update time in setInit.
     */
    Date delta;
    private ClassicsHeader mClassicsHeader;
    private RefreshLayout srl_layout;
    /**
     * Backing list for mAdapter; only handler, the refresh listener and onActivityResult change
     * it, always followed by a notify on the adapter.
     */
    private List<MyFeedbackModel> myFeedback = new ArrayList<MyFeedbackModel>();
    private ImageView iv_back, iv_add;
    private RecyclerView recycler_view;
    private MyAdapter mAdapter;
    private View include;
    /**
     * Static, so it is shared by every instance of this activity in the process and is cleared
     * after the first one runs setInit.
     */
    private static boolean isFirstEnter = true;


    /**
     * Created with no Looper on the activity's main thread, so messages sent from getData's worker
     * thread are handled on the UI thread, where touching myFeedback and the adapter is allowed.
     * msg.arg1 holds the page that was requested: for page 2 the ten new rows are appended after
     * page 1's ten.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A page is added here, on the UI thread; page 1 replaces the list.
            if (msg.arg1 == 1) myFeedback.clear();
            myFeedback.addAll((List<MyFeedbackModel>) msg.obj);
            mAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        int orientation = getResources().getConfiguration().orientation;
        //当orientation == 2说明当前屏幕为横屏，
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.feedback_list);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.feedback_list);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }




        // setInit must run before setOnclick, because setOnclick uses srl_layout, recycler_view
        // and iv_back, which setInit looks up.
        setInit();
        setOnclick();

    }


    /**
     * 初始化
     */
    private void setInit() {
        // Starts the first page request at once; its reply reaches the list through handler.
        getData();
        srl_layout = (RefreshLayout) findViewById(R.id.srl_layout);
        mClassicsHeader = (ClassicsHeader)srl_layout.getRefreshHeader();
        Date date = new Date(System.currentTimeMillis());
        // On the first instance in the process the header gets the current time. A new activity
        // instance starts with delta null, so later instances also get the current time through
        // the inner branch.
        if (isFirstEnter){
            mClassicsHeader.setLastUpdateTime(date);
            delta = date;
            isFirstEnter = false;
        }else {
            if (delta == null){
                mClassicsHeader.setLastUpdateTime(date);
                delta = date;
            }else {
                delta = new Date(System.currentTimeMillis() - delta.getTime());
                mClassicsHeader.setLastUpdateTime(delta);
            }

        }
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("最后更新： %s"));
        include = findViewById(R.id.include);
        iv_back = include.findViewById(R.id.iv_back);
        iv_add = findViewById(R.id.iv_add);
        recycler_view = findViewById(R.id.recycler_view);
        // Vertical linear layout, so feedback rows stack top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(FeedbackList.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

    }

    /**
     * 事件点击
     */
    private void setOnclick() {
        // The adapter is built from myFeedback, the same list that handler and the listeners clear
        // and fill.
        mAdapter = new MyAdapter(myFeedback);
        recycler_view.setAdapter(mAdapter);
        srl_layout.autoRefresh();
        recycler_view.setItemAnimator(new DefaultItemAnimator());


        srl_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the rows and rewinds to page 1 before fetching, so the reply tagged page
                // 1 rebuilds the list from the start. The notify below runs before the reply
                // arrives, so the list shows empty until then. finishRefresh(2000) ends the
                // spinner after a fixed 2000 ms, whether or not the data has come.
                myFeedback.clear();
                pageNum = 1;
                getData();
                mAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh(2000);
            }
        });

        srl_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the cursor before getData so the snapshot picks up the new page: after
                // the first page pageNum goes from 1 to 2 and the body asks for page 2, whose rows
                // handler appends.
                pageNum++;
                getData();
                mAdapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore(2000);
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackList.this.finish();
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackList.this, CommitsActivity.class);
                startActivity(intent);
            }
        });

        // Row taps come through MyAdapter's own listener, not through the AdapterView interface
        // this class implements.
        mAdapter.setOnItemClickLitener(new MyAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // position indexes myFeedback directly, so it relies on the adapter showing rows
                // in list order.
                MyFeedbackModel myFeedbackModelItem = myFeedback.get(position);
                Intent intent = new Intent(FeedbackList.this, FeedbackDetails.class);
                intent.putExtra("content", myFeedbackModelItem.getContent());//反馈详情内容
                intent.putExtra("source", myFeedbackModelItem.getSource());//反馈来源
                intent.putExtra("serialNumber", myFeedbackModelItem.getSerialNumber());//工单号
                intent.putExtra("feedbackTime", myFeedbackModelItem.getFeedbackTime());//反馈时间
                intent.putExtra("img1", myFeedbackModelItem.getImg1());//反馈图片1
                intent.putExtra("img2", myFeedbackModelItem.getImg2());//反馈图片2
                intent.putExtra("img3", myFeedbackModelItem.getImg3());//反馈图片3
                intent.putExtra("state", myFeedbackModelItem.getState());//反馈状态
                intent.putExtra("message", myFeedbackModelItem.getMessage());//客服回复
                // Request code 1 is what onActivityResult matches to reload the list when the
                // detail screen closes.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1 the list is reloaded from page 1 whatever the resultCode, so any
        // state change made on the detail screen shows up; other codes are ignored.
        switch (requestCode) {
            case 1:
                myFeedback.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;//加载页数
                getData();
                break;
        }
    }

    private void getData() {
        // Captured on the calling thread so the request body and the arg1 tag sent back to handler
        // name the same page, even if pageNum changes before the worker runs.
        final int requestPage = pageNum;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                    JSONObject json = new JSONObject();
                    try {
                        // The body carries the global key, this device's Android ID as the user,
                        // the page and the fixed pageSize.
                        json.put("zyno", FeedbackGlobalManager.getInstanse().getZykey());
                        json.put("userId", ZyagUtils.getAndroidID(FeedbackList.this));
                        json.put("pageNum", requestPage);
                        json.put("pageSize", pageSize);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(mediaType, String.valueOf(json));
                    Request request = new Request.Builder()
                            .url("http://feedback.example/ZYGameServer/app/v2/getMyFeedbackByPage")
                            .post(body)
                            .build();
                    // execute() blocks, which is why the call runs on its own thread and not on
                    // the UI thread.
                    Response response = client.newCall(request).execute();


                    getfeedback(response.body().string());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            private void getfeedback(String response) {
                try {
                    JSONObject jsondata = new JSONObject(response);
                    // getString, getInt and getLong throw JSONException when a key is missing. One
                    // bad field, or a missing data or totalNum, drops the whole page, and no
                    // message reaches handler.
                    JSONArray jsonArray = jsondata.getJSONArray("data");
                    String totalNum = jsondata.getString("totalNum");
                    // Collected into a fresh list so the UI-thread list is never touched from this
                    // worker thread. An empty data array still sends a message, which on page 1
                    // empties the list.
                    List<MyFeedbackModel> page = new ArrayList<MyFeedbackModel>();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject itemsJsonObj = jsonArray.getJSONObject(k);
                        String serialNumber = itemsJsonObj.getString("serialNumber");//工单号
                        String createTime = itemsJsonObj.getString("createTime");//创建日期
                        int state = itemsJsonObj.getInt("state");//状态
                        String message = itemsJsonObj.getString("message");
                        String content = itemsJsonObj.getString("content");//反馈内容
                        String read = itemsJsonObj.getString("read");//已读未读
                        String type = itemsJsonObj.getString("type");
                        String source = itemsJsonObj.getString("source");//来源
                        long feedbackTime = itemsJsonObj.getLong("feedbackTime");//反馈时间
                        String img1 = itemsJsonObj.getString("img1");
                        String img2 = itemsJsonObj.getString("img2");
                        String img3 = itemsJsonObj.getString("img3");
                        MyFeedbackModel myFeedbackModel = new MyFeedbackModel(serialNumber, createTime, state, message, content, read, type, source, feedbackTime, img1, img2, img3);
                        page.add(myFeedbackModel);
                    }
                    Message msg = Message.obtain();
                    msg.what = 100;
                    msg.arg1 = requestPage;
                    msg.obj = page;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts the global key and the given userId, then reports the unread count through the global
     * manager's num callback. The callback runs on this worker thread, not the UI thread.
     */
    public void getUnreadMessage(final String userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                    JSONObject json = new JSONObject();
                    try {
                        json.put("zyno", FeedbackGlobalManager.getInstanse().getZykey());
                        json.put("userId", userId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(mediaType, String.valueOf(json));
                    Request request = new Request.Builder()
                            .url("http://feedback.example/ZYGameServer/app/v2/getUnreadMessageCount")
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();


                    getfeedback(response.body().string());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            private void getfeedback(String response) {
                try {
                    JSONObject jsondata = new JSONObject(response);
                    count = jsondata.getString("count");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // count is null only if no parse has ever succeeded; in that case "0" is reported.
                // A failure after an earlier success reports the earlier count.
                if (count==null){
                    FeedbackGlobalManager.getInstanse().getNum().onnum("0");
                }else {
                    FeedbackGlobalManager.getInstanse().getNum().onnum(count);

                }
            }
        }).start();
    }

    /**
     * Required by AdapterView.OnItemClickListener; it does nothing because row taps are handled in
     * setOnclick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Resets paging to page 1 and size 10, asks the server for the given user's first page using
     * the zyno passed in rather than the global key, and keeps only totalNum. The worker reads
     * pageNum and pageSize when it runs, not when this method is called.
     */
    public void getinit(final String userId, final String zyno) {
        pageNum = 1;//加载页数
        pageSize = 10;//每页个数
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                    JSONObject json = new JSONObject();
                    try {
                        json.put("zyno", zyno);
                        json.put("userId", userId);
                        json.put("pageNum", pageNum);
                        json.put("pageSize", pageSize);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(mediaType, String.valueOf(json));
                    Request request = new Request.Builder()
                            .url("http://feedback.example/ZYGameServer/app/v2/getMyFeedbackByPage")
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();


                    getfeedback(response.body().string());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            private void getfeedback(String response) {
                try {
                    JSONObject jsondata = new JSONObject(response);
                    String totalNum = jsondata.getString("totalNum");

                    MySharedPreferences.SharedPreferencesUtil mSharedPreferencesUtil = MySharedPreferences.SharedPreferencesUtil.getInstance(FeedbackList.this);

                    // Any totalNum other than "0" marks that feedback exists, so IS_FIRST_START is
                    // saved as false; a totalNum of "0" saves true. A failed parse saves nothing.
                    if (totalNum!=null&&!totalNum.equals("0")){
                        mSharedPreferencesUtil.saveData(IS_FIRST_START, false);
                    }else {
                        mSharedPreferencesUtil.saveData(IS_FIRST_START, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
