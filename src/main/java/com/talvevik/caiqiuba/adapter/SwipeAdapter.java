/*
 * Binds a list of Rank entries to ListView rows, each row a SwipeItemLayout built from two
 * inflated layouts. getView reuses rows through a ViewHolder kept in the row's tag. It then sets
 * the rank badge, the nickname, a line chosen by type, the visibility of the action areas from the
 * entry's recommend count and attention flag, and the photo through the shared ImageLoader. Taps
 * on the action and share areas go, with the row position, to the onRankClick callback registered
 * through setOnRankClick.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.Rank;
import com.talvevik.caiqiuba.util.ImageDownloader;
import com.talvevik.caiqiuba.view.SwipeItemLayout;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {
	/**
	 * When mContext is null, getView binds nothing and returns the contentView it was given.
	 */
	private Context mContext = null;
	/**
	 * Shared by all rows: binding writes it for each row, and the click handlers recompute it from
	 * the tapped entry, 0 when its recommend count is 0 and 1 otherwise.
	 */
	private int state = 0;
	private List<Rank> rankList;
	ImageDownloader mDownloader;
	private ListView liveView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * 0 shows the follow count line; any other value shows the recent winnings line.
	 */
	private int type;
	private onRankClick onRankClick;
	
	public SwipeAdapter(Context context,List<Rank> rankList,ListView liveView,int type){
		this.mContext = context;
		this.rankList = rankList;
		this.mDownloader = new ImageDownloader();
		this.liveView = liveView;
		this.type = type;
		mImageLoader = ImageLoader.getInstance();
		// Stub, empty-URI and failure images are all user_photo. Images are cached in memory and
		// on disc, drawn with corner radius 6, decoded as RGB_565 (2 bytes per pixel instead of 4
		// for ARGB_8888) and scaled down to the target view's size.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_photo)
				.showImageForEmptyUri(R.drawable.user_photo)
				.showImageOnFail(R.drawable.user_photo)
				.cacheInMemory(true) 
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	public void setOnRankClick(onRankClick onRankClick){
		this.onRankClick = onRankClick;
	}
	
	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Rank at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		if(mContext != null){
			final Rank r = rankList.get(position);
			ViewHolder viewHolder ;
			if(contentView == null){
				viewHolder = new ViewHolder();
				
			    View view01 = LayoutInflater.from(mContext).inflate(R.layout.item_rankpeo_show, null);
			    View view02 = LayoutInflater.from(mContext).inflate(R.layout.item_rankpeo_hid, null);
			    // The row becomes the SwipeItemLayout wrapping view01 and view02, and every holder
			    // field below is looked up on it, so each id is expected in one of the two
			    // inflated layouts.
			    contentView = new SwipeItemLayout(view01, view02, null, null);
			    viewHolder.peoImg = (ImageView) contentView.findViewById(R.id.peo_image);
				viewHolder.peoNum = (TextView) contentView.findViewById(R.id.peo_num);
				viewHolder.userName = (TextView) contentView.findViewById(R.id.user_name);
				viewHolder.followTex = (TextView) contentView.findViewById(R.id.follow_tex);
				viewHolder.userImg = (ImageView) contentView.findViewById(R.id.user_image);
				viewHolder.userState = (TextView) contentView.findViewById(R.id.user_state);
				// Captured once from the freshly inflated layout, before any setText, so the
				// recommend branch can restore the original label after the other branch has
				// replaced it with different text.
				viewHolder.userStateText = viewHolder.userState.getText();
				viewHolder.userNum = (TextView) contentView.findViewById(R.id.user_num);
				viewHolder.clickLe = (LinearLayout) contentView.findViewById(R.id.click_le);
				viewHolder.followLe = (LinearLayout) contentView.findViewById(R.id.follow_le);
				viewHolder.followView = contentView.findViewById(R.id.follow_view);
				viewHolder.shareLe = (LinearLayout) contentView.findViewById(R.id.share_le);
				
				contentView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) contentView.getTag();
			}
			
			// Positions 0, 1 and 2 get the rank_peo_f, rank_peo_s and rank_peo_t badge images.
			// From position 3 on, the image is hidden and the number is shown one-based, so
			// position 3 reads 4.
			if (position == 0) {
				viewHolder.peoImg.setBackgroundResource(R.drawable.rank_peo_f);
				viewHolder.peoImg.setVisibility(View.VISIBLE);
				viewHolder.peoNum.setVisibility(View.GONE);
			} else if (position == 1) {
				viewHolder.peoImg.setBackgroundResource(R.drawable.rank_peo_s);
				viewHolder.peoImg.setVisibility(View.VISIBLE);
				viewHolder.peoNum.setVisibility(View.GONE);
			} else if (position == 2) {
				viewHolder.peoImg.setBackgroundResource(R.drawable.rank_peo_t);
				viewHolder.peoImg.setVisibility(View.VISIBLE);
				viewHolder.peoNum.setVisibility(View.GONE);
			} else if (position > 2) {
				viewHolder.peoImg.setVisibility(View.GONE);
				viewHolder.peoNum.setVisibility(View.VISIBLE);
				viewHolder.peoNum.setText(String.valueOf(position + 1));
			}
			viewHolder.userName.setText(r.getNickname());
			if(type == 0){
				viewHolder.followTex.setText("跟单人数\t" + r.getFollowNum() + "\t人");
			}else{
				viewHolder.followTex.setText("近期推荐中奖:\t" + r.getWinMoney() + "元");
			}
			state = 0;
			// There are three outcomes. A recommend count of 0 with isAttention 0 shows clickLe
			// with the follow label and hides the count and follow areas. A count of 0 with any
			// other isAttention hides clickLe and both follow areas. A nonzero count shows clickLe
			// with the count and the original label, and shows the follow areas only while
			// isAttention is 0.
			if(r.getRecommendNum() == 0){
				if(r.getIsAttention() == 0){
					viewHolder.userState.setText("关注 TA");
					// userNum and userState are also set in the other branch, so a recycled row
					// keeps no text or visibility from its previous use.
					viewHolder.userNum.setVisibility(View.GONE);
					viewHolder.clickLe.setVisibility(View.VISIBLE);
					viewHolder.followLe.setVisibility(View.GONE);
					viewHolder.followView.setVisibility(View.GONE);
					
				}else{
					viewHolder.clickLe.setVisibility(View.GONE);
					viewHolder.followLe.setVisibility(View.GONE);
					viewHolder.followView.setVisibility(View.GONE);
				}
			}else{
				viewHolder.clickLe.setVisibility(View.VISIBLE);
				viewHolder.userNum.setText(String.valueOf(rankList.get(position).getRecommendNum()));
				viewHolder.userNum.setVisibility(View.VISIBLE);
				viewHolder.userState.setText(viewHolder.userStateText);
				state = 1;
				if(r.getIsAttention() == 0){
					viewHolder.followLe.setVisibility(View.VISIBLE);
					viewHolder.followView.setVisibility(View.VISIBLE);
				}else{
					viewHolder.followLe.setVisibility(View.GONE);
					viewHolder.followView.setVisibility(View.GONE);
				}
			}
			
			// Listeners are set again on every bind so they capture this call's position,
			// replacing those left from the row's earlier use. At tap time they read the entry
			// again rather than the shared state field, which holds the value from whichever row
			// was bound last.
			viewHolder.clickLe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(rankList.get(position).getRecommendNum() == 0){
						state = 0;
					}else{
						state = 1;
					}
					onRankClick.onClick(state, position);
				}
			});
			viewHolder.followLe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(rankList.get(position).getRecommendNum() == 0){
						state = 0;
					}else{
						state = 1;
					}
					onRankClick.onClick(state, position);
				}
			});
			viewHolder.shareLe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Share taps pass only the position, with no 0/1 flag.
					onRankClick.onShare(position);
				}
			});

			// Loads the photo URL into the avatar with the options built in the constructor;
			// user_photo is shown while loading, for an empty URL, and after a failed load.
			mImageLoader.displayImage(r.getPhoto(), viewHolder.userImg, options);
		}
		
		return contentView;
	}
	
	/**
	 * Caches the row's child views so a recycled row skips findViewById; it is stored as the row's
	 * tag.
	 */
	class ViewHolder {
        public ImageView peoImg = null;// 前三名的名次图标
        public TextView peoNum = null;// 第四名起的名次数字
        public TextView userName = null;
        public TextView followTex = null; 
        public ImageView userImg = null;
        private TextView userState = null;
        private CharSequence userStateText = null;
        private TextView userNum = null;
        private LinearLayout clickLe = null;
        private LinearLayout followLe = null;
        private View followView = null;
        private LinearLayout shareLe = null;
    }
	/**
	 * onClick receives the 0/1 recommend flag and the row position; onShare receives only the
	 * position.
	 */
	public interface onRankClick{
		public void onClick(int n,int position);
		public void onShare(int position);
	}
}
