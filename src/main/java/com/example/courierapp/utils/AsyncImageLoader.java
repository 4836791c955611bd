package com.example.courierapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.example.courier.utils.HostSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of one picture into one ImageView, through the shared memory cache. mode 1 decodes
 * it sampled down to about width x height; any other mode keeps its full size. The URL (fixed
 * image host) is sent to the backend of HostSetting.
 */
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;
	private LruCache<String, Bitmap> cache;
	private int mode, width, height;

	public AsyncImageLoader(ImageView imageView, LruCache<String, Bitmap> cache, int mode, int width, int height) {
		this.imageView = imageView;
		this.cache = cache;
		this.mode = mode;
		this.width = width;
		this.height = height;
	}

	public Bitmap getBitmapFromMemoryCache(String url) {
		return cache.get(url);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		try {
			byte[] data = download(url);
			Bitmap bitmap = mode == 1 ? SlideBitmapFactory.decodeBytes(data, width, height)
					: BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				cache.put(url, bitmap);
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** The body of a GET of url on the HostSetting backend. */
	public static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HostSetting.url(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
