/*
 * Shows a full-screen popup that loads one image from url through the shared ImageLoader. Tapping
 * the image starts BannerDetialActivity with targetUrl and title, then dismisses. Tapping the
 * close view dismisses and then calls the optional listener. The constructor does all setup,
 * including the global loader configuration, before the image is requested.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talvevik.caiqiuba.Activity.BannerDetialActivity;
import com.talvevik.caiqiuba.R;

import java.io.File;

/**
 * 类名称：ActivityPopupWindow
 */

public class ActivityPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mMenuView;

    private ImageView imagview;
    private ImageView delectView;
    private String url;
    private String targetUrl;
    private String title;
    /**
     * Kept to start the detail activity and to build the loader configuration.
     */
    private Context con;

    private ImageLoader mImageLoader;
    /**
     * Relative folder name passed to StorageUtils.getOwnCacheDirectory for the disk cache.
     */
    public static String IMAGE_CACHE_PATH = "TalveVik/caiqiuba";

    private DisplayImageOptions options;

    private setKonwPopupWindowListener setKonwPopupWindowListener;

    public void setSetKonwPopupWindowListener(setKonwPopupWindowListener setKonwPopupWindowListener) {
        this.setKonwPopupWindowListener = setKonwPopupWindowListener;
    }

    public ActivityPopupWindow(Activity context, String url, String targetUrl, String title) {
        super(context);

        this.mMenuView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popwindow_activity, null);
        this.con = context;
        this.url = url;
        this.targetUrl = targetUrl;
        this.title = title;

        // The loader must be initialised before displayImage below. init configures the
        // process-wide ImageLoader singleton, not just this popup.
        initImageLoader();
        mImageLoader = ImageLoader.getInstance();
        // default_banner is shown while loading, for an empty URI and on failure. RGB_565 stores 2
        // bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_banner)
                .showImageForEmptyUri(R.drawable.default_banner).showImageOnFail(R.drawable.default_banner)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        setContentView(this.mMenuView);

        // -1 is MATCH_PARENT, so the popup covers the whole window.
        setWidth(-1);
        setHeight(-1);

        imagview = (ImageView) this.mMenuView.findViewById(R.id.imagview);
        delectView = (ImageView) this.mMenuView.findViewById(R.id.delectview);
        mImageLoader.displayImage(url, imagview, options);
        imagview.setScaleType(ImageView.ScaleType.CENTER_CROP);

        setFocusable(true);
        // Black at alpha 0x4D (77/255, about 30% opacity) dims what lies behind.
        ColorDrawable dw = new ColorDrawable(0x4D000000);
        setBackgroundDrawable(dw);
        delectView.setOnClickListener(this);
        imagview.setOnClickListener(this);
    }

    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(con.getApplicationContext(), IMAGE_CACHE_PATH);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        // The memory cache limit is 12 * 1024 * 1024 = 12,582,912 bytes. LIFO loads the newest
        // display request first, and the thread priority is NORM_PRIORITY - 2 = 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(con).defaultDisplayImageOptions(defaultOptions).memoryCache(new LruMemoryCache(12 * 1024 * 1024))
                .memoryCacheSize(12 * 1024 * 1024).discCacheSize(32 * 1024 * 1024).discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagview:
                Intent intent = new Intent(con, BannerDetialActivity.class);
                // The "url" extra carries targetUrl, not the image url shown in this popup.
                intent.putExtra("url", targetUrl);
                intent.putExtra("title", title);
                con.startActivity(intent);
                dismiss();
                break;
            // Close dismisses, then calls the listener stored through the setter, if one is set.
            case R.id.delectview:
                dismiss();
                if (setKonwPopupWindowListener != null) {
                    setKonwPopupWindowListener.onClick();
                }
                break;
        }

    }

    /**
     * Callback for the close view; it takes no arguments.
     */
    public interface setKonwPopupWindowListener {
        public void onClick();
    }
}
