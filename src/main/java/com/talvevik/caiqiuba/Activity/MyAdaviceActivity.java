/*
 * Shows the user's recommended orders as a paged list that also supports pull-to-refresh.
 * DownloadFilesTask requests the first page, pull-to-refresh requests page 1 again, and scrolling
 * near the end makes mLoginHandler request the next page. All requests go through DataPoster, and
 * replies reach mRankHandler as messages with what 8028. The first parsed reply builds the adapter
 * and attaches the click and scroll listeners, and later replies add to orderList and notify the
 * adapter. The flags isRefresh, isPaging, isLoad and isScoll are shared between these paths to
 * keep the loads apart, and runnableUi closes the refresh header after a reply is handled.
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
import com.talvevik.caiqiuba.adapter.RankMyAdaviceAdapter;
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
 * 我的推荐
 */
public class MyAdaviceActivity extends Activity implements View.OnClickListener {
    private RankMyAdaviceAdapter adapter;
    private MyListView listView;
    private DataPoster dataPoster;
    /**
     * Backing list shared with the adapter: a refresh reply clears it, and every other reply
     * appends to it, so row positions index straight into it.
     */
    private List<Order> orderList = new ArrayList<>();
    /**
     * Next page to request; page loads post the current value and then increment it, and a
     * successful refresh sets it back to 2.
     */
    private int page = 1;
    private LinearLayout backLe;
    /**
     * Set once mLoginHandler has sent a page request; together with a non-null adapter it selects
     * the notify branch instead of building a new adapter.
     */
    private boolean add = false;
    /**
     * Blocks scroll-triggered loads. It is set as soon as a load is sent and cleared only by a
     * reply holding exactly 5 orders, so a short page stops further paging.
     */
    private boolean isLoad = false;
    /**
     * True while the list is being dragged or flung, as reported by the scroll listener.
     */
    private boolean isScoll = false;
    /**
     * Marks that the next 8028 reply answers a refresh, so the list is cleared first; it also
     * keeps the scroll listener from starting a page load meanwhile.
     */
    private boolean isRefresh = false;
    /**
     * Set while the first page or a scroll page load is in flight, so a refresh does not overlap it.
     */
    private boolean isPaging = false;
    /**
     * Created on the main thread, so work posted to it from worker threads, such as runnableUi,
     * runs on the UI thread.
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

        // The first page request runs off the UI thread; its reply comes back through
        // mRankHandler.
        task = new DownloadFilesTask();
        handler = new Handler();
        task.execute(
                "");

        initView();
    }

    public void initView() {
        listView = (MyListView) findViewById(R.id.listview);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的推荐");
        backLe = (LinearLayout) findViewById(R.id.back_le);
        backLe.setOnClickListener(this);
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {

            public void onRefresh() {
                // The refresh decision and request run in a background task, so onRefresh returns
                // at once.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        Log.e("hyy", "isScoll:" + isScoll);
                        // Refreshing while scrolling or during a page load is skipped, but the
                        // refresh header is still closed so it does not stay open.
                        if (!isScoll && !isPaging) {
                            isRefresh = true;
                            // Each refresh uses a fresh DataPoster; later page loads from
                            // mLoginHandler also use it, because the field is replaced.
                            dataPoster = new DataPoster(MyAdaviceActivity.this);
                            // Page 1 is requested; page is set to 2 only once the reply succeeds.
                            dataPoster.postRecommentList(1, 1, mRankHandler);

                        } else {
                            // Closing the header must happen on the UI thread, so runnableUi is
                            // posted through handler.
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
     * Reads code and msg from the reply JSON before switching on msg.what. If the JSON cannot be
     * parsed, a network-error toast is shown and code stays -1, so the switch still runs and takes
     * the failure branch of its case.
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
                CustomToast.showToast(MyAdaviceActivity.this, getString(R.string.getcode_net_error),
                        1000);
            }
            switch (msg.what) {
                case 8028:
                    // Any 8028 reply ends the page load, whether it succeeded or failed, so a
                    // refresh can start again.
                    isPaging = false;
                    if (code == 0) {
                        JSONObject jss = null;
                        try {
                            jss = new JSONObject(msg.obj.toString()).getJSONObject("data");
                            // A refresh replaces the list, and setting page to 2 makes the next
                            // scroll load continue after the page just shown.
                            if (isRefresh) {
                                orderList.clear();
                                isRefresh = false;
                                page = 2;
                            }
                            // Each array entry becomes one Order. A missing key throws
                            // JSONException, which is caught below; orders already added before
                            // that entry stay in the list.
                            JSONArray jsa = jss.getJSONArray("orderList");
                            for (int i = 0; i < jsa.length(); i++) {
                                Order order = new Order();
                                order.setFollowCount(jsa.getJSONObject(i).getInt("followCount"));
                                order.setFollowMoney(jsa.getJSONObject(i).getInt("followMoney"));
                                order.setPassType(jsa.getJSONObject(i).getString("passType"));
                                order.setRatio(jsa.getJSONObject(i).getInt("ratio"));
                                order.setStatus(jsa.getJSONObject(i).getInt("status"));
                                order.setViewOdds(jsa.getJSONObject(i).getString("viewOdds"));
                                order.setMultiple(jsa.getJSONObject(i).getInt("multiple"));
                                order.setShowDay(jsa.getJSONObject(i).getString("showDay"));
                                order.setOrderNo(jsa.getJSONObject(i).getString("orderNo"));
                                orderList.add(order);
                            }
                            length = orderList.size();
                            Log.e("hyy", "add:" + add);
                            // Only the first reply builds the adapter and listeners; later replies
                            // reuse it. The notify call is skipped when the list is empty.
                            if (add || adapter != null) {
                                if (orderList.size() != 0)
                                    adapter.notifyDataSetChanged();
                            } else {
                                adapter = new RankMyAdaviceAdapter(MyAdaviceActivity.this, orderList);
                                listView.setAdapter(adapter);
                                adapter.setOnAdviceLister(new RankMyAdaviceAdapter.onAdviceLister() {
                                    @Override
                                    public void onClick(int postion) {
                                        Intent intent = new Intent(MyAdaviceActivity.this, BettingDetialActivity.class);
                                        // The adapter reports a position within orderList, so it
                                        // is used without adjustment.
                                        intent.putExtra("orderNo", orderList.get(postion).getOrderNo());
                                        intent.putExtra("recType", 3);
                                        startActivity(intent);
                                    }
                                });
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(android.widget.AdapterView<?> arg0, View view, int postion, long arg3) {
                                        Intent intent = new Intent(MyAdaviceActivity.this, BettingDetialActivity.class);
                                        // ListView positions count header views such as the
                                        // refresh header, so the header count is subtracted. For
                                        // example, with one header, position 3 maps to orderList
                                        // index 2.
                                        intent.putExtra("orderNo", orderList.get(postion - listView.getHeaderViewsCount()).getOrderNo());
                                        intent.putExtra("recType", 3);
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

                                        // a counts the rows below the visible window and is only
                                        // logged.
                                        int a = totalItemCount - (firstVisibleItem + visibleItemCount);
                                        Log.e("hyy", "1111" + a);
                                        // With 20 rows, the first visible at 14 and 4 visible, 2
                                        // rows remain, which is under 4, so the next page is
                                        // requested. isLoad is set right away so that later scroll
                                        // callbacks do not send the request again.
                                        if (totalItemCount - (firstVisibleItem + visibleItemCount) < 4) {
                                            if (!isLoad && !isRefresh) {
                                                mLoginHandler.sendEmptyMessage(0);
                                                isLoad = true;
                                            }
                                        }
                                    }
                                });
                            }
                            // A reply of exactly 5 orders counts as a full page and allows more
                            // loading. Any other count, for example 2, leaves isLoad true, so
                            // scrolling triggers no more requests.
                            if (jsa.length() == 5) {
                                isLoad = false;
                            } else {
                                isLoad = true;
                            }
                            // Closes the refresh header after a successful reply, for both
                            // refreshes and page loads.
                            new Thread() {
                                @Override
                                public void run() {
                                    handler.post(runnableUi);
                                }
                            }.start();
                        } catch (JSONException e) {
                            // Clearing isRefresh keeps a later page reply from wiping the list.
                            isRefresh = false;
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
                        CustomToast.showToast(MyAdaviceActivity.this, mMsgHint, 1000);
                    }
                    break;
                // Reply to a bet request: a success toast or the server's msg.
                case 8006:
                    if (code == 0) {
                        CustomToast.showToast(MyAdaviceActivity.this, "投注成功", 1000);
                    } else {
                        CustomToast.showToast(MyAdaviceActivity.this, mMsgHint, 1000);
                    }
                    break;

            }
        }
    };
    /**
     * Closes MyListView's pull-to-refresh header; it is always posted through handler.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };

    /**
     * Runs on the main thread when the scroll listener sends a message. It requests the current
     * page, then moves page on by one and marks the load as in flight with isPaging.
     */
    Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            add = true;
            isPaging = true;
            dataPoster.postRecommentList(1, page++, mRankHandler);
        }
    };

    // ============异步加载数据=========//
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {

        /**
         * Requests the first page in the background; page goes from 1 to 2 here, and the reply
         * arrives at mRankHandler.
         */
        @Override
        protected Long doInBackground(
                String... urls) {
            isPaging = true;
            dataPoster.postRecommentList(1, page++, mRankHandler);
            // onPostExecute does nothing, so the result value is not used.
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
