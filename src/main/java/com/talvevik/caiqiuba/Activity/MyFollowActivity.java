/*
 * Shows the orders the user follows as a paged list that also supports pull-to-refresh.
 * DownloadFilesTask requests the first page, pull-to-refresh restarts from page 1, and scrolling
 * near the end makes mLoginHandler request the next page. All requests go through
 * DataPoster.postFllow, and replies reach mRankHandler as messages with what 8029. The first
 * parsed reply builds MyFollowAdapter and attaches the click and scroll listeners, and later
 * replies add to the shared orderList. The flags isRefresh, isLoad and isScoll coordinate these
 * paths, and runnableUi closes the refresh header.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.MyFollowAdapter;
import com.talvevik.caiqiuba.entity.Order;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的跟单
 */
public class MyFollowActivity extends Activity implements View.OnClickListener {
    private MyFollowAdapter adapter;
    private MyListView listView;
    private DataPoster dataPoster;
    /**
     * Backing list shared with the adapter: refresh replies clear it and all other replies append
     * to it.
     */
    private List<Order> orderList = new ArrayList<>();
    /**
     * Next page to request. Each request sends the current value and then increments it.
     */
    private int page = 1;
    private LinearLayout backLe;
    /**
     * Set once mLoginHandler has requested a page; together with a non-null adapter it selects the
     * notify branch.
     */
    private boolean add = false;
    /**
     * Blocks scroll-triggered loads until a reply holding a full page of 5 orders clears it.
     */
    private boolean isLoad = false;
    /**
     * True while the list is dragged or flung; a refresh in that state only closes the header.
     */
    private boolean isScoll = false;
    /**
     * Marks that the next 8029 reply answers a refresh, so the list is cleared before new rows are
     * added.
     */
    private boolean isRefresh = false;
    /**
     * Created on the main thread, so runnableUi posted to it runs on the UI thread.
     */
    private Handler handler = null;
    private DownloadFilesTask task;
    /**
     * Records the size of orderList after each parsed reply.
     */
    private int length;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hotorder);
        dataPoster = new DataPoster(this);

        // The first page request runs in the background, with page going from 1 to 2; its reply is
        // handled by mRankHandler.
        task = new DownloadFilesTask();
        task.execute("");
        handler = new Handler();
        initView();
    }

    public void initView() {
        listView = (MyListView) findViewById(R.id.listview);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的跟单");
        backLe = (LinearLayout) findViewById(R.id.back_le);
        backLe.setOnClickListener(this);


        listView.setonRefreshListener(new MyListView.OnRefreshListener() {

            public void onRefresh() {
                // The refresh runs in a background task, so the list's callback returns at once.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // A refresh started during a scroll sends no request and only closes the
                        // header.
                        if (!isScoll) {
                            isRefresh = true;
                            dataPoster = new DataPoster(MyFollowActivity.this);
                            // A refresh always restarts at page 1. page becomes 2 straight after
                            // the request is sent, without waiting for the reply, so the next
                            // scroll load asks for page 2.
                            page = 1;
                            dataPoster.postFllow(1, page, mRankHandler);
                            page++;
                        } else {
                            // runnableUi is posted through handler so the header is closed on the
                            // UI thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    handler.post(runnableUi);
                                }
                            }.start();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {

                    }

                }.execute(null, null, null);
            }

        });


    }

    /**
     * Closes MyListView's pull-to-refresh header; it is posted through handler from worker
     * threads.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };

    /**
     * Reads code and msg from the reply before switching on msg.what. If the JSON cannot be
     * parsed, a network-error toast is shown and code stays -1, which sends the reply down the
     * failure branch of its case.
     */
    Handler mRankHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = -1;
            String mMsgHint = "";
            try {
                code = new JSONObject(msg.obj.toString()).getInt("code");
                mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
            } catch (JSONException e) {
                CustomToast.showToast(MyFollowActivity.this, getString(R.string.getcode_net_error),
                        1000);
            }
            switch (msg.what) {
                case 8029:
                    if (code == 0) {
                        try {
                            // In this reply, data is itself the array of followed orders.
                            JSONArray jsa = new JSONObject(msg.obj.toString()).getJSONArray("data");
                            if (isRefresh) {
                                orderList.clear();
                                isRefresh = false;
                            }
                            for (int i = 0; i < jsa.length(); i++) {
                                Order order = new Order();
                                // The server's money field is stored as followMoney, and masterNo
                                // below as the master id.
                                order.setFollowMoney(jsa.getJSONObject(i).getInt("money"));
                                order.setStatus(jsa.getJSONObject(i).getInt("status"));
                                order.setViewOdds(jsa.getJSONObject(i).getString("viewOdds"));
                                order.setNickname(jsa.getJSONObject(i).getString("nickname"));
                                order.setMasterId(jsa.getJSONObject(i).getString("masterNo"));
                                order.setOrderNo(jsa.getJSONObject(i).getString("orderNo"));
                                order.setPhoto(jsa.getJSONObject(i).getString("photo"));
                                order.setShowDay(jsa.getJSONObject(i).getString("showDay"));
                                order.setBonus(jsa.getJSONObject(i).getString("bonus"));
                                orderList.add(order);
                            }
                            length = orderList.size();
                            // Later replies close the header and notify the existing adapter.
                            // isLoad is cleared only when the list has rows, and the page-size
                            // check below then sets it again.
                            if (add || adapter != null) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        handler.post(runnableUi);
                                    }
                                }.start();
                                if (orderList.size() != 0) {
                                    adapter.notifyDataSetChanged();
                                    isLoad = false;
                                }
                            } else {
                                // The first reply builds the adapter, whose row positions index
                                // straight into orderList.
                                adapter = new MyFollowAdapter(MyFollowActivity.this, orderList);
                                listView.setAdapter(adapter);
                                adapter.setOnFllowLister(new MyFollowAdapter.onFllowLister() {
                                    @Override
                                    public void onClick(int postion) {
                                        Intent intent = new Intent(MyFollowActivity.this, BettingDetialActivity.class);
                                        intent.putExtra("orderNo", orderList.get(postion).getOrderNo());
                                        // recType 2 is passed to the detail screen opened from
                                        // this list.
                                        intent.putExtra("recType", 2);
                                        startActivity(intent);
                                    }
                                });
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View view, int postion, long arg3) {
                                        Intent intent = new Intent(MyFollowActivity.this, BettingDetialActivity.class);
                                        // ListView positions include header views, so the header
                                        // count is subtracted; for example, with one header,
                                        // position 1 maps to orderList index 0.
                                        intent.putExtra("orderNo", orderList.get(postion - listView.getHeaderViewsCount()).getOrderNo());
                                        intent.putExtra("recType", 2);
                                        startActivity(intent);
                                    }
                                });
                                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        switch (scrollState) {
                                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                                isScoll = false;
                                                break;
                                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                                isScoll = true;
                                                break;
                                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                                isScoll = true;
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
                                                         int totalItemCount) {
                                        listView.setFirst(firstVisibleItem);
                                        // A load starts when fewer than 2 rows remain below the
                                        // visible window. For example, with 10 rows, the first
                                        // visible at 5 and 4 visible, 1 row remains. isLoad is set
                                        // right away so that repeated scroll callbacks send only
                                        // one request.
                                        if (totalItemCount - (firstVisibleItem + visibleItemCount) < 2) {
                                            if (!isLoad) {
                                                mLoginHandler.sendEmptyMessage(0);
                                                isLoad = true;
                                            }
                                            Log.e("hyy", "加载111111111111：");
                                        }
                                    }
                                });
                            }
                            // This page-size check decides isLoad, replacing any value set above.
                            // Exactly 5 orders allows further loads; any other count, for example
                            // 3, stops them.
                            if (jsa.length() == 5) {
                                isLoad = false;
                            } else {
                                isLoad = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The server refused the request: the refresh state is reset, the header
                        // is closed, and the server's msg is shown.
                        isRefresh = false;
                        new Thread() {
                            @Override
                            public void run() {
                                handler.post(runnableUi);
                            }
                        }.start();
                        CustomToast.showToast(MyFollowActivity.this, mMsgHint, 1000);
                    }
                    break;
                // Reply to a bet request: a success toast or the server's msg.
                case 8006:
                    if (code == 0) {
                        CustomToast.showToast(MyFollowActivity.this, "投注成功", 1000);
                    } else {
                        CustomToast.showToast(MyFollowActivity.this, mMsgHint, 1000);
                    }
                    break;

            }
        }
    };

    /**
     * Runs on the main thread when the scroll listener sends a message. It requests the current
     * page, then increments page.
     */
    Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            add = true;
            dataPoster.postFllow(1, page++, mRankHandler);
        }
    };

    // ============异步加载数据=========//
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {

        /**
         * Requests the first page in the background and moves page from 1 to 2.
         */
        @Override
        protected Long doInBackground(
                String... urls) {
            dataPoster.postFllow(1, page++, mRankHandler);
            return 1l;
        }

        @Override
        protected void onProgressUpdate(
                Integer... progress) {
        }

        @Override
        protected void onPostExecute(
                Long result) {
        }


    }

    /**
     * The back bar closes this screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_le:
                finish();
                break;
            default:
                break;
        }
    }
}
