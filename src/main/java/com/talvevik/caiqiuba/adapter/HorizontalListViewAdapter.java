/*
 * Feeds a horizontal list with one cell per Master, showing the nickname cut to four characters
 * and a rounded photo loaded by Universal Image Loader. The constructor builds the display options
 * once, and getView reuses them for every cell through the view-holder pattern.
 */
package com.talvevik.caiqiuba.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.Master;
import com.talvevik.caiqiuba.view.HorizontalListView;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Master> userList;
	private HorizontalListView liveView;
	private DisplayImageOptions options;// 图片加载取得显示方式对象
	private ImageLoader mImageLoader;// 图片加载器
	private Context con;

	/**
	 * Fields are set only for a non-null context. The image options show user_photo while loading,
	 * for an empty URI and on failure, cache in memory and on disk, round the corners with radius
	 * 6 and decode as RGB_565.
	 */
	public HorizontalListViewAdapter(Context con, List<Master> userList,
			HorizontalListView liveView) {
		if (con != null) {
			mInflater = LayoutInflater.from(con);
			this.userList = userList;
			this.liveView = liveView;
			this.con = con;
			mImageLoader = ImageLoader.getInstance();

			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.user_photo) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.user_photo) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.user_photo) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(6)) // 设置成圆角图片
					.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
					.build(); // 构建完成
		}
	}

	@Override
	public int getCount() {

		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Master at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_list, null);
			vh.userName = (TextView) convertView
					.findViewById(R.id.user_username);
			vh.userPhoto = (ImageView) convertView
					.findViewById(R.id.user_photo);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The nickname must be non-null. Names longer than four characters are cut and get an
		// ellipsis, so 'abcdefg' shows as 'abcd...'.
		String name = userList.get(position).getMasterNickName();
		if (name.length() > 4) {
			vh.userName.setText(name.substring(0, 4) + "...");
		} else {
			vh.userName.setText(name);
		}
		// Tags the image view with the photo URL it is about to show.
		vh.userPhoto.setTag(userList.get(position).getMasterPhoto());
		Activity con = (Activity) this.con;
		mImageLoader = ImageLoader.getInstance();
		// Loads asynchronously into the possibly recycled view, and the shared options keep
		// user_photo visible until the image arrives.
		mImageLoader.displayImage(userList.get(position).getMasterPhoto(),
				vh.userPhoto, options);// 显示图片

		return convertView;
	}

	private static class ViewHolder {
		private ImageView userPhoto;
		private TextView userName;
	}
}
