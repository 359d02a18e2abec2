/*
 * Binds a list of ranked users to a ListView, one row per Rank entry. Each new row is a
 * SwipeItemLayout that wraps an item_rankwin content view and an item_rankpeo_hid hidden view, and
 * a ViewHolder caches the child lookups so recycled rows are rebound rather than inflated again.
 * Binding shows the place, the nickname, the follow and recommend controls, a five-star win-rate
 * rating and the avatar. Taps go to the onRankClick callback, which has to be set through
 * setOnRankClick before a row is tapped because the handlers call it directly.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talvevik.caiqiuba.Activity.BigGodRankActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.Rank;
import com.talvevik.caiqiuba.util.ImageDownloader;
import com.talvevik.caiqiuba.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class RankWinAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<Rank> rankList;
	private onRankClick onRankClick;
	/**
	 * Shared by every row. getView and the click handlers overwrite it, so the value a callback
	 * receives is recomputed from the tapped row: 0 when its recommend count is zero, 1 otherwise.
	 */
	private int state = 0;
	ImageDownloader mDownloader;
	private DisplayImageOptions options;
	private ListView liveView;
	private ImageLoader mImageLoader;

	public RankWinAdapter(Context context, List<Rank> rankList,ListView liveView) {
		this.mContext = context;
		this.rankList = rankList;
		this.liveView=liveView;
		mDownloader = new ImageDownloader();
		mImageLoader=ImageLoader.getInstance();
		// Stub, empty-URI and failed loads all show the user_photo placeholder. Bitmaps are cached
		// in memory and on disk, drawn with a corner radius of 6, and decoded as RGB_565 at 2
		// bytes per pixel.
		options = (new DisplayImageOptions.Builder())
				.showStubImage(R.drawable.user_photo).showImageForEmptyUri(R.drawable.user_photo)
				.showImageOnFail(R.drawable.user_photo).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * onClick receives the row's state (0 or 1) and its position. onShare receives only the
	 * position.
	 */
	public interface onRankClick {
		void onClick(int state,int data);

		void onShare(int data);


	}


	public void setOnRankClick(onRankClick onRankClick) {
		this.onRankClick = onRankClick;
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Rank at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Rank rank = rankList.get(position);
		View view = convertView;
		if (mContext != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				View content = LayoutInflater.from(mContext).inflate(R.layout.item_rankwin, null);
				View hidden =LayoutInflater.from(mContext).inflate(R.layout.item_rankpeo_hid, null);
				holder.userName = (TextView) content.findViewById(R.id.user_name);
				holder.userWin = (TextView) content.findViewById(R.id.user_win);
				holder.userState = (TextView) content.findViewById(R.id.user_state);
				holder.userNum = (TextView) content.findViewById(R.id.user_num);
				holder.winImage = (ImageView) content.findViewById(R.id.win_image);
				holder.winNum = (TextView) content.findViewById(R.id.win_num);
				holder.barA = (RatingBar) content.findViewById(R.id.ratingBars_1);
				holder.barB = (RatingBar) content.findViewById(R.id.ratingBars_2);
				holder.barC = (RatingBar) content.findViewById(R.id.ratingBars_3);
				holder.barD = (RatingBar) content.findViewById(R.id.ratingBars_4);
				holder.barE = (RatingBar) content.findViewById(R.id.ratingBars_5);
				holder.userImg=(ImageView) content.findViewById(R.id.user_image);
				view = new SwipeItemLayout(content, hidden, null, null);
				// These controls are looked up on the SwipeItemLayout wrapper rather than on
				// content, so they are not limited to the content layout.
				holder.clickLe=(LinearLayout) view.findViewById(R.id.click_le);
				holder.followLe=(LinearLayout) view.findViewById(R.id.follow_le);
				holder.followView=view.findViewById(R.id.follow_view);
				holder.shareLe=(LinearLayout) view.findViewById(R.id.share_le);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Positions 0, 1 and 2 get medal backgrounds, and later rows show position + 1 as
			// text, so position 3 shows "4". Every branch sets both visibilities because a
			// recycled row may still carry the other layout.
			if (position == 0) {
				holder.winImage.setBackgroundResource(R.drawable.rank_peo_f);
				holder.winImage.setVisibility(View.VISIBLE);
				holder.winNum.setVisibility(View.GONE);
			} else if (position == 1) {
				holder.winImage.setBackgroundResource(R.drawable.rank_peo_s);
				holder.winImage.setVisibility(View.VISIBLE);
				holder.winNum.setVisibility(View.GONE);
			} else if (position == 2) {
				holder.winImage.setBackgroundResource(R.drawable.rank_peo_t);
				holder.winImage.setVisibility(View.VISIBLE);
				holder.winNum.setVisibility(View.GONE);
			} else if (position>2) {
				holder.winImage.setVisibility(View.GONE);
				holder.winNum.setVisibility(View.VISIBLE);
				holder.winNum.setText(position + 1 + "");
			}
			holder.userName.setText(rankList.get(position).getNickname());
			state=0;
			// Count 0 and not followed shows the "关注 TA" prompt, hides the count and shows all
			// three controls. Count 0 and already followed hides all three. A nonzero count shows
			// the count and the click area, and the follow controls appear only while not
			// followed.
			if (rank.getRecommendNum() == 0) {
				if(rank.getIsAttention()==0){
					holder.userState.setText("关注 TA");
					holder.userNum.setVisibility(View.GONE);
					holder.clickLe.setVisibility(View.VISIBLE);
					holder.followLe.setVisibility(View.VISIBLE);
					holder.followView.setVisibility(View.VISIBLE);
				}else{
					holder.clickLe.setVisibility(View.GONE);
					holder.followLe.setVisibility(View.GONE);
					holder.followView.setVisibility(View.GONE);
				}
			} else {
				holder.clickLe.setVisibility(View.VISIBLE);
				holder.userNum.setVisibility(View.VISIBLE);
				holder.userNum.setText(rankList.get(position)
						.getRecommendNum() + "");
				state=1;
				if(rank.getIsAttention()==0){
					holder.followLe.setVisibility(View.VISIBLE);
					holder.followView.setVisibility(View.VISIBLE);
				}else{
					holder.followLe.setVisibility(View.GONE);
					holder.followView.setVisibility(View.GONE);
				}

			}
			// Listeners are replaced on every bind, so a recycled row reports its current position
			// rather than the one it was built for.
			holder.clickLe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rankList.get(position).getRecommendNum() == 0) {
						state=0;
					}else{
						state=1;
					}
					onRankClick.onClick(state,position);
				}
			});
			// state is recomputed here as in the other handlers, but only the position is passed
			// to onShare.
			holder.shareLe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rankList.get(position).getRecommendNum() == 0) {
						state=0;
					}else{
						state=1;
					}
					onRankClick.onShare(position);
				}
			});
			// Like the other handlers, this one works state out from the clicked row's own
			// recommend count before reporting it.
			holder.followLe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rankList.get(position).getRecommendNum() == 0) {
						state=0;
					}else{
						state=1;
					}
					onRankClick.onClick(state,position);
				}
			});
			holder.userWin.setText("红单率" + rankList.get(position).getWinRate() + "%");

			// 按红单率填充五颗星，每颗代表 20%
			float winCount=0f;
			// An empty win rate counts as 0. Any other text goes to Float.parseFloat, which throws
			// NumberFormatException on non-numeric input.
			if(!rankList.get(position).getWinRate().equals("")){
				winCount= Float.parseFloat(rankList.get(position).getWinRate());
			}
			// i1 is the number of full stars and i2 is what is left over. For 67.5, i1 = 3 and i2
			// = 7.5, so bars 1 to 3 get 1, bar 4 gets 7.5 / 20 = 0.375 and bar 5 gets 0. At 100,
			// i1 = 5 and every bar is full.
			int i1=(int)(winCount/(100f/5));
			float i2=winCount%(100f/5);
			List<RatingBar> barList=new ArrayList<RatingBar>();
			barList.add(holder.barA);
			barList.add(holder.barB);
			barList.add(holder.barC);
			barList.add(holder.barD);
			barList.add(holder.barE);
			// Set once the partial star has been drawn, so only the first bar that is not full
			// gets the fraction and every bar after it gets 0.
			boolean  bb=false;
			for (int i = 0; i < barList.size(); i++) {
				if(i1>=i+1){
					barList.get(i).setRating(1f);
				}else{
					if(!bb){
				        barList.get(i).setRating(i2/(100f/5));
				        bb=true;
					}else{
						barList.get(i).setRating(0f);
					}
				}
			}
			holder.userImg.setTag(rank.getPhoto());
			BigGodRankActivity mContext1=(BigGodRankActivity) mContext;
			// Loads the avatar URL into userImg with the placeholder and rounding options built in
			// the constructor.
			mImageLoader.displayImage(rank.getPhoto(),holder.userImg, options);
		}
		return view;
	}
	class ViewHolder{
		TextView userName,userWin,userState,userNum,winNum;
		ImageView winImage;
		private ImageView userImg;
		RatingBar barA,barB,barC,barD,barE;
		private LinearLayout clickLe,followLe,shareLe;
		private View followView;
	}
}
