/*
 * Binds a user's advice orders to list rows. Each row shows follower count, amount, day, a play
 * summary built from pass type, commission ratio and multiple, a red/lost badge, and a nested team
 * ListView sized to its content. Taps on the advice area go to the onAdviceLister callback with
 * the row position. With a null context no inflater is made and getView returns convertView
 * untouched.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.Order;
import com.talvevik.caiqiuba.entity.Team;
import com.talvevik.caiqiuba.util.ListUtil;

import java.util.List;

public class RankMyAdaviceAdapter extends BaseAdapter {
  /**
   * Set through setOnAdviceLister; it has to be set before an advice area is tapped.
   */
  private RankMyAdaviceAdapter.onAdviceLister onAdviceLister;

  public interface onAdviceLister {
    public void onClick(int position);
  }

  public void setOnAdviceLister(RankMyAdaviceAdapter.onAdviceLister onAdviceLister) {
    this.onAdviceLister = onAdviceLister;
  }

  private LayoutInflater mInflater;
  private List<Order> orderList;
  private Context context;

  public RankMyAdaviceAdapter(Context con, List<Order> orderList) {
    // A null context leaves mInflater null; getView checks context before inflating.
    if (con != null) {
      this.mInflater = LayoutInflater.from(con);
    }    
    this.orderList = orderList;
    this.context = con;
  }

  @Override
  public int getCount() {
    return orderList.size();
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Without a context the row is not bound, and convertView is returned as passed in, which may
    // be null.
    if (context != null) {
      Order order = orderList.get(position);
      ViewHolder vh;
      if (convertView == null) {
        vh = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_biggod_advice, null);
        vh.followP = (TextView) convertView.findViewById(R.id.ball_followP);
        vh.money = (TextView) convertView.findViewById(R.id.ball_money);
        vh.teamList = (ListView) convertView.findViewById(R.id.team_list);
        vh.parlay = (TextView) convertView.findViewById(R.id.ball_parlay);
        vh.timeLe = (LinearLayout) convertView.findViewById(R.id.time_le);
        vh.showTime = (TextView) convertView.findViewById(R.id.show_time);
        vh.adviceLe = (LinearLayout) convertView.findViewById(R.id.advice_le);
        vh.stateImage = (ImageView) convertView.findViewById(R.id.state_image);
        vh.showtime = (TextView) convertView.findViewById(R.id.shoutime);
        vh.view = convertView.findViewById(R.id.view);
        convertView.setTag(vh);
      } else {
        vh = (ViewHolder) convertView.getTag();
      }
      // The last row hides its bottom divider view; all other rows show it, which resets recycled
      // rows.
      if (position == (orderList.size() - 1)) {
        vh.view.setVisibility(View.GONE);
      } else {
        vh.view.setVisibility(View.VISIBLE);
      }
      vh.adviceLe.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          onAdviceLister.onClick(position);
        }
      });
      vh.followP.setText(order.getFollowCount() + "");
      vh.money.setText(order.getFollowMoney()+"");
      vh.showtime.setText(order.getShowDay());
      // Pass type "2_1" is shown as "2串1", and "1_1" becomes "单关".
      String pass = orderList.get(position).getPassType().replace("_", "串");
      if (pass.equals("1串1")) {
        pass = "单关";
      }
      String s = orderList.get(position).getRatio() + "%佣金;";
      // 判断是否有佣金
      if (order.getRatio() == 0) {
        s = "无佣金;";
      }
      vh.parlay.setText(pass + ";" + s + order.getMultiple() + "倍;");
      int state = order.getStatus();
      // Status 3 shows the win badge, status 4 the lose badge, and any other status hides it.
      if (state == 3) {// 红单
        vh.stateImage.setBackgroundResource(R.drawable.biggod_state_win);
        vh.stateImage.setVisibility(View.VISIBLE);
      } else if (state == 4) {
        vh.stateImage.setBackgroundResource(R.drawable.biggod_state_loser);
        vh.stateImage.setVisibility(View.VISIBLE);
      } else {
        vh.stateImage.setVisibility(View.GONE);
      }
      ListUtil util = new ListUtil();
      List<Team> teamList = util.formatViewOdds(order.getViewOdds());
      TeamAdapter teamAdapter = new TeamAdapter(context, teamList,0);
      // setListViewHeightBasedOnChildren returns early if the list has no adapter.
      if (teamAdapter != null && vh.teamList != null) {
        vh.teamList.setAdapter(teamAdapter);
      }
      setListViewHeightBasedOnChildren(vh.teamList);
    }
    return convertView;
  }

  private static class ViewHolder {
    private TextView money;
    private TextView followP;
    private ListView teamList;
    private LinearLayout adviceLe;
    private LinearLayout timeLe;
    private TextView showTime;
    private TextView gameTime;
    private ImageView stateImage;
    private TextView showtime;
    private TextView parlay;
    private RelativeLayout downRe;
    private View view;
  }

  /**
   * Sums each row's height, measured with zero (unspecified) specs, plus one divider between each
   * pair of rows, e.g. 2 rows of 50px with a 2px divider give 102, and sets that as the ListView's
   * fixed height.
   */
  public static void setListViewHeightBasedOnChildren(ListView listView) {
    // 获取ListView对应的Adapter
    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter == null) {
      return;
    }
    int totalHeight = 0;
    // listAdapter.getCount()返回数据项的数目
    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
      // listAdapter.getView方法用于返回一个View对象，其实就是ListView的Item对象，调用这个方法会直接调用getView函数
      View listItem = listAdapter.getView(i, null, listView);
      // 计算子项View的宽高
      listItem.measure(0, 0);
      // 计算所有子项的高度总和
      totalHeight += listItem.getMeasuredHeight();
    }

    // 获取Listview的布局参数
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // listView.getDividerHeight()获取子项间分隔符占用的高度
    // params.height最后得到整个ListView完整显示需要的高度
    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
    // Applying the params again makes the ListView lay out at the new height.
    listView.setLayoutParams(params);
  }
}
