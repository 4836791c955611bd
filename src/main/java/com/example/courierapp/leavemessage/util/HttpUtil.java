/*
 * Builds a Retrofit service for the leave-message endpoints once, on first use, and hands that
 * same instance to every caller. Requests run on a cached pool of daemon threads, and each
 * Callback is posted to the main looper, so success and failure handlers may touch views. The base
 * URL is HostSetting's host with "/leavemessage" appended. Each interface method posts a
 * form-encoded body to a path under that base and leaves the hash field unencoded.
 */
package com.example.courierapp.leavemessage.util;

import android.os.Handler;
import android.os.Looper;

import com.example.courier.utils.HostSetting;
import com.example.courierapp.leavemessage.obj.AddAudioToMessageResult;
import com.example.courierapp.leavemessage.obj.AddImageToMessageResult;
import com.example.courierapp.leavemessage.obj.AddWordsToMessageResult;
import com.example.courierapp.leavemessage.obj.CancelMessageResult;
import com.example.courierapp.leavemessage.obj.CheckBarCodeResult;
import com.example.courierapp.leavemessage.obj.GetMessageCoverResult;
import com.example.courierapp.leavemessage.obj.ModifyWordsItemResult;
import com.example.courierapp.leavemessage.obj.NewMessageResult;
import com.example.courierapp.leavemessage.obj.ReadMessageResult;
import com.example.courierapp.leavemessage.obj.RemoveItemFromMessageResult;
import com.example.courierapp.leavemessage.obj.ReportMessageResult;
import com.example.courierapp.leavemessage.obj.SubmitMessageResult;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Client of the leave-message server. Every call posts its form to endpoint/methodName, carries
 * the request hash (already URL-encoded by the caller, so it is sent as it is) and answers on the
 * main thread.
 */
public class HttpUtil {

	/**
	 * Written only inside the synchronized getService, so the first caller builds it and every
	 * later caller gets the same proxy.
	 */
	private static LeaveMessageService service;

