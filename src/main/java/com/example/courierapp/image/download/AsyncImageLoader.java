package com.example.courierapp.image.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.example.courierapp.utils.LruCacheManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL for list rows and headers. loadImage returns the bitmap at once when it is
 * in the shared memory cache, otherwise null; it then downloads it (from the HostSetting backend)
 * on a worker thread and hands it to the callback on the main thread. Callers keep the URL as the
 * view's tag to drop late results.
 */
public class AsyncImageLoader {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface ImageDownloadedCallBack {
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}

	public AsyncImageLoader(Context context) {
	}

	public Bitmap loadImage(final ImageView imageView, final String url, final ImageDownloadedCallBack callBack) {
		Bitmap cached = LruCacheManager.getLruCache().get(url);
		if (cached != null) {
			return cached;
		}
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					byte[] data = com.example.courierapp.utils.AsyncImageLoader.download(url);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap == null) {
						return;
					}
					LruCacheManager.getLruCache().put(url, bitmap);
					MAIN.post(new Runnable() {
						public void run() {
							callBack.onImageDownloaded(imageView, bitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
