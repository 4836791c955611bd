/*
 * Lets a user add items (text, a gallery image, a camera photo or a voice recording) to a
 * server-side message found by the scanned bar code, then go on to choose recipients. onCreate
 * builds the views and sends a read request; a successful reply sets currentMessageId and fills
 * the chat list with the items already stored. Each media file is first uploaded through
 * OssModule, and only when that upload succeeds is the matching add-item request sent; a
 * successful reply appends an ImMsgBean to the adapter, and checkLimit then unlocks or blocks
 * further input. Recording is driven by touches on the record button, which step a three-state
 * machine and a 100 ms Handler timer that share voiceLength. Destroying the activity sends a
 * cancel request for currentMessageId.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.example.courierapp.R;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.common.IRule;
import com.example.courierapp.leavemessage.adapter.AppsAdapter;
import com.example.courierapp.leavemessage.adapter.ChattingListAdapter;
import com.example.courierapp.leavemessage.adapter.IDelMessage;
import com.example.courierapp.leavemessage.obj.AddAudioToMessageResult;
import com.example.courierapp.leavemessage.obj.AddImageToMessageResult;
import com.example.courierapp.leavemessage.obj.AddWordsToMessageResult;
import com.example.courierapp.leavemessage.obj.CancelMessageResult;
import com.example.courierapp.leavemessage.obj.ChatStringInfo;
import com.example.courierapp.leavemessage.obj.ReadMessageResult;
import com.example.courierapp.leavemessage.util.AnimUtils;
import com.example.courierapp.leavemessage.util.AppBean;
import com.example.courierapp.leavemessage.util.AudioRecordUtils;
import com.example.courierapp.leavemessage.util.HttpUtil;
import com.example.courierapp.leavemessage.util.IMediaCallback;
import com.example.courierapp.leavemessage.util.ImMsgBean;
import com.example.courierapp.leavemessage.util.LeavemessageIntentInfo;
import com.example.courierapp.leavemessage.util.MediaComponent;
import com.example.courierapp.leavemessage.util.OssModule;
import com.example.courierapp.leavemessage.util.TimeUtils;
import com.example.courierapp.leavemessage.util.ToastUtil;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.DesUtil;
import com.keyboard.KeyBoardBar;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @Description: 继续添加消息
 */
public class LeavemessageContinueAddMessage extends Activity implements IRule {
	/**
	 * Input bar holding the text field, the send button and the extra panel that contains gv_apps;
	 * checkLimit covers it once the item limit is reached.
	 */
	private KeyBoardBar kv_bar;
	private GridView gv_apps;
	private ListView lv_chat;
	private ChattingListAdapter mChattingListAdapter;
	private ArrayList<AppBean> mAppBeanList;
	private TextView jichuText;
	private UserConfig config = UserConfig.getInstance();
	private LeavemessageIntentInfo intentinfo = LeavemessageIntentInfo.getInstance();
	/**
	 * Stays -1 until a read reply with code 1 stores the server id. Add and cancel requests send
	 * whatever value it holds, and the send button only moves on when it is not -1.
	 */
	private int currentMessageId = -1;
	private MediaComponent messageComponent;
	private AudioRecordUtils mRecordUtils;
	private LinearLayout recrodArea;
	private ImageView recrodMultiImg;
	private TextView recrodTip1;
	private TextView recrodTip2;
	private Button recrodBtn;
	/**
	 * Touch positions on the record button. A drop in y of 20 pixels or more between press and
	 * release (an upward drag) discards the recording.
	 */
	private float downY;
	private float upY;
	private final static int STATUS_PREPARE = 0;
	private final static int STATUS_RECORDING = 1;
	private final static int STATUS_PAUSE = 2;
	//60S
	private final static int MAX_LENGTH = 30 * 2000;
	//3S
	private final static int MIN_LENGTH = 3 * 1000;
	/**
	 * Elapsed recording time in milliseconds, advanced 100 at a time by timing(). It is static, so
	 * every instance of this activity shares it. onRecordComplete converts it to whole seconds by
	 * integer division, e.g. 45300 gives 45. It is compared with MAX_LENGTH (30 * 2000 = 60000)
	 * and MIN_LENGTH (3000).
	 */
	private static int voiceLength;
	/**
	 * Used only in the limit toast text; checkLimit compares against the literal 3, so changing
	 * this constant alone changes only the message.
	 */
	private static final int LIMIT_NUMBER = 3;
	private int status = STATUS_PREPARE;
	long startTime = 0;
	/**
	 * The timer tick that is currently scheduled, or null when none is pending; pauseAudioRecord
	 * relies on this to cancel it.
	 */
	private Runnable runnable;
	/**
	 * Created while the activity is being built on the main thread, so timer ticks run there and
	 * can update views directly.
	 */
	private Handler handler = new Handler();

