/*
 * Backs a pinned-header expandable list of betting rows: each group is one Betting day and its
 * children are that day's BetGame entries, each shown with eight selectable option cells.
 * getChildView binds a game and paints its picked option indexes through setState. Tapping a cell
 * only reports the group, child, cell index and current pick list to the registered listener; the
 * selection changes when setPick runs doClickBqc on the game's pick list and notifies the list to
 * redraw. The pinned-header methods use the MyView passed in to learn expansion state and keep a
 * per-group click status map.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.entity.PickGame;
import com.talvevik.caiqiuba.view.MyView;
import com.talvevik.caiqiuba.view.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ScorersPinnedHeaderExpandableAdapter extends
        BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Group data; replaced wholesale by refresh, and every getter and click handler reads it
     * afresh so they follow the latest list.
     */
    private List<Betting> formatList;
    private MyView listView;
    private List<PickGame> pickList;
    /**
     * These three lists are rebuilt on every child bind from the current row's holder and are only
     * read by the setState call in that same bind; the same index in each list refers to the same
     * option cell.
     */
    private List<RelativeLayout> zjqReList;
    private List<TextView> zjqTexList;
    private List<TextView> zjqList;
    /**
     * Must be set before any option cell or the left area is tapped, because the click handlers
     * call it without a null check.
     */
    private winOnclickWindowListener winOnclickWindowListener;
    /**
     * Maps group position to the status stored by the pinned-header list; groups never stored read
     * back as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public void setWinOnclickWindowListener( winOnclickWindowListener winOnclickWindowListener) {
        this.winOnclickWindowListener = winOnclickWindowListener;
    }

    /**
     * The inflater is created only when a context is given; without one getChildView returns
     * convertView unchanged, while getGroupView still uses the context directly.
     */
    public ScorersPinnedHeaderExpandableAdapter(Context context,
                                                List<Betting> formatList, List<PickGame> pickList, MyView listView, List<String> leagueList) {
        this.formatList = formatList;
        this.context = context;
        this.listView=listView;
        this.pickList=pickList;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return formatList.get(groupPosition).getBetGameList()
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the position within the group, so children in different groups share ids.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition,  final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        if (context != null) {
            ItemHolder ItemHolder = null;
            // Looked up once for binding; the click handlers below look the game up again at click
            // time instead of reusing this reference.
            final BetGame b = (BetGame) formatList.get(groupPosition)
                    .getBetGameList().get(childPosition);
            // Holder pattern: a new row inflates the layout and caches all its views in the tag,
            // so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.bet_scorers_child, null);
                ItemHolder = new ItemHolder();
                ItemHolder.img = (ImageView) convertView.findViewById(R.id.image);
                ItemHolder.leftRe = (RelativeLayout) convertView.findViewById(R.id.left_re);
                ItemHolder.betImg = (ImageView) convertView.findViewById(R.id.bet_img);
                ItemHolder.betEndData = (TextView) convertView
                        .findViewById(R.id.betenddate_tex);
                ItemHolder.betFrom = (TextView) convertView
                        .findViewById(R.id.betfrom_tex);
                ItemHolder.betId = (TextView) convertView
                        .findViewById(R.id.betid_tex);
                ItemHolder.homesort = (TextView) convertView
                        .findViewById(R.id.homesort);
                ItemHolder.hometeam = (TextView) convertView
                        .findViewById(R.id.hometeam);
                ItemHolder.visitingsort = (TextView) convertView
                        .findViewById(R.id.visitingsort);
                ItemHolder.visitingteam = (TextView) convertView
                        .findViewById(R.id.visitingteam);
                ItemHolder.zjq0 = (TextView) convertView
                        .findViewById(R.id.zjq_0);
                ItemHolder.zjq1 = (TextView) convertView
                        .findViewById(R.id.zjq_1);
                ItemHolder.zjq2 = (TextView) convertView
                        .findViewById(R.id.zjq_2);
                ItemHolder.zjq3 = (TextView) convertView
                        .findViewById(R.id.zjq_3);
                ItemHolder.zjq4 = (TextView) convertView
                        .findViewById(R.id.zjq_4);
                ItemHolder.zjq5 = (TextView) convertView
                        .findViewById(R.id.zjq_5);
                ItemHolder.zjq6 = (TextView) convertView
                        .findViewById(R.id.zjq_6);
                ItemHolder.zjq7 = (TextView) convertView
                        .findViewById(R.id.zjq_7);
                ItemHolder.zjq0Tex = (TextView) convertView
                        .findViewById(R.id.zjq_0_tex);
                ItemHolder.zjq1Tex = (TextView) convertView
                        .findViewById(R.id.zjq_1_tex);
                ItemHolder.zjq2Tex = (TextView) convertView
                        .findViewById(R.id.zjq_2_tex);
                ItemHolder.zjq3Tex = (TextView) convertView
                        .findViewById(R.id.zjq_3_tex);
                ItemHolder.zjq4Tex = (TextView) convertView
                        .findViewById(R.id.zjq_4_tex);
                ItemHolder.zjq5Tex = (TextView) convertView
                        .findViewById(R.id.zjq_5_tex);
                ItemHolder.zjq6Tex = (TextView) convertView
                        .findViewById(R.id.zjq_6_tex);
                ItemHolder.zjq7Tex = (TextView) convertView
                        .findViewById(R.id.zjq_7_tex);
                ItemHolder.zjq0Re = (RelativeLayout) convertView.findViewById(R.id.zjq_0_re);
                ItemHolder.zjq1Re = (RelativeLayout) convertView.findViewById(R.id.zjq_1_re);
                ItemHolder.zjq2Re = (RelativeLayout) convertView.findViewById(R.id.zjq_2_re);
                ItemHolder.zjq3Re = (RelativeLayout) convertView.findViewById(R.id.zjq_3_re);
                ItemHolder.zjq4Re = (RelativeLayout) convertView.findViewById(R.id.zjq_4_re);
                ItemHolder.zjq5Re = (RelativeLayout) convertView.findViewById(R.id.zjq_5_re);
                ItemHolder.zjq6Re = (RelativeLayout) convertView.findViewById(R.id.zjq_6_re);
                ItemHolder.zjq7Re = (RelativeLayout) convertView.findViewById(R.id.zjq_7_re);
                ItemHolder.showLe =(LinearLayout)convertView.findViewById(R.id.show_le);
                ItemHolder.noTex =(TextView)convertView.findViewById(R.id.no_tex);
                convertView.setTag(ItemHolder);
            } else {
                ItemHolder = (ItemHolder) convertView.getTag();
            }

                // Entry 3 of singles decides whether the choice cells or the placeholder text is
                // shown. A value of 0 switches to the placeholder. The image visibility set here
                // is decided again below from entry 3, so that later rule is what the row ends up
                // showing.
                if (((Integer) b.getSingles().get(3))  == 0) {
                    ItemHolder.showLe.setVisibility(View.GONE);
                    ItemHolder.noTex.setVisibility(View.VISIBLE);
                    ItemHolder.img.setVisibility(View.GONE);
                } else {
                    ItemHolder.showLe.setVisibility(View.VISIBLE);
                    ItemHolder.noTex.setVisibility(View.GONE);
                }
                // Index k in each of the three lists is cell k, matching the option index passed
                // to the listener and stored in the pick list.
                zjqList = new ArrayList<>();
                zjqList.add(ItemHolder.zjq0);
                zjqList.add(ItemHolder.zjq1);
                zjqList.add(ItemHolder.zjq2);
                zjqList.add(ItemHolder.zjq3);
                zjqList.add(ItemHolder.zjq4);
                zjqList.add(ItemHolder.zjq5);
                zjqList.add(ItemHolder.zjq6);
                zjqList.add(ItemHolder.zjq7);
                zjqTexList = new ArrayList<>();
                zjqTexList.add(ItemHolder.zjq0Tex);
                zjqTexList.add(ItemHolder.zjq1Tex);
                zjqTexList.add(ItemHolder.zjq2Tex);
                zjqTexList.add(ItemHolder.zjq3Tex);
                zjqTexList.add(ItemHolder.zjq4Tex);
                zjqTexList.add(ItemHolder.zjq5Tex);
                zjqTexList.add(ItemHolder.zjq6Tex);
                zjqTexList.add(ItemHolder.zjq7Tex);
                zjqReList = new ArrayList<>();
                zjqReList.add(ItemHolder.zjq0Re);
                zjqReList.add(ItemHolder.zjq1Re);
                zjqReList.add(ItemHolder.zjq2Re);
                zjqReList.add(ItemHolder.zjq3Re);
                zjqReList.add(ItemHolder.zjq4Re);
                zjqReList.add(ItemHolder.zjq5Re);
                zjqReList.add(ItemHolder.zjq6Re);
                zjqReList.add(ItemHolder.zjq7Re);

                // Takes characters 11 to 15 of the end time; for a string laid out as "YYYY-MM-DD
                // HH:MM:SS" that is the "HH:MM" part. A string shorter than 16 characters throws
                // StringIndexOutOfBoundsException.
                String time = b.getEndTime().substring(11, 16);
                ItemHolder.betEndData.setText(time);
                ItemHolder.betFrom.setText(b.getBetgameFrom());
                ItemHolder.betId.setText(b.getBetgameId());
                ItemHolder.hometeam.setText(b.getHometeam());
                ItemHolder.homesort.setText(b.getHomeSort());
                ItemHolder.visitingteam.setText(b.getVisitingTeam());
                ItemHolder.visitingsort.setText(b.getVisitingSort());
                // The game's zjq list must hold at least eight entries, one per cell, or get
                // throws IndexOutOfBoundsException.
                ItemHolder.zjq0.setText(""
                        + String.valueOf(b.getZjq().get(0)));
                ItemHolder.zjq1.setText(""
                        + String.valueOf(b.getZjq().get(1)));
                ItemHolder.zjq2.setText(""
                        + String.valueOf(b.getZjq().get(2)));
                ItemHolder.zjq3.setText(""
                        + String.valueOf(b.getZjq().get(3)));
                ItemHolder.zjq4.setText(""
                        + String.valueOf(b.getZjq().get(4)));
                ItemHolder.zjq5.setText(""
                        + String.valueOf(b.getZjq().get(5)));
                ItemHolder.zjq6.setText(""
                        + String.valueOf(b.getZjq().get(6)));
                ItemHolder.zjq7.setText(""
                        + String.valueOf(b.getZjq().get(7)));

                // Only the value 2 in entry 3 of singles shows the image; any other value,
                // including the 0 case above, hides it.
                boolean isSingle = false;
                if (((Integer) b.getSingles().get(3))  == 2) {
                    isSingle = true;
                }

                if (!isSingle) {
                    ItemHolder.img.setVisibility(View.GONE);
                } else {
                    ItemHolder.img.setVisibility(View.VISIBLE);
                }


                  // Runs on every bind because rows are recycled: setState first clears all eight
                  // cells, so a reused row never keeps the highlight of the game it showed before.
                  setState(((BetGame) formatList.get(groupPosition).getBetGameList().get(childPosition)).getPickZjq(),zjqReList,zjqList,zjqTexList);

                // Listeners are set again on every bind so a recycled row reports its current
                // group and child positions. The pick list is read at click time, so it reflects
                // any change made by setPick or refresh since the row was bound.
                ItemHolder.zjq0Re.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Integer> list=((BetGame) formatList.get(groupPosition)
                                .getBetGameList().get(childPosition)).getPickZjq();
                        // Only reports the tap; the highlight changes once setPick is called for
                        // this cell and the list redraws.
                        winOnclickWindowListener.onClick(groupPosition,childPosition,0,list);

                    }
                });
            ItemHolder.zjq1Re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> list=((BetGame) formatList.get(groupPosition)
                            .getBetGameList().get(childPosition)).getPickZjq();
                    winOnclickWindowListener.onClick(groupPosition,childPosition,1,list);

                }
            });
            ItemHolder.zjq2Re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> list=((BetGame) formatList.get(groupPosition)
                            .getBetGameList().get(childPosition)).getPickZjq();
                    winOnclickWindowListener.onClick(groupPosition,childPosition,2,list);

                }
            });
            ItemHolder.zjq3Re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> list=((BetGame) formatList.get(groupPosition)
                            .getBetGameList().get(childPosition)).getPickZjq();
                    winOnclickWindowListener.onClick(groupPosition,childPosition,3,list);

                }
            });
            ItemHolder.zjq4Re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> list=((BetGame) formatList.get(groupPosition)
                            .getBetGameList().get(childPosition)).getPickZjq();
                    winOnclickWindowListener.onClick(groupPosition,childPosition,4,list);

                }
            });
            ItemHolder.zjq5Re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> list=((BetGame) formatList.get(groupPosition)
                            .getBetGameList().get(childPosition)).getPickZjq();
                    winOnclickWindowListener.onClick(groupPosition,childPosition,5,list);

                }
            });
            ItemHolder.zjq6Re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> list=((BetGame) formatList.get(groupPosition)
                            .getBetGameList().get(childPosition)).getPickZjq();
                    winOnclickWindowListener.onClick(groupPosition,childPosition,6,list);

                }
            });
            ItemHolder.zjq7Re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> list=((BetGame) formatList.get(groupPosition)
                            .getBetGameList().get(childPosition)).getPickZjq();
                    winOnclickWindowListener.onClick(groupPosition,childPosition,7,list);

                }
            });
            // The left area passes this game's date and id rather than a pick index.
            ItemHolder.leftRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    winOnclickWindowListener.onImgClick(((BetGame) formatList.get(groupPosition)
                            .getBetGameList().get(childPosition)).getBetgameDate(),((BetGame) formatList.get(groupPosition)
                            .getBetGameList().get(childPosition)).getBetgameId());

                }
            });
        }
        // When the context is null no view is inflated, so a null convertView comes back as null.
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return formatList.get(groupPosition).getBetGameList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return formatList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return formatList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Read before the holder is set up; an out-of-range group position throws here before any
        // view work.
        final Betting betting = formatList.get(groupPosition);

        final GroupHolder groupholder;
        // 判断组视图是否为空。为空是创建视图、否则服用。
        if (convertView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.bet_halfwin_group,
                    null);
            groupholder = new GroupHolder();

            groupholder.img = (ImageView) convertView.findViewById(R.id.img);
            groupholder.betWeek = (TextView) convertView
                    .findViewById(R.id.bet_week);
            groupholder.betDate = (TextView) convertView
                    .findViewById(R.id.bet_date);
            groupholder.betNum = (TextView) convertView
                    .findViewById(R.id.bet_num);
            convertView.setTag(groupholder);
        } else {
            groupholder = (GroupHolder) convertView.getTag();
        }
        // The arrow image follows the expanded state on every bind, since recycled group views may
        // come from a group in the other state.
        if (isExpanded) {
            groupholder.img.setBackgroundResource(R.drawable.bet_up);
        } else {
            groupholder.img.setBackgroundResource(R.drawable.bet_dowm);
        }
        groupholder.betWeek.setText(betting.getBetWeek());
        groupholder.betDate.setText(betting.getBetDate());
        // Text gives the number of games in the group, built from the size of its game list.
        groupholder.betNum.setText("共" + betting.getBetGameList().size()
                + "场比赛可投注");

        return convertView;
    }

    /**
     * Toggles option cell postion in the game's pick list and redraws. Example: picks [1, 3] and
     * postion 3 leave [1]; postion 5 gives [1, 3, 5]; a null or empty pick list is replaced by
     * [5].
     */
    public void setPick(int groupPosition, int childPosition, int postion) {

        List<Integer> list = ((BetGame) formatList.get(groupPosition)
                .getBetGameList().get(childPosition)).getPickZjq();
        doClickBqc(postion, list, groupPosition, childPosition);
        this.notifyDataSetChanged();
    }

    /**
     * Paints option cells: bqcA holds the cell backgrounds and bqcB and bqcC the two text views of
     * each cell, indexed alike. Every cell is reset to white with grey and dark text, then each
     * index in bqcList turns blue with white text. Each index must be below the size of the three
     * lists, and every background must be a GradientDrawable or the cast fails.
     */
    public void setState(List<Integer> bqcList, List<RelativeLayout> bqcA ,  List<TextView> bqcB,  List<TextView> bqcC) {
        for (int i = 0; i < bqcA.size(); i++) {
            GradientDrawable myGrad = (GradientDrawable) bqcA.get(i)
                    .getBackground();
            // The reset covers all cells first, so cells that are no longer picked lose their
            // highlight.
            myGrad.setColor(Color.parseColor("#ffffff"));
            bqcB.get(i).setTextColor(Color.parseColor("#8a8a8a"));
            bqcC.get(i).setTextColor(Color.parseColor("#282828"));
        }
        // A null or empty pick list leaves every cell in the reset state; a repeated index just
        // paints the same cell twice.
        if (bqcList != null && bqcList.size() > 0) {
            for (int i = 0; i < bqcList.size(); i++) {
                GradientDrawable myGrad = (GradientDrawable) bqcA
                        .get((int) bqcList.get(i)).getBackground();
                myGrad.setColor(Color.parseColor("#099fde"));
                bqcB.get((int) bqcList
                        .get(i)).setTextColor(Color.parseColor("#ffffff"));
                bqcC.get((int) bqcList
                        .get(i)).setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Swaps in a new data list and redraws; the old list is no longer read, and group statuses
     * stored in groupStatusMap stay keyed by position.
     */
    public void refresh(List<Betting> betList) {
        formatList = betList;
        ScorersPinnedHeaderExpandableAdapter.this.notifyDataSetChanged();
    }

    /**
     * Edits the pick list in place when it has entries, otherwise stores a new one-element list on
     * the game. With list [2, 4, 6] and postion 4, the loop finds index 1, removes it and returns,
     * leaving [2, 6]; with postion 7 nothing matches and 7 is appended.
     */
    public void doClickBqc(int postion, List<Integer> list, int groupPosition,
                           int childPosition) {


        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (postion == (int) list.get(i)) {
                    // remove(int) removes by index i, not by value; returning at once ends the
                    // loop before the shifted list is scanned further and keeps postion from being
                    // added back.
                    list.remove(i);
                    return;
                }
            }
            list.add(postion);
        } else {
            // An empty but non-null list is also replaced here rather than appended to, so the
            // game always ends up holding this new list.
            List<Integer> l = new ArrayList<>();
            l.add(postion);
            ((BetGame) formatList.get(groupPosition)
                    .getBetGameList().get(childPosition)).setPickZjq(l);
        }
    }

    /**
     * View cache for one group row, stored in the row's tag by getGroupView.
     */
    class GroupHolder {
        public TextView betWeek;
        public TextView betDate;
        public TextView betNum;
        public ImageView img;
    }

    /**
     * View cache for one child row, stored in the row's tag by getChildView; betImg is looked up
     * but no method here reads it.
     */
    class ItemHolder {
        private ImageView betImg;
        private LinearLayout showLe;
        private TextView noTex;
        public TextView betEndData;
        public TextView betFrom;
        public TextView betId;
        public TextView homesort;
        public TextView hometeam;
        public TextView visitingsort;
        public TextView visitingteam;
        public TextView zjq0;
        public TextView zjq1;
        public TextView zjq2;
        public TextView zjq3;
        public TextView zjq4;
        public TextView zjq5;
        public TextView zjq6;
        public TextView zjq7;
        public TextView zjq0Tex;
        public TextView zjq1Tex;
        public TextView zjq2Tex;
        public TextView zjq3Tex;
        public TextView zjq4Tex;
        public TextView zjq5Tex;
        public TextView zjq6Tex;
        public TextView zjq7Tex;
        public RelativeLayout zjq0Re;
        public RelativeLayout zjq1Re;
        public RelativeLayout zjq2Re;
        public RelativeLayout zjq3Re;
        public RelativeLayout zjq4Re;
        public RelativeLayout zjq5Re;
        public RelativeLayout zjq6Re;
        public RelativeLayout zjq7Re;
        public RelativeLayout leftRe;
        public ImageView img;
    }

    private View createChildrenView() {
        return inflater.inflate(R.layout.bet_halfwin_child, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.bet_halfwin_group, null);
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returns 2 when childPosition is the last child of the group, 0 when it is -1 (the group row
     * itself) and the group is collapsed, and 1 otherwise. Example: with 5 children, child 4 gives
     * 2 and child 2 gives 1. With no children the last index is -1, so the group row returns 2
     * whether the group is expanded or not.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Fills the pinned header with the same week, date and game-count text as getGroupView, so the
     * header matches the group row it covers; the alpha argument is not applied.
     */
    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        Betting betting = formatList.get(groupPosition);
        TextView week = (TextView) header.findViewById(R.id.bet_week);
        TextView date = (TextView) header.findViewById(R.id.bet_date);
        TextView num = (TextView) header.findViewById(R.id.bet_num);
        week.setText(betting.getBetWeek());
        date.setText(betting.getBetDate());
        num.setText("共" + betting.getBetGameList().size()
                + "场比赛可投注");
    }

    /**
     * Status values come from the pinned-header list and are kept per group position; a later put
     * for the same group overwrites the earlier value.
     */
    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // indexOfKey tells a stored 0 apart from a missing key; both read back as 0 here.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }
    /**
     * Receives taps from child rows: onClick gets group and child positions, the option cell index
     * from 0 to 7 and the game's current pick list, which may be null. onImgClick gets the game's
     * date and id from the left area.
     */
    public interface winOnclickWindowListener {
         void onClick(int groupPosition, int childPosition, int postion, List<Integer> pickList);
        void onImgClick(String betgameDate,String betgameId);

    }

}
