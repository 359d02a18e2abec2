/*
 * Binds a list of Live match records to ListView rows, showing league, match number, shortened
 * team names, score, a status message, an order marker and two team crests per row. Each row
 * inflates one layout that holds two alternative sub-layouts; getView picks one from the match
 * state and the half-time score, hides the other and fills the visible one. Taps on a row's left
 * or right area are passed, with the row position, to the onOrderClick listener given through
 * setOnOrderClick. Crests load through the shared Universal Image Loader singleton, which the
 * constructor configures before it builds per-side display options.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talvevik.caiqiuba.Activity.LiveScoreActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.Live;

import java.io.File;
import java.util.List;

public class LiveAllAdapter extends BaseAdapter {
	private ListView liveView;
	/**
	 * Holds the caller's list by reference, not a copy, so changes made by the caller or by
	 * addLive show up only after notifyDataSetChanged.
	 */
	private List<Live> liveList; // 赛程
	private List<String> choseList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Subdirectory name passed to StorageUtils.getOwnCacheDirectory in initImageLoader; it is
	 * static, so a change affects only adapters created afterwards.
	 */
	public static String IMAGE_CACHE_PATH = "TalveVik/caiqiuba";// 图片缓存的地址
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions homeOptions; // 封装图片显示属性，如加载期间显示的默认图片
	/**
	 * Same settings as homeOptions except for the guest placeholder drawable, so a missing guest
	 * crest looks different from a missing home crest.
	 */
	private DisplayImageOptions guesstOptions;
	 /**
	  * Receives row taps: onClick for the left area and onImageClick for the right area, each with
	  * the adapter position of the row.
	  */
	 public static interface onOrderClick {   
         void onClick(int position);   
         void onImageClick(int position);
    }
	 /**
	  * Stays null until setOnOrderClick is called; the row listeners call it without a check, so
	  * it must be set before the list can be tapped.
	  */
	 private onOrderClick onOrderClick;
	public void setOnOrderClick(onOrderClick onOrderClick) {
	    this.onOrderClick = onOrderClick;
	}

	/**
	 * 构造方法
	 * 
	 * @param con
	 * @param liveList
	 * @param liveView
	 */
	public LiveAllAdapter(Context con, List<Live> liveList,
			ListView liveView) {
		super();
		mContext = con;
		// The inflater and list are only assigned when the context is non-null; getCount then
		// returns 0, so the list asks for no rows and getView never needs them.
		if (mContext != null) {
			mInflater = LayoutInflater.from(con);
			this.liveList = liveList;
			this.liveView = liveView;
			this.choseList = choseList;
		}
		// The shared loader must be configured before displayImage is used, so initImageLoader
		// runs before getInstance.
		initImageLoader();
		mImageLoader = ImageLoader.getInstance();
		 // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves crest
		 // bitmap memory; EXACTLY scales the decoded image down to the target view size.
		 homeOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.hometeam_img)// 设置图片在加载期间显示的默认图片
		            .showImageForEmptyUri(R.drawable.hometeam_img) // 设置图片Uri为空或是错误的时候显示的图片
		            .showImageOnFail(R.drawable.hometeam_img) // 设置图片加载或解码过程中发生错误显示的图片
		            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		            .cacheOnDisc(true)  // 设置下载的图片是否缓存在SD卡中
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .imageScaleType(ImageScaleType.EXACTLY)
		            .build(); // 构建完成
		 guesstOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.guesstteam_img)// 设置图片在加载期间显示的默认图片
		            .showImageForEmptyUri(R.drawable.guesstteam_img) // 设置图片Uri为空或是错误的时候显示的图片
		            .showImageOnFail(R.drawable.guesstteam_img) // 设置图片加载或解码过程中发生错误显示的图片
		            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		            .cacheOnDisc(true)  // 设置下载的图片是否缓存在SD卡中
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .imageScaleType(ImageScaleType.EXACTLY)
		            .build(); // 构建完成
		
	}

	/** 初始化ImageLoader */
	private void initImageLoader() {
		// Without a context no configuration is applied, and getCount then reports no rows anyway.
		if (mContext != null) {
			// 自定义的图片缓存目录
			File cacheDir = StorageUtils.getOwnCacheDirectory(
					mContext.getApplicationContext(), IMAGE_CACHE_PATH);

			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).build();// 默认

			// Memory cache is LRU with 1*12*1024*1024 = 12,582,912 bytes, the same value given to
			// memoryCacheSize; the disc settings are 32*1024*1024 = 33,554,432 bytes and 100
			// files. Loader threads run at NORM_PRIORITY - 2 = 3, below normal, and LIFO starts
			// the most recently requested image first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					mContext)
					.defaultDisplayImageOptions(defaultOptions)
					.memoryCache(
							new LruMemoryCache(1 * 12 * 1024 * 1024))
					.memoryCacheSize(1 * 12 * 1024 * 1024)
					.discCacheSize(32 * 1024 * 1024)
					.discCacheFileCount(100)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			// ImageLoader is process-wide, so every user of ImageLoader.getInstance shares these
			// caches and settings.
			ImageLoader.getInstance().init(config);
		}
	}

	@Override
	public int getCount() {
		if(mContext==null){
			return 0;
		}
		return liveList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Live record itself; a position outside the list throws
		// IndexOutOfBoundsException from List.get.
		return liveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted before a row.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Chooses by state alone: 1002 and 202 give 0 and any other state gives 1; it does not
		// look at the half-time score that getView also checks.
		Live liveDetial = liveList.get(position);
		int flag= liveDetial.getState();
		switch (flag) {
		case 1002:
		case 202:
			return 0;
		default:	
			return 1;
		}
	}

	public void addLive(Live l){
		// Appends to the shared list without notifying the list view; call notifyDataSetChanged
		// afterwards to show the new row.
		liveList.add(l);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("hyy", "position:"+position);
		ViewHolder1 holder = null;

		//判断对阵类型，1001表示未开球
		int flag= liveList.get(position).getState();
		int type=1;
		switch (flag) {
		case 1002:
		case 202:
			 type=0;
			break;
		default:	
			if(flag>200&&flag!=202){
				type=1;
			}else {// 正在直播，有半场比分时显示比分布局
				if( liveList.get(position).getBqc()==null||liveList.get(position).getBqc().equals("")||liveList.get(position).getBqc().equals("-:-")){
					type =1;

				}else{
					type=0;
				}
			}
		}
		
		// Every row inflates the same layout with both sub-layouts, so a recycled view can serve
		// either type; the holder keeps the lookups so findViewById runs once per inflated view.
		if (convertView == null) {
				// With a null parent the layout params on the item layout's root are not applied.
				convertView = mInflater.inflate(R.layout.item_live_list_2,null);
				holder = new ViewHolder1();
				holder.leaguename = (TextView) convertView.findViewById(R.id.leaguename);
				holder.matchno = (TextView) convertView.findViewById(R.id.matchno);
				holder.hometeamname = (TextView) convertView.findViewById(R.id.hometeamname);
				holder.bf = (TextView) convertView.findViewById(R.id.bf);
				holder.msg = (TextView) convertView.findViewById(R.id.msg);
				holder.guestteamname = (TextView) convertView.findViewById(R.id.guestteamname);
				holder.ballgame = (TextView) convertView.findViewById(R.id.ballgame);
				holder.isorder = (ImageView) convertView.findViewById(R.id.isorder);
				holder.leaguename2 = (TextView) convertView.findViewById(R.id.leaguename2);
				holder.matchno2 = (TextView) convertView.findViewById(R.id.matchno2);
				holder.hometeamname2 = (TextView) convertView.findViewById(R.id.hometeamname2);
				holder.bf2 = (TextView) convertView.findViewById(R.id.bf2);
				holder.msg2 = (TextView) convertView.findViewById(R.id.msg2);
				holder.guestteamname2 = (TextView) convertView.findViewById(R.id.guestteamname2);
				holder.ballgame2 = (TextView) convertView.findViewById(R.id.ballgame2);
				holder.isorder2 = (ImageView) convertView.findViewById(R.id.isorder2);
				holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
				holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
				holder.detial = (ImageView) convertView.findViewById(R.id.detial);
				holder.left = (LinearLayout) convertView.findViewById(R.id.left);
				holder.left2 = (LinearLayout) convertView.findViewById(R.id.left2);
				holder.right = (RelativeLayout) convertView.findViewById(R.id.right);
				holder.right2 = (RelativeLayout) convertView.findViewById(R.id.right2);
				holder.homeTeam = (ImageView) convertView.findViewById(R.id.home_team_img);
				holder.guestTeam = (ImageView) convertView.findViewById(R.id.guest_team_img);
				holder.homeTeam2 = (ImageView) convertView.findViewById(R.id.home_team_img2);
				holder.guestTeam2 = (ImageView) convertView.findViewById(R.id.guest_team_img2);
				convertView.setTag(holder);
		} else {
			holder =  (ViewHolder1)convertView.getTag();
		}
		
		
		if(type==0){
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			String hometeamName =  liveList.get(position).getHomeTeamName();
			// Names longer than five characters keep only their first five, so a seven-character
			// name loses its last two; getHomeTeamName must not return null, since length() is
			// called on it.
			if (hometeamName.length()>5) {
				hometeamName = hometeamName.substring(0, 5);
			}
			String guestTeamName =  liveList.get(position).getGuestTeamName();
			if (guestTeamName.length()>5) {
				guestTeamName = guestTeamName.substring(0, 5);;
			}
			
			holder.leaguename.setText(liveList.get(position).getLeagueName());
			holder.matchno.setText(liveList.get(position).getMatchNo());
			holder.hometeamname.setText(hometeamName);
			holder.guestteamname.setText(guestTeamName);
			// In layout1, 1002 shows 已结束 (finished). Any other state above 200 can only be 202
			// here, because other states above 200 take type 1, and it shows 中场 (half-time).
			// States up to 200 show as a minute: 67 gives 进行中 67'. Each case adds the half-time
			// score from getBqc in brackets.
			if (flag == 1002) {
				holder.bf.setText(liveList.get(position).getCbf());
				holder.bf.setTextColor(Color.parseColor("#ea413c"));
				holder.ballgame.setText("已结束");
				holder.ballgame.setTextColor(Color.parseColor("#696969"));
				holder.msg.setText("(上半场 " + liveList.get(position).getBqc() + ")");
				holder.msg.setTextColor(Color.parseColor("#696969"));
				
			}else if (flag>200) {
				holder.bf.setText(liveList.get(position).getCbf());
				holder.bf.setTextColor(Color.parseColor("#ea413c"));
				holder.ballgame.setText("中场");
				holder.ballgame.setTextColor(Color.parseColor("#0088fc"));
				holder.msg.setText("(上半场 " + liveList.get(position).getBqc() + ")");
				holder.msg.setTextColor(Color.parseColor("#0088fc"));
				
			} else {
				holder.bf.setText(liveList.get(position).getCbf());
				holder.bf.setTextColor(Color.parseColor("#ea413c"));
				holder.ballgame.setText("进行中 "+flag+"'");
				holder.ballgame.setTextColor(Color.parseColor("#ea413c"));
				holder.msg.setText("(上半场 " + liveList.get(position).getBqc() + ")");
				holder.msg.setTextColor(Color.parseColor("#ea413c"));
				
			}

			// An isOder value of 0 shows the not-ordered drawable; any other value shows the
			// ordered one.
			if (liveList.get(position).getIsOder()==0) {
				holder.isorder.setBackgroundResource(R.drawable.live_order_no);
			} else {
				holder.isorder.setBackgroundResource(R.drawable.live_order_yes);

			}
			// Listeners are set again on every bind so that a recycled view reports this row's
			// position and not the one it was first built for.
			holder.left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onOrderClick.onClick(position);
				}
			});
			holder.right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onOrderClick.onImageClick(position);
				}
			});
			
			// With homeOptions the home placeholder shows while loading, when the icon URI is
			// empty and when loading fails.
			mImageLoader.displayImage(liveList.get(position).getHomeTeamIcon(), holder.homeTeam,homeOptions);
			holder.homeTeam.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.homeTeam.setAdjustViewBounds(true);
			mImageLoader.displayImage(liveList.get(position).getGuestTeamIcon(), holder.guestTeam,guesstOptions);
			holder.guestTeam.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.guestTeam.setAdjustViewBounds(true);
			
		}else{
			holder.layout1.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);
			String hometeamName =  liveList.get(position).getHomeTeamName();
			if (hometeamName.length()>5) {
				hometeamName = hometeamName.substring(0, 5);
			}
			String guestTeamName =  liveList.get(position).getGuestTeamName();
			if (guestTeamName.length()>5) {
				guestTeamName = guestTeamName.substring(0, 5);;
			}
			holder.leaguename2.setText(liveList.get(position).getLeagueName());
			holder.matchno2.setText(liveList.get(position).getMatchNo());
			holder.hometeamname2.setText(hometeamName);
			holder.guestteamname2.setText(guestTeamName);
			
			
			// In layout2, states up to 200 show the minute as in layout1; 201 shows 暂停 (paused);
			// 1005 腰斩 (abandoned), 1003 推迟 (postponed) and 1004 赛事已取消 (cancelled) replace the
			// score with VS; 1001 shows vs and getMatchTime followed by 开始.
			if (flag<=200) {
				holder.bf2.setText(liveList.get(position).getCbf());
				holder.bf2.setTextColor(Color.parseColor("#ea413c"));
				holder.msg2.setText("进行中 "+ flag+"'");
				holder.msg2.setTextColor(Color.parseColor("#ea413c"));
			}else if (flag == 201) {
				holder.bf2.setText(liveList.get(position).getCbf());
				holder.bf2.setTextColor(Color.parseColor("#ea413c"));
				holder.msg2.setText("暂停");
				holder.msg2.setTextColor(Color.parseColor("#696969"));
				
			}
			else if(flag == 1005){
				holder.bf2.setText("VS");
				holder.bf2.setTextColor(Color.parseColor("#696969"));
				holder.msg2.setText("腰斩");
				holder.msg2.setTextColor(Color.parseColor("#696969"));
			}
			else if(flag == 1003){
				holder.bf2.setText("VS");
				holder.bf2.setTextColor(Color.parseColor("#696969"));
				holder.msg2.setText("推迟");
				holder.msg2.setTextColor(Color.parseColor("#696969"));
			}
			//未开赛
			else if(flag == 1001){
				holder.bf2.setText("vs");
				holder.bf2.setTextColor(Color.parseColor("#696969"));
				holder.msg2.setText(liveList.get(position).getMatchTime()+" 开始");
				holder.msg2.setTextColor(Color.parseColor("#696969"));
				
			}
			//取消
			else if(flag == 1004){
				holder.bf2.setText("vs");
				holder.bf2.setTextColor(Color.parseColor("#696969"));
				holder.msg2.setText("赛事已取消");
				holder.msg2.setTextColor(Color.parseColor("#696969"));
				
			}
			if (liveList.get(position).getIsOder()==0) {
				holder.isorder2.setBackgroundResource(R.drawable.live_order_no);
			} else {
				holder.isorder2.setBackgroundResource(R.drawable.live_order_yes);

			}
			// Same tap forwarding as layout1, through the layout2 areas.
			holder.left2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onOrderClick.onClick(position);

				}
			});
			holder.right2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onOrderClick.onImageClick(position);

				}
			});
			
			// Crests for layout2 load with the same per-side options as layout1.
			mImageLoader.displayImage(liveList.get(position).getHomeTeamIcon(), holder.homeTeam2,homeOptions);
			holder.homeTeam2.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageLoader.displayImage(liveList.get(position).getGuestTeamIcon(), holder.guestTeam2,guesstOptions);
			holder.guestTeam2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		
		LiveScoreActivity activity = (LiveScoreActivity) mContext;
		return convertView;
	}

	/**
	 * Holds the views of both sub-layouts: fields without a suffix belong to layout1 and fields
	 * ending in 2 to layout2. It is stored as the row's tag so that recycled rows skip the
	 * lookups.
	 */
	private static class ViewHolder1 {
		private TextView leaguename;
		private TextView matchno;
		private TextView hometeamname;
		private TextView bf;
		private TextView msg;
		private TextView guestteamname;
		private TextView ballgame;
		private ImageView isorder;
		private TextView leaguename2;
		private TextView matchno2;
		private TextView hometeamname2;
		private TextView bf2;
		private TextView msg2;
		private TextView guestteamname2;
		private TextView ballgame2;
		private ImageView isorder2;
		private LinearLayout layout1;
		private LinearLayout layout2;
		private ImageView detial;
		private LinearLayout left;
		private LinearLayout left2;
		private RelativeLayout right;
		private RelativeLayout right2;
		private ImageView homeTeam;
		private ImageView guestTeam;
		private ImageView homeTeam2;
		private ImageView guestTeam2;
	}
	
	/**
	 * Holds a single set of league, match, team, score, message, status and order views for a row
	 * with one layout.
	 */
	private static class ViewHolder2 {
		private TextView leaguename;
		private TextView matchno;
		private TextView hometeamname;
		private TextView bf;
		private TextView msg;
		private TextView guestteamname;
		private TextView ballgame;
		private ImageView isorder;
	}
	


}
