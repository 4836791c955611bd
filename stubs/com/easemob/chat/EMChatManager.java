package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.example.courier.utils.HostSetting;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Easemob 2.x chat SDK: accounts, login, sending and receiving through the chat
 * relay of the backend stand-in (server.ImRelay at HostSetting's server + "/im"), conversations
 * with unread counts kept in memory per logged-in user.
 * HTTP runs on worker threads; the calls that return a result wait for it there.
 * Each instance is one client of the relay (its id goes with the login and the polls). After login a
 * daemon thread polls the relay every 500 ms; when the relay answers "conflict" (the account has logged
 * in from another client since), the session stops and the connection listeners hear onDisConnected("conflict").
 * Each new message is stored in its
 * conversation, then the new-message broadcast (extra "msgid") is sent on the main thread, and
 * when no activity of the app is resumed, the notify listener's text is shown as the chat
 * notification (one, replaced by each message, cleared by activityResumed). logout stops the polling.
 */
public class EMChatManager {
	private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
	private static final long POLL_INTERVAL = 500;
	private static final int NOTIFY_ID = 341;
	private static final EMChatManager instance = new EMChatManager();

	private final ExecutorService io = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "im-io");
			t.setDaemon(true);
			return t;
		}
	});
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final EMChatOptions options = new EMChatOptions();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	/** owner -> (peer -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private volatile String currentUser;
	private volatile Thread poller;
	private volatile CountDownLatch connecting = new CountDownLatch(0);
	private final String client = Long.toHexString(new Random().nextLong());

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	public synchronized void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public synchronized void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * What the SDK reports when the connection to the chat server drops, e.g. "network unreachable":
	 * the connection listeners hear onDisConnected(error) on the main thread. The poll calls it with
	 * "conflict" once it has ended the session.
	 */
	public void disconnectedByServer(final String error) {
		final List<ConnectionListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<ConnectionListener>(connectionListeners);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (ConnectionListener l : listeners) {
					l.onDisConnected(error);
				}
			}
		});
	}

	/** Registers the account with the relay; an existing user name throws. */
	public void createAccountOnServer(String user, String password) throws EaseMobException {
		call("/im/register", account(user, password));
	}

	/** Checks the password with the relay on a worker thread; on success starts polling, then calls onSuccess there. */
	public void login(final String user, final String password, final EMCallBack callback) {
		final CountDownLatch done = new CountDownLatch(1);
		connecting = done;
		io.execute(new Runnable() {
			public void run() {
				try {
					JsonObject body = account(user, password);
					body.addProperty("client", client);
					http("/im/login", body);
				} catch (EaseMobException e) {
					done.countDown();
					callback.onError(e.getErrorCode(), e.getMessage());
					return;
				}
				startSession(user);
				done.countDown();
				callback.onSuccess();
			}
		});
	}

	public synchronized void logout() {
		currentUser = null;
		if (poller != null) {
			poller.interrupt();
		}
		poller = null;
	}

	/** The conversations live in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** Nick names are not shown anywhere here. */
	public void updateCurrentUserNick(String nick) {
	}

	/** Clears the chat notification. */
	public void activityResumed() {
		Context context = EMChat.getInstance().getAppContext();
		if (context != null) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
		}
	}

	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	/** The logged-in user's conversation with userName, created when missing. */
	public synchronized EMConversation getConversation(String userName) {
		return conversation(currentUser, userName);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		Map<String, EMConversation> mine = conversations.get(currentUser == null ? "" : currentUser);
		if (mine != null) {
			for (EMConversation c : mine.values()) {
				count += c.getUnreadMsgCount();
			}
		}
		return count;
	}

	/** The logged-in user's conversations by peer. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> mine = conversations.get(currentUser == null ? "" : currentUser);
		return mine == null ? new HashMap<String, EMConversation>() : new HashMap<String, EMConversation>(mine);
	}

	private EMConversation conversation(String owner, String peer) {
		if (owner == null) {
			owner = "";
		}
		Map<String, EMConversation> mine = conversations.get(owner);
		if (mine == null) {
			mine = new HashMap<String, EMConversation>();
			conversations.put(owner, mine);
		}
		EMConversation conversation = mine.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			mine.put(peer, conversation);
		}
		return conversation;
	}

	/** Sends as the logged-in user through the relay and keeps the message in its conversation. */
	public void sendMessage(EMMessage msg) throws EaseMobException {
		try {
			// A message sent while the login is still under way waits for it, as the SDK's connection does.
			connecting.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String from = currentUser;
		if (from == null) {
			throw new EaseMobException("not logged in");
		}
		msg.setFrom(from);
		call("/im/send", msg.toJson());
		synchronized (this) {
			messages.put(msg.getMsgId(), msg);
			conversation(from, msg.getTo()).addMessage(msg);
		}
	}

	private synchronized void startSession(final String user) {
		logout();
		currentUser = user;
		poller = new Thread("im-poll") {
			public void run() {
				while (poller == this) {
					try {
						JsonObject reply = http("/im/poll?user=" + URLEncoder.encode(user, "UTF-8") + "&client=" + client, null);
						for (JsonElement e : reply.getAsJsonArray("messages")) {
							deliver(user, EMMessage.fromJson(e.getAsJsonObject()));
						}
					} catch (EaseMobException e) {
						if (e.getErrorCode() == 409) {
							synchronized (EMChatManager.this) {
								if (poller != this) {
									return;
								}
								logout();
							}
							disconnectedByServer("conflict");
							return;
						}
						Log.w("EMChatManager", "poll failed: " + e);
					} catch (Exception e) {
						Log.w("EMChatManager", "poll failed: " + e);
					}
					try {
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
		final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>(connectionListeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (ConnectionListener l : listeners) {
					l.onConnected();
				}
			}
		});
	}

	private void deliver(final String owner, final EMMessage msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				synchronized (EMChatManager.this) {
					messages.put(msg.getMsgId(), msg);
					conversation(owner, msg.getFrom()).addReceived(msg);
				}
				Context context = EMChat.getInstance().getAppContext();
				if (context == null) {
					Log.w("EMChatManager", "EMChat.init was not called: no broadcast for " + msg.getMsgId());
					return;
				}
				Intent intent = new Intent(NEW_MESSAGE_ACTION);
				intent.setPackage(context.getPackageName());
				intent.putExtra("msgid", msg.getMsgId());
				context.sendBroadcast(intent);
				OnMessageNotifyListener notifier = options.getNotifyListener();
				if (notifier != null && !EMChat.getInstance().isForeground()) {
					showNotification(context, notifier, msg);
				}
			}
		});
	}

	/** The listener's texts as the chat notification; a null title gives the app's label. */
	private void showNotification(Context context, OnMessageNotifyListener notifier, EMMessage msg) {
		String text = notifier.onNewMessageNotify(msg);
		CharSequence title = notifier.onSetNotificationTitle(msg);
		if (title == null) {
			title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title).setContentText(text).setTicker(text).setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("chat");
		}
		nm.notify(NOTIFY_ID, builder.build());
	}

	private JsonObject account(String user, String password) {
		JsonObject json = new JsonObject();
		json.addProperty("user", user);
		json.addProperty("password", password);
		return json;
	}

	/** http on a worker thread, waited for (the callers may be on the main thread). */
	private JsonObject call(final String path, final JsonObject body) throws EaseMobException {
		try {
			return io.submit(new Callable<JsonObject>() {
				public JsonObject call() throws EaseMobException {
					return http(path, body);
				}
			}).get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof EaseMobException) {
				throw (EaseMobException) e.getCause();
			}
			throw new EaseMobException(String.valueOf(e.getCause()));
		} catch (InterruptedException e) {
			throw new EaseMobException(e.toString());
		}
	}

	/** POST body as JSON (GET when body is null) to the relay; a status other than 200 throws with the relay's "error". */
	private JsonObject http(String path, JsonObject body) throws EaseMobException {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(HostSetting.url("http://courier.example") + path).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = c.getOutputStream();
				out.write(gson.toJson(body).getBytes("UTF-8"));
				out.close();
			}
			int code = c.getResponseCode();
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			JsonObject reply = null;
			if (in != null) {
				reply = gson.fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
				in.close();
			}
			if (code != 200 || reply == null) {
				throw new EaseMobException(code, reply != null && reply.has("error") ? reply.get("error").getAsString() : "HTTP " + code);
			}
			return reply;
		} catch (IOException e) {
			throw new EaseMobException(e.toString());
		} catch (JsonParseException e) {
			throw new EaseMobException(e.toString());
		}
	}
}
