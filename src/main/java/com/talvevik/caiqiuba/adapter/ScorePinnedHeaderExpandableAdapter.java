/*
 * Backs a pinned-header expandable list of betting days, where each group is a Betting and its
 * children are the BetGame entries in its bet game list. All lookups read formatList, which starts
 * as the constructor's betList and is replaced by refresh. Child rows show the match details, a
 * score-selection summary from ListUtil.formatPickBfStr and the game's sale status. Taps are
 * reported to openWindowListener. The adapter also implements the PinnedHeaderExpandableListView
 * header contract: getHeaderState decides how the floating header is shown, configureHeader fills
 * it with group text, and groupStatusMap stores a click status per group.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.entity.PickGame;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.MyView;
import com.talvevik.caiqiuba.view.PinnedHeaderExpandableListView;

import java.util.List;

public class ScorePinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
	
	private LayoutInflater inflater;
	private List<Betting> betList;
	private List<Betting> formatList;
	private List<PickGame> pickList;
	private openWindowListener openWindowListener;
	//声明一个保存组状态的Map集合
	private SparseIntArray groupStatusMap = new SparseIntArray();
	private MyView listView;
	
	public void setOpenWindowListener(com.talvevik.caiqiuba.adapter.ScorePinnedHeaderExpandableAdapter.openWindowListener openWindowListener) {
		this.openWindowListener = openWindowListener;
	}

	private Context context;
	
	/**
	 * With a null context the inflater stays null, and getChildView then returns convertView
	 * without binding. formatList starts as the same list object as betList.
	 */
	public ScorePinnedHeaderExpandableAdapter(Context context, final List<Betting> betList,List<PickGame> pickList,MyView listView,List<String> leagueList) {
		super();
		this.betList=betList;
		this.context=context;
		this.listView=listView;
		this.pickList=pickList;
		 this.formatList = betList;
		if(context!=null){
			inflater = LayoutInflater.from(context);
		}
	}
	
	
	/**
	 * Replaces only formatList and leaves betList and pickList alone. notifyDataSetChanged makes
	 * the list call the view methods again against the new data.
	 */
	public void refresh(List<Betting>betList){
		this.formatList = betList;
		
		notifyDataSetChanged();
	}
	
	
	//返回某一个组中的孩子
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return formatList.get(groupPosition).getBetGameList().get(childPosition);
	}

	//　返回某一组中孩子的id
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// When context is null, convertView is returned as given, which can be null.
		if(context!=null){
			boolean isSingle = false;
			ItemHolder itemHolder=null;
			BetGame betGame=(BetGame) formatList.get(groupPosition).getBetGameList().get(childPosition);
			if(convertView==null){
				convertView=inflater.inflate(R.layout.bet_score_child, null);
				itemHolder=new ItemHolder();
				itemHolder.openTex=(TextView) convertView.findViewById(R.id.open_tex);
				itemHolder.img=(ImageView)convertView.findViewById(R.id.image);
				itemHolder.betEndData=(TextView)convertView.findViewById(R.id.betenddate_tex);
				itemHolder.betFrom=(TextView)convertView.findViewById(R.id.betfrom_tex);
				itemHolder.betId=(TextView)convertView.findViewById(R.id.betid_tex);
				itemHolder.homesort=(TextView)convertView.findViewById(R.id.homesort);
				itemHolder.hometeam=(TextView)convertView.findViewById(R.id.hometeam);
				itemHolder.visitingsort=(TextView)convertView.findViewById(R.id.visitingsort);
				itemHolder.visitingteam=(TextView)convertView.findViewById(R.id.visitingteam);
				itemHolder.leftRe=(RelativeLayout)convertView.findViewById(R.id.left_re);
				itemHolder.betImg=(ImageView) convertView.findViewById(R.id.bet_img);
				convertView.setTag(itemHolder);
			}else{
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// Takes characters 11 to 15 of the end time, which is HH:mm for a string laid out as
			// yyyy-MM-dd HH:mm:ss. A string shorter than 16 characters throws
			// StringIndexOutOfBoundsException.
			String beEndDateString=betGame.getEndTime().substring(11, 16);
			itemHolder.betEndData.setText(beEndDateString);
			itemHolder.betFrom.setText(betGame.getBetgameFrom());
			itemHolder.betId.setText(betGame.getBetgameId());
			itemHolder.hometeam.setText(betGame.getHometeam());
			itemHolder.homesort.setText(betGame.getHomeSort());
			itemHolder.visitingteam.setText(betGame.getVisitingTeam());
			itemHolder.visitingsort.setText(betGame.getVisitingSort());
			// A non-empty summary gives a blue fill, white text and the summary. An empty one
			// gives a white fill, grey text and the expand prompt. The cast requires open_tex to
			// have a GradientDrawable background.
			if (!ListUtil.formatPickBfStr(betGame).equals("")) {
				GradientDrawable myGrad = (GradientDrawable) itemHolder.openTex.getBackground();
				myGrad.setColor(Color.parseColor("#099fde"));
				itemHolder.openTex.setTextColor(Color.parseColor("#ffffff"));
				itemHolder.openTex.setText(ListUtil.formatPickBfStr(betGame));
			}else{
				GradientDrawable myGrad = (GradientDrawable) itemHolder.openTex.getBackground();
				myGrad.setColor(Color.parseColor("#ffffff"));
				itemHolder.openTex.setTextColor(Color.parseColor("#696969"));
				itemHolder.openTex.setText("点击展开比分投注区");
			}
			// Element 4 of the singles list is the sale flag. 0 shows "未开售", makes the text
			// unclickable and hides the marker. 2 shows the marker, and any other nonzero value
			// hides it. Both of the latter register the open-window tap.
			if (((Integer)betGame.getSingles().get(4)).intValue()==0) {
				itemHolder.openTex.setText("未开售");
				itemHolder.openTex.setClickable(false);
				itemHolder.img.setVisibility(View.GONE);
			}else{
				if (((Integer)betGame.getSingles().get(4)).intValue()==2) {
					isSingle=true;
				}
					if (!isSingle) {
						itemHolder.img.setVisibility(View.GONE);
					}else{
						itemHolder.img.setVisibility(View.VISIBLE);
					}
					itemHolder.openTex.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openWindowListener.onClick(formatList.get(groupPosition).getBetGameList().get(childPosition));
						}
					});
			}
			
			// This tap is set whatever the sale status, and it sends the game's date and id to
			// onImgClick.
			itemHolder.leftRe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openWindowListener.onImgClick(formatList.get(groupPosition).getBetGameList().get(childPosition).getBetgameDate(),formatList.get(groupPosition).getBetGameList().get(childPosition).getBetgameId());
				}
			});
			
		}
		return convertView;
	}

	//返回某一个组中的孩子数量
	@Override
	public int getChildrenCount(int groupPosition) {
		return formatList.get(groupPosition).getBetGameList().size();
	}

	//返回组
	@Override
	public Object getGroup(int groupPosition) {
		return formatList.get(groupPosition);
	}

	//返回组的数量
	@Override
	public int getGroupCount() {
		return formatList.size();
	}

	//返回组的id
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		//获取某一个组
		Betting betting = (Betting) formatList.get(groupPosition);
		
		GroupHolder groupHolder = null;
		// Inflates through the system service, so unlike getChildView this method needs a non-null
		// context.
		if(convertView ==null){
			// 把组布局文件中内容转为View对象
			convertView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bet_halfwin_group, null);
			// 实例化内部控件
			groupHolder = new GroupHolder();
			groupHolder.img = (ImageView) convertView.findViewById(R.id.img);
			 groupHolder.betWeek=(TextView) convertView.findViewById(R.id.bet_week);
			 groupHolder.betDate=(TextView) convertView.findViewById(R.id.bet_date);
			 groupHolder.betNum=(TextView) convertView.findViewById(R.id.bet_num);
			 
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// The arrow points up for an expanded group and down for a collapsed one, and is reset on
		// every bind for recycled views.
		if (isExpanded) {
			groupHolder.img.setBackgroundResource(R.drawable.bet_up);
		} else {
			groupHolder.img.setBackgroundResource(R.drawable.bet_dowm);
		}
		groupHolder.betWeek.setText(betting.getBetWeek());
		groupHolder.betDate.setText(betting.getBetDate());
		// Same count text that configureHeader writes into the pinned header.
		groupHolder.betNum.setText("共" + betting.getBetGameList().size()+"场比赛可投注");
		
		return convertView;
	}

	//组和孩子的id是否稳定
	@Override
	public boolean hasStableIds() {
		return true;
	}

	//判断　某一个组中的某一个孩子是否能被选择
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	//创建代表孩子的view
	private View createChildrenView() {
		return inflater.inflate(R.layout.bet_halfwin_child, null);
	}
	
	//创建代表组的view
	private View createGroupView() {
		return inflater.inflate(R.layout.bet_halfwin_group, null);
	}

	
	class ItemHolder {
		public ImageView img;
		private RelativeLayout leftRe;
		public TextView betEndData,betFrom,betId,homesort,hometeam,visitingsort,visitingteam;
		public TextView openTex;
		private ImageView betImg;
	}
	
	class GroupHolder {
		 public ImageView img;
		 public TextView betWeek,betDate,betNum;
	}
	
	
	
	/**
	 * The last child returns PUSHED_UP so the next group can push the header away. For a group
	 * with 4 children, childPosition 3 is pushed up. childPosition -1 is the group row itself,
	 * which hides the header when collapsed. An empty group has childCount - 1 = -1, so -1 returns
	 * PUSHED_UP before the collapsed check is reached.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
				final int childCount = getChildrenCount(groupPosition);
				if (childPosition == childCount - 1) {
					return PINNED_HEADER_PUSHED_UP;
				} else if (childPosition == -1
						&& !listView.isGroupExpanded(groupPosition)) {
					return PINNED_HEADER_GONE;
				} else {
					return PINNED_HEADER_VISIBLE;
				}
			}

	/**
	 * The header view must contain bet_week, bet_date and bet_num. It is filled with the same text
	 * as the group row, using getGroup on formatList.
	 */
	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
			final Betting betting = (Betting)getGroup(groupPosition);
			TextView weekTex=(TextView) header.findViewById(R.id.bet_week);
			TextView dateTex=(TextView) header.findViewById(R.id.bet_date);
			TextView numTex=(TextView) header.findViewById(R.id.bet_num);
			weekTex.setText(betting.getBetWeek());
	        dateTex.setText(betting.getBetDate());
	        numTex.setText("共" + betting.getBetGameList().size()+"场比赛可投注");
		
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	/**
	 * onClick receives the tapped game, and onImgClick receives the game's date and id as strings.
	 */
	public interface openWindowListener{
		void onClick(BetGame betGame);
		void onImgClick(String betgameDate,String betgameId);
	}


}
