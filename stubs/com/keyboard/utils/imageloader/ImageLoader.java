package com.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the emoticons keyboard library's image loader: shows local image files, given as
 * "file://" URIs or bare absolute paths, decoded sampled down to the wanted size (cached).
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final Context context;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/** Sampled to the view's size, or to the screen when it is not laid out yet. */
	public void displayImage(String uri, ImageView imageView) throws IOException {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w = imageView.getWidth() > 0 ? imageView.getWidth() : dm.widthPixels;
		int h = imageView.getHeight() > 0 ? imageView.getHeight() : dm.heightPixels;
		displayLocalImage(uri, imageView, w, h);
	}

	public void displayLocalImage(String uri, ImageView imageView, int maxWidth, int maxHeight) throws IOException {
		String path = uri != null && uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
		if (path == null || !path.startsWith("/")) {
			throw new IOException("not a local image: " + uri);
		}
		String key = path + "@" + maxWidth + "x" + maxHeight;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			if (!new File(path).isFile()) {
				throw new FileNotFoundException(path);
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= Math.max(1, maxWidth) && opts.outHeight / (sample * 2) >= Math.max(1, maxHeight)) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap == null) {
				throw new IOException("cannot decode " + path);
			}
			cache.put(key, bitmap);
		}
		imageView.setImageBitmap(bitmap);
	}
}
