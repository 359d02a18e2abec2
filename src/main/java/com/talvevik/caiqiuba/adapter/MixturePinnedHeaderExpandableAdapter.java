/*
 * Adapts a list of betting days into an expandable list, where each day is a group and each game
 * on that day is a child row. Each row shows two three-way odds grids, win/draw/lose and handicap
 * win/draw/lose, and lets the user toggle picks on them. The picks are stored in the game objects
 * themselves, and each change is reported through winOnclickWindowListener. The adapter also
 * serves a pinned-header list view: it tells the view whether the floating header is shown, hidden
 * or pushed up, fills the header with the group's texts, and keeps a per-group click status. All
 * rendering and all pick writes go through formatList, while betList is only the list handed to
 * the listener.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.entity.PickGame;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.MyView;
import com.talvevik.caiqiuba.view.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class MixturePinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements
        PinnedHeaderExpandableListView.HeaderAdapter {

    /**
     * Created only when a context is given, and used to inflate child rows; group rows inflate
     * through the context's inflater service instead.
     */
    private LayoutInflater inflater;

    private Context context;

    /**
     * Per-group click status, keyed by group position and written by the pinned-header list view
     * through setGroupClickStatus; a group with no entry reads as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    /**
     * Source for every count, row and header, and the list whose games receive the pick lists
     * written by doClickSpf and doClickRspf.
     */
    private List<Betting> formatList;
    /**
     * List passed to winOnclickWindowListener.onClick after every pick toggle; it starts as the
     * same reference as formatList and is the only field refresh replaces.
     */
    private List<Betting> betList;

    private List<PickGame> pickList;

    /**
     * Must be set before the user taps an odds cell or the left area of a row, because those click
     * handlers call this listener directly.
     */
    public void setWinOnclickWindowListener(winOnclickWindowListener winOnclickWindowListener) {
        this.winOnclickWindowListener = winOnclickWindowListener;
    }

    private winOnclickWindowListener winOnclickWindowListener;

    /**
     * Must be set before the "more" cell of any row is tapped, because its click handler calls
     * this listener directly.
     */
    public void setOpenHhWindowListener(openHhWindowListener openHhWindowListener) {
        this.openHhWindowListener = openHhWindowListener;
    }

    private openHhWindowListener openHhWindowListener;

    /**
     * onClick receives betList and the pick list of whichever market was just toggled; onImgClick
     * receives the game's date and id when the left area of a row is tapped.
     */
    public  interface winOnclickWindowListener {
        public void onClick(List<Betting> formatList, List<Integer> selectedSpf);

        void onImgClick(String betDate, String betgameId);
    }

    /**
     * Receives the BetGame whose "more" cell was tapped.
     */
    public  interface openHhWindowListener {
        public void onClick(BetGame betGame);
    }

    /**
     * Replaces betList and redraws the list; rows are still bound from formatList, so new content
     * appears only where the two lists are the same.
     */
    public void refresh(List<Betting> formatList) {
        this.betList = formatList;
        notifyDataSetChanged();
    }

    private MyView listView;

    /**
     *  构造函数
     */
    public MixturePinnedHeaderExpandableAdapter(Context context, List<Betting> formatList, List<PickGame> pickList, MyView listView, List<String> leagueZhNameList) {
        // Both fields start out as the same list, so picks written into games through formatList
        // can be seen by the listener through the betList it receives.
        this.betList = formatList;
        this.context = context;
        this.listView = listView;

        this.pickList = pickList;
        this.formatList = formatList;
        // With a null context, inflater stays null and getChildView binds nothing.
        if (context != null) {
            inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes both indexes are valid for formatList; nothing is checked here.
        return formatList.get(groupPosition).getBetGameList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only the child index, so the same id repeats across groups even though
        // hasStableIds reports true.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // When context is null nothing is bound, and convertView is returned exactly as passed in.
        if (null != context) {
            final BetGame bet = formatList.get(groupPosition).getBetGameList().get(childPosition);
            //初始化

            final ItemHolder itemHolder;
            // A new row is inflated and its views are looked up once; the holder is attached with
            // setTag at the end of this branch's outer block so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bet_mixture_child, null);
                itemHolder = new ItemHolder();

                itemHolder.leftRe = (RelativeLayout) convertView.findViewById(R.id.left_re);
                itemHolder.img = (ImageView) convertView.findViewById(R.id.image);
                itemHolder.betImg = (ImageView) convertView.findViewById(R.id.bet_img);

                itemHolder.betEndData = (TextView) convertView.findViewById(R.id.betenddate_tex);//截至投注时间

                itemHolder.betFrom = (TextView) convertView.findViewById(R.id.betfrom_tex);//投注场次

                itemHolder.betId = (TextView) convertView.findViewById(R.id.betid_tex);//比赛编号

                itemHolder.homesort = (TextView) convertView.findViewById(R.id.homesort);//主队排名
                itemHolder.hometeam = (TextView) convertView.findViewById(R.id.hometeam);//比赛主队
                itemHolder.letScore = (TextView) convertView.findViewById(R.id.letscore);//让球数

                itemHolder.visitingsort = (TextView) convertView.findViewById(R.id.visitingsort);//客队排名
                itemHolder.visitingteam = (TextView) convertView.findViewById(R.id.visitingteam);//比赛客队

                itemHolder.s = (TextView) convertView.findViewById(R.id.s);//胜率
                itemHolder.p = (TextView) convertView.findViewById(R.id.p);//平率
                itemHolder.f = (TextView) convertView.findViewById(R.id.f);//负率

                itemHolder.rf = (TextView) convertView.findViewById(R.id.rf);//让负
                itemHolder.rp = (TextView) convertView.findViewById(R.id.rp);//让平
                itemHolder.rs = (TextView) convertView.findViewById(R.id.rs);//让胜

                itemHolder.sRe = (RelativeLayout) convertView.findViewById(R.id.s_re);//胜背景
                itemHolder.pRe = (RelativeLayout) convertView.findViewById(R.id.p_re);//平背景
                itemHolder.fRe = (RelativeLayout) convertView.findViewById(R.id.f_re);//负背景

                itemHolder.rsRe = (RelativeLayout) convertView.findViewById(R.id.rs_re);//让胜背景
                itemHolder.rpRe = (RelativeLayout) convertView.findViewById(R.id.rp_re);//让平背景
                itemHolder.rfRe = (RelativeLayout) convertView.findViewById(R.id.rf_re);//让负背景

                itemHolder.sTex = (TextView) convertView.findViewById(R.id.s_tex);//胜率
                itemHolder.pTex = (TextView) convertView.findViewById(R.id.p_tex);//平率
                itemHolder.fTex = (TextView) convertView.findViewById(R.id.f_tex);//负率

                itemHolder.rsTex = (TextView) convertView.findViewById(R.id.rs_tex);//让胜
                itemHolder.rpTex = (TextView) convertView.findViewById(R.id.rp_tex);//让平
                itemHolder.rfTex = (TextView) convertView.findViewById(R.id.rf_tex);//让负

                itemHolder.more = (TextView) convertView.findViewById(R.id.more);

                itemHolder.spfNoTex = (TextView) convertView.findViewById(R.id.spf_no_tex);

                itemHolder.rspfNoTex = (TextView) convertView.findViewById(R.id.rspf_no_tex);

                itemHolder.spfRe = (RelativeLayout) convertView.findViewById(R.id.spf_re);
                itemHolder.rspfRe = (RelativeLayout) convertView.findViewById(R.id.rspf_re);

            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // Entry 0 of getSingles controls the win/draw/lose grid. Code 0 hides the grid and
            // shows the no-offer text. Code 1 shows the odds with no background, since parsing a
            // fully transparent colour gives 0 and resource 0 clears the background. Code 2 shows
            // the odds over the bet_single drawable. Any other value leaves the views as the
            // recycled row had them.
            if (bet.getSingles().get(0) == 0){
                itemHolder.spfRe.setVisibility(View.GONE);
                itemHolder.spfNoTex.setVisibility(View.VISIBLE);
            } else if (bet.getSingles().get(0) == 1){
                itemHolder.spfRe.setBackgroundResource((Color.parseColor("#00000000")));
                itemHolder.s.setText("" + String.valueOf(bet.getSpf().get(0)));
                itemHolder.p.setText("" + String.valueOf(bet.getSpf().get(1)));
                itemHolder.f.setText("" + String.valueOf(bet.getSpf().get(2)));
                itemHolder.spfRe.setVisibility(View.VISIBLE);
                itemHolder.spfNoTex.setVisibility(View.GONE);
            } else if (bet.getSingles().get(0) == 2){
                itemHolder.spfRe.setBackgroundResource(R.drawable.bet_single);
                itemHolder.s.setText("" + String.valueOf(bet.getSpf().get(0)));
                itemHolder.p.setText("" + String.valueOf(bet.getSpf().get(1)));
                itemHolder.f.setText("" + String.valueOf(bet.getSpf().get(2)));
                itemHolder.spfRe.setVisibility(View.VISIBLE);
                itemHolder.spfNoTex.setVisibility(View.GONE);
            }

            // Entry 1 of getSingles controls the handicap grid with the same codes 0, 1 and 2, so
            // getSingles needs at least two entries. Only code 1 recolours the handicap badge: a
            // value containing "-" gets blue text on light blue, and any other value gets red text
            // on light red.
            if (bet.getSingles().get(1) == 0){
                itemHolder.rspfRe.setVisibility(View.GONE);
                itemHolder.rspfNoTex.setVisibility(View.VISIBLE);
            } else if (bet.getSingles().get(1) == 1){
                itemHolder.rspfRe.setBackgroundResource((Color.parseColor("#00000000")));
                if (bet.getAllowCount().contains("-")) {
                    itemHolder.letScore.setTextColor(Color.parseColor("#73b5ef"));
                    itemHolder.letScore.setBackgroundColor(Color.parseColor("#cce8fe"));
                } else {
                    itemHolder.letScore.setTextColor(Color.parseColor("#ff5555"));
                    itemHolder.letScore.setBackgroundColor(Color.parseColor("#ffd7d7"));
                }
                itemHolder.letScore.setText(bet.getAllowCount());

                itemHolder.rs.setText("" + String.valueOf(bet.getRspf().get(0)));
                itemHolder.rp.setText("" + String.valueOf(bet.getRspf().get(1)));
                itemHolder.rf.setText("" + String.valueOf(bet.getRspf().get(2)));
                itemHolder.rspfRe.setVisibility(View.VISIBLE);
                itemHolder.rspfNoTex.setVisibility(View.GONE);
            } else if (bet.getSingles().get(1) == 2){
                itemHolder.rspfRe.setBackgroundResource(R.drawable.bet_single);
                itemHolder.letScore.setText(bet.getAllowCount());

                itemHolder.rs.setText("" + String.valueOf(bet.getRspf().get(0)));
                itemHolder.rp.setText("" + String.valueOf(bet.getRspf().get(1)));
                itemHolder.rf.setText("" + String.valueOf(bet.getRspf().get(2)));
                itemHolder.rspfRe.setVisibility(View.VISIBLE);
                itemHolder.rspfNoTex.setVisibility(View.GONE);
            }

            // The row's corner image is shown when any market code is 2. For example, singles [1,
            // 2] sets isFlag and shows the image, while [1, 1] hides it.
            boolean isFlag = false;
            for (int i = 0; i < bet.getSingles().size(); i++){
                if (bet.getSingles().get(i) == 2){
                    isFlag = true;
                }
            }

            if (isFlag){
                itemHolder.img.setVisibility(View.VISIBLE);
            } else {
                itemHolder.img.setVisibility(View.GONE);
            }

            // A game with picks gets a label of "已选", a newline, the pick count and "项", coloured
            // grey, blue, grey. For a count of 3 the text is 5 chars long and pick stays 0, so the
            // blue span covers index 3 only. For a count of 12 the length is 6, so pick becomes 1
            // and the blue span covers indexes 3 to 4, which shifts the final grey span to index
            // 5.
            if (ListUtil.formatPickStr(bet).size() > 0){
                String str = "已选\n" + ListUtil.getPickLength(bet) + "项";
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                int pick = 0;
                if(str.length() > 5){
                    pick = 1;
                }
                ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#696969"));
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#099fde"));
                builder.setSpan(greySpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(blueSpan, 3, 4+pick, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")), 4+pick, 5+pick, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                itemHolder.more.setText(builder);
            } else {
                // A game with no picks gets a white background, grey text and the plain "更多玩法"
                // label, on the shared background drawable of the view.
                GradientDrawable myGrad = (GradientDrawable)itemHolder.more.getBackground();
                myGrad.setColor(Color.parseColor("#ffffff"));
                itemHolder.more.setTextColor(Color.parseColor("#696969"));
                itemHolder.more.setText("更多玩法");
            }
            // The listener reads the game back from formatList when the cell is tapped, so it uses
            // whatever game sits at that position at that moment.
            itemHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHhWindowListener.onClick(formatList.get(groupPosition).getBetGameList().get(childPosition));
                }
            });

            // The cells are gathered in the fixed order win, draw, lose (and handicap win, draw,
            // lose). This lets pick values 0, 1 and 2 index straight into them in setState. A is
            // the cell background, B the odds text and C the caption text.
            final List<RelativeLayout> spfA = new ArrayList<RelativeLayout>();
            spfA.add(itemHolder.sRe);
            spfA.add(itemHolder.pRe);
            spfA.add(itemHolder.fRe);

            final List<TextView> spfB = new ArrayList<TextView>();
            spfB.add(itemHolder.s);
            spfB.add(itemHolder.p);
            spfB.add(itemHolder.f);

            final List<TextView> spfC = new ArrayList<TextView>();
            spfC.add(itemHolder.sTex);
            spfC.add(itemHolder.pTex);
            spfC.add(itemHolder.fTex);

            final List<RelativeLayout> rspfA = new ArrayList<RelativeLayout>();
            rspfA.add(itemHolder.rsRe);
            rspfA.add(itemHolder.rpRe);
            rspfA.add(itemHolder.rfRe);

            final List<TextView> rspfB = new ArrayList<TextView>();
            rspfB.add(itemHolder.rs);
            rspfB.add(itemHolder.rp);
            rspfB.add(itemHolder.rf);

            final List<TextView> rspfC = new ArrayList<TextView>();
            rspfC.add(itemHolder.rsTex);
            rspfC.add(itemHolder.rpTex);
            rspfC.add(itemHolder.rfTex);

            // Keeps characters 11 to 15 of the end time, which for a "date, space, HH:mm:ss"
            // string is the HH:mm part. The string must be at least 16 characters long, or
            // substring throws.
            String time = bet.getEndTime();
            time = time.substring(11, 16);
            itemHolder.betEndData.setText(time);
            itemHolder.betFrom.setText(bet.getBetgameFrom());
            itemHolder.betId.setText(bet.getBetgameId());

            itemHolder.hometeam.setText(bet.getHometeam());
            itemHolder.homesort.setText(bet.getHomeSort());

            itemHolder.visitingteam.setText(bet.getVisitingTeam());
            itemHolder.visitingsort.setText(bet.getVisitingSort());

            // The handicap badge and all six odds texts are set again here whatever the single
            // codes were, so they always show the game's current values.
            itemHolder.letScore.setText(bet.getAllowCount() + "");

            itemHolder.s.setText("" + String.valueOf(bet.getSpf().get(0)));
            itemHolder.p.setText("" + String.valueOf(bet.getSpf().get(1)));
            itemHolder.f.setText("" + String.valueOf(bet.getSpf().get(2)));

            itemHolder.rs.setText("" + String.valueOf(bet.getRspf().get(0)));
            itemHolder.rp.setText("" + String.valueOf(bet.getRspf().get(1)));
            itemHolder.rf.setText("" + String.valueOf(bet.getRspf().get(2)));

            // Repaints both grids from the game's stored picks, so a recycled row never keeps the
            // highlight of the game it showed before.
            setState(formatList.get(groupPosition).getBetGameList().get(childPosition).getPickSpf(), formatList.get(groupPosition).getBetGameList().get(childPosition).getPickRspf(), spfA, spfB, spfC, rspfA, rspfB, rspfC);

            // Each odds cell reads the game's current pick list when tapped, toggles its own index
            // (0, 1 or 2) in it, and then calls notifyDataSetChanged, so getChildView runs again
            // and setState shows the new selection.
            itemHolder.sRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> selectedSpf = formatList.get(groupPosition).getBetGameList().get(childPosition).getPickSpf();

                    doClickSpf(0, selectedSpf, groupPosition, childPosition);
                    notifyDataSetChanged();
                }
            });

            // The left area of the row reports the game's date and id instead of changing any
            // pick.
            itemHolder.leftRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    winOnclickWindowListener.onImgClick(formatList.get(groupPosition).getBetGameList().get(childPosition).getBetgameDate(), formatList.get(groupPosition).getBetGameList().get(childPosition).getBetgameId());
                }
            });

            itemHolder.pRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> selectedSpf = formatList.get(groupPosition).getBetGameList().get(childPosition).getPickSpf();
                    TextView title = (TextView) v.findViewById(R.id.p);
                    doClickSpf(1, selectedSpf, groupPosition, childPosition);
                    notifyDataSetChanged();
                }
            });

            itemHolder.fRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> selectedSpf = formatList.get(groupPosition).getBetGameList().get(childPosition).getPickSpf();
                    doClickSpf(2, selectedSpf, groupPosition, childPosition);
                    notifyDataSetChanged();
                }
            });

            itemHolder.rsRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> selectedRspf = formatList.get(groupPosition).getBetGameList().get(childPosition).getPickRspf();
                    doClickRspf(0, selectedRspf, groupPosition, childPosition);
                    notifyDataSetChanged();
                }
            });

            itemHolder.rpRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> selectedRspf = formatList.get(groupPosition).getBetGameList().get(childPosition).getPickRspf();
                    doClickRspf(1, selectedRspf, groupPosition, childPosition);
                    notifyDataSetChanged();
                }
            });

            itemHolder.rfRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> selectedRspf = formatList.get(groupPosition).getBetGameList().get(childPosition).getPickRspf();
                    doClickRspf(2, selectedRspf, groupPosition, childPosition);

                    notifyDataSetChanged();
                }
            });
            // The holder is re-attached on every bind; for a recycled row it is the same object
            // getTag returned.
            convertView.setTag(itemHolder);
        }
        return convertView;
    }

    /**
     * Paints both grids in two passes per market. First every cell is reset to a white background,
     * grey odds and dark caption. Then each selected index gets a blue background and white text.
     * Every selected value must be 0, 1 or 2, because it is used as an index into the
     * three-element view lists. A null or empty pick list leaves the grid fully reset.
     */
    public void setState(List<Integer> selectedSpf, List<Integer> selectedRspf, List<RelativeLayout> spfA, List<TextView> spfB, List<TextView> spfC,
                         List<RelativeLayout> rspfA, List<TextView> rspfB, List<TextView> rspfC) {
        for (int i = 0; i < spfA.size(); i++) {
            //初始化
            GradientDrawable myGrad = (GradientDrawable) spfA.get(i).getBackground();
            myGrad.setColor(Color.parseColor("#ffffff"));
            spfB.get(i).setTextColor(Color.parseColor("#8a8a8a"));
            spfC.get(i).setTextColor(Color.parseColor("#282828"));
        }

        if (selectedSpf != null && selectedSpf.size() > 0) {
            for (int i = 0; i < selectedSpf.size(); i++) {
                // mutate gives this cell its own drawable state, so turning it blue does not
                // change other views whose backgrounds share the same loaded drawable.
                GradientDrawable myGrad = (GradientDrawable) spfA.get(selectedSpf.get(i)).getBackground().mutate();
                myGrad.setColor(Color.parseColor("#099fde"));
                spfB.get(selectedSpf.get(i)).setTextColor(Color.parseColor("#ffffff"));
                spfC.get(selectedSpf.get(i)).setTextColor(Color.parseColor("#ffffff"));
            }
        }

        for (int i = 0; i < rspfA.size(); i++) {
            //初始化
            GradientDrawable myGrad = (GradientDrawable) rspfA.get(i).getBackground();
            myGrad.setColor(Color.parseColor("#ffffff"));
            rspfB.get(i).setTextColor(Color.parseColor("#8a8a8a"));
            rspfC.get(i).setTextColor(Color.parseColor("#282828"));
        }

        if (selectedRspf != null && selectedRspf.size() > 0) {
            for (int i = 0; i < selectedRspf.size(); i++) {
                GradientDrawable myGrad = (GradientDrawable) rspfA.get(selectedRspf.get(i)).getBackground().mutate();
                myGrad.setColor(Color.parseColor("#099fde"));
                rspfB.get(selectedRspf.get(i)).setTextColor(Color.parseColor("#ffffff"));
                rspfC.get(selectedRspf.get(i)).setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Toggles one win/draw/lose index in a game's pick list and reports the result. A present
     * index is removed, the listener is told, and the method returns early. A missing index is
     * appended. For example, picks [0, 2] with a tap on 2 become [0], and a later tap on 1 makes
     * them [0, 1].
     */
    public void doClickSpf(int postion, List<Integer> selectedSpf, int groupPosition, int childPosition) {
        if (selectedSpf != null && selectedSpf.size() > 0) {
            for (int i = 0; i < selectedSpf.size(); i++) {
                // The int is compared against an unboxed Integer, so this compares values and not
                // object identity.
                if (postion == selectedSpf.get(i)) {
                    // remove(int) removes by position i, which is the slot where the matching
                    // value was found.
                    selectedSpf.remove(i);
                    winOnclickWindowListener.onClick(betList, selectedSpf);
                    return;
                }
            }
            // The index is appended in place, so the game's existing list object is changed
            // directly.
            selectedSpf.add(postion);
        } else {
            // For a null or empty list, a fresh list holding just this index is created and stored
            // back into the game. This way the next tap and setState read the new list from the
            // game.
            selectedSpf = new ArrayList<Integer>();
            selectedSpf.add(postion);
            formatList.get(groupPosition).getBetGameList().get(childPosition).setPickSpf(selectedSpf);
        }
        winOnclickWindowListener.onClick(betList, selectedSpf);
    }

    /**
     * Same toggle as doClickSpf, applied to the handicap pick list and written back with
     * setPickRspf when a new list is needed.
     */
    public void doClickRspf(int postion, List<Integer> selectedRspf, int groupPosition, int childPosition) {
        if (selectedRspf != null && selectedRspf.size() > 0) {
            for (int i = 0; i < selectedRspf.size(); i++) {
                if (postion == selectedRspf.get(i)) {
                    selectedRspf.remove(i);
                    winOnclickWindowListener.onClick(betList, selectedRspf);
                    return;
                }
            }
            selectedRspf.add(postion);
        } else {
            selectedRspf = new ArrayList<Integer>();
            selectedRspf.add(postion);
            formatList.get(groupPosition).getBetGameList().get(childPosition).setPickRspf(selectedRspf);
        }
        winOnclickWindowListener.onClick(betList, selectedRspf);
    }


    /**
     * Holds the views of one child row so recycled rows are rebound without findViewById. The
     * three s/p/f and rs/rp/rf fields hold odds, the ...Tex fields captions, and the ...Re fields
     * the tappable cell backgrounds.
     */
    class ItemHolder {
        public ImageView img;
        private ImageView betImg;
        public TextView betEndData, betFrom, betId, s, p, f, rs, rp, rf, homesort, hometeam, visitingteam, visitingsort, letScore, sTex, pTex, fTex, rsTex, rpTex, rfTex, spfNoTex, rspfNoTex;

        public RelativeLayout sRe, pRe, fRe, rsRe, rpRe, rfRe, spfRe, rspfRe, leftRe;
        private TextView more;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the games listed under the group in formatList; the index must be valid.
        return formatList.get(groupPosition).getBetGameList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return formatList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null formatList gives no groups, so the other methods are only called when the list
        // exists.
        return formatList == null ? 0 : formatList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Group rows inflate through the context's inflater service and keep their views in a
     * GroupHolder attached with setTag.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Betting group = formatList.get(groupPosition);
        final GroupHolder grouphlder;
        if (convertView == null) {
            LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalter.inflate(R.layout.bet_halfwin_group, null);
            grouphlder = new GroupHolder();
            grouphlder.img = (ImageView) convertView.findViewById(R.id.img);
            grouphlder.betWeek = (TextView) convertView.findViewById(R.id.bet_week);
            grouphlder.betDate = (TextView) convertView.findViewById(R.id.bet_date);
            grouphlder.betNum = (TextView) convertView.findViewById(R.id.bet_num);
            convertView.setTag(grouphlder);
        } else {
            grouphlder = (GroupHolder) convertView.getTag();
        }
        // The arrow drawable follows the expanded state the list view passes in on each bind.
        if (isExpanded) {
            grouphlder.img.setBackgroundResource(R.drawable.bet_up);
        } else {
            grouphlder.img.setBackgroundResource(R.drawable.bet_dowm);
        }
        grouphlder.betWeek.setText(group.getBetWeek());
        grouphlder.betDate.setText(group.getBetDate());
        // Shows the number of games in the group as the count of games open for betting.
        grouphlder.betNum.setText("共" + group.getBetGameList().size() + "场比赛可投注");
        return convertView;
    }

    /**
     * Holds the arrow image and the three texts of a group row.
     */
    class GroupHolder {
        public ImageView img;
        public TextView betWeek, betDate, betNum;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createChildrenView() {
        View view = inflater.inflate(R.layout.bet_halfwin_child, null);
        return view;
    }

    private View createGroupView() {
        View view = inflater.inflate(R.layout.bet_halfwin_group, null);
        return view;
    }

    // 2: header pushed up, 0: header gone, 1: header visible
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Returns 2 for a group's last child, so the header is pushed up. Returns 0 for the group
        // row itself (childPosition -1) when the group is collapsed, so the header is hidden.
        // Returns 1 otherwise. For a group with 4 children, child 3 gives 2, child 1 gives 1, and
        // the collapsed group row gives 0.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Fills the floating header by finding the same ids the group layout uses, with the same
        // week, date and count texts as getGroupView.
        Betting group = formatList.get(groupPosition);
        final TextView betWeek = (TextView) header.findViewById(R.id.bet_week);
        final TextView betDate = (TextView) header.findViewById(R.id.bet_date);
        final TextView betNum = (TextView) header.findViewById(R.id.bet_num);
        betWeek.setText(group.getBetWeek());
        betDate.setText(group.getBetDate());
        betNum.setText("共" + group.getBetGameList().size() + "场比赛可投注");
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // Stores whatever status the list view reports, overwriting any earlier value for that
        // group.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // The indexOfKey check makes groups that were never stored read as 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }




}
