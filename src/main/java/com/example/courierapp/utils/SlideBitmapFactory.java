package com.example.courierapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files and streams sampled down, so large photos do not run out of memory.
 */
public class SlideBitmapFactory {
	private static final int MAX_SIDE = 800;

	/** The file at path, its longer side reduced by a power of two to at most about 800 px; null if unreadable. */
	public static Bitmap decodeFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, MAX_SIDE, MAX_SIDE);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Decodes data sampled down to about width x height; null if undecodable. */
	public static Bitmap decodeBytes(byte[] data, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static int sampleSize(int w, int h, int maxW, int maxH) {
		int size = 1;
		while (w / size > maxW || h / size > maxH) {
			size *= 2;
		}
		return size;
	}
}