	/**
	 * Synchronized so that two threads reaching first use at the same moment cannot build two
	 * adapters.
	 */
	public static synchronized LeaveMessageService getService() {
		if (service == null) {
			// Bound to the main looper whatever thread calls getService, so callbacks land on the
			// UI thread even when the first call comes from a worker.
			final Handler mainHandler = new Handler(Looper.getMainLooper());
			RestAdapter adapter = new RestAdapter.Builder()
					.setEndpoint(new Endpoint() {
						// read per request, so the server setting may change after the first call
						@Override
						public String getUrl() {
							return HostSetting.url("http://courier.example") + "/leavemessage";
						}

						@Override
						public String getName() {
							return "leavemessage";
						}
					})
					.setClient(new UrlConnectionClient())
					.setExecutors(Executors.newCachedThreadPool(new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread thread = new Thread(r, "leavemessage-http");
							thread.setDaemon(true);
							return thread;
						}
					}), new Executor() {
						@Override
						public void execute(Runnable command) {
							mainHandler.post(command);
						}
					})
					.build();
			// Retrofit turns the annotated interface into a proxy, so adding an endpoint means
			// only adding an annotated method below.
			service = adapter.create(LeaveMessageService.class);
		}
		return service;
	}

	/**
	 * Each method returns at once, and its result or RetrofitError arrives later through the
	 * Callback. Paths are appended to the endpoint URL, so checkBarCode posts to the resolved host
	 * followed by /leavemessage/checkBarCode.
	 */
	public interface LeaveMessageService {

		/**
		 * FormUrlEncoded sends the fields as a URL-encoded body. Int fields go as decimal text,
		 * and String fields other than hash are encoded by Retrofit.
		 */
		@FormUrlEncoded
		@POST("/checkBarCode")
		void checkBarCode(@Field("userId") String userId, @Field("barCode") String barCode,
				@Field(value = "hash", encodeValue = false) String hash, Callback<CheckBarCodeResult> callback);

		@FormUrlEncoded
		@POST("/newMessage")
		void newMessage(@Field("userId") String userId, @Field("barCode") String barCode,
				@Field(value = "hash", encodeValue = false) String hash, Callback<NewMessageResult> callback);

		@FormUrlEncoded
		@POST("/cancelMessage")
		void cancelMessage(@Field("userId") String userId, @Field("messageId") int messageId,
				@Field(value = "hash", encodeValue = false) String hash, Callback<CancelMessageResult> callback);

		@FormUrlEncoded
		@POST("/addWordsToMessage")
		void addWordsToMessage(@Field("userId") String userId, @Field("messageId") int messageId,
				@Field("words") String words,
				@Field(value = "hash", encodeValue = false) String hash, Callback<AddWordsToMessageResult> callback);

		@FormUrlEncoded
		@POST("/addImageToMessage")
		void addImageToMessage(@Field("userId") String userId, @Field("messageId") int messageId,
				@Field("imageType") String imageType, @Field("imageObjectName") String imageObjectName,
				@Field("isByTaking") int isByTaking,
				@Field(value = "hash", encodeValue = false) String hash, Callback<AddImageToMessageResult> callback);

		@FormUrlEncoded
		@POST("/addAudioToMessage")
		void addAudioToMessage(@Field("userId") String userId, @Field("messageId") int messageId,
				@Field("audioType") String audioType, @Field("audioObjectName") String audioObjectName,
				@Field("duration") int duration,
				@Field(value = "hash", encodeValue = false) String hash, Callback<AddAudioToMessageResult> callback);

		@FormUrlEncoded
		@POST("/getMessageCover")
		void getMessageCover(@Field("userId") String userId, @Field("barCode") String barCode,
				@Field(value = "hash", encodeValue = false) String hash, Callback<GetMessageCoverResult> callback);

		@FormUrlEncoded
		@POST("/readMessage")
		void readMessage(@Field("userId") String userId, @Field("barCode") String barCode,
				@Field(value = "hash", encodeValue = false) String hash, Callback<ReadMessageResult> callback);

		/**
		 * Overload of readMessage that adds readingPassword. Both overloads post to the same path,
		 * so they differ only in whether that field is sent.
		 */
		@FormUrlEncoded
		@POST("/readMessage")
		void readMessage(@Field("userId") String userId, @Field("readingPassword") String readingPassword,
				@Field("barCode") String barCode,
				@Field(value = "hash", encodeValue = false) String hash, Callback<ReadMessageResult> callback);

		@FormUrlEncoded
		@POST("/submitMessage")
		void submitMessage(@Field("userId") String userId, @Field("messageId") int messageId,
				@Field(value = "hash", encodeValue = false) String hash, Callback<SubmitMessageResult> callback);

		/**
		 * Overload of submitMessage that adds receiverPhone on the same path; the shorter form
		 * sends no phone field.
		 */
		@FormUrlEncoded
		@POST("/submitMessage")
		void submitMessage(@Field("userId") String userId, @Field("messageId") int messageId,
				@Field("receiverPhone") String receiverPhone,
				@Field(value = "hash", encodeValue = false) String hash, Callback<SubmitMessageResult> callback);

		@FormUrlEncoded
		@POST("/removeItemFromMessage")
		void removeItemFromMessage(@Field("userId") String userId, @Field("messageId") int messageId,
				@Field("chatStringItemId") int chatStringItemId,
				@Field(value = "hash", encodeValue = false) String hash, Callback<RemoveItemFromMessageResult> callback);

		@FormUrlEncoded
		@POST("/modifyWordsItem")
		void modifyWordsItem(@Field("userId") String userId, @Field("chatStringItemId") int chatStringItemId,
				@Field("words") String words,
				@Field(value = "hash", encodeValue = false) String hash, Callback<ModifyWordsItemResult> callback);

		@FormUrlEncoded
		@POST("/reportMessage")
		void reportMessage(@Field("userId") String userId, @Field("messageId") int messageId,
				@Field("reportType") int reportType, @Field("reportContent") String reportContent,
				@Field(value = "hash", encodeValue = false) String hash, Callback<ReportMessageResult> callback);
	}
}
