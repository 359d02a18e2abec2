/*
 * Binds a two-level expandable list in which each group is a Betting entry and each child is one
 * of its BetGame rows. Every child row shows match details and two rows of three tappable option
 * cells: the spf row and the rspf row. Each game's singles flags decide whether a row is hidden,
 * shown plain, or shown with the bet_single background. A tap on a cell only reports the option
 * index, the current pick list and a kind (0 for spf, 1 for rspf) to winOnclickWindowListener.
 * doClickSpf and doClickRspf toggle indices in a game's pick lists, and setState repaints the
 * picks whenever a row is bound. The pinned-header methods read the same group data and MyView's
 * expansion state to drive the floating header.
 */
package com.talvevik.caiqiuba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.view.MyView;
import com.talvevik.caiqiuba.view.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class WinPinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.HeaderAdapter,
		OnClickListener {
	/** 上下文对象 */
	private Context context;

	/** 比赛日期对象 */
	private List<Betting> formatList;

	/**
	 * Read only by getHeaderState, to ask whether a group is currently expanded.
	 */
	private MyView listView;

	/**
	 * Maps group position to the status stored by setGroupClickStatus; a group never stored reads
	 * as 0.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();
	private LayoutInflater inflater;
	/**
	 * Must be set through the setter before any cell is tapped, because every click handler in
	 * getChildView calls it without a null check.
	 */
	private winOnclickWindowListener winOnclickWindowListener;
	private List<String> leagueList;

	/**
	 * @param winOnclickWindowListener
	 *            the winOnclickWindowListener to set
	 */
	public void setWinOnclickWindowListener(
			winOnclickWindowListener winOnclickWindowListener) {
		this.winOnclickWindowListener = winOnclickWindowListener;
	}

	/**
	 * The list is stored as given, so the pick lists that doClickSpf and doClickRspf change belong
	 * to the caller's BetGame objects. The inflater is only created when a context is supplied.
	 */
	public WinPinnedHeaderExpandableAdapter(Context context,
			List<Betting> formatList, MyView listView) {
		this.formatList = formatList;
		this.context = context;
		this.listView = listView;
		this.leagueList = leagueList;
		if (context != null) {
			this.inflater = LayoutInflater.from(this.context);
		}
	}

	/**
	 * 获取子节点对象
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return formatList.get(groupPosition).getBetGameList()
				.get(childPosition);
	}

	/**
	 * 获取子节点ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are child positions, so they are unique only within one group.
		return childPosition;
	}

	/**
	 * Swaps in a new list and notifies, so visible group and child rows are rebound from it.
	 */
	public void refresh(List<Betting> formatList) {
		this.formatList = formatList;
		notifyDataSetChanged();
	}

	/**
	 * 获取子节点视图
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Becomes true when either play row is in state 2, and then decides whether the row's
		// image is shown.
		boolean isSingle = false;
		final ItemHolder itemHolder;
		// With no context nothing is inflated or bound, and convertView is returned unchanged,
		// possibly null.
		if (context != null) {
			final BetGame b = (BetGame) formatList.get(groupPosition)
					.getBetGameList().get(childPosition);
			// View-holder pattern: the layout is inflated and its views are looked up once, then
			// kept in the tag for reuse when the row is recycled.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bet_win_child, null);
				itemHolder = new ItemHolder();
				itemHolder.leftRe = (RelativeLayout) convertView
						.findViewById(R.id.left_re);
				itemHolder.img = (ImageView) convertView
						.findViewById(R.id.win_image);
				itemHolder.betEndData = (TextView) convertView
						.findViewById(R.id.betenddate_tex);
				itemHolder.betFrom = (TextView) convertView
						.findViewById(R.id.betfrom_tex);
				itemHolder.betId = (TextView) convertView
						.findViewById(R.id.betid_tex);
				itemHolder.homesort = (TextView) convertView
						.findViewById(R.id.homesort);
				itemHolder.hometeam = (TextView) convertView
						.findViewById(R.id.hometeam);
				itemHolder.letScore = (TextView) convertView
						.findViewById(R.id.letscore);
				itemHolder.visitingsort = (TextView) convertView
						.findViewById(R.id.visitingsort);
				itemHolder.visitingteam = (TextView) convertView
						.findViewById(R.id.visitingteam);
				itemHolder.betImg = (ImageView) convertView
						.findViewById(R.id.bet_img);
				itemHolder.s = (TextView) convertView.findViewById(R.id.s);
				itemHolder.p = (TextView) convertView.findViewById(R.id.p);
				itemHolder.f = (TextView) convertView.findViewById(R.id.f);
				itemHolder.rf = (TextView) convertView.findViewById(R.id.rf);
				itemHolder.rp = (TextView) convertView.findViewById(R.id.rp);
				itemHolder.rs = (TextView) convertView.findViewById(R.id.rs);
				itemHolder.sRe = (RelativeLayout) convertView
						.findViewById(R.id.s_re);
				itemHolder.pRe = (RelativeLayout) convertView
						.findViewById(R.id.p_re);
				itemHolder.fRe = (RelativeLayout) convertView
						.findViewById(R.id.f_re);
				itemHolder.rsRe = (RelativeLayout) convertView
						.findViewById(R.id.rs_re);
				itemHolder.rpRe = (RelativeLayout) convertView
						.findViewById(R.id.rp_re);
				itemHolder.rfRe = (RelativeLayout) convertView
						.findViewById(R.id.rf_re);
				itemHolder.sTex = (TextView) convertView.findViewById(R.id.s_tex);
				itemHolder.pTex = (TextView) convertView.findViewById(R.id.p_tex);
				itemHolder.fTex = (TextView) convertView.findViewById(R.id.f_tex);
				itemHolder.rsTex = (TextView) convertView.findViewById(R.id.rs_tex);
				itemHolder.rpTex = (TextView) convertView.findViewById(R.id.rp_tex);
				itemHolder.rfTex = (TextView) convertView.findViewById(R.id.rf_tex);
				itemHolder.spfNoTex = (TextView) convertView.findViewById(R.id.spf_no_tex);
				itemHolder.rspfNoTex = (TextView) convertView.findViewById(R.id.rspf_no_tex);
				itemHolder.spfRe = (RelativeLayout) convertView.findViewById(R.id.spf_re);
				itemHolder.rspfRe = (RelativeLayout) convertView.findViewById(R.id.rspf_re);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// In each list the cells sit at index 0, 1 and 2. That is the same option number a
			// cell's click handler reports and the value stored in the pick lists, so setState can
			// find a cell directly from a picked value.
			List<RelativeLayout> spfA = new ArrayList<RelativeLayout>();
			spfA.add(itemHolder.sRe);
			spfA.add(itemHolder.pRe);
			spfA.add(itemHolder.fRe);

			List<TextView> spfB = new ArrayList<TextView>();
			spfB.add(itemHolder.s);
			spfB.add(itemHolder.p);
			spfB.add(itemHolder.f);
			
			List<TextView> spfC = new ArrayList<TextView>();
			spfC.add(itemHolder.sTex);
			spfC.add(itemHolder.pTex);
			spfC.add(itemHolder.fTex);

			List<RelativeLayout> rspfA = new ArrayList<RelativeLayout>();
			rspfA.add(itemHolder.rsRe);
			rspfA.add(itemHolder.rpRe);
			rspfA.add(itemHolder.rfRe);

			List<TextView> rspfB = new ArrayList<TextView>();
			rspfB.add(itemHolder.rs);
			rspfB.add(itemHolder.rp);
			rspfB.add(itemHolder.rf);
			
			List<TextView> rspfC = new ArrayList<TextView>();
			rspfC.add(itemHolder.rsTex);
			rspfC.add(itemHolder.rpTex);
			rspfC.add(itemHolder.rfTex);

			// Keeps characters 11 to 15. For a stamp laid out as yyyy-MM-dd HH:mm:ss this is the
			// HH:mm part; a string shorter than 16 characters throws
			// StringIndexOutOfBoundsException.
			String time = b.getEndTime();
			time = time.substring(11, 16);
			itemHolder.betEndData.setText(time);
			itemHolder.betFrom.setText(b.getBetgameFrom());
			itemHolder.betId.setText(b.getBetgameId());
			itemHolder.hometeam.setText(b.getHometeam());;
			itemHolder.homesort.setText(b.getHomeSort());
			itemHolder.visitingteam.setText(b.getVisitingTeam());
			itemHolder.visitingsort.setText(b.getVisitingSort());
			
			// State 0 hides the spf row and shows its placeholder text, state 1 shows the row
			// plainly, and state 2 shows it with the bet_single background and marks the game as
			// single. Any other value leaves the recycled view as it was last bound.
			if (b.getSingles().get(0)== 0) {
				itemHolder.spfRe.setVisibility(View.GONE);
				itemHolder.spfNoTex.setVisibility(View.VISIBLE);
			} else if(b.getSingles().get(0)== 1) {
				itemHolder.spfRe.setBackgroundResource(Color.parseColor("#00000000"));
				itemHolder.s.setText(""+String.valueOf(b.getSpf().get(0)));;
				itemHolder.p.setText(""+String.valueOf(b.getSpf().get(1)));;
				itemHolder.f.setText(""+String.valueOf(b.getSpf().get(2)));;
				itemHolder.spfRe.setVisibility(View.VISIBLE);
				itemHolder.spfNoTex.setVisibility(View.GONE);
			}else if(b.getSingles().get(0)== 2){
				isSingle = true;
				itemHolder.spfRe.setBackgroundResource(R.drawable.bet_single);
				itemHolder.s.setText(""+String.valueOf(b.getSpf().get(0)));;
				itemHolder.p.setText(""+String.valueOf(b.getSpf().get(1)));;
				itemHolder.f.setText(""+String.valueOf(b.getSpf().get(2)));;
				itemHolder.spfRe.setVisibility(View.VISIBLE);
				itemHolder.spfNoTex.setVisibility(View.GONE);
			}
			
			// The same three states as above, applied to the rspf row and read from the second
			// singles flag.
			if (b.getSingles().get(1) == 0) {
				itemHolder.rspfRe.setVisibility(View.GONE);
				itemHolder.rspfNoTex.setVisibility(View.VISIBLE);
			} else if(b.getSingles().get(1) == 1) {
				itemHolder.rspfRe.setBackgroundResource(Color.parseColor("#00000000"));
				// A let-score containing "-" is drawn blue and any other value red. States 1 and 2
				// both set these colours.
				if(b.getAllowCount().contains("-")){
					itemHolder.letScore.setTextColor(Color.parseColor("#73b5ef"));
					itemHolder.letScore.setBackgroundColor(Color.parseColor("#cce8fe"));
				}
				else {
					itemHolder.letScore.setTextColor(Color.parseColor("#ff5555"));
					itemHolder.letScore.setBackgroundColor(Color.parseColor("#ffd7d7"));
				}
				itemHolder.letScore.setText(b.getAllowCount());
				itemHolder.rs.setText(""+String.valueOf(b.getRspf().get(0)));;
				itemHolder.rp.setText(""+String.valueOf(b.getRspf().get(1)));;
				itemHolder.rf.setText(""+String.valueOf(b.getRspf().get(2)));;
				itemHolder.rspfRe.setVisibility(View.VISIBLE);
				itemHolder.rspfNoTex.setVisibility(View.GONE);
			}else if(b.getSingles().get(1) == 2){
				isSingle = true;
				itemHolder.rspfRe.setBackgroundResource(R.drawable.bet_single);
				if(b.getAllowCount().contains("-")){
					itemHolder.letScore.setTextColor(Color.parseColor("#73b5ef"));
					itemHolder.letScore.setBackgroundColor(Color.parseColor("#cce8fe"));
				}
				else {
					itemHolder.letScore.setTextColor(Color.parseColor("#ff5555"));
					itemHolder.letScore.setBackgroundColor(Color.parseColor("#ffd7d7"));
				}
				itemHolder.letScore.setText(b.getAllowCount());
				itemHolder.rs.setText(""+String.valueOf(b.getRspf().get(0)));;
				itemHolder.rp.setText(""+String.valueOf(b.getRspf().get(1)));;
				itemHolder.rf.setText(""+String.valueOf(b.getRspf().get(2)));;
				itemHolder.rspfRe.setVisibility(View.VISIBLE);
				itemHolder.rspfNoTex.setVisibility(View.GONE);
			}
			
			// The image is shown only when at least one of the two rows is in state 2.
			if (!isSingle) {
				itemHolder.img.setVisibility(View.GONE);
			} else {
				itemHolder.img.setVisibility(View.VISIBLE);
			}
			
			// Runs on every bind, including recycled rows, because setState first resets all six
			// cells and then highlights the current picks. Without it, a reused view would keep
			// the highlights of the game it showed before.
			setState(formatList.get(groupPosition).getBetGameList()
					.get(childPosition).getPickSpf(), formatList
					.get(groupPosition).getBetGameList().get(childPosition)
					.getPickRspf(), spfA, spfB, spfC,rspfA, rspfB, rspfC);

			// Each handler reads the pick list when the tap happens, not when the row is bound. A
			// list that doClickSpf or doClickRspf has since replaced through setPickSpf or
			// setPickRspf is therefore the one passed on.
			itemHolder.sRe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					List<Integer> list = formatList.get(groupPosition)
							.getBetGameList().get(childPosition).getPickSpf();
					winOnclickWindowListener.onClick(0, list, groupPosition,childPosition, 0);
				}
			});
			itemHolder.pRe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					List<Integer> list = formatList.get(groupPosition)
							.getBetGameList().get(childPosition).getPickSpf();
					winOnclickWindowListener.onClick(1, list, groupPosition,childPosition, 0);
				}
			});
			itemHolder.fRe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					List<Integer> list = formatList.get(groupPosition)
							.getBetGameList().get(childPosition).getPickSpf();
					winOnclickWindowListener.onClick(2, list, groupPosition,childPosition, 0);
				}
			});
			// A tap on the left area reports the game's date and id through onImgClick rather than
			// toggling a pick.
			itemHolder.leftRe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					winOnclickWindowListener.onImgClick(formatList.get(groupPosition)
							.getBetGameList().get(childPosition).getBetgameDate(),formatList.get(groupPosition)
							.getBetGameList().get(childPosition).getBetgameId());
				}
			});
			// The three rspf cells report kind 1 with the rspf pick list; the spf cells above
			// report kind 0.
			itemHolder.rsRe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					List<Integer> list = formatList.get(groupPosition)
							.getBetGameList().get(childPosition).getPickRspf();
					winOnclickWindowListener.onClick(0, list, groupPosition,childPosition, 1);
				}
			});
			itemHolder.rpRe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					List<Integer> list = formatList.get(groupPosition)
							.getBetGameList().get(childPosition).getPickRspf();
					winOnclickWindowListener.onClick(1, list, groupPosition,childPosition, 1);
				}
			});
			itemHolder.rfRe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					List<Integer> list = formatList.get(groupPosition)
							.getBetGameList().get(childPosition).getPickRspf();
					winOnclickWindowListener.onClick(2, list, groupPosition,childPosition, 1);
				}
			});
		}
		return convertView;
	}

	/**
	 * The first loop of each block paints every cell unpicked: white background, grey value text
	 * and dark label. The second loop paints each picked index with a blue background and white
	 * text. Every cell background must be a GradientDrawable, or the cast throws
	 * ClassCastException. Every picked value must be 0, 1 or 2, or the list lookup throws
	 * IndexOutOfBoundsException.
	 */
	@SuppressLint("ResourceAsColor")
	public void setState(List<Integer> spfList, List<Integer> rspfList,
			List<RelativeLayout> spfA, List<TextView> spfB,List<TextView> spfC,List<RelativeLayout> rspfA,
			List<TextView> rspfB,List<TextView> rspfC) {
		for (int i = 0; i < spfA.size(); i++) {
			RelativeLayout re = (RelativeLayout) spfA.get(i);
			GradientDrawable myGrad = (GradientDrawable) re.getBackground();
			myGrad.setColor(Color.parseColor("#ffffff"));
			TextView t = (TextView) spfB.get(i);
			t.setTextColor(Color.parseColor("#8a8a8a"));
			TextView t2 = (TextView) spfC.get(i);
			t2.setTextColor(Color.parseColor("#282828"));
		}
		// A null or empty spf pick list leaves all three spf cells in the unpicked colours.
		if (spfList != null && spfList.size() > 0) {
			for (int i = 0; i < spfList.size(); i++) {
				RelativeLayout re = (RelativeLayout) spfA.get(spfList.get(i));
				GradientDrawable myGrad = (GradientDrawable) re.getBackground();
				myGrad.setColor(Color.parseColor("#099fde"));
				TextView t = (TextView) spfB.get(spfList.get(i));
				t.setTextColor(Color.parseColor("#ffffff"));
				TextView t2 = (TextView) spfC.get(spfList.get(i));
				t2.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		for (int i = 0; i < rspfA.size(); i++) {
			RelativeLayout re = (RelativeLayout) rspfA.get(i);
			GradientDrawable myGrad = (GradientDrawable) re.getBackground();
			myGrad.setColor(Color.parseColor("#ffffff"));
			TextView t = (TextView) rspfB.get(i);
			t.setTextColor(Color.parseColor("#8a8a8a"));
			TextView t2 = (TextView) rspfC.get(i);
			t2.setTextColor(Color.parseColor("#282828"));
		}
		// With no rspf picks, the rspf cells keep the reset colours painted just above.
		if (rspfList == null) {
			return;
		}
		if (rspfList.size() > 0) {
			for (int i = 0; i < rspfList.size(); i++) {
				RelativeLayout re = (RelativeLayout) rspfA
						.get(rspfList.get(i));
				GradientDrawable myGrad = (GradientDrawable) re.getBackground();
				myGrad.setColor(Color.parseColor("#099fde"));
				TextView t = (TextView) rspfB.get(rspfList.get(i));
				t.setTextColor(Color.parseColor("#ffffff"));
				TextView t2 = (TextView) rspfC.get(rspfList.get(i));
				t2.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/**
	 * Toggles one option in the spf picks. If postion is already in the list, its first occurrence
	 * is removed by loop index; otherwise postion is appended. For example, [0, 2] with postion 2
	 * becomes [0], and with postion 1 becomes [0, 2, 1]. When the list is null or empty, a new
	 * one-element list is stored on the game instead, and the list passed in is left unchanged.
	 * Nothing is redrawn here; the new picks show only after the row is bound again.
	 */
	public void doClickSpf(int postion, List<Integer> list, int groupPosition,
			int childPosition) {
		if (list != null && list.size() > 0) {
			boolean isHere = false;
			for (int i = 0; i < list.size(); i++) {
				// An int compared with an Integer unboxes, so this compares values, not
				// references.
				if (postion == list.get(i)) {
					list.remove(i);
					isHere = true;
					break;
				}
			}
			if (!isHere) {
				list.add(postion);
			}
		} else {
			List<Integer> l = new ArrayList<Integer>();
			l.add(postion);
			formatList.get(groupPosition).getBetGameList().get(childPosition)
					.setPickSpf(l);
		}
	}

	/**
	 * Same toggle as doClickSpf, applied to the rspf picks and stored through setPickRspf when the
	 * list is null or empty.
	 */
	public void doClickRspf(int postion, List<Integer> list, int groupPosition,
			int childPosition) {
		if (list != null && list.size() > 0) {
			boolean isHere = false;
			for (int i = 0; i < list.size(); i++) {
				if (postion == list.get(i)) {
					list.remove(i);
					isHere = true;
					break;
				}
			}
			if (!isHere) {
				list.add(postion);
			}
		} else {
			List<Integer> list1 = new ArrayList<Integer>();
			list1.add(postion);
			formatList.get(groupPosition).getBetGameList().get(childPosition)
					.setPickRspf(list1);
		}
	}

	/**
	 * 获取子节点数量
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws for a group position outside formatList; getHeaderState and configureHeader both
		// depend on this count.
		return formatList.get(groupPosition).getBetGameList().size();
	}

	/**
	 * 获取子节点组对象
	 */
	@Override
	public Object getGroup(int groupPosition) {
		// With no groups, a new empty Betting is returned instead of indexing into the empty list.
		if (formatList.size() == 0) {
			return new Betting();
		} else {
			return formatList.get(groupPosition);
		}
	}

	/**
	 * 获取父节点数量
	 */
	@Override
	public int getGroupCount() {
		return formatList.size();
	}

	/**
	 * 获取父节点ID
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 获取父节点视图
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupHolder groupholder;
		final Betting betting = formatList.get(groupPosition);
		if (convertView == null) {
			// Uses the system inflater service rather than the inflater field.
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.bet_halfwin_group, null);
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
		// The arrow drawable follows the expansion state: bet_up when expanded, bet_dowm when
		// collapsed.
		if (isExpanded) {
			groupholder.img.setBackgroundResource(R.drawable.bet_up);
		} else {
			groupholder.img.setBackgroundResource(R.drawable.bet_dowm);
		}
		groupholder.betWeek.setText(betting.getBetWeek());
		groupholder.betDate.setText(betting.getBetDate());
		// The count shown is simply the number of games in the group's list.
		groupholder.betNum.setText("共"
				+ betting.getBetGameList().size() + "场比赛可投注");
		return convertView;
	}

	/**
	 * 是父节点和子节点被唯一标志
	 */
	@Override
	public boolean hasStableIds() {
		// Group and child ids are positions (see getGroupId and getChildId).
		return true;
	}

	/**
	 * 获取子节点是否可选，方法要要返回true出发事件
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 获取子节点视图方法
	 */
	private View createChildrenView() {
		return inflater.inflate(R.layout.bet_halfwin_child, null);
	}

	/**
	 * 获取父节点视图方法
	 */
	private View createGroupView() {
		return inflater.inflate(R.layout.bet_halfwin_group, null);

	}

	/**
	 * 获取悬浮头状态：2 顶出，0 隐藏，1 显示
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Returns 2 when childPosition is the group's last child, so the header is pushed out. It
		// returns 0 for the group row itself (-1) when the group is collapsed, and 1 otherwise.
		// With three children: child 2 gives 2, child 0 gives 1, and -1 gives 0 when collapsed or
		// 1 when expanded. For an empty group, childCount - 1 is -1, so the group row returns 2
		// before the collapse check is reached.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1) {
			if (!listView.isGroupExpanded(groupPosition)) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * 设置子节点头视图方法
	 */
	@Override
	public void configureHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// Fills the floating header with the same week, date and count text as getGroupView. The
		// arrow points up only on the group's last child, matching the pushed-out state 2 from
		// getHeaderState.
		final int childCount = getChildrenCount(groupPosition);
		Betting betting = formatList.get(groupPosition);
		final TextView week = (TextView) header.findViewById(R.id.bet_week);
		final TextView date = (TextView) header.findViewById(R.id.bet_date);
		final TextView num = (TextView) header.findViewById(R.id.bet_num);
		final ImageView img = (ImageView) header.findViewById(R.id.img);
		week.setText(betting.getBetWeek());
		date.setText(betting.getBetDate());
		num.setText("共" + betting.getBetGameList().size() + "场比赛可投注");
		
		if (childPosition == childCount - 1) {
			img.setBackgroundResource(R.drawable.bet_up);
		} else {
			img.setBackgroundResource(R.drawable.bet_dowm);
		}
	}

	/**
	 * 设置组视图的显示状态
	 */
	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Overwrites any status already stored for this group.
		groupStatusMap.put(groupPosition, status);
	}

	/**
	 * 获取组视图的显示状态
	 */
	@Override
	public int getGroupClickStatus(int groupPosition) {
		// The key is checked first so that a group never stored reads as 0.
		if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	/**
	 * 子节点视图内控件单击事件
	 * 
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * postion is the option index 0 to 2, list is the game's current pick list (it may be null or
	 * empty), and kind is 0 for the spf row or 1 for the rspf row. These values line up with the
	 * arguments of doClickSpf and doClickRspf.
	 */
	public interface winOnclickWindowListener {
		public void onClick(int postion, List<Integer> list, int groupPosition,
				int childPosition, int kind);
		public void onImgClick(String bettingDate, String bettingId);
	}

	/**
	 * 子节点视图
	 * 
	 */
	class ItemHolder {
		/**
		 * Holds the child row's views, looked up once at inflation and kept in the row's tag.
		 */
		public RelativeLayout leftRe;
		public ImageView img;
		public TextView betEndData;
		public TextView betFrom;
		public TextView betId;
		public TextView homesort;
		public TextView hometeam;
		public TextView letScore;
		public TextView visitingsort;
		public TextView visitingteam;

		public ImageView betImg;

		/**
		 * Value texts of the three spf cells and three rspf cells; setState recolours them by
		 * position.
		 */
		public TextView s;
		public TextView p;
		public TextView f;
		public TextView rf;
		public TextView rp;
		public TextView rs;
		
		public RelativeLayout sRe;
		public RelativeLayout pRe;
		public RelativeLayout fRe;
		public RelativeLayout rsRe;
		public RelativeLayout rpRe;
		public RelativeLayout rfRe;
		public RelativeLayout spfRe;
		public RelativeLayout rspfRe;
		/**
		 * Label texts of the six cells, also recoloured by setState.
		 */
		public TextView sTex;
		public TextView pTex;
		public TextView fTex;
		public TextView rsTex;
		public TextView rpTex;
		public TextView rfTex;
		/**
		 * Shown in place of a row whose singles flag is 0.
		 */
		public TextView spfNoTex;
		public TextView rspfNoTex;
	}

	/**
	 * 父节点视图
	 * 
	 */
	class GroupHolder {
		/**
		 * Holds the group row's views, looked up once at inflation and kept in the row's tag.
		 */
		public TextView betWeek;
		public TextView betDate;
		public TextView betNum;
		public ImageView img;
	}
}
