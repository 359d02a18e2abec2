/*
 * Shows the bettable matches as an expandable list with pinned group headers, and lets the user
 * pick outcomes across five play types before moving on to a confirm screen. On creation it reuses
 * the bet list cached on BettingActivity or, if that is empty, fetches it through DataPoster; the
 * reply arrives in mGetBetHandler, which stores the parsed list back on the activity and calls
 * init. init filters the list by the activity's chosen leagues into formatList, restores earlier
 * picks from betCode, and builds the adapter. Adapter callbacks and the popup window call showMsg,
 * which recounts picked games and sets isGO; the confirm button reads isGO. A BetMixtureEvent from
 * EventBus replaces betList and runs init again.
 */
package com.talvevik.caiqiuba.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.Activity.BetConfirmActivity;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.LiveDetial;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.MixturePinnedHeaderExpandableAdapter;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.BetMixtureEvent;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.entity.PickGame;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.MixturePopupWindow;
import com.talvevik.caiqiuba.view.MyView;
import com.talvevik.caiqiuba.view.StickyLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 混投
 */
public class BetMixtureFragment extends Fragment  implements StickyLayout.OnGiveUpTouchEventListener ,
        View.OnClickListener ,MyView.OnHeaderUpdateListener  {
    private View mView = null;
    /**
     * Created anew each time showScoreWindow opens a window; the count field keeps a second one
     * from opening while one is shown.
     */
    private MixturePopupWindow mixturePopupWindow;
    private MyView expandListView;
    private MixturePinnedHeaderExpandableAdapter adapter;
    private TextView  pickTex;
    private TextView  tipTex;
    private TextView  winConfirm;
    private LinearLayout clearLe;
    /**
     * Set only by showMsg and the clear button; when false, the confirm button shows a hint
     * instead of continuing.
     */
    private boolean isGO=false;
    /**
     * Popup guard: 0 means no MixturePopupWindow is open and 1 means one is. It is reset by the
     * window's onClose and onConfirm callbacks.
     */
    private int count=0;
    /**
     * Full match list shared with BettingActivity; formatList below is the part of it that
     * survives the league filter in init.
     */
    private List<Betting> betList;

    private boolean isRsfesh;//是否刷新
    private List<PickGame> pickList;
    private int moduleCode;
    private String moduleName;
    /**
     * The list the adapter, showMsg, the clear button and the pinned-header callbacks all read. It
     * is null until init first runs.
     */
    private List<Betting> formatList;
    private BettingActivity bettingActivity;
    /**
     * Read from the activity in onCreateView; when not null, showFormat uses it to restore picks.
     */
    private String betCode;
    private DataPoster dataPoster;
    private StickyLayout stickyLayout;
    private LinearLayout noRecord;




    /**
     * Keeps the activity reference. The no-argument constructor leaves it null, and onCreateView
     * then falls back to getActivity().
     */
    public BetMixtureFragment(BettingActivity bettingActivity){
     this.bettingActivity=bettingActivity;
    }
    public BetMixtureFragment(){

    }


    /**
     * Unregistering stops further BetMixtureEvent delivery to a destroyed fragment. Handing
     * betList back to the activity lets the next onCreateView take the cached branch and skip the
     * network request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ListUtil.clearList(betList);
        bettingActivity.setBetList(betList);
    }

    /**
     * greenrobot EventBus calls a method with this name on a background thread. The work is posted
     * to the UI thread because init touches views.
     */
    public void onEventBackgroundThread(final BetMixtureEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old list is passed through clearList before ListUtil.reSetBetGame merges in
                // the event's list and init redraws.
                ListUtil.clearList(betList);
                betList= ListUtil.reSetBetGame(betList, event.getBetList());
                init();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is guarded because greenrobot EventBus throws if the same subscriber
        // registers twice, for example when the view is created again for this instance.
        super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_betwin, null);
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        /******************初始化*********************/
        initView();
        // initView runs first because init, reached on the cached branch, writes to the views it
        // looks up.
        if(bettingActivity==null)
            bettingActivity=(BettingActivity)getActivity();
        betCode=bettingActivity.getBetCode();
        // A non-empty cached list is reused as is; only an empty or null one starts
        // DownloadFilesTask, whose reply reaches init through mGetBetHandler.
        if(bettingActivity.getBetList()!=null&&bettingActivity.getBetList().size()>0){
            betList=bettingActivity.getBetList();
            betList=ListUtil.clearList(betList);
            init();
        }else{
            DownloadFilesTask task = new DownloadFilesTask();
            task.execute("");
        }

        return mView;
    }

    /**
     * 初始化刷新
     */
    public void initRefish() {
        // Looked up separately from initView's other views because RefreshFilesTask.onPostExecute
        // later calls onRefreshComplete on this field.
        stickyLayout = (StickyLayout) mView.findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        stickyLayout.setOnRefreshListener(new StickyLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshFilesTask task = new RefreshFilesTask();
                task.execute("");
                // The flag is set once a refresh starts; the reply's toast clears it.
                isRsfesh=true;
            }
        });
    }

    /**
     * 初始化控件获取赛事
     */
    public void initView(){
        // Only looks up views and wires listeners; no data is read here. Both clickable views
        // route to this fragment's onClick.
        noRecord=(LinearLayout) mView.findViewById(R.id.no_record);
        expandListView=(MyView) mView.findViewById(R.id.bet_expand);
        initRefish();
        clearLe=(LinearLayout)mView.findViewById(R.id.clear_le);
        pickTex=(TextView)mView.findViewById(R.id.pick_tex);
        tipTex=(TextView)mView.findViewById(R.id.tip_tex);
        winConfirm=(TextView)mView.findViewById(R.id.win_confirm);
        winConfirm.setOnClickListener(this);
        clearLe.setOnClickListener(this);
    }
    /**
     * 初始化赛事列表
     */
    public void init(){
        // Rebuilds the whole list from the activity's current state. It runs on first load, after
        // each network reply and after each BetMixtureEvent, so picks held only in the old
        // formatList are replaced.
        Log.e("hyy","init()");
        moduleCode=bettingActivity.getModuleCode();
        moduleName=bettingActivity.getModuleName();
        betList=bettingActivity.getBetList();
        List<String> leagueList=bettingActivity.getChoseList();
        // An empty league choice hides the list, shows the no-record view and leaves formatList
        // empty, so the pinned-header callbacks do nothing.
        if (leagueList.size()>0) {
            noRecord.setVisibility(View.GONE);
            expandListView.setVisibility(View.VISIBLE);
            formatList = ListUtil.getBetechBettingList(betList, leagueList);
        }else {
            expandListView.setVisibility(View.GONE);
            noRecord.setVisibility(View.VISIBLE);
            formatList =new ArrayList<Betting>();
        }
        // Picks are restored into formatList before the adapter is built, so the first draw
        // already shows them.
        if(betCode!=null){
            showFormat();
        }

        adapter = new MixturePinnedHeaderExpandableAdapter(getActivity(),formatList,pickList,expandListView,bettingActivity.getChoseList());
        adapter.setOpenHhWindowListener(new MixturePinnedHeaderExpandableAdapter.openHhWindowListener() {
            @Override
            public void onClick(BetGame betGame) {
              showScoreWindow(betGame);
            }
        });
        adapter.setWinOnclickWindowListener(new MixturePinnedHeaderExpandableAdapter.winOnclickWindowListener() {
            @Override
            public void onClick(List<Betting> betList, List<Integer> list) {
                // The adapter's list and callback list are ignored; showMsg recounts from
                // formatList, and this list is only cleared if more than 10 games end up picked.
                showMsg(new BetGame(),list);
            }

            @Override
            public void onImgClick(String matchIssue,String matchNo) {
                Intent intent = new Intent(getActivity(), LiveDetial.class);
                intent.putExtra("matchNo",matchNo);
                intent.putExtra("matchIssue",matchIssue);
                intent.putExtra("frompage",1);
                startActivity(intent);
            }
        });
        expandListView.setAdapter(adapter);
        List<Integer>lists=new ArrayList<Integer>();
        // Sets the counter text and isGO for any picks showFormat restored.
        showMsg(new BetGame(),lists);
        expandListView.setAdapter(adapter);
        // If the list has at least one group, the first one is opened.
        final int groupCount =expandListView.getCount();
        if(groupCount>0) {
            expandListView.expandGroup(0);
        }
        expandListView.setVisibility(View.VISIBLE);
        //开启 标题悬浮
        expandListView.setOnHeaderUpdateListener(this);

    }

    /**
     *
     * 根据投注串恢复已选项
     *
     */
    public void showFormat(){
        // The split argument is a regular expression, so ^ is escaped; unescaped it would be an
        // anchor and the string would not be split. Each resulting entry has at least four "_"
        // fields, and the fourth holds comma-separated pick codes.
        String[] list=betCode.split("\\^");
        // Counts entries that matched a game. This local shadows the popup-guard field of the same
        // name.
        int count=0;
        if(formatList.size()>0){
            for (int i=0;i<formatList.size();i++){
                for (int j=0;j<formatList.get(i).getBetGameList().size();j++){
                    BetGame game=formatList.get(i).getBetGameList().get(j);
                    String time=game.getBetgameDate();
                    int hour = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date;
                    try {
                        date = sdf.parse(time);
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        // Calendar numbers Sunday 1 to Saturday 7. The shift gives Monday 1
                        // through Sunday 7: a Sunday becomes 7 and a Wednesday (4) becomes 3.
                        hour = c.get(Calendar.DAY_OF_WEEK);
                        if(hour==1){
                            hour=7;
                        }else{
                            hour--;
                        }
                        SimpleDateFormat ssdf = new SimpleDateFormat("yyyyMMdd");
                        time=ssdf.format(date);
                    } catch (ParseException e) {
                        // If parsing fails, the key is built from the unparsed date text and hour
                        // 0.
                        e.printStackTrace();
                    }
                    // This key is matched against the first three "_" fields of an entry.
                    String s=time+"_"+hour+"_"+game.getBetgameId();
                    for(int k=0;k<list.length;k++){
                        if( list[k].startsWith(s+"_")){
                            count++;
                            // Takes field 3, the fourth "_" field. Each code in it is tried
                            // against all five index lookups, and a result of -1 means the code
                            // does not belong to that play type.
                            String ch=list[k].split("_")[3];
                            String[] chList=ch.split(",");
                            List<Integer>pickSpf=new ArrayList<Integer>();
                            List<Integer>pickRspf=new ArrayList();
                            List<Integer>pickZjq=new ArrayList();
                            List<Integer>pickBqc=new ArrayList();
                            List<Integer>pickCbf=new ArrayList();
                            for (int m=0;m<chList.length;m++){
                                int spfIndex= ListUtil.getSpfIndex(chList[m]);
                                if(spfIndex>-1)
                                    pickSpf.add(spfIndex);
                                int rspfIndex= ListUtil.getRspfIndex(chList[m]);
                                if(rspfIndex>-1)
                                    pickRspf.add(rspfIndex);
                                int zjqIndex= ListUtil.getZjqIndex(chList[m]);
                                if(zjqIndex>-1)
                                    pickZjq.add(zjqIndex);
                                int bqcIndex= ListUtil.getBqcIndex(chList[m]);
                                if(bqcIndex>-1)
                                    pickBqc.add(bqcIndex);
                                int cbfIndex= ListUtil.getCbfIndex(chList[m]);
                                if(cbfIndex>-1)
                                    pickCbf.add(cbfIndex);
                            }
                            // Each matching entry replaces all five of the game's pick lists. If
                            // two entries match one game, the later one wins, and count still
                            // rises twice.
                            game.setPickSpf(pickSpf);
                            game.setPickRspf(pickRspf);
                            game.setPickZjq(pickZjq);
                            game.setPickBqc(pickBqc);
                            game.setPickBf(pickCbf);
                        }
                    }
                }
            }
            // Fewer matches than entries means some saved games are no longer in formatList. With
            // 3 entries and 2 matches, the toast saying some games have expired is shown. No toast
            // appears when formatList is empty, because the check sits inside that branch.
            if(count<list.length){
                CustomToast.showToast(getActivity(), "部分赛事已过期",1000);
            }
        }
    }


    /**
     * 显示操作提示框
     *
     */
    public void showScoreWindow(final BetGame betGame){
        // The count guard drops taps while a window is open. Both callbacks set it back to 0 so
        // the next tap can open a new window.
        if(count==0){
            count=1;
              mixturePopupWindow = new MixturePopupWindow(getActivity(),betGame);
              mixturePopupWindow.setClosePopupWindowListener(new MixturePopupWindow.closePopupWindowListener() {
                @Override
                public void onClose() {
                    count=0;
                }

                @Override
                public void onConfirm(BetGame bGame) {
                    // A confirmed choice is counted again through showMsg with an empty list, so
                    // the over-10 branch has no adapter list to clear.
                    showMsg(bGame,new ArrayList<Integer>());
                    count=0;
                }
            });
            // Anchored to the activity's R.id.bet view, so the hosting activity's layout must
            // contain that id.
            mixturePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.bet),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * 提示信息反馈
     * @param betGame
     */
    public void showMsg(BetGame betGame,List<Integer> list){
        // Scans all of formatList, so the result does not depend on which game changed. A game
        // counts once if any of its five pick lists is non-empty. x and y keep the group and child
        // of the last such game found.
        int count=0;
        int x=-1;
        int y=-1;
        if(formatList!=null&&formatList.size()>0) {
                for (int i=0;i<formatList.size();i++){
                    Betting bet=formatList.get(i);
                    List<BetGame> bGameList=bet.getBetGameList();
                    if (bGameList != null && bGameList.size() > 0) {
                        for (int j=0;j<bGameList.size();j++){
                            BetGame bGame=bGameList.get(j);
                            if((bGame.getPickBf()!=null&&bGame.getPickBf().size()>0)
                            ||(bGame.getPickSpf()!=null&&bGame.getPickSpf().size()>0)||
                                    (bGame.getPickRspf()!=null&&bGame.getPickRspf().size()>0)||
                                    (bGame.getPickBqc()!=null&&bGame.getPickBqc().size()>0)
                                    ||(bGame.getPickZjq()!=null&&bGame.getPickZjq().size()>0)){
                                count++;
                                x=i;
                                y=j;
                            }
                        }

                    }
                }
        }
            // With one game, the selection counts as a single only if every play type that has
            // picks has its singles flag equal to 2. Singles indices 0 to 4 map to spf, rspf, bqc,
            // zjq and bf in that order. A play type with no picks does not block the single.
            if(count==1){
                boolean spfOk=true;
                boolean rspfOk=true;
                boolean bqcOk=true;
                boolean bfOk=true;
                boolean zjqOk=true;
                // Because count is 1, x and y point at the only picked game.
                BetGame bet=formatList.get(x).getBetGameList().get(y);
                if(bet.getPickSpf()!=null&&bet.getPickSpf().size()>0){
                    if(bet.getSingles().get(0)==2)
                        spfOk=true;
                    else
                        spfOk=false;
                }
                if(bet.getPickRspf()!=null&&bet.getPickRspf().size()>0){
                    if(bet.getSingles().get(1)==2)
                        rspfOk=true;
                    else
                        rspfOk=false;
                }
                if(bet.getPickBqc()!=null&&bet.getPickBqc().size()>0){
                    if(bet.getSingles().get(2)==2)
                        bqcOk=true;
                    else
                        bqcOk=false;
                }
                if(bet.getPickBf()!=null&&bet.getPickBf().size()>0){
                    if(bet.getSingles().get(4)==2)
                        bfOk=true;
                    else
                        bfOk=false;
                }
                if(bet.getPickZjq()!=null&&bet.getPickZjq().size()>0){
                    if(bet.getSingles().get(3)==2)
                        zjqOk=true;
                    else
                        zjqOk=false;
                }
                // If the game's picks all allow a single, the text shows it can be bet as a single
                // and isGO lets a one-game ticket through. Otherwise one game is not enough and
                // the tip stays visible.
                if(spfOk&&rspfOk&&bqcOk&&bfOk&&zjqOk){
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

            }else if(count==0){
                isGO=false;
                pickTex.setText("已选择0场");
                tipTex.setVisibility(View.VISIBLE);
                pickTex.setVisibility(View.VISIBLE);
            }else if(count>10){
                list.clear();
                if(betGame.getPickBf()!=null)
                    betGame.getPickBf().clear();
                if(betGame.getPickSpf()!=null)
                    betGame.getPickSpf().clear();
                if(betGame.getPickRspf()!=null)
                    betGame.getPickRspf().clear();
                if(betGame.getPickZjq()!=null)
                    betGame.getPickZjq().clear();
                if(betGame.getPickBqc()!=null)
                    betGame.getPickBqc().clear();
                pickTex.setText("已选择10场");
                tipTex.setVisibility(View.VISIBLE);
                pickTex.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(),"最多可以选10场",Toast.LENGTH_LONG).show();
            }else{
                isGO=true;
                pickTex.setText("已选择"+count+"场");
                tipTex.setVisibility(View.VISIBLE);
                pickTex.setVisibility(View.VISIBLE);
            }
        // Redraws the list so cleared picks and the new state appear.
        adapter.notifyDataSetChanged();
    }


    /**
     * 下拉刷新 是否放弃触摸事件
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Returns true only when the list is scrolled fully to the top: its first visible position
        // is 0 and the first child's top is at or below the list's top. An empty list with no
        // child returns false.
        boolean giv=false;
        if(expandListView.getFirstVisiblePosition()==0){
            View view=expandListView.getChildAt(0);
            if(view!=null){
                if(view.getTop()>=0)
                    giv=true;
                else
                    giv=false;
            }else{
                giv=false;
            }
        }
        return giv;
    }
    /********************网络请求*********************************************************************/
    /**
     * 首次获取赛事信息
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {

        @Override
        protected Long doInBackground(String... urls) {
            // The match list is not returned through the task's result, which is always null. It
            // arrives as a Message in mGetBetHandler.
            dataPoster=new DataPoster(getActivity());
            dataPoster.postGetCanBetMatch(mGetBetHandler);
            return null;

        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(Long result) {

        }
    }

    /**
     * 刷新获取赛事信息
     */
    private class RefreshFilesTask extends AsyncTask<String, Integer, Long> {

        @Override
        protected Long doInBackground(String... urls) {
            // Same request as DownloadFilesTask. The refresh flag set in onRefresh makes the
            // handler show a success toast.
            dataPoster=new DataPoster(getActivity());
            dataPoster.postGetCanBetMatch(mGetBetHandler);
            return null;

        }
        protected void onProgressUpdate(Integer... progress) {

        }
        protected void onPostExecute(Long result) {
           // Runs once doInBackground returns and ends StickyLayout's refresh state.
           stickyLayout.onRefreshComplete();
        }

    }


    /**
     * Built with no Looper argument, so messages are handled on the thread that created the
     * fragment. Only what code 8005 is handled; any other code is ignored.
     */
    Handler mGetBetHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen has gone is dropped: the fragment has no activity.
            if(getActivity()==null)return;
            int code=-1;
            String mMsgHint="";
            try{
                // The reply must be a JSON object with an int "code" and a string "msg". If either
                // is missing, code stays -1, so a reply with what 8005 falls through to the else
                // branch.
                code = new JSONObject(msg.obj.toString()).getInt("code");
                mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
            }catch (JSONException e){
                CustomToast.showToast(getActivity(), getString(R.string.getcode_net_error),1000);
            }
            switch (msg.what){
                case 8005:
                    Log.e("hyy","XC_BETMATCH()");
                    if(code==0){
                        try {
                            String betMatchData = new JSONObject(msg.obj.toString()).getString("data");
                            // The parsed list is stored on the activity before init runs, because
                            // init reads betList back from the activity.
                            betList= ListUtil.formatJson(betMatchData);
                            bettingActivity.setBetList(betList);

                            init();
                            if(isRsfesh) {
                                CustomToast.showToast(getActivity(), "刷新成功！", 1000);
                                isRsfesh=false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Any non-zero code shows the server's message and keeps the current list.
                        CustomToast.showToast(getActivity(), mMsgHint,1000);
                    }
                    break;
            }
        }
    };
    /*********************************点击事件***********************************************************************************************************************/
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.clear_le:
                // Rebuilds the adapter's data from the result and resets the counter and isGO
                // directly, without going through showMsg.
                formatList = ListUtil.clearList( formatList);
                if(adapter!=null)
                    adapter.refresh(formatList);
                isGO=false;
                pickTex.setText("已选择0场");
                tipTex.setVisibility(View.VISIBLE);
                pickTex.setVisibility(View.VISIBLE);
                break;
            case R.id.win_confirm:
                if(isGO){
                    // An empty stored USERID means no one is logged in. That opens LoginActivity
                    // with fatherState 1 and leaves all picks in place.
                    if(IflySetting.getInstance().getString("USERID","").equals("")){
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("fatherState",1);
                        startActivity(intent);
                    }else{
                        // Only games with picks are sent on. The list is cast to Serializable for
                        // the intent extra, so its runtime type must support that.
                        List<BetGame> pickList = ListUtil.getPickGame(formatList);
                        Intent intent = new Intent(getActivity(), BetConfirmActivity.class);
                        intent.putExtra("pickList", (Serializable)pickList);
                        intent.putExtra("advice",bettingActivity.getAdvice());
                        intent.putExtra("father",4);
                        // A moduleCode of 0 means the activity gave none, so the fixed
                        // mixed-purchase code 10503 and its name are sent instead.
                        if(moduleCode!=0) {
                            intent.putExtra("moduleCode", moduleCode);
                            intent.putExtra("moduleName", moduleName);
                        }else{
                            intent.putExtra("moduleCode", 10503);
                            intent.putExtra("moduleName","混合购买");
                        }
                        startActivity(intent);
                    }
                }else{
                    Toast.makeText(getActivity(),"至少选择两场",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * 悬浮标题
     * @return
     */
    @Override
    public View getPinnedHeader() {
        // Returns null while formatList is empty or the fragment has no activity; otherwise it
        // inflates a fresh group-header view sized to the list's width.
        View headerView = null;
        if(formatList.size()>0 && getActivity()!=null) {
            headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.bet_halfwin_group, null);
            headerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        return headerView;
    }

    /**
     * Fills the pinned header from the adapter group at the first visible position. The count
     * shown is that group's number of games, so a group with 4 games reads "共4场比赛可投注".
     */
    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        if(formatList.size()>0) {
            Betting firstVisibleGroup = (Betting) adapter.getGroup(firstVisibleGroupPos);
            TextView week = (TextView) headerView.findViewById(R.id.bet_week);
            TextView date = (TextView) headerView.findViewById(R.id.bet_date);
            TextView num = (TextView) headerView.findViewById(R.id.bet_num);
            week.setText(firstVisibleGroup.getBetWeek());
            date.setText(firstVisibleGroup.getBetDate());
            num.setText("共" + firstVisibleGroup.getBetGameList().size() + "场比赛可投注");
        }
    }

    /**
     * Odd positions get the bet_up image and even positions get bet_dowm: position 3 shows bet_up
     * and position 0 shows bet_dowm.
     */
    @Override
    public void changeHeader(View groupView,int position){
        if(formatList.size()>0){
            ImageView img = (ImageView)groupView.findViewById(R.id.img);
            if(position % 2 == 1){
                img.setBackgroundResource(R.drawable.bet_up);
            }else{
                img.setBackgroundResource(R.drawable.bet_dowm);
            }
        }
    }
}