	/**
	 * Maps a tapped grid entry to a media action by comparing its function name with the labels
	 * loaded from R.array.apps_func. checkLimit detaches and later reattaches this same instance.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mAppBeanList directly, because findView gave the AppsAdapter that
			// same list in the same order.
			String name = mAppBeanList.get(position).getFuncName();
			if ("拍摄".equals(name)) {
				messageComponent.messageTackPhoto();

			} else if ("照片".equals(name)) {
				messageComponent.messageGetPhoto();

			} else if ("语音".equals(name)) {
				messageComponent.messageRecording();
			}
		}
	};

	/**
	 * Receives camera, gallery and recording results; both MediaComponent and every
	 * AudioRecordUtils are given this instance. Progress and failure callbacks of the uploads are
	 * empty, so a failed upload adds no item and shows no message.
	 */
	private IMediaCallback mediaCallback = new IMediaCallback() {
		@Override
		public void takePhotoResult(final String filePath, final String fileName) {
			System.out.println("takePhotoResult " + filePath);
			// The object key is the bare file name. The full local path is rebuilt from directory,
			// separator and name, and it becomes the bean content so the list can show the local
			// file.
			OssModule.getInstance().uploadPhoto(filePath + File.separator + fileName, fileName, new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					// isByTaking 1 marks a camera photo; the gallery branch below passes 0.
					requestAddImageToMessage(filePath + File.separator + fileName, fileName, 1);

				}
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {

				}
				@Override
				public void onFailure(String objectKey, OSSException ossException) {

				}
			});
		}
		@Override
		public void getPhotoResult(final String filePath, final String fileName) {
			OssModule.getInstance().uploadPhoto(filePath + File.separator + fileName, fileName, new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					requestAddImageToMessage(filePath + File.separator + fileName, fileName, 0);
				}
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {

				}
				@Override
				public void onFailure(String objectKey, OSSException ossException) {

				}
			});
		}
		@Override
		public void getRecordResult(String filePath, final String fileName) {
			// Does not upload anything; it only opens the recording panel. The upload happens in
			// onRecordComplete.
			initRecordState(fileName);
		}

		@Override
		public void onRecordComplete(final String filePath, final String fileName) {
			OssModule.getInstance().uploadAudio(filePath + File.separator + fileName, fileName, new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					// The duration is sent in whole seconds and truncated, so 3900 ms becomes 3.
					requestAddAudioToMessage(filePath + File.separator + fileName, fileName, voiceLength/1000);
				}
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {

				}
				@Override
				public void onFailure(String objectKey, OSSException ossException) {

				}
			});
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_addmessage_layout);

		initContent();
		initView();
		initEvent();
		requestReadMessage();
	}

	//---------------------------请求--------------------------------
	private void requestReadMessage(){
		// The hash is the URL-encoded DES output of a fixed string. If encryption throws, hash
		// stays null and the request is still sent. The reply goes to the callBack field.
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdreadingPasswordbarCodeHASH_SALT_PLACEHOLDER", "DES_KEY_PLACEHOLDER_readMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String userId = config.getAccountId();
		// Only an exact empty string becomes "guest"; a null id passes through unchanged.
		if ("".equals(userId)) {
			userId = "guest";
		}
		HttpUtil.getService().readMessage(userId,intentinfo.getBarCodeResult(), hash, callBack);
	}

	/**
	 * Called from onDestroy with the current id, which is still -1 if no read ever succeeded.
	 * Every return code only produces a toast.
	 */
	private void requestCancelMessage(){
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdmessageIdHASH_SALT_PLACEHOLDER", "DES_KEY_PLACEHOLDER_cancelMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the read request, the account id is sent as it is, without the "guest" fallback.
		HttpUtil.getService().cancelMessage(config.getAccountId(),currentMessageId, hash, new Callback<CancelMessageResult>() {
			private static final String RESPONSE_STRING = "取消发送消息-";
			@Override
			public void success(CancelMessageResult result, Response response) {
				System.out.println("arg0"+result.toString()+"arg1 "+response.getUrl());
				switch (result.getReturnValue()) {
				case 1:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"成功");
					break;
				case 2:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"参数异常");
					break;
				case 3:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"服务器异常");
					break;
				case 4:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"非法的请求");
					break;
				case 5:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"客户不存在");
					break;
				case 6:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"消息不存在");
					break;
				case 7:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"该消息已发送(无法取消已发送的消息)");
					break;
				default:
					break;
				}

			}
			@Override
			public void failure(RetrofitError error) {
				System.out.println("url "+error.getUrl());
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");

			}
		});
	}
	/**
	 * words is final so the success callback can build the bean. The text appears in the list only
	 * on code 1; every other code only shows a toast.
	 */
	private void requestAddWordsToMessage( final String words){
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdmessageIdwordsHASH_SALT_PLACEHOLDER", "DES_KEY_PLACEHOLDER_cancelMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.getService().addWordsToMessage(config.getAccountId(),currentMessageId,words, hash, new Callback<AddWordsToMessageResult>() {
			private static final String RESPONSE_STRING = "增加文字消息项-";
			@Override
			public void success(AddWordsToMessageResult result, Response response) {
				System.out.println("arg0"+result.toString()+"arg1 "+response.getUrl());
				switch (result.getReturnValue()) {
				case 1:
					ImMsgBean bean = new ImMsgBean();
					// msgType 1 is text, the same value the read reply assigns to server type 0.
					bean.setMsgType(1);
					bean.setContent(words);
					bean.setMessageId(currentMessageId);
					bean.setChatStringItemId(result.getChatStringItemId());
					mChattingListAdapter.addData(bean, true, false);
					checkLimit();
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"成功");
					break;
				case 2:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"参数异常");
					break;
				case 3:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"服务器异常");
					break;
				case 4:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"非法的请求");
					break;
				case 5:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"客户不存在");
					break;
				case 6:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"消息不存在");
					break;
				case 7:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"该消息已发送");
					break;
				case 8:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"文字超出了限制长度");
					break;
				case 9:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"含有非法关键字");
					break;
				case 10:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"话串个数超出");
					break;
				default:
					break;
				}

			}
			@Override
			public void failure(RetrofitError error) {
				System.out.println("url "+error.getUrl());
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");

			}
		});

	}
	/**
	 * Handles the read reply. On code 1 it stores the message id and appends one bean per stored
	 * item. Codes 2 to 8 only show a toast.
	 */
	private Callback<ReadMessageResult> callBack = new Callback<ReadMessageResult>() {
		private static final String RESPONSE_STRING = "读取留言消息-";
		@Override
		public void success(ReadMessageResult result, Response response) {
			System.out.println("arg0"+result.toString()+"arg1 "+response.getUrl());
			switch (result.getReturnValue()) {
			case 1:
				currentMessageId = result.getMessageId();
				// A null item list adds nothing, but the success toast is still shown.
				if (result.getChatString() != null) {
					for (ChatStringInfo temp: result.getChatString()) {
						// Server type to adapter msgType: 0 words becomes 1; 1 image becomes 2
						// when isImageByTaking is 0 and 3 when it is 1; 2 audio becomes 4. Other
						// types, and other isImageByTaking values, are skipped. These beans hold
						// the object name with needDownload true, while locally added ones hold
						// the local path.
						switch (temp.getType()) {
						case 0:
							ImMsgBean bean = new ImMsgBean();
							bean.setChatStringItemId(temp.getId());
							bean.setMsgType(1);
							bean.setContent(temp.getWords());
							bean.setMessageId(currentMessageId);
							mChattingListAdapter.addData(bean, true, false);
							// checkLimit runs once per loaded item, so its limit toast repeats for
							// every item at or beyond the third.
							checkLimit();
							break;
						case 2:
							ImMsgBean audiobean = new ImMsgBean();
							audiobean.setChatStringItemId(temp.getId());
							audiobean.setMsgType(4);
							audiobean.setMessageId(currentMessageId);
							audiobean.setAudioDura(temp.getDuration());
							audiobean.setContent(temp.getFileObjectName());
							audiobean.setNeedDownload(true);
							mChattingListAdapter.addData(audiobean, true, false);
							checkLimit();
							break;
						case 1:
							if (temp.getIsImageByTaking() == 0) {
								ImMsgBean imagebean = new ImMsgBean();
								imagebean.setChatStringItemId(temp.getId());
								imagebean.setMsgType(2);
								imagebean.setMessageId(currentMessageId);
								imagebean.setNeedDownload(true);
								imagebean.setContent(temp.getFileObjectName());
								mChattingListAdapter.addData(imagebean, true, false);
								checkLimit();
							} else if (temp.getIsImageByTaking() == 1) {
								ImMsgBean photobean = new ImMsgBean();
								photobean.setChatStringItemId(temp.getId());
								photobean.setMsgType(3);
								photobean.setMessageId(currentMessageId);
								photobean.setNeedDownload(true);
								photobean.setContent(temp.getFileObjectName());
								mChattingListAdapter.addData(photobean, true, false);
								checkLimit();
							}
							break;
						default:
							break;
						}
					}
				}
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"成功");
				break;
			case 2:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"参数异常");
				break;
			case 3:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"服务器异常");
				break;
			case 4:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"非法的请求");
				break;
			case 5:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"客户不存在");
				break;
			case 6:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"寄语口令不正确");
				break;
			case 7:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"该条码无消息");
				break;
			case 8:
				ToastUtil.longTimeTextToast(RESPONSE_STRING+" 寄语还在编写中，请稍后再试");
				break;
			default:
				break;
			}

		}
		@Override
		public void failure(RetrofitError error) {
			System.out.println("url "+error.getUrl());
			ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");

		}
	};
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Runs on every destroy, so leaving through the cancel text (which calls finish) also
		// cancels the server-side message.
		super.onDestroy();
		requestCancelMessage();
	}
	@Override
	public void initContent() {
		// The component gets this activity and mediaCallback; onActivityResult forwards results to
		// it.
		messageComponent = new MediaComponent(this, mediaCallback);

	}

	@Override
	public void initView() {
		findView();
		((TextView)findViewById(R.id.app_title_textview)).setText(getString(R.string.leavemessage_addmessage_title));
		((ImageView)findViewById(R.id.app_back_btn)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.app_back_text)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.app_back_text)).setText(getString(R.string.cancel));
		((TextView)findViewById(R.id.app_back_text)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the scan screen and finishes this one, which then triggers the cancel
				// request in onDestroy.
				startActivity(new Intent(
						LeavemessageContinueAddMessage.this,
						LeavemessageScan.class));
				LeavemessageContinueAddMessage.this.finish();
				
			}
		});
		jichuText = (TextView)findViewById(R.id.app_save_text);
		jichuText.setVisibility(View.VISIBLE);
		jichuText.setText(getString(R.string.leavemessage_addmessage_send));
		// Send stays disabled and gray until checkLimit sees at least one item in the list.
		jichuText.setEnabled(false);
		jichuText.setTextColor(Color.GRAY);
		jichuText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is handed over through the shared LeavemessageIntentInfo singleton, not
				// through Intent extras. This activity is not finished here.
				if (currentMessageId != -1) {
					intentinfo.setCurrentMessageId(currentMessageId);
					startActivity(new Intent(
							LeavemessageContinueAddMessage.this,
							LeavemessageSendTo.class));
				}
				
			}
		});
		recrodArea = (LinearLayout)findViewById(R.id.recrod_area);
		recrodMultiImg = (ImageView)findViewById(R.id.recrod_img);
		recrodTip1 = (TextView)findViewById(R.id.recrod_tip1);
		recrodTip2 = (TextView)findViewById(R.id.recrod_tip2);
		recrodBtn = (Button)findViewById(R.id.recrod_Button);
		recrodMultiImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the recording panel and shows the bar's panel again; any recording in
				// progress is not stopped by this tap.
				AnimUtils.hideViewFromBottom(LeavemessageContinueAddMessage.this, recrodArea);
				kv_bar.showAutoView();
				
			}
		});

	}

	@Override
	public View initView(View view) {
		return null;
	}

	@Override
	public void initDataSet() {
	}

	@Override
	public void initEvent() {
	}

	@Override
	public void initHandler() {	
	}

	/**
	 * 查找View
	 */
	public void findView() {
		// Inflates the function grid, adds it into the keyboard bar, and fills it from two
		// parallel string arrays. apps_func_icon must be at least as long as apps_func, or the
		// loop throws ArrayIndexOutOfBoundsException.
		kv_bar = (KeyBoardBar) findViewById(R.id.kv_bar);
		View view = ((LayoutInflater)this.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_apps, null);
		kv_bar.add(view);
		
		gv_apps = (GridView) view.findViewById(R.id.gv_apps);

		mAppBeanList = new ArrayList<AppBean>();
		String[] funcArray = getResources().getStringArray(R.array.apps_func);
		String[] funcIconArray = getResources().getStringArray(R.array.apps_func_icon);
		
		for (int i = 0; i < funcArray.length; i++) {
			AppBean bean = new AppBean();
			bean.setId(i);
			bean.setIcon(funcIconArray[i]);
			bean.setFuncName(funcArray[i]);
			mAppBeanList.add(bean);
		}
		AppsAdapter adapter = new AppsAdapter(this, mAppBeanList);
		gv_apps.setAdapter(adapter);
		gv_apps.setOnItemClickListener(listener);
		kv_bar.setOnKeyBoardBarViewListener(new KeyBoardBar.KeyBoardBarViewListener() {
			
			@Override
			public void OnSendBtnClick(String msg) {
				// Empty text is ignored. The add request is asynchronous, so the posted scroll can
				// run before the new item is in the list.
				if (!TextUtils.isEmpty(msg)) {
					requestAddWordsToMessage(msg);
					lv_chat.post(new Runnable() {
						@Override
						public void run() {
							lv_chat.setSelection(lv_chat.getBottom());
						}
					});
					// The field is cleared right away, whatever the server later answers.
					kv_bar.clearEditText();
				}
			}
			
			@Override
			public void OnMultimediaBtnClick() {
				
			}
			@Override
			public void OnKeyBoardStateChange(int state, int height) {
				lv_chat.post(new Runnable() {
					@Override
					public void run() {
						// Scrolls to the last row; on an empty list this passes -1.
						lv_chat.setSelection(lv_chat.getAdapter().getCount() - 1);
					}
				});
				
			}
		});
		// The list is looked up after the bar listener is registered; that is fine because the
		// listener only reads lv_chat when it is later invoked.
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		lv_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Starting a finger scroll on the list hides the bar's panel.
					kv_bar.hideAutoView();
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mChattingListAdapter = new ChattingListAdapter(this);
		ArrayList<ImMsgBean> fillItems = new ArrayList<ImMsgBean>();
		lv_chat.setAdapter(mChattingListAdapter);
		// When the adapter deletes an item, checkLimit runs again, so dropping below three items
		// unlocks input.
		mChattingListAdapter.setListener(new IDelMessage() {
			
			@Override
			public void delMessageCallback() {
				checkLimit();
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results reach MediaComponent here; it then reports through
		// mediaCallback.
		messageComponent.onCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The file type is fixed to "jpg". isByTaking selects msgType 2 (gallery) or 3 (camera),
	 * matching the read mapping, and the local path becomes the displayed content.
	 */
	private void requestAddImageToMessage(final String file, String imageObjectName, final int isByTaking){
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdmessageIdimageTypeimageObjectNameisByTakingHASH_SALT_PLACEHOLDER", "DES_KEY_PLACEHOLDER_requestAddImageToMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.getService().addImageToMessage(config.getAccountId(),currentMessageId,"jpg", imageObjectName, isByTaking, hash, new Callback<AddImageToMessageResult>() {
			private static final String RESPONSE_STRING = "增加图片消息项-";
			@Override
			public void success(AddImageToMessageResult result, Response response) {
				System.out.println("arg0"+result.toString()+"arg1 "+response.getUrl());
				switch (result.getReturnValue()) {
				case 1:
					if (isByTaking == 0) {
						ImMsgBean bean = new ImMsgBean();
						bean.setMsgType(2);
						bean.setContent(file);
						bean.setChatStringItemId(result.getChatStringItemId());
						bean.setMessageId(currentMessageId);
						mChattingListAdapter.addData(bean, true, false);
						
					}else if (isByTaking == 1) {
						ImMsgBean bean = new ImMsgBean();
						bean.setMsgType(3);
						bean.setMessageId(currentMessageId);
						bean.setContent(file);
						bean.setChatStringItemId(result.getChatStringItemId());
						mChattingListAdapter.addData(bean, true, false);
					}
					// Runs on code 1 even when isByTaking is neither 0 nor 1 and no bean was
					// added.
					checkLimit();
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"成功");
					break;
				case 2:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"参数异常");
					break;
				case 3:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"服务器异常");
					break;
				case 4:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"非法的请求");
					break;
				case 5:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"客户不存在");
					break;
				case 6:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"消息不存在");
					break;
				case 7:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"该消息已发送");
					break;
				case 8:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"图片文件类型错误");
					break;
				case 9:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"文件还未上传(意思是不存在)");
					break;
				case 10:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"话串个数超出");
					break;
				default:
					break;
				}

			}

			@Override
			public void failure(RetrofitError error) {
				System.out.println("url "+error.getUrl());
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");

			}
		});
	}

	/**
	 * The file type is fixed to "m4a". dur (in seconds) is sent to the server and also stored on
	 * the bean for display.
	 */
	private void requestAddAudioToMessage(final String file, String audioObjectName,final int dur){
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdmessageIdaudioTypeaudioObjectNameaudioObjectNameHASH_SALT_PLACEHOLDER", "DES_KEY_PLACEHOLDER_cancelMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.getService().addAudioToMessage(config.getAccountId(),currentMessageId,"m4a", audioObjectName, dur, hash, new Callback<AddAudioToMessageResult>() {
			private static final String RESPONSE_STRING = "增加录音消息项-";
			@Override
			public void success(AddAudioToMessageResult result, Response response) {
				System.out.println("arg0"+result.toString()+"arg1 "+response.getUrl());
				switch (result.getReturnValue()) {
				case 1:
					ImMsgBean bean = new ImMsgBean();
					bean.setMsgType(4);
					bean.setContent(file);
					bean.setAudioDura(dur);
					bean.setChatStringItemId(result.getChatStringItemId());
					bean.setMessageId(currentMessageId);
					mChattingListAdapter.addData(bean, true, false);
					checkLimit();
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"成功");
					break;
				case 2:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"参数异常");
					break;
				case 3:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"服务器异常");
					break;
				case 4:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"非法的请求");
					break;
				case 5:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"客户不存在");
					break;
				case 6:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"消息不存在");
					break;
				case 7:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"该消息已发送");
					break;
				case 8:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"图片文件类型错误");
					break;
				case 9:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"文件还未上传(意思是不存在)");
					break;
				case 10:
					ToastUtil.longTimeTextToast(RESPONSE_STRING+"话串个数超出");
					break;
				default:
					break;
				}

			}
			@Override
			public void failure(RetrofitError error) {
				System.out.println("url "+error.getUrl());
				ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");

			}
		});
	}
	/**
	 * At one or more items the send text is enabled and turned white; nothing here disables it
	 * again if the count later falls to zero. At three or more the bar is covered and grid taps
	 * are detached; below three both are restored.
	 */
	private void checkLimit(){
		if (mChattingListAdapter.getCount() > 0) {
			jichuText.setEnabled(true);
			jichuText.setTextColor(Color.WHITE);
		}
		if (mChattingListAdapter.getCount() >= 3) {
			// Shown on every call while the count is at or above three.
			ToastUtil.longTimeTextToast("寄语消息到达上限数量" + LIMIT_NUMBER+ "条");
			kv_bar.showCoverState();
			gv_apps.setOnItemClickListener(null);
		}else {
			kv_bar.dismissCoverState();
			gv_apps.setOnItemClickListener(listener);
		}
	}
	/**
	 * Each press on the record button steps this machine. PREPARE starts recording, zeroes
	 * voiceLength and starts the timer; RECORDING pauses; PAUSE resumes without zeroing, so the
	 * time keeps adding up. stopAudioRecord does not change status, so after a release the next
	 * press takes the RECORDING branch.
	 */
	public void handleRecord(){
		switch (status) {
		case STATUS_PREPARE:
			mRecordUtils.startRecord();
			//开始录音
			status = STATUS_RECORDING;
			voiceLength = 0;
			timing();
			break;
		case STATUS_RECORDING:
			//暂停/停止录音
			pauseAudioRecord();
			status = STATUS_PAUSE;
			break;
		case STATUS_PAUSE:
			//开始录音
			mRecordUtils.startRecord();
			status = STATUS_RECORDING;
			timing();
			break;
		default:
			break;
		}
	}
	/**
	 * Each tick adds 100 ms, turns the time label red from 50000 ms on, and schedules itself
	 * again. The tick that reaches 60100 calls stopAudioRecord instead of rescheduling.
	 */
	private void timing(){
		runnable = new Runnable() {
			public void run() {
				voiceLength += 100;
				if (voiceLength >= MAX_LENGTH - 10000) {
					recrodTip2.setTextColor(getResources().getColor(R.color.red));
				}else {
					recrodTip2.setTextColor(Color.WHITE);
				}
				if (voiceLength > MAX_LENGTH) {
					//录音自动停止
					stopAudioRecord();
				}else {
					recrodTip2.setText(TimeUtils.convertMilliSecondToMinute2(voiceLength));
					handler.postDelayed(this, 100);	
				}
			}
		};
		handler.postDelayed(runnable, 100);
	}
	/**
	 * Cancels the pending tick with the stored reference and clears it, so a repeat call does
	 * nothing.
	 */
	public void pauseAudioRecord(){
		mRecordUtils.pauseRecord();
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
			runnable = null;
		}
	}
	/**
	 * Needs strictly more than 3000 ms: at 3000 ms only the "too short" toast shows, while at 3100
	 * ms stopRecord is called. A short recording is not stopped in the recorder. The panel is
	 * hidden in both cases if it is visible.
	 */
	public void stopAudioRecord(){
		//先停止计时
		pauseAudioRecord();
		if (voiceLength > MIN_LENGTH) {
			mRecordUtils.stopRecord();
		}else {
			Toast.makeText(this, "对话时间太短", Toast.LENGTH_SHORT).show();
		}
		if (recrodArea.getVisibility() == View.VISIBLE) {
			AnimUtils.hideViewFromBottom(LeavemessageContinueAddMessage.this, recrodArea);
		}
	}
	/**
	 * Cancels the timer, asks the recorder to start over, returns to PREPARE and shows a zero
	 * time, so the next press begins a fresh recording.
	 */
	public void resetAudioRecord(){
		pauseAudioRecord();
		mRecordUtils.reRecord();
		status = STATUS_PREPARE;
		voiceLength = 0;
		recrodTip2.setText(TimeUtils.convertMilliSecondToMinute2(voiceLength));
	}

	/**
	 * Creates a new AudioRecordUtils for each recording, named by the file name without its last
	 * extension. A name with no dot makes lastIndexOf return -1, and substring then throws
	 * StringIndexOutOfBoundsException.
	 */
	private void initRecordState(String fileName) {
		AnimUtils.showViewFromBottom(LeavemessageContinueAddMessage.this, recrodArea);
		mRecordUtils = new AudioRecordUtils(LeavemessageContinueAddMessage.this, fileName.substring(0, fileName.lastIndexOf(".")), mediaCallback);
		resetAudioRecord();
		recrodBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press and release are consumed by returning true; any other action returns
				// false.
				boolean resultFlag = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downY = event.getY();
					handleRecord();
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					upY = event.getY();
					// Example: a press at y 300 and a release at y 270 give 30, which is at least
					// 20, so the recording is discarded; a release at y 290 gives 10 and stops it.
					if ((downY - upY) >= 20) {
						resetAudioRecord();
					}else {
						stopAudioRecord();
					}
				}else {
					resultFlag = false;
				}
				return resultFlag;
			}
		});
	}

	/**
	 * Builds a dialog with a title, a message and one confirm button that just dismisses it.
	 */
	private static void showLimitDialog(String tipTile, String tipMessage, Context context){
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(context, false);
		builder.setTitle(tipTile);
		builder.setMessage(tipMessage);
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
