/*
 * Each object is moved by a plain HTTP PUT or GET on its own daemon thread, to a URL that
 * HostSetting.url builds from the object key alone, with no signing. The bucket never enters the
 * URL, unlike the Aliyun SDK, which addresses every object inside a bucket.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.example.courier.utils.HostSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Aliyun OSS Android SDK (1.x): one object. Uploads (PUT) and downloads (GET)
 * go over HTTP to the backend's media store at HostSetting.url(...) + "/oss/<object>", each on
 * its own thread; callbacks come on that thread.
 */
public class OSSFile {
	private final OSSBucket bucket;
	private final String objectKey;
	private String uploadFilePath;
	private String contentType;

	public OSSFile(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public OSSBucket getBucket() {
		return bucket;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
		if (!new File(filePath).isFile()) {
			throw new FileNotFoundException(filePath);
		}
		this.uploadFilePath = filePath;
		this.contentType = contentType;
	}

	public void uploadInBackground(final SaveCallback callback) {
		start(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(uploadFilePath);
					HttpURLConnection conn = open();
					conn.setRequestMethod("PUT");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", contentType == null ? "application/octet-stream" : contentType);
					conn.setFixedLengthStreamingMode((int) file.length());
					InputStream in = new FileInputStream(file);
					OutputStream out = conn.getOutputStream();
					try {
						copy(in, out);
					} finally {
						in.close();
						out.close();
					}
					int code = conn.getResponseCode();
					conn.disconnect();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code);
					}
					// Progress is reported only once, after the whole file has been sent, not
					// while the transfer is running.
					callback.onProgress(objectKey, (int) file.length(), (int) file.length());
					callback.onSuccess(objectKey);
				} catch (Exception e) {
					callback.onFailure(objectKey, new OSSException(e));
				}
			}
		});
	}

	public void downloadToInBackground(final String localPath, final GetFileCallback callback) {
		start(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open();
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						conn.disconnect();
						throw new IOException("HTTP " + code);
					}
					File target = new File(localPath);
					File tmp = new File(localPath + ".part");
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					int size;
					try {
						size = copy(in, out);
					} finally {
						in.close();
						out.close();
						conn.disconnect();
					}
					target.delete();
					if (!tmp.renameTo(target)) {
						throw new IOException("cannot write " + localPath);
					}
					callback.onProgress(objectKey, size, size);
					callback.onSuccess(objectKey, localPath);
				} catch (Exception e) {
					callback.onFailure(objectKey, new OSSException(e));
				}
			}
		});
	}

	private static void start(Runnable transfer) {
		Thread thread = new Thread(transfer, "oss-transfer");
		thread.setDaemon(true);
		thread.start();
	}

	private HttpURLConnection open() throws IOException {
		String url = HostSetting.url("http://oss.courier.example/oss/" + URLEncoder.encode(objectKey, "UTF-8").replace("+", "%20"));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static int copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int total = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			total += n;
		}
		return total;
	}
}
