package com.talvevik.caiqiuba.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * Image loading for the customer-service screens, done by Universal-Image-Loader. A width or
 * height of 0 loads the image at the loader's default size.
 */
public class UILImageLoader implements UnicornImageLoader {

	@Override
	public Bitmap loadImageSync(String uri, int width, int height) {
		return ImageLoader.getInstance().loadImageSync(uri, getSize(width, height));
	}

	@Override
	public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
		ImageLoader.getInstance().loadImage(uri, getSize(width, height), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadComplete(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.onLoadFailed(failReason.getCause());
			}
		});
	}

	private ImageSize getSize(int width, int height) {
		if (width > 0 && height > 0) {
			return new ImageSize(width, height);
		}
		return null;
	}
}
