/*
 * Shows the matches open for betting as an expandable list grouped by day, with a pinned group
 * header and pull-to-refresh, and lets the user pick outcomes for each match before moving on to
 * confirmation. The bet list comes from the hosting BettingActivity's cache when it is non-empty;
 * otherwise a background task posts a request and mGetBetHandler parses the reply, stores it back
 * into the activity and calls init. init filters betList by the activity's chosen leagues into
 * formatList, builds a new adapter over it, and hooks up the pick callback. Every pick change goes
 * through setText, which counts the matches that have picks and sets isGO, the flag the confirm
 * button checks. A BetWinEvent posted through EventBus merges new data into betList and rebuilds
 * the list the same way.
 */
package com.talvevik.caiqiuba.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.Activity.BetConfirmActivity;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.LiveDetial;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.WinPinnedHeaderExpandableAdapter;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.BetWinEvent;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.MyView;
import com.talvevik.caiqiuba.view.StickyLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the listener for StickyLayout (giveUpTouchEvent), for MyView's pinned-header
 * callbacks, for the two buttons and for list group and child clicks, so all screen logic stays in
 * this one object.
 */
public class BetWinFragment extends Fragment implements StickyLayout.OnGiveUpTouchEventListener  ,View.OnClickListener, ExpandableListView.OnChildClickListener
,ExpandableListView.OnGroupClickListener,MyView.OnHeaderUpdateListener{


    private View mView=null;
    private MyView expandListView;
    private WinPinnedHeaderExpandableAdapter adapter;
    private StickyLayout stickyLayout;
    private TextView winConfirm;
    private LinearLayout clearLe,noRecord;
    private TextView pickTex,tipTex;
    private boolean isRsfesh;
    /**
     * Set only by setText and the clear button, and read by the confirm button; true means the
     * current picks may go on to confirmation.
     */
    private boolean isGO=false;
    /**
     * Unfiltered match list; after a fetch it is the same reference handed to
     * bettingActivity.setBetList.
     */
    private  List<Betting> betList;
    private int moduleCode;
    private String moduleName;
    private DataPoster dataPoster;
    /**
     * Filtered list that the adapter shows; picks are written onto its BetGame objects, and
     * setText counts them from here.
     */
    private  List<Betting> formatList;
    private BettingActivity bettingActivity;

    /**
     * Needed when the system re-creates the fragment; bettingActivity is then filled from
     * getActivity in onCreateView.
     */
    public BetWinFragment(){

    }
    public BetWinFragment(BettingActivity bettingActivity){
        this.bettingActivity=bettingActivity;
    }

    /**
     * May run more than once for the same fragment instance, so registration is guarded:
     * greenrobot EventBus throws if the same subscriber registers twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mView=inflater.inflate(R.layout.fragment_betwin,null);
        // Either constructor may have been used, so the activity is taken from getActivity only
        // when none was passed in.
        if(bettingActivity==null)bettingActivity=(BettingActivity)getActivity();
        initView();
        if(bettingActivity.getBetList()!=null&&bettingActivity.getBetList().size()>0){
            betList=bettingActivity.getBetList();
            // Runs the cached list through ListUtil.clearList, the same call the clear button
            // makes before it shows a zero count.
            betList=ListUtil.clearList(betList);
            init();
        }else{
            // With no cached data the list is filled later, when mGetBetHandler gets the 8005
            // reply and calls init.
            BetWinFragment.DownloadFilesTask task=new BetWinFragment.DownloadFilesTask();
            task.execute("");
        }
        return mView;
    }

    /**
     * EventBus delivers methods named onEventBackgroundThread on a background thread, so the view
     * rebuild is posted to the UI thread. ListUtil.reSetBetGame combines the current betList with
     * the event's list, and init then redraws from the result.
     */
    public void onEventBackgroundThread(final BetWinEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ListUtil.clearList(betList);
                betList = ListUtil.reSetBetGame(betList, event.getBetList());
                init();
            }
        });
    }
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and may touch views.
     */
    Handler mGetBetHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            // A reply that comes after the screen has gone is dropped: the fragment has no activity.
            if(getActivity()==null)return;
            // If the body fails to parse, code stays -1, so a message with what 8005 falls through
            // to the else branch after the network-error toast.
            int code = -1;
            String mMsgHint="";
            try
            {
                code = new JSONObject(msg.obj.toString()).getInt("code");
                mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
            }
            catch (JSONException e)
            {
                CustomToast.showToast(getActivity(),getString(R.string.getcode_net_error),1000);
            }
            // Only what 8005 is acted on; any other value is dropped after the parse above.
            switch (msg.what)
            {
                // response of postGetCanBetMatch
                case 8005:
                    if (code==0)
                    {
                        try {
                            betList = ListUtil.formatJson(new JSONObject(msg.obj.toString()).getString("data"));
                            // Caching the parsed list in the activity means a later onCreateView
                            // takes the cached path at the size check instead of fetching again.
                            bettingActivity.setBetList(betList);
                            init();
                            // isRsfesh is set only by RefreshFilesTask and reset after its
                            // toast, so the success toast appears only for pull-to-refresh loads.
                            if(isRsfesh){
                                CustomToast.showToast(getActivity(),"刷新成功！",1000);
                                isRsfesh=false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        CustomToast.showToast(getActivity(),mMsgHint,1000);
                    }
                    break;
            }
        }
    };
    /**
     * Writes the list back to the activity through clearList and unregisters from EventBus,
     * pairing the guarded register in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ListUtil.clearList(betList);
        bettingActivity.setBetList(betList);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must run before init or setText, since both use noRecord, expandListView, pickTex and tipTex
     * found here.
     */
    public void initView(){
        noRecord= (LinearLayout) mView.findViewById(R.id.no_record);
        expandListView= (MyView) mView.findViewById(R.id.bet_expand);
        initRefish();
        clearLe= (LinearLayout) mView.findViewById(R.id.clear_le);
        pickTex= (TextView) mView.findViewById(R.id.pick_tex);
        tipTex= (TextView) mView.findViewById(R.id.tip_tex);
        winConfirm= (TextView) mView.findViewById(R.id.win_confirm);
        winConfirm.setOnClickListener(this);
        clearLe.setOnClickListener(this);
    }

    /**
     * StickyLayout calls back into giveUpTouchEvent to decide whether a drag belongs to it; once a
     * refresh is triggered, RefreshFilesTask posts the same request as the first load.
     */
    public void initRefish(){
        stickyLayout= (StickyLayout) mView.findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        stickyLayout.setOnRefreshListener(new StickyLayout.onRefreshListener(){
            @Override
            public void onRefresh() {
                BetWinFragment.RefreshFilesTask task=new BetWinFragment.RefreshFilesTask();
                task.execute("");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the screen from betList each time it is called, whether from onCreateView, a
     * network reply or an event. Module code and name are cached here for the confirm button. With
     * no chosen leagues, formatList is an empty list rather than a filtered one.
     */
    public void init(){
        moduleCode=bettingActivity.getModuleCode();
        moduleName=bettingActivity.getModuleName();
        List<String> leagueList = bettingActivity.getChoseList();
        if (leagueList.size() > 0) {
            noRecord.setVisibility(View.GONE);
            expandListView.setVisibility(View.VISIBLE);
            formatList = ListUtil.getBetechBettingList(betList, leagueList);
        }else {
            formatList=new ArrayList<>();
            noRecord.setVisibility(View.VISIBLE);
            expandListView.setVisibility(View.GONE);
        }
        // A fresh adapter is made on every call, so the pick callback below always closes over the
        // current formatList.
        adapter=new WinPinnedHeaderExpandableAdapter(getActivity(),formatList,expandListView);
        adapter.setWinOnclickWindowListener(new WinPinnedHeaderExpandableAdapter.winOnclickWindowListener() {
            @Override
            public void onImgClick(String matchIssue,String matchNo) {
                Intent intent=new Intent(getActivity(), LiveDetial.class);
                intent.putExtra("matchNo",matchNo);
                intent.putExtra("matchIssue",matchIssue);
                intent.putExtra("frompage",1);

                startActivity(intent);
            }
            @Override
            public void onClick(int postion,List<Integer> list,int groupPosition,int childPosition,int state) {
                if(list!=null&&list.size()>0){
                    boolean isAdd=true;
                    for (int i = 0; i <list.size() ; i++) {
                        if(postion==list.get(i)){
                            list.remove(i);
                            isAdd=false;
                        }
                    }
                    if(isAdd){
                        list.add(postion);
                    }
                }else {
                    list=new ArrayList<Integer>();
                    list.add(postion);
                    if(state==0){
                        formatList.get(groupPosition).getBetGameList().get(childPosition).setPickSpf(list);
                    }else {
                        formatList.get(groupPosition).getBetGameList().get(childPosition).setPickRspf(list);
                    }
                }
                setText(formatList, list);
                adapter.notifyDataSetChanged();
            }
        });
        // An empty list is passed so that, on the over-limit branch of setText, nothing but this
        // throwaway list gets cleared.
        List<Integer> list=new ArrayList<>();
        setText(formatList,list);
        expandListView.setAdapter(adapter);
        // Only the first group starts expanded; an empty adapter leaves everything collapsed.
        final int groupCount = expandListView.getCount();
        if(groupCount>0){
            expandListView.expandGroup(0);
        }
        expandListView.setVisibility(View.VISIBLE);
        expandListView.setOnHeaderUpdateListener(this);
        expandListView.setOnChildClickListener(this);
        expandListView.setOnGroupClickListener(this);
    }

    /**
     * Counts the matches in betList that have any SPF or RSPF pick; x and y keep the last such
     * match, which is used only when count is 1. For a single match, the entries of getSingles
     * read are index 0 for SPF picks and index 1 for RSPF picks, and both must equal 2 when both
     * kinds are picked. For example, one match with only SPF picks and singles [2,1] sets isGO
     * true; with singles [1,2] it sets isGO false.
     */
    public void setText(List<Betting> betList,List<Integer> list){
        int count=0;
        int x=-1;
        int y=-1;
        if(betList!=null&&betList.size()>0){
            for (int i = 0; i <betList.size() ; i++) {
                Betting bet=betList.get(i);
                List<BetGame> bGameList=bet.getBetGameList();
                if(bGameList!=null&&bGameList.size()>0){
                    for (int j = 0; j <bGameList.size() ; j++) {
                        BetGame bGame=bGameList.get(j);
                        if (bGame.getPickSpf()!=null&&bGame.getPickSpf().size()>0||bGame.getPickRspf()!=null&&bGame.getPickRspf().size()>0){
                            count++;
                            x=i;
                            y=j;
                        }
                    }
                }
            }
        }
        if(count==1){
            BetGame bet=betList.get(x).getBetGameList().get(y);
            if (bet.getPickSpf()!=null&&bet.getPickSpf().size()>0&&bet.getPickRspf()!=null&&bet.getPickRspf().size()>0){
                if(bet.getSingles().get(0)==2&&bet.getSingles().get(1)==2){
                    pickTex.setText("可单关");
                    tipTex.setVisibility(View.GONE);
                    pickTex.setVisibility(View.VISIBLE);
                    isGO=true;
                }else {
                    pickTex.setText("已选择"+count+"场");
                    tipTex.setVisibility(View.VISIBLE);
                    pickTex.setVisibility(View.VISIBLE);
                    isGO=false;
                }
            }else if(bet.getPickSpf()!=null&&bet.getPickSpf().size()>0){
                if(bet.getSingles().get(0)==2){
                    pickTex.setText("可单关");
                    tipTex.setVisibility(View.GONE);
                    pickTex.setVisibility(View.VISIBLE);
                    isGO=true;
                }else {
                    pickTex.setText("已选择"+count+"场");
                    tipTex.setVisibility(View.VISIBLE);
                    pickTex.setVisibility(View.VISIBLE);
                    isGO=false;
                }
            }else {
                if(bet.getSingles().get(1)==2){
                    pickTex.setText("可单关");
                    tipTex.setVisibility(View.GONE);
                    pickTex.setVisibility(View.VISIBLE);
                    isGO=true;
                }else {
                    pickTex.setText("已选择"+count+"场");
                    tipTex.setVisibility(View.VISIBLE);
                    pickTex.setVisibility(View.VISIBLE);
                    isGO=false;
                }
            }
        }else if(count==0){
            isGO=false;
            pickTex.setText("已选择0场");
            tipTex.setVisibility(View.VISIBLE);
            pickTex.setVisibility(View.VISIBLE);
        }else if(count>10){
            list.clear();
            pickTex.setText("已选择10场");
            tipTex.setVisibility(View.VISIBLE);
            pickTex.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(),"最多可以选10场",Toast.LENGTH_LONG).show();
        }else {
            isGO=true;
            pickTex.setText("已选择"+count+"场");
            tipTex.setVisibility(View.VISIBLE);
            pickTex.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns true only when the list is scrolled fully to the top, so StickyLayout takes over the
     * drag for pull-to-refresh; an empty list has no child 0 and returns false.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        if (expandListView.getFirstVisiblePosition() == 0) {
            View view = expandListView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.clear_le:
                formatList=ListUtil.clearList(formatList);
                if(adapter!=null){
                    adapter.refresh(formatList);
                }
                isGO=false;
                pickTex.setText("已选择0场");
                tipTex.setVisibility(View.VISIBLE);
                pickTex.setVisibility(View.VISIBLE);
                break;
            case R.id.win_confirm:
                // An empty stored USERID counts as logged out and sends the user to login without
                // carrying the picks along.
                if(isGO){
                    if (IflySetting.getInstance().getString("USERID", "").equals("")) {
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("fatherState",1);
                        startActivity(intent);
                    }else {
                        // Picks are collected from betList rather than formatList, and the cast is
                        // needed because putExtra wants a Serializable, not a List.
                        List<BetGame> pickList= ListUtil.getPickGame(betList);
                        Intent intent=new Intent(getActivity(),BetConfirmActivity.class);
                        intent.putExtra("advice",bettingActivity.getAdvice());
                        intent.putExtra("pickList",(Serializable)pickList);
                        intent.putExtra("father",0);
                        // A module code of 0 from the activity is replaced by the fixed code and
                        // name passed below.
                        if(moduleCode!=0){
                            intent.putExtra("moduleCode",moduleCode);
                            intent.putExtra("moduleName",moduleName);
                        }else {
                            intent.putExtra("moduleCode",10501);
                            intent.putExtra("moduleName","让胜平负购买");
                        }
                        startActivity(intent);
                    }
                }else {
                    Toast.makeText(getActivity(),"至少选择两场",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * Returns null when there are no groups or the fragment is detached, so no header is inflated
     * in those cases.
     */
    @Override
    public View getPinnedHeader() {
        View headerView=null;
        if(formatList.size()>0&&getActivity()!=null){
            headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.bet_halfwin_group, null);
            headerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        return headerView;
    }
    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        if(formatList.size()>0){
            Betting firstVisibleGroup = (Betting) adapter.getGroup(firstVisibleGroupPos);
            TextView week= (TextView) headerView.findViewById(R.id.bet_week);
            TextView date= (TextView) headerView.findViewById(R.id.bet_date);
            TextView num= (TextView) headerView.findViewById(R.id.bet_num);
            ImageView view= (ImageView) headerView.findViewById(R.id.img);
            week.setText(firstVisibleGroup.getBetWeek());
            date.setText(firstVisibleGroup.getBetDate());
            num.setText("共"+firstVisibleGroup.getBetGameList().size()+"场比赛可投注");

        }
    }

    /**
     * Returning false leaves expand and collapse to ExpandableListView's default handling.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        return false;
    }

    /**
     * Returning false means child taps get no extra handling here; picks arrive through the
     * adapter's own onClick callback instead.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        return false;
    }

    /**
     * Chooses the header arrow by parity: an odd count such as 1 shows bet_up, and an even count
     * shows bet_dowm.
     */
    @Override
    public void changeHeader(View headerView, int count) {
        if(formatList.size()>0) {
            ImageView img = (ImageView) headerView.findViewById(R.id.img);
            if(count%2==1){
                img.setBackgroundResource(R.drawable.bet_up);
            }else {
                img.setBackgroundResource(R.drawable.bet_dowm);
            }
        }
    }

    /**
     * Posts the first load from a worker thread; the result goes to mGetBetHandler, not to
     * onPostExecute, and doInBackground always returns null.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
        protected Long doInBackground(String... url) {
            dataPoster = new DataPoster(getActivity());
            dataPoster.postGetCanBetMatch(mGetBetHandler);
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Long result) {

        }
    }
    /**
     * Same request as DownloadFilesTask, but it also raises isRsfesh so that the reply handler
     * shows the success toast.
     */
    private class RefreshFilesTask extends AsyncTask<String, Integer, Long> {
        protected Long doInBackground(String... url) {
            dataPoster = new DataPoster(getActivity());
            dataPoster.postGetCanBetMatch(mGetBetHandler);
            // The flag is set after the request is posted; the reply's toast resets it.
            isRsfesh=true;
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Runs on the UI thread as soon as doInBackground returns, so ending the refresh indicator
         * is tied to posting the request, not to mGetBetHandler handling the reply.
         */
        @Override
        protected void onPostExecute(Long result) {
            stickyLayout.onRefreshComplete();
        }
    }

}
