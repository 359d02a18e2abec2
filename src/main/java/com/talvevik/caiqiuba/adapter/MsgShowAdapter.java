/*
 * Binds a news list to a ListView whose first row is an auto-scrolling ad banner and whose other
 * rows are news items. The constructor sets up the shared image loader and display options. Each
 * time row 0 is bound, the banner is rebuilt: startAd restarts a timer and addDynamicView builds
 * up to five ad pages for MyAdapter. The timer's ScrollTask runs on a background thread; it
 * advances currentItem and posts to handler, which moves the ViewPager on the handler's thread.
 * MyPageChangeListener updates the ad title and the highlighted dot, and writes currentItem under
 * the same adapter lock as ScrollTask.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talvevik.caiqiuba.Activity.InformationDetialActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.News;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.AdDomain;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MsgShowAdapter extends BaseAdapter {
	/**
	 * 新闻类型
	 */
	private static final int NEWS_TOP_TYPE = 0;
	private static final int NEWS_NORMAL_TYPE = 1;
	/**
	 * 图片缓存路径
	 */
	public static String IMAGE_CACHE_PATH = "TalveVik/caiqiuba";
	private LayoutInflater mInflater;
	private List<News> newsList;
	private Context con;
	private DisplayImageOptions options;
	private DataPoster dataPoster;
	private ImageLoader mImageLoader;
	private int size;
	private List<AdDomain> adList = new ArrayList<AdDomain>();
	private int count;
	private ViewPager adViewPager;
	/**
	 * dots always holds the five dot views of the current banner; dotList holds only the ones made
	 * visible for real ads.
	 */
	private List<View> dots;
	private List<View> dotList;
	/**
	 * Index of the banner page shown. The scroll task's thread and the page listener both write
	 * it, each while holding the adapter's lock.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	private List<ImageView> imageViews;
	private MyAdapter adapter;

	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(currentItem);
		};
	};
	private Bitmap mBitmap = null;

	public MsgShowAdapter(Context con, List<News> newsList, List<AdDomain> addList) {
		mInflater = LayoutInflater.from(con);
		this.con = con;
		this.newsList = newsList;
		this.adList = addList;
		// Must run before the getInstance call below is used for display, because displayImage
		// needs an initialised singleton.
		initImageLoader();
		dataPoster = new DataPoster(con);
		mImageLoader = ImageLoader.getInstance(); // 获取ImageLoader的实例
		// Every failing, empty or pending image shows the default banner; RGB_565 decoding uses
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_banner)
				.showImageForEmptyUri(R.drawable.default_banner).showImageOnFail(R.drawable.default_banner)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();// 显示图片的配置
	}

	/**
	 * 初始化图片加载设置
	 */
	private void initImageLoader() {
		// StorageUtils places the folder under the app's own cache storage.
		File cacheDir = StorageUtils.getOwnCacheDirectory(con.getApplicationContext(), IMAGE_CACHE_PATH);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.build();
		// Configures the process-wide ImageLoader singleton: 12 MB LRU memory cache, disc cache in
		// cacheDir, lowered thread priority, and LIFO order so the most recently requested images
		// load first.
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(con)
				.defaultDisplayImageOptions(defaultOptions).memoryCache(new LruMemoryCache(12 * 1024 * 1024)) // 内存缓存策略
				.memoryCacheSize(12 * 1024 * 1024) // 内存缓存大小
				.discCacheSize(32 * 1024 * 1024) // 磁盘缓存大小
				.discCacheFileCount(100) // 磁盘缓存数目大小
				.discCache(new UnlimitedDiscCache(cacheDir)) // 指定磁盘缓存目录
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程优先级
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 做缓存策略 后进先出
				.build();
		ImageLoader.getInstance().init(config); // 初始化
	}

	public int getCount() {
		// One extra row for the banner at position 0, so 3 news items give a count of 4.
		return newsList.size() + 1;
	}

	public void addMsg(News news) {
		// The list view shows the new row only after notifyDataSetChanged is called on this
		// adapter.
		newsList.add(news);
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the banner and every later position is a news row.
		if (position == 0) {
			return NEWS_TOP_TYPE;
		} else
			return NEWS_NORMAL_TYPE;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final int state = getItemViewType(position);
		ViewHolderA holderA = new ViewHolderA();
		ViewHolderB holderB = new ViewHolderB();
		View itemInflater = mInflater.inflate(R.layout.item_msg_list, null);
		View convertViewItemA = null;
		if (state == NEWS_TOP_TYPE) {
			// Every bind of row 0 replaces the banner's dot, list and image collections, so state
			// from an earlier banner view is dropped.
			convertViewItemA = mInflater.inflate(R.layout.banner, null);
			dots = new ArrayList<View>();
			dotList = new ArrayList<View>();
			imageViews = new ArrayList<ImageView>();
			holderB.dot0 = convertViewItemA.findViewById(R.id.v_dot0);
			holderB.dot1 = convertViewItemA.findViewById(R.id.v_dot1);
			holderB.dot2 = convertViewItemA.findViewById(R.id.v_dot2);
			holderB.dot3 = convertViewItemA.findViewById(R.id.v_dot3);
			holderB.dot4 = convertViewItemA.findViewById(R.id.v_dot4);
			dots.add(holderB.dot0);
			dots.add(holderB.dot1);
			dots.add(holderB.dot2);
			dots.add(holderB.dot3);
			dots.add(holderB.dot4);
			adViewPager = (ViewPager) convertViewItemA.findViewById(R.id.vp);
			// The first scroll runs one second after scheduling; by then addDynamicView, called
			// next in this same call, has already filled imageViews.
			startAd();
			addDynamicView();
			holderB.tv_title = (TextView) convertViewItemA.findViewById(R.id.tv_title);
			// The listener keeps this banner's title view and writes the selected ad's title into
			// it.
			adViewPager.setOnPageChangeListener(new MyPageChangeListener(holderB.tv_title));
			adViewPager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else {
			convertViewItemA = mInflater.inflate(R.layout.item_msg_list, null);
			holderA.rankTex = (TextView) convertViewItemA.findViewById(R.id.rank_tex);
			holderA.titleTex = (TextView) convertViewItemA.findViewById(R.id.title_tex);
			holderA.dateTex = (TextView) convertViewItemA.findViewById(R.id.date_tex);
			holderA.newsImg = (ImageView) convertViewItemA.findViewById(R.id.news_img);
			holderA.lookTex = (TextView) convertViewItemA.findViewById(R.id.look_tex);

		}

		if (state == NEWS_NORMAL_TYPE) {
			// Shifted by one for the banner row, so position 3 reads newsList.get(2).
			News news = newsList.get(position - 1);
			// A date such as yyyy-MM-dd HH:mm is shown without its year as MM-dd HH:mm; text that
			// fails to parse is shown unchanged by the catch block.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date = sdf.parse(news.getDate());
				SimpleDateFormat sd = new SimpleDateFormat("MM-dd HH:mm");
				holderA.dateTex.setText(sd.format(date));
			} catch (ParseException e) {
				holderA.dateTex.setText(news.getDate());
				e.printStackTrace();
			}
			// Appending an empty string turns the numeric count into text for setText.
			holderA.lookTex.setText(news.getReadCnt() + "");
			int rank = news.getRank();
			// Rank 0 hides the badge, 1 shows "荐", and every other value shows "热"; the three tabs
			// indent the title whenever the badge is visible.
			if (rank == 0) {
				holderA.rankTex.setVisibility(View.GONE);
				holderA.titleTex.setText(news.getTitle());
			} else if (rank == 1) {
				holderA.rankTex.setVisibility(View.VISIBLE);
				holderA.titleTex.setText("\t\t\t" + news.getTitle());
				holderA.rankTex.setText("荐");
			} else {
				holderA.rankTex.setVisibility(View.VISIBLE);
				holderA.titleTex.setText("\t\t\t" + news.getTitle());
				holderA.rankTex.setText("热");
			}
			// 显示图片
			mImageLoader.displayImage(news.getImageUrl(), holderA.newsImg, options); // 显示图片
			holderA.newsImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		return convertViewItemA;
	}

	/**
	 * 添加动态图片
	 */
	private void addDynamicView() {
		// Pages are capped at the number of dot views, which is five; 7 ads give 5 pages, and 3
		// ads give 3.
		size = adList.size();
		if (size > dots.size()) {// 最多显示5张
			size = 5;
		}
		// 动态添加广告图片
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(con);
			mBitmap = null;
			try {
				// mBitmap is cleared before each load and set when this callback runs; a cached image
				// may set it now, while a network load finishes later and leaves the view on the default banner.
				mImageLoader.displayImage(adList.get(i).getImgUrl(), imageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mBitmap = loadedImage;
					};
				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
					}
				});
			} catch (Exception e) {
			}
			// mBitmap is cleared on every loop pass, so an ad whose image is not loaded yet gets
			// the default banner.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setBackgroundResource(R.drawable.default_banner);
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			// Dots beyond the ad count keep their layout visibility; only shown dots join dotList.
			dots.get(i).setVisibility(View.VISIBLE);
			dotList.add(dots.get(i));

			adapter = new MyAdapter();
			adViewPager.setAdapter(adapter);// 设置填充ViewPager页面的适配器
		}
	}

	/**
	 * 开始播放动画
	 */
	private void startAd() {
		// A new executor is started on every banner bind and the previous one is shut down.
		if (scheduledExecutorService != null) {
			// shutdownNow interrupts the earlier banner's timer so two timers do not both advance
			// currentItem.
			scheduledExecutorService.shutdownNow();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 1秒后开始，每4秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
	}

	private static class ViewHolderA {
		private TextView rankTex;
		private TextView titleTex;
		private TextView dateTex;
		private ImageView newsImg;
		private TextView lookTex;
	}

	private static class ViewHolderB {
		private TextView tv_title;
		private TextView tv_date;
		private View dot0;
		private View dot1;
		private View dot2;
		private View dot3;
		private View dot4;
		private View dot5;
		private View dot6;
		private View dot7;
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Same cap as addDynamicView, so the page count matches the number of ImageViews built
			// there.
			int size = adList.size();
			if (size > dots.size()) {// 最多显示5张
				size = 5;
			}

			return size;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page's ImageView itself as the key, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 实例化选项
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages reuse the prebuilt ImageViews in imageViews; destroyItem detaches the view and
			// does not discard it.
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			AdDomain domain = adList.get(position);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(con, InformationDetialActivity.class);
					// Reads the message id of the ad at currentItem, the index last set by the
					// page listener or the scroll task.
					intent.putExtra("messageId", adList.get(currentItem).getMsgId());
					con.startActivity(intent);
				}
			});
			return iv;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the first page, so the first selection resets dot 0 to normal.
		 */
		private int oldPosition = 0;
		private TextView tv_title;

		public MyPageChangeListener(TextView tv_title) {
			this.tv_title = tv_title;
		}

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Same lock as ScrollTask, so a swipe and a timed advance update currentItem one at a
			// time.
			synchronized (MsgShowAdapter.this) {
				currentItem = position;
			}
			AdDomain domain = adList.get(position);
			tv_title.setText(domain.getTitle());
			// The old dot is cleared before the new one is focused; when position equals
			// oldPosition, that dot ends up focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		/**
		 * This method will be invoked when the current page is scrolled
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Called when the scroll state changes.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * 执行轮播图切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (MsgShowAdapter.this) {
				// Wraps to the first page, e.g. with 3 images 0 → 1 → 2 → 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// The message carries no data; handleMessage reads currentItem, which is already
				// updated.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

}
