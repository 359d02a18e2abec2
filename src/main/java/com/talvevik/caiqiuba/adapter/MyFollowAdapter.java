/*
 * Binds follow orders to list rows. Each row shows the user, follow amount, date, a win/lose badge
 * and a nested ListView of teams built by ListUtil and TeamAdapter. Taps on the follow area or on
 * any team row go to the onFllowLister callback with the row position, so a listener has to be set
 * before rows are clicked. After binding, each nested list is given a fixed height equal to the
 * sum of its rows.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.Order;
import com.talvevik.caiqiuba.entity.Team;
import com.talvevik.caiqiuba.util.ListUtil;

import java.util.List;

public class MyFollowAdapter extends BaseAdapter {
  private LayoutInflater mInflater;
  private List<Order> orderList;  
  private Context context;
  private DisplayImageOptions options;
   private ImageLoader mImageLoader ;
   private onFllowLister onFllowLister;
  /**
   * Callback for taps on a row; it receives the row position, although the parameter is named
   * layoutId.
   */
  public interface onFllowLister {
    
    public void onClick(int layoutId);
  }
  public void setOnFllowLister(onFllowLister onFllowLister){
    this.onFllowLister = onFllowLister;
    }
  public MyFollowAdapter(Context con, List<Order> orderList) {
    this.mInflater = LayoutInflater.from(con);
    this.orderList = orderList;
    this.context = con;
    mImageLoader = ImageLoader.getInstance();  
    // The user photo drawable stands in while loading, for empty URIs and on failure.
    options = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.user_photo)          // 设置图片下载期间显示的图片
    .showImageForEmptyUri(R.drawable.user_photo)  // 设置图片Uri为空或是错误的时候显示的图片
    .showImageOnFail(R.drawable.user_photo)       // 设置图片加载或解码过程中发生错误显示的图片    
    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
    .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
    .bitmapConfig(Bitmap.Config.RGB_565)       // 设置图片的解码类型
    .imageScaleType(ImageScaleType.EXACTLY)   // 设置图片的缩放方式
    .build();                                  // 构建完成
   }

  public int getCount() {
    return orderList.size();
  }

  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder vh;
	 Log.e("MyFollowAdapter","position："+position);
	 if(position==4) {
		 String nul="";
		 nul.toString();
	 }
    Order order = orderList.get(position);
    int state = order.getStatus();
    // Inflates and looks up views only for a new row; recycled rows reuse the holder stored in the
    // view's tag.
    if (convertView == null) {
      vh = new ViewHolder();
      convertView = mInflater.inflate(R.layout.my_follow, null);      
      vh.userName = (TextView) convertView.findViewById(R.id.username_tex);
      vh.winmoneyTex = (TextView) convertView.findViewById(R.id.winmoney_tex);      
      vh.teamList = (ListView) convertView.findViewById(R.id.team_list);
      vh.followTex = (TextView) convertView.findViewById(R.id.followmoney_tex);
      vh.dateTex = (TextView) convertView.findViewById(R.id.date_tex);
      vh.userImg = (ImageView) convertView.findViewById(R.id.user_img);
      vh.followWin = (LinearLayout) convertView.findViewById(R.id.followwin_le);
      vh.stateImage = (ImageView) convertView.findViewById(R.id.state_image);
      vh.followLe = (LinearLayout) convertView.findViewById(R.id.follow_le);
      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }

    // Status 3 shows the bonus and the win badge; status 4 hides the bonus and shows the lose
    // badge; any other status hides both.
    if (state == 3) {// 盈利
          vh.winmoneyTex.setText(order.getBonus());
          vh.followWin.setVisibility(View.VISIBLE);
          vh.stateImage.setBackgroundResource(R.drawable.biggod_state_win);
          vh.stateImage.setVisibility(View.VISIBLE);
    } else {
            vh.followWin.setVisibility(View.GONE);
            if (state == 4) {
              vh.stateImage.setBackgroundResource(R.drawable.biggod_state_loser);
              vh.stateImage.setVisibility(View.VISIBLE);
            } else {
              vh.stateImage.setVisibility(View.GONE);
            }
                    
    }
    vh.userName.setText(order.getNickname());
    // A new listener is set on every bind so a recycled row reports its current position.
    vh.followLe.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View arg0) {
        onFllowLister.onClick(position);
      }
    });
    // Appending an empty string turns the follow amount into text.
    vh.followTex.setText(order.getFollowMoney()+"");
    mImageLoader.displayImage(order.getPhoto(),vh.userImg, options);
    vh.dateTex.setText(order.getShowDay());
    ListUtil util = new ListUtil();
    // A new TeamAdapter is built for each bind from the order's odds data.
    List<Team> teamList = util.formatViewOdds(orderList.get(position).getViewOdds());
    TeamAdapter teamAdapter = new TeamAdapter(context, teamList,0);
    vh.teamList.setAdapter(teamAdapter);
    // Taps on a team row report the outer order position, not the team index.
    vh.teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      
      @Override
      public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2,
          long arg3) {
        onFllowLister.onClick(position);
      }
    });
    // Must follow setAdapter, because the height is computed from the adapter just set.
    setListViewHeightBasedOnChildren(vh.teamList);
    return convertView;
  }

  private static class ViewHolder {
    private TextView money;
    private TextView winmoneyTex;
    private TextView followTex;
    private TextView userName;
    private ListView teamList;
    private TextView dateTex;
    private ImageView userImg;
    private LinearLayout followWin;
    private LinearLayout followLe;
    private ImageView stateImage;
  }

  /**
   * Lets a nested ListView show all its rows by giving it an explicit pixel height.
   */
  public static void setListViewHeightBasedOnChildren(ListView listView) {
    // 获取ListView对应的Adapter
    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter == null) {
      // With no adapter there is nothing to measure, so the layout height is left as it is.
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
    
     // n children have n-1 dividers, e.g. 3 rows of 40px with 1px dividers gives 122; an empty
     // adapter gives 0.
     int height = totalHeight+listView.getDividerHeight()*Math.max(listAdapter.getCount()-1, 0);// listView.getDividerHeight()获取子项间分隔符占用的高度
    // params.height最后得到整个ListView完整显示需要的高度
    params.height = height;
    // Setting the params again makes the ListView request a new layout with the new height.
    listView.setLayoutParams(params);
  }
}
