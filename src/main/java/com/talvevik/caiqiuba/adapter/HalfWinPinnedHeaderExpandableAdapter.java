/*
 * Binds a list of Betting groups, each holding BetGame rows, to an expandable list with a pinned
 * group header, and lets the user toggle any of nine option cells on each game. getGroupView and
 * configureHeader put the same week, date and game-count text on the group row and on the pinned
 * header. getChildView fills a game row and wires each of its nine cells to setPick. A tap runs
 * setPick and then doClickBqc, which edits the game's pick list in place and reports it through
 * winOnclickWindowListener; notifyDataSetChanged then redraws the row so setState can recolor the
 * cells. formatList is the data source every callback reads, and refresh replaces it.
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

public class HalfWinPinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements
        PinnedHeaderExpandableListView.HeaderAdapter {

	private Context context;
	private List<Betting> betList; // 投注的数据集合
	private List<PickGame> pickList; // 玩法的名字或者彩果
	private List<String> leagueList; // 联赛的中文名
	/**
	 * Starts as the same list object as betList; refresh swaps in another list, and every count,
	 * view and click handler reads this field, not betList.
	 */
	private List<Betting> formatList; // 格式化之后的集合
	private LayoutInflater inflater;
	private MyView listView;

	private SparseIntArray groupStatusMap = new SparseIntArray();// 记录group展开状态
	/**
	 * Must be set before the first option tap or left-area tap, because doClickBqc and the leftRe
	 * handler call it without a null check.
	 */
	private winOnclickWindowListener winOnclickWindowListener;

	public void setWinOnclickWindowListener(winOnclickWindowListener winOnclickWindowListener) {
		this.winOnclickWindowListener = winOnclickWindowListener;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public HalfWinPinnedHeaderExpandableAdapter(Context context, List<Betting> betList,
			List<PickGame> pickList, MyView listView, List<String> leagueList) {
		this.betList = betList;
		this.context = context;
		this.listView = listView;
		this.pickList = pickList;
		this.leagueList = leagueList;
		formatList = betList;
		if (context != null) {
			// With a null context the inflater stays null, and getChildView then skips all
			// binding.
			inflater = LayoutInflater.from(this.context);
		}

	}

	/**
	 * Replaces the displayed data without copying it; groups and children are read from the new
	 * list on the next layout pass.
	 */
	public void refresh(List<Betting> list) {
		this.formatList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return formatList.get(groupPosition).getBetGameList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// When the context is null no row is built, and the given convertView, possibly null, is
		// returned unchanged.
		if (context != null) {
			BetGame b = formatList.get(groupPosition).getBetGameList().get(childPosition);
			ItemHolder itemHolder;
			// View-holder pattern: the view lookups run once per inflated row and are cached in
			// the tag, so a recycled row only has its data rebound.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bet_halfwin_child, null);
				itemHolder = new ItemHolder();
				itemHolder.img = (ImageView) convertView.findViewById(R.id.image);
				itemHolder.betImg = (ImageView) convertView.findViewById(R.id.bet_img);
				itemHolder.betEndData = (TextView) convertView.findViewById(R.id.betenddate_tex);
				itemHolder.betFrom = (TextView) convertView.findViewById(R.id.betfrom_tex);
				itemHolder.betId = (TextView) convertView.findViewById(R.id.betid_tex);
				itemHolder.homesort = (TextView) convertView.findViewById(R.id.homesort);
				itemHolder.hometeam = (TextView) convertView.findViewById(R.id.hometeam);
				itemHolder.visitingsort = (TextView) convertView.findViewById(R.id.visitingsort);
				itemHolder.visitingteam = (TextView) convertView.findViewById(R.id.visitingteam);
				itemHolder.ss = (TextView) convertView.findViewById(R.id.ss);
				itemHolder.sp = (TextView) convertView.findViewById(R.id.sp);
				itemHolder.sf = (TextView) convertView.findViewById(R.id.sf);
				itemHolder.ps = (TextView) convertView.findViewById(R.id.ps);
				itemHolder.pp = (TextView) convertView.findViewById(R.id.pp);
				itemHolder.pf = (TextView) convertView.findViewById(R.id.pf);
				itemHolder.fs = (TextView) convertView.findViewById(R.id.fs);
				itemHolder.fp = (TextView) convertView.findViewById(R.id.fp);
				itemHolder.ff = (TextView) convertView.findViewById(R.id.ff);
				itemHolder.ssTex = (TextView) convertView.findViewById(R.id.ss_tex);
				itemHolder.spTex = (TextView) convertView.findViewById(R.id.sp_tex);
				itemHolder.sfTex = (TextView) convertView.findViewById(R.id.sf_tex);
				itemHolder.psTex = (TextView) convertView.findViewById(R.id.ps_tex);
				itemHolder.ppTex = (TextView) convertView.findViewById(R.id.pp_tex);
				itemHolder.pfTex = (TextView) convertView.findViewById(R.id.pf_tex);
				itemHolder.fsTex = (TextView) convertView.findViewById(R.id.fs_tex);
				itemHolder.fpTex = (TextView) convertView.findViewById(R.id.fp_tex);
				itemHolder.ffTex = (TextView) convertView.findViewById(R.id.ff_tex);
				itemHolder.ssLe = (LinearLayout) convertView.findViewById(R.id.ss_le);
				itemHolder.spLe = (LinearLayout) convertView.findViewById(R.id.sp_le);
				itemHolder.sfLe = (LinearLayout) convertView.findViewById(R.id.sf_le);
				itemHolder.psLe = (LinearLayout) convertView.findViewById(R.id.ps_le);
				itemHolder.ppLe = (LinearLayout) convertView.findViewById(R.id.pp_le);
				itemHolder.pfLe = (LinearLayout) convertView.findViewById(R.id.pf_le);
				itemHolder.fsLe = (LinearLayout) convertView.findViewById(R.id.fs_le);
				itemHolder.fpLe = (LinearLayout) convertView.findViewById(R.id.fp_le);
				itemHolder.ffLe = (LinearLayout) convertView.findViewById(R.id.ff_le);
				itemHolder.showLe = (LinearLayout) convertView.findViewById(R.id.show_le);
				itemHolder.noTex = (TextView) convertView.findViewById(R.id.no_tex);
				itemHolder.leftRe = (RelativeLayout) convertView.findViewById(R.id.left_re);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// getSingles() must hold at least three Integer entries; a value of 0 at index 2 hides
			// the option grid and shows the "no match" text instead.
			if (((Integer) b.getSingles().get(2)).intValue() == 0) {
				itemHolder.showLe.setVisibility(View.GONE);
				itemHolder.noTex.setVisibility(View.VISIBLE);
				itemHolder.img.setVisibility(View.GONE);
			} else {
				itemHolder.showLe.setVisibility(View.VISIBLE);
				itemHolder.noTex.setVisibility(View.GONE);
			}
			// The three lists share one order, so index i in each names the same cell: index 0 is
			// ss and index 8 is ff. This matches both the bqc value order and the pick indices
			// passed to setPick.
			List<LinearLayout> bqcA = new ArrayList<LinearLayout>();
			bqcA.add(itemHolder.ssLe);
			bqcA.add(itemHolder.spLe);
			bqcA.add(itemHolder.sfLe);
			bqcA.add(itemHolder.psLe);
			bqcA.add(itemHolder.ppLe);
			bqcA.add(itemHolder.pfLe);
			bqcA.add(itemHolder.fsLe);
			bqcA.add(itemHolder.fpLe);
			bqcA.add(itemHolder.ffLe);

			List<TextView> bqcB = new ArrayList<TextView>();
			bqcB.add(itemHolder.ss);
			bqcB.add(itemHolder.sp);
			bqcB.add(itemHolder.sf);
			bqcB.add(itemHolder.ps);
			bqcB.add(itemHolder.pp);
			bqcB.add(itemHolder.pf);
			bqcB.add(itemHolder.fs);
			bqcB.add(itemHolder.fp);
			bqcB.add(itemHolder.ff);

			List<TextView> bqcC = new ArrayList<TextView>();
			bqcC.add(itemHolder.ssTex);
			bqcC.add(itemHolder.spTex);
			bqcC.add(itemHolder.sfTex);
			bqcC.add(itemHolder.psTex);
			bqcC.add(itemHolder.ppTex);
			bqcC.add(itemHolder.pfTex);
			bqcC.add(itemHolder.fsTex);
			bqcC.add(itemHolder.fpTex);
			bqcC.add(itemHolder.ffTex);

			// Keeps characters 11 to 15 of the end time, so that string must be at least 16
			// characters long; for a value laid out as yyyy-MM-dd HH:mm:ss this is the HH:mm part.
			String time = b.getEndTime().substring(11, 16);
			itemHolder.betEndData.setText(time);
			itemHolder.betFrom.setText(b.getBetgameFrom());
			itemHolder.betId.setText(b.getBetgameId());
			itemHolder.hometeam.setText(b.getHometeam());
			itemHolder.homesort.setText(b.getHomeSort());
			itemHolder.visitingteam.setText(b.getVisitingTeam());
			itemHolder.visitingsort.setText(b.getVisitingSort());

			// A non-empty bqc list must hold at least nine entries, which are read in order into
			// the nine cells. A null or empty list blanks all nine, which also clears text left
			// over from a recycled row.
			if (b.getBqc() != null && b.getBqc().size() > 0) {
				itemHolder.ss.setText("" + String.valueOf(b.getBqc().get(0)));
				itemHolder.sp.setText("" + String.valueOf(b.getBqc().get(1)));
				itemHolder.sf.setText("" + String.valueOf(b.getBqc().get(2)));
				itemHolder.ps.setText("" + String.valueOf(b.getBqc().get(3)));
				itemHolder.pp.setText("" + String.valueOf(b.getBqc().get(4)));
				itemHolder.pf.setText("" + String.valueOf(b.getBqc().get(5)));
				itemHolder.fs.setText("" + String.valueOf(b.getBqc().get(6)));
				itemHolder.fp.setText("" + String.valueOf(b.getBqc().get(7)));
				itemHolder.ff.setText("" + String.valueOf(b.getBqc().get(8)));

			} else {
				itemHolder.ss.setText("");
				itemHolder.sp.setText("");
				itemHolder.sf.setText("");
				itemHolder.ps.setText("");
				itemHolder.pp.setText("");
				itemHolder.pf.setText("");
				itemHolder.fs.setText("");
				itemHolder.fp.setText("");
				itemHolder.ff.setText("");
			}
			boolean isSingle = false;
			if (((Integer) b.getSingles().get(2)).intValue() == 2) {// 代表是单关
				isSingle = true;
			}
			if (!isSingle) {// 只有单关的时候才显示单关的图标
				itemHolder.img.setVisibility(View.GONE);
			} else {
				itemHolder.img.setVisibility(View.VISIBLE);
			}

			// 此处设置显示代表被选中的标签
			setState(formatList.get(groupPosition).getBetGameList().get(childPosition).getPickBqc(),
					bqcA, bqcB, bqcC);
			// Listeners are attached on every bind, not only at inflation, so a recycled row's
			// handlers capture this row's groupPosition and childPosition instead of the previous
			// ones.
			itemHolder.ssLe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPick(groupPosition, childPosition, 0);
				}
			});
			itemHolder.spLe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPick(groupPosition, childPosition, 1);
				}
			});
			itemHolder.sfLe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPick(groupPosition, childPosition, 2);
				}
			});
			itemHolder.psLe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPick(groupPosition, childPosition, 3);
				}
			});
			itemHolder.ppLe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPick(groupPosition, childPosition, 4);
				}
			});
			itemHolder.pfLe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPick(groupPosition, childPosition, 5);
				}
			});
			itemHolder.fsLe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPick(groupPosition, childPosition, 6);
				}
			});
			itemHolder.fpLe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPick(groupPosition, childPosition, 7);
				}
			});
			itemHolder.ffLe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPick(groupPosition, childPosition, 8);
				}
			});
			// Reports the game's date and id when the row's left area is tapped; formatList is
			// read again at tap time, so the handler uses whatever list is current then.
			itemHolder.leftRe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					winOnclickWindowListener.onImgClick(formatList.get(groupPosition)
							.getBetGameList().get(childPosition).getBetgameDate(), formatList.get(
							groupPosition).getBetGameList().get(childPosition).getBetgameId());
				}
			});
		}
		return convertView;
	}

	/**
	 * Looks up the game's current pick list, toggles postion in it, then redraws so that
	 * getChildView calls setState with the changed list.
	 */
	public void setPick(int groupPosition, int childPosition, int postion) {
		List<Integer> list = formatList.get(groupPosition).getBetGameList().get(childPosition)
				.getPickBqc();
		doClickBqc(postion, list, groupPosition, childPosition);
		notifyDataSetChanged();
	}

	/**
	 * Colors the cells in two passes: all nine are reset to a white background with grey and dark
	 * text, then each index in bqcList is painted blue with white text. For example, [0, 4]
	 * highlights the ss and pp cells. Every value in bqcList must be a valid index into bqcA, bqcB
	 * and bqcC (0 to 8 here), and each cell background must be a GradientDrawable or the cast
	 * fails.
	 */
	public void setState(List<Integer> bqcList, List<LinearLayout> bqcA, List<TextView> bqcB,
			List<TextView> bqcC) {
		// The reset pass is needed because rows are recycled, and a reused cell may still carry
		// another game's highlight.
		for (int i = 0; i < bqcA.size(); i++) {
			GradientDrawable myGrad = (GradientDrawable) bqcA.get(i).getBackground();
			myGrad.setColor(Color.parseColor("#ffffff"));
			bqcB.get(i).setTextColor(Color.parseColor("#8a8a8a"));
			bqcC.get(i).setTextColor(Color.parseColor("#282828"));
		}

		if (bqcList != null && bqcList.size() > 0) {
			for (int i = 0; i < bqcList.size(); i++) {
				GradientDrawable myGrad = (GradientDrawable) bqcA.get(bqcList.get(i)).getBackground();
				myGrad.setColor(Color.parseColor("#099fde"));
				bqcB.get(bqcList.get(i)).setTextColor(Color.parseColor("#ffffff"));
				bqcC.get(bqcList.get(i)).setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/**
	 * Callbacks raised by the adapter: onClick after every pick toggle, with the whole formatList
	 * and the game's updated pick list, and onImgClick with a game's date and id.
	 */
	public interface winOnclickWindowListener {

		public void onClick(List<Betting> formList, List<Integer> bqcList);

		public void onImgClick(String banData, String gameId);
	}

	/**
	 * Toggles postion in a game's pick list and reports the result. Example: with list [0, 4],
	 * postion 4 gives [0] and postion 7 gives [0, 4, 7]. A null or empty list is replaced by a new
	 * [postion] list, which is stored on the game through setPickBqc.
	 */
	public void doClickBqc(int postion, List<Integer> list, int groupPostion, int childPostion) {
		// 点击投注 判断有排序否 有删除 没有添加
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (postion == list.get(i).intValue()) {
					// remove is called with the int index i, not with the Integer value, so the
					// matching slot is dropped; the early return skips the append below.
					list.remove(i);
					winOnclickWindowListener.onClick(formatList, list);
					return;
				}
			}
			// New picks are appended in tap order and not sorted, so the list keeps the order of
			// selection.
			list.add(postion);
		} else {
			list = new ArrayList<Integer>();
			list.add(postion);
			formatList.get(groupPostion).getBetGameList().get(childPostion).setPickBqc(list);
		}
		// The append path and the new-list path both report here, passing the list now attached to
		// the game.
		winOnclickWindowListener.onClick(formatList, list);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		Betting betting = formatList.get(groupPosition);
		GroupHolder holder;
		if (convertView == null) {
			// Inflates through the context's system service instead of the cached inflater, so
			// this path needs a non-null context.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.bet_halfwin_group, null);
			holder = new GroupHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.betWeek = (TextView) convertView.findViewById(R.id.bet_week);
			holder.betDate = (TextView) convertView.findViewById(R.id.bet_date);
			holder.betNum = (TextView) convertView.findViewById(R.id.bet_num);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow image is set from isExpanded on every bind, so a recycled group row shows the
		// right direction.
		if (isExpanded) {
			holder.img.setBackgroundResource(R.drawable.bet_up);
		} else {
			holder.img.setBackgroundResource(R.drawable.bet_dowm);
		}
		holder.betWeek.setText(betting.getBetWeek());
		holder.betDate.setText(betting.getBetDate());
		// The count comes from the size of the child list; a group with 3 games reads 共3场比赛可投注.
		holder.betNum.setText("共" + betting.getBetGameList().size() + "场比赛" + "可投注");// 设置文字
		return convertView;
	}

	/**
	 * Caches the child row's views. Each of the nine cells has a container (the Le fields), a
	 * value text (ss to ff) and a label text (the Tex fields), which getChildView fills and
	 * setState recolors.
	 */
	class ItemHolder {
		public ImageView img;
		public TextView betEndData;
		private ImageView betImg;
		public TextView betFrom;
		public TextView betId;
		public TextView homesort;
		public TextView hometeam;
		public TextView visitingsort;
		public TextView visitingteam;
		public TextView ss;
		public TextView sp;
		public TextView sf;
		public TextView ps;
		public TextView pp;
		public TextView pf;
		public TextView fs;
		public TextView fp;
		public TextView ff;
		public TextView ssTex;
		public TextView spTex;
		public TextView sfTex;
		public TextView psTex;
		public TextView ppTex;
		public TextView pfTex;
		public TextView fsTex;
		public TextView fpTex;
		public TextView ffTex;
		public LinearLayout ssLe;
		public LinearLayout spLe;
		public LinearLayout sfLe;
		public LinearLayout psLe;
		public LinearLayout ppLe;
		public LinearLayout pfLe;
		public LinearLayout fsLe;
		public LinearLayout fpLe;
		public LinearLayout ffLe;
		private LinearLayout showLe;
		private TextView noTex;// 再无比赛
		private RelativeLayout leftRe;
	}

	/**
	 * Caches the group row's arrow image and its three text views.
	 */
	class GroupHolder {
		public ImageView img;
		public TextView betWeek;
		public TextView betDate;
		public TextView betNum;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 创建child的View
	 * 
	 * @return
	 */
	private View createChildrenView() {
		View view = inflater.inflate(R.layout.bet_halfwin_child, null);
		return view;
	}

	/**
	 * 创建group的View
	 * 
	 * @return
	 */
	private View createGroupView() {
		View view = inflater.inflate(R.layout.bet_halfwin_group, null);
		return view;
	}

	/**
	 * Tells the pinned-header list how to draw the header for a position, where a childPosition of
	 * -1 means the group row itself. Example: in a group of 5 games, childPosition 4 returns 2.
	 * The group row of a collapsed group returns 0, and every other case returns 1.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		final int childCount = getChildrenCount(groupPosition);
		// 2: 被推上去, 0: 隐藏, 1: 显示
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Fills the pinned header with the same week, date and count text that getGroupView puts on
	 * the group row, so the header matches its group; the header view must contain bet_week,
	 * bet_date and bet_num.
	 */
	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		Betting betting = formatList.get(groupPosition);

		TextView week = (TextView) header.findViewById(R.id.bet_week);
		TextView date = (TextView) header.findViewById(R.id.bet_date);
		TextView num = (TextView) header.findViewById(R.id.bet_num);
		week.setText(betting.getBetWeek());
		date.setText(betting.getBetDate());
		num.setText("共" + betting.getBetGameList().size() + "场比赛" + "可投注");// 设置文字
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Status is keyed by group position and stored exactly as the list passes it.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// A group with no stored status reads as 0.
		if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

}
