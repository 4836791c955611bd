package com.example.courier.webserver;

import android.content.Context;

import com.example.courier.utils.C_Contast;
import com.example.courier.utils.HostSetting;
import com.example.courierapp.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transport shared by OnLineLibraryUtil (user side) and C_OnLineLibraryUtil (courier side):
 * POST {server}/api/{side}/{method}, the parameters form-encoded in UTF-8 (multipart with the
 * file part "file" when a file goes along), run on a small worker pool. The reply is the
 * response body, or null when the server can't be reached or doesn't answer 200.
 */
public class WebApi {

	public interface Reply {
		void done(String body);
	}

	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "web-api");
			t.setDaemon(true);
			return t;
		}
	});

	/** Requests go out side by side, but replies are handed on one at a time: callers count them in plain fields. */
	private static final Object REPLIES = new Object();

	/** params: name, value, name, value ... */
	public static void call(final String path, final File file, final Object[] params, final Reply reply) {
		POOL.execute(new Runnable() {
			public void run() {
				String body = post(path, file, params);
				synchronized (REPLIES) {
					reply.done(body);
				}
			}
		});
	}

	static String post(String path, File file, Object[] params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HostSetting.url(C_Contast.API_URL) + "/api/" + path).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (file == null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				for (int i = 0; i < params.length; i += 2) {
					out.write(((i == 0 ? "" : "&") + params[i] + "="
							+ URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8")).getBytes("UTF-8"));
				}
			} else {
				String boundary = "----webapi" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				for (int i = 0; i < params.length; i += 2) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i]
							+ "\"\r\n\r\n" + params[i + 1] + "\r\n").getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				copy(new FileInputStream(file), out);
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			OutputStream os = conn.getOutputStream();
			out.writeTo(os);
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body);
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
	}

	/** The body as a JSON object, or null when there is none. */
	public static JSONObject json(String body) {
		try {
			return body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}

	/** A top-level scalar as text, or null when the reply or the key is missing. */
	public static String str(JSONObject o, String key) {
		return o == null || !o.has(key) ? null : o.optString(key);
	}

	/** A parser's result, or an empty list where it gave null. */
	public static <T> ArrayList<T> list(List<T> l) {
		return l == null ? new ArrayList<T>() : l instanceof ArrayList ? (ArrayList<T>) l : new ArrayList<T>(l);
	}

	public static ArrayList<String> strings(JSONObject o, String key) {
		ArrayList<String> l = new ArrayList<String>();
		JSONArray a = o == null ? null : o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}

	/**
	 * The reply's scalars as a map of strings. "loginState" is an Integer for login and a String
	 * for register, as their callers cast it; with no reply it is 3 ("can't reach the server").
	 */
	public static Map<String, Object> loginMap(JSONObject o, boolean integerState) {
		Map<String, Object> m = new HashMap<String, Object>();
		if (o == null) {
			m.put("loginState", integerState ? (Object) Integer.valueOf(3) : "3");
			return m;
		}
		for (Iterator<String> i = o.keys(); i.hasNext();) {
			String k = i.next();
			m.put(k, o.optString(k));
		}
		if (integerState && m.get("loginState") != null) {
			m.put("loginState", Integer.valueOf((String) m.get("loginState")));
		}
		return m;
	}

	private static final String[] SYS_KEYS = { "expressTraceType", "hasPrize", "prizesDescription",
			"prizeValidityPeriod", "expressTraceUrl", "ticket", "prizeAfterRegister",
			"courierHasCashHbAfterRegistered", "courierRegisteredCashHbAmount",
			"courierRegisteredCashHbValidityPeriod", "poiKeyWords" };

	/** Stores the system parameters under the preference keys PreferenceUtils reads. */
	public static void saveSysParameters(Context context, JSONObject o) {
		if (o == null || !"1".equals(str(o, "returnValue"))) {
			return;
		}
		android.content.SharedPreferences.Editor e = context.getSharedPreferences(
				PreferenceUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		for (String k : SYS_KEYS) {
			if (o.has(k)) {
				e.putString(k, o.optString(k));
			}
		}
		e.commit();
	}
}
