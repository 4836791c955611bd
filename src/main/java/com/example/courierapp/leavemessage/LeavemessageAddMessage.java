/*
 * A courier composes a short message tied to a scanned barcode from up to three items: text, a
 * camera or gallery photo, or recorded audio. On creation it asks the server for a new message id,
 * and every later request sends that id as currentMessageId. Media files are first uploaded
 * through OssModule, and only after the upload succeeds is the server told to attach the object
 * name. A successful attach appends an ImMsgBean to the chat adapter, then checkLimit updates the
 * send button and the item cap. Destroying the screen pauses any recording, clears pending handler
 * work and asks the server to cancel the message.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.example.courierapp.leavemessage.obj.NewMessageResult;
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
import com.keyboard.KeyBoardBar.KeyBoardBarViewListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Of the IRule hooks, only initContent and initView do work here; onCreate must call initContent
 * first because initView's item handlers rely on messageComponent and pd.
 */
public class LeavemessageAddMessage extends Activity implements IRule{
	private KeyBoardBar kv_bar;
	private ListView lv_chat;
	private GridView gv_apps;
	private ArrayList<AppBean> mAppBeanList;
	private ChattingListAdapter mChattingListAdapter;
	/**
	 * Item count at which checkLimit covers the keyboard bar and detaches the media grid listener.
	 */
	private static final int LIMIT_NUMBER = 3;
	private MediaComponent messageComponent;
	private ProgressDialog pd;
	/**
	 * The what codes for progressDialoghandler, so dialog changes from network or upload callbacks
	 * are queued onto that handler's thread.
	 */
	private static final int MSG_PROGRESSDIALOG_SHOW = 20;
	private static final int MSG_PROGRESSDIALOD_DISMISS = 21;
	private UserConfig config = UserConfig.getInstance();
	private LeavemessageIntentInfo intentinfo = LeavemessageIntentInfo.getInstance();
	/**
	 * Stays -1 until requestNewMessage gets return value 1; the send button checks it, but add
	 * requests go out with whatever value it holds at that moment.
	 */
	private int currentMessageId = -1;
	private TextView jichuText;
	
	//录音控制
	private Button recrodBtn;
	private LinearLayout recrodArea;
	private ImageView recrodMultiImg;
	private TextView recrodTip1;
	private TextView recrodTip2;
	/**
	 * Recording states switched by handleRecord on each press of recrodBtn.
	 */
	private static final int STATUS_PREPARE = 0;
	private static final int STATUS_RECORDING = 1;
	private static final int STATUS_PAUSE = 2;
	/**
	 * Limits in milliseconds: recording stops once more than 60000 ms is counted, and
	 * stopAudioRecord keeps only clips longer than 3000 ms.
	 */
	private static final int MAX_LENGTH = 60000;
	private static final int MIN_LENGTH = 3000;
	private int status = STATUS_PREPARE;
	private Runnable runnable;
	long startTime = 0;
	/**
	 * Milliseconds counted by the timing runnable in 100 ms steps; it is static, so it is shared
	 * by every instance of this screen, and it is divided by 1000 for the upload (4700 gives 4
	 * seconds).
	 */
	private static int voiceLength = 0;
	/**
	 * Touch Y coordinates on press and release, compared to detect an upward swipe that restarts
	 * the recording.
	 */
	private float y,uy;
	/**
	 * Runs the 100 ms recording timer ticks on the thread that built the activity.
	 */
	private Handler handler = new Handler();
	/**
	 * Created in initRecordState when the voice function is chosen; null before that, which is why
	 * onDestroy checks it.
	 */
	private AudioRecordUtils mRecordUtils;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views and the adapter exist before the new-message request goes out, so a quick reply
		// finds the screen ready.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_addmessage_layout);
		initContent();
		initView();
		initEvent();
		// 这个界面产生新信息
		requestNewMessage();
		getReceiverPhone();
	}
	
	/**
	 * Called at the end of onCreate but has an empty body, so it reads and changes nothing.
	 */
	private void getReceiverPhone(){
	}
	
	
	/**
	 * 外部条件，新建信息
	 */
	private void requestNewMessage(){
		// The hash is the DES result URL-encoded; if encryption throws, the trace is printed and
		// the request is still sent with a null hash.
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdSALT_PLACEHOLDER",
					"KEY_PLACEHOLDERnewMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Asynchronous Retrofit call that sends the account id and the barcode held by the
		// LeavemessageIntentInfo singleton.
		HttpUtil.getService().newMessage(config.getAccountId(), 
				intentinfo.getBarCodeResult(), 
				hash, 
				new Callback<NewMessageResult>() {
					private static final String RESPONSE_STRING = "新建信息-";

					@Override
					public void failure(RetrofitError arg0) {
						System.out.println("url "+arg0.getUrl());
						ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");
						
					}

					@Override
					public void success(NewMessageResult arg0, Response arg1) {
						System.out.println("arg0"+arg0.toString()+"arg1 "+arg1.getUrl());
						// Only code 1 stores the new id; codes 2 to 6 show a toast and leave
						// currentMessageId at -1, and any other code is ignored.
						switch (arg0.getReturnValue()) {
						case 1:
							currentMessageId = arg0.getMessageId();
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
							ToastUtil.longTimeTextToast(RESPONSE_STRING+"该条码已有留言");
							break;

						default:
							break;
						}
					}
		});
	}
	
	/**
	 * 内部条件，删除刚才创建的信息
	 */
	private void requestCancelMessage(){
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdmessageIdSALT_PLACEHOLDER",
					"KEY_PLACEHOLDERcancelMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sends the current id, or -1 if the new-message reply never arrived; the reply only
		// produces toasts.
		HttpUtil.getService().cancelMessage(config.getAccountId(), 
				currentMessageId, 
				hash, 
				new Callback<CancelMessageResult>() {
					private static final String RESPONSE_STRING = "取消发送消息-";

					@Override
					public void failure(RetrofitError arg0) {
						System.out.println("url "+arg0.getUrl());
						ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");
						
					}

					@Override
					public void success(CancelMessageResult arg0, Response arg1) {
						System.out.println("arg0"+arg0.toString()+"arg1 "+arg1.getUrl());
						switch (arg0.getReturnValue()) {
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
		});
	}
	
	/**
	 * 外部条件，增加文本一条
	 */
	private void requestAddWordsToMessage(final String words){
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdmessageIdwordsSALT_PLACEHOLDER",
					"KEY_PLACEHOLDERcancelMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Triggered by the keyboard bar's send button; unlike media items, no progress dialog is
		// shown first, and the dismiss sent afterwards has no effect because the handler checks
		// isShowing.
		HttpUtil.getService().addWordsToMessage(config.getAccountId(),
				currentMessageId, 
				words, 
				hash, 
				new Callback<AddWordsToMessageResult>() {
					private static final String RESPONSE_STRING = "增加文字消息项-";

					@Override
					public void failure(RetrofitError arg0) {
						System.out.println("url "+arg0.getUrl());
						ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");
						progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOD_DISMISS);
						
					}

					@Override
					public void success(AddWordsToMessageResult result, Response arg1) {
						System.out.println("arg0"+result.toString()+"arg1 "+arg1.getUrl());
						switch (result.getReturnValue()) {
						case 1:
							//成功，生成1条文字消息
							ImMsgBean msg = new ImMsgBean();
							msg.setMsgType(1);
							msg.setContent(words);
							msg.setMessageId(currentMessageId);
							msg.setChatStringItemId(result.getChatStringItemId());
							mChattingListAdapter.addData(msg, true, false);
							// Recomputed after every add so the send button turns on and the cap
							// applies at three items.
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
						// Dismissed after every reply code, and the failure branch does the same,
						// so the dialog never stays up after a server answer.
						progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOD_DISMISS);
					}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pausing first stops the recorder and removes the pending timer tick while mRecordUtils
		// still exists.
		if (mRecordUtils != null && status == STATUS_RECORDING) {
			pauseAudioRecord();
		}
		// Drops queued timer ticks and dialog messages so none of them run after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		progressDialoghandler.removeCallbacksAndMessages(null);
		// The dialog is dismissed here because a dialog still showing when the activity is
		// destroyed leaks its window.
		if (pd.isShowing()) pd.dismiss();
		super.onDestroy();
		// Issued after super.onDestroy; the call is asynchronous and its callback only shows
		// toasts.
		requestCancelMessage();
	}

	@Override
	public void initContent() {
		// Camera, gallery and recorder results come back through onActivityResult into
		// messageComponent, which reports them to mediaCallback.
		messageComponent = new MediaComponent(this, mediaCallback);
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("上传中……");
	}

	@Override
	public void initView() {
		//注入view
		findView();
		((TextView)findViewById(R.id.app_title_textview)).setText(getString(R.string.leavemessage_addmessage_title));
		((ImageView)findViewById(R.id.app_back_btn)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.app_back_text)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.app_back_text)).setText(getString(R.string.cancel));
		((TextView)findViewById(R.id.app_back_text)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel goes back to the scan screen and closes this one; onDestroy then asks the
				// server to cancel the message.
				startActivity(new Intent(LeavemessageAddMessage.this,LeavemessageScan.class));
				finish();
			}
		});
		jichuText = (TextView)findViewById(R.id.app_save_text);
		jichuText.setVisibility(View.VISIBLE);
		jichuText.setText(getString(R.string.leavemessage_addmessage_send));
		// Starts disabled and gray; only checkLimit enables it once the adapter holds at least one
		// item.
		jichuText.setEnabled(false);
		jichuText.setTextColor(Color.GRAY);
		jichuText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is passed through the intentinfo singleton rather than the Intent, so
				// LeavemessageSendTo must read it from there.
				if(currentMessageId != -1){
					intentinfo.setCurrentMessageId(currentMessageId);
					startActivity(new Intent(LeavemessageAddMessage.this,LeavemessageSendTo.class));
				}
			}
		});
		
		recrodArea = (LinearLayout) findViewById(R.id.recrod_area);
		recrodMultiImg = (ImageView) findViewById(R.id.recrod_img);
		recrodTip1 = (TextView) findViewById(R.id.recrod_tip1);
		recrodTip2 = (TextView) findViewById(R.id.recrod_tip2);
		recrodBtn = (Button) findViewById(R.id.recrod_Button);
		
		// Tapping the recording image hides the recording panel and shows the keyboard bar's auto
		// view again.
		recrodMultiImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnimUtils.hideViewFromBottom(LeavemessageAddMessage.this, recrodArea);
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
	 * Builds the media function grid inside the keyboard bar and wires the chat list, its adapter
	 * and the keyboard callbacks.
	 */
	public void findView() {
		kv_bar = (KeyBoardBar) this.findViewById(R.id.kv_bar);
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_apps, null);
		kv_bar.add(view);
		gv_apps = (GridView)view.findViewById(R.id.gv_apps);
		mAppBeanList = new ArrayList<AppBean>();
	
		// The two arrays are parallel: entry i of apps_func names the function and entry i of
		// apps_func_icon gives its icon, so the icon array must be at least as long or the loop
		// throws ArrayIndexOutOfBoundsException.
		String[] func = getResources().getStringArray(R.array.apps_func);
	    String[] funcIcon = getResources().getStringArray(R.array.apps_func_icon); 
	 
	    
		for(int i = 0;i<func.length;i++){
			AppBean bean = new AppBean();
			bean.setId(i);
			bean.setIcon(funcIcon[i]);
			bean.setFuncName(func[i]);
			mAppBeanList.add(bean);
		}
		AppsAdapter appsAdapter = new AppsAdapter(this,mAppBeanList);
		gv_apps.setAdapter(appsAdapter);
		// listener is an instance field set at construction, so it is already non-null here even
		// though it is declared further down.
		gv_apps.setOnItemClickListener(listener);
		
		kv_bar.setOnKeyBoardBarViewListener(new KeyBoardBarViewListener() {
					@Override
					public void OnKeyBoardStateChange(int state, int height) {
						// Posted so the selection runs after the list has been laid out for the
						// new keyboard height, keeping the last item in view.
						lv_chat.post(new Runnable() {
							@Override
							public void run() {
								lv_chat.setSelection(lv_chat.getAdapter().getCount() - 1);
							}
						});
					}

					@Override
					public void OnSendBtnClick(final String msg) {
						// Empty input is ignored; the edit box is cleared as soon as the request
						// is queued, without waiting for the server's reply.
						if (!TextUtils.isEmpty(msg)) {
							requestAddWordsToMessage(msg);
							lv_chat.post(new Runnable() {
								@Override
								public void run() {
									lv_chat.setSelection(lv_chat.getBottom());
								}
							});
							kv_bar.clearEditText();
						}
					}

					@Override
					public void OnMultimediaBtnClick() {
					}

				});
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		lv_chat.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Starting a touch scroll on the chat list closes the keyboard bar's auto
					// view.
					kv_bar.hideAutoView();
					break;

				default:
					break;
				}
			}

		});
		mChattingListAdapter = new ChattingListAdapter(this);
		new ArrayList<ImMsgBean>();
		lv_chat.setAdapter(mChattingListAdapter);
		// Deleting an item reruns checkLimit, so dropping below three removes the cover and
		// re-attaches the grid listener.
		mChattingListAdapter.setListener(new IDelMessage() {
			
			@Override
			public void delMessageCallback() {
				checkLimit();
			}
		});
	}
	
	/**
	 * Dispatches on the displayed function name, so the literals must match the apps_func entries
	 * exactly; any other name does nothing.
	 */
	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String name = mAppBeanList.get(position).getFuncName();
			if("拍摄".equals(name)){
				messageComponent.messageTackPhoto();
			}else if("照片".equals(name)){
				messageComponent.messageGetPhoto();
			}else if("语音".equals(name)){
				messageComponent.messageRecording();
			}
		}
		
	};
	
	/**
	 * Both photo paths show the progress dialog, upload to OSS and then attach on the server; a
	 * camera shot passes isByTaking 1 and a gallery pick passes 0.
	 */
	private IMediaCallback mediaCallback = new IMediaCallback() {

		@Override
		public void takePhotoResult(final String filePath,
				final String fileName) {
			System.out.println("takePhotoResult "+filePath);
			progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOG_SHOW);
			//上传OSS
			 OssModule.getInstance().uploadPhoto(
					 filePath+File.separator+fileName,
					 fileName, 
					new SaveCallback() {
						
						@Override
						public void onSuccess(String arg0) {
							/**
							 * 上传信息服务器
							 */
							requestAddImageToMessage(filePath+File.separator+fileName, fileName, 1);
							
						}
						
						@Override
						public void onProgress(String arg0, int arg1, int arg2) {
							
						}
						
						@Override
						public void onFailure(String arg0, OSSException arg1) {
							onUploadFailure();
						}
					});
		}

		@Override
		public void getPhotoResult(final String filePath,
				final String fileName) {
			progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOG_SHOW);
			//上传OSS
			 OssModule.getInstance().uploadPhoto(
					 filePath+File.separator+fileName,
					 fileName, 
					new SaveCallback() {
						
						@Override
						public void onSuccess(String arg0) {
							/**
							 * 上传信息服务器
							 */
							requestAddImageToMessage(filePath+File.separator+fileName, fileName, 0);
						}
						
						@Override
						public void onProgress(String arg0, int arg1, int arg2) {
							
						}
						
						@Override
						public void onFailure(String arg0, OSSException arg1) {
							onUploadFailure();
						}
					});
		}

		// Choosing voice only opens the recording panel for the temporary name; nothing is
		// uploaded until onRecordComplete.
		@Override
		public  void getRecordResult(String filePath,String tmpName) {
			//初始化录音
			initRecordState(tmpName);
		}

		@Override
		public void onRecordComplete(final String filePath,
				final String fileName) {
			progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOG_SHOW);
			//上传OSS
			 OssModule.getInstance().uploadAudio(
					 filePath+File.separator+fileName,
					 fileName, 
					new SaveCallback() {
						
						@Override
						public void onSuccess(String arg0) {
							/**
							 * 上传信息服务器
							 */
							requestAddAudioToMessage(filePath+File.separator+fileName, fileName, voiceLength/1000);
						}
						
						@Override
						public void onProgress(String arg0, int arg1, int arg2) {
							
						}
						
						@Override
						public void onFailure(String arg0, OSSException arg1) {
							onUploadFailure();
						}
					});
		}
		
	};
	
	
	/**
	 * Bound to the thread that constructs the activity, so show and dismiss always run there
	 * whichever thread sent the message.
	 */
	private Handler progressDialoghandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESSDIALOG_SHOW:
				pd.show();
				break;
			case MSG_PROGRESSDIALOD_DISMISS:
				if(pd.isShowing()) pd.dismiss();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so MediaComponent can match its own request codes and report the file to
		// mediaCallback.
		messageComponent.onCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 外部条件，增加图片
	 */
	private void requestAddImageToMessage(final String file,final String imageObjectName,final int isByTaking){
		// The image type is always "jpg"; isByTaking decides the chat item type.
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdmessageIdimageTypeimageObjectNameisByTakingSALT_PLACEHOLDER",
					"KEY_PLACEHOLDERrequestAddImageToMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtil.getService().addImageToMessage(config.getAccountId(), 
				currentMessageId, 
				"jpg", 
				imageObjectName, 
				isByTaking, 
				hash, 
				new Callback<AddImageToMessageResult>() {
					private static final String RESPONSE_STRING = "增加图片消息项-";

					@Override
					public void failure(RetrofitError arg0) {
						System.out.println("url "+arg0.getUrl());
						ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");
						progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOD_DISMISS);
						
					}

					@Override
					public void success(AddImageToMessageResult arg0,
							Response arg1) {
						System.out.println("arg0"+arg0.toString()+"arg1 "+arg1.getUrl());
						switch (arg0.getReturnValue()) {
						case 1:

							//成功，生成1条图片消息
							if(isByTaking == 0){
								ImMsgBean msg = new ImMsgBean();
								msg.setMsgType(2);
								msg.setContent(file);
								msg.setChatStringItemId(arg0.getChatStringItemId());
								msg.setMessageId(currentMessageId);
								mChattingListAdapter.addData(msg, true, false);
							}else if (isByTaking == 1){
								ImMsgBean msg = new ImMsgBean();
								msg.setMsgType(3);
								msg.setMessageId(currentMessageId);
								msg.setContent(file);
								msg.setChatStringItemId(arg0.getChatStringItemId());
								mChattingListAdapter.addData(msg, true, false);
							}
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
						progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOD_DISMISS);
					}
		});
	}
	
	/**
	 * 外部条件，增加音频
	 */
	private void requestAddAudioToMessage(final String file,final String audioObjectName,final int dur){
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdmessageIdaudioTypeaudioObjectNameaudioObjectNameSALT_PLACEHOLDER",
					"KEY_PLACEHOLDERcancelMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Audio is always sent as "m4a" with its duration in whole seconds.
		HttpUtil.getService().addAudioToMessage(config.getAccountId(),
				currentMessageId, 
				"m4a", 
				audioObjectName, 
				dur, 
				hash, 
				new Callback<AddAudioToMessageResult>() {
					private static final String RESPONSE_STRING = "增加录音消息项-";

					@Override
					public void failure(RetrofitError arg0) {
						System.out.println("url "+arg0.getUrl());
						ToastUtil.longTimeTextToast(RESPONSE_STRING+"连接服务器异常");
						progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOD_DISMISS);
						
					}

					@Override
					public void success(AddAudioToMessageResult result,
							Response arg1) {
						System.out.println("arg0"+result.toString()+"arg1 "+arg1.getUrl());
						switch (result.getReturnValue()) {
						case 1:
							//成功，生成一条语音消息
							ImMsgBean msg = new ImMsgBean();
							// Type 4 marks an audio item and is the only type that also stores a
							// duration.
							msg.setMsgType(4);
							msg.setContent(file);
							msg.setAudioDura(dur);
							msg.setChatStringItemId(result.getChatStringItemId());
							msg.setMessageId(currentMessageId);
							mChattingListAdapter.addData(msg, true, false);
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
						progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOD_DISMISS);
					}
		});
		
	}
	
	
	/**
	 * Called from OSS failure callbacks; the dismiss and the toast go through the same handler, so
	 * the toast runs on its thread after the dialog closes.
	 */
	private void onUploadFailure(){
		progressDialoghandler.sendEmptyMessage(MSG_PROGRESSDIALOD_DISMISS);
		progressDialoghandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.longTimeTextToast("上传失败");
			}
		});
	}
	
	/**
	 * Handles two separate conditions. With one or more items, send is enabled and white; with
	 * none, it is disabled and gray. At three or more items the keyboard bar is covered and the
	 * grid stops taking clicks. For example, adding a third item enables send and covers the bar,
	 * and deleting one of three removes the cover and restores the grid listener.
	 */
	private void checkLimit(){
		if(mChattingListAdapter.getCount()>0){
			jichuText.setEnabled(true);
			jichuText.setTextColor(Color.WHITE);
		}else{
			jichuText.setEnabled(false);
			jichuText.setTextColor(Color.GRAY);
		}
		if(mChattingListAdapter.getCount()>= LIMIT_NUMBER){
			ToastUtil.longTimeTextToast("寄语消息到达上限数量"+LIMIT_NUMBER+"条");
			kv_bar.showCoverState();
			gv_apps.setOnItemClickListener(null);
		}else{
			kv_bar.dismissCoverState();
			gv_apps.setOnItemClickListener(listener);
		}
	}
	
	
	/**
	 * Moving from PREPARE to RECORDING resets voiceLength to zero, while resuming from PAUSE keeps
	 * it, so the timer goes on adding to the same total.
	 */
	public void handleRecord() {

		switch (status) {
		case STATUS_PREPARE:

			// 开始录音
			mRecordUtils.startRecord();
			// 改变状态
			status = STATUS_RECORDING;
			voiceLength = 0;
			// 计时
			timing();
			break;

		case STATUS_RECORDING:

			pauseAudioRecord();
			status = STATUS_PAUSE;
			break;
		case STATUS_PAUSE:
			mRecordUtils.startRecord();
			// 改变状态
			status = STATUS_RECORDING;
			// 计时
			timing();
			break;

		}
	}
	
	/**
	 * Each tick adds 100 ms and re-posts itself through this. From 50000 ms (60000/12*10) the time
	 * turns red, and the tick that reaches 60100 calls stopAudioRecord instead of rescheduling.
	 * The runnable is kept in a field so pauseAudioRecord can remove it.
	 */
	private void timing() {
		// 计时
		runnable = new Runnable() {

			@Override
			public void run() {
				
				voiceLength = voiceLength + 100;
				

				if (voiceLength >= MAX_LENGTH / 12 * 10) {
					recrodTip2.setTextColor(getResources().getColor(R.color.red));
				} else {
					recrodTip2.setTextColor(Color.WHITE);
				}

				if (voiceLength > MAX_LENGTH) {

					stopAudioRecord();
				} else {
					recrodTip2.setText(TimeUtils.convertMilliSecondToMinute2(voiceLength));
					handler.postDelayed(this, 100);
				}
			}

		};
		handler.postDelayed(runnable, 100);

	}
	
	/**
	 * Clearing runnable means a second call only pauses the recorder again and removes nothing.
	 */
	public void pauseAudioRecord() {

		mRecordUtils.pauseRecord();

		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
			runnable = null;
		}

	}
	
	
	/**
	 * Only a clip longer than 3000 ms is finalized, so exactly 3000 ms counts as too short; in
	 * both cases the panel is hidden if it is visible.
	 */
	public void stopAudioRecord() {
		 
		pauseAudioRecord();
		if(voiceLength > MIN_LENGTH){
			mRecordUtils.stopRecord();
		}else{
			Toast.makeText(this, "对话时间太短", Toast.LENGTH_SHORT).show();
		}
		
		if(recrodArea.getVisibility() == View.VISIBLE){
			AnimUtils.hideViewFromBottom(this, recrodArea);
		}
	}

	/**
	 * Returns to PREPARE with a zero count, so the next press starts a fresh recording through
	 * handleRecord.
	 */
	public void resetAudioRecord() {

		pauseAudioRecord();
		mRecordUtils.reRecord();
		status = STATUS_PREPARE;
		voiceLength = 0;
		recrodTip2.setText(TimeUtils.convertMilliSecondToMinute2(voiceLength));
	}

	private void initRecordState(final String fileName){
		
		AnimUtils.showViewFromBottom(this, recrodArea);;
		// The recorder gets the name without its extension, so "a.m4a" gives "a"; a name with no
		// dot makes lastIndexOf return -1 and substring throw.
		mRecordUtils = new AudioRecordUtils(this, fileName.substring(0, fileName.lastIndexOf(".")),mediaCallback);
		// Reset so each new panel starts in PREPARE with a zero timer.
		resetAudioRecord();
		
		recrodBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean eventResult = false;
				
				
				// Press starts or resumes recording. On release, Y shrinking by 20 px or more (an
				// upward swipe, such as 300 to 270) restarts the recording, and anything else
				// stops it. Other actions such as moves return false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					y = event.getY();
					handleRecord();
					eventResult =  true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					uy = event.getY();
					// 上滑松开则重录，否则结束录音
					if (y - uy >= 20) {
						resetAudioRecord();
					} else {
						stopAudioRecord();
					}
					
					eventResult = true;
				}
				
				
				
				return eventResult;
			}
		});
	}

	/**
	 * Shows a CustomCodeDialog with the given title and message and one button that only dismisses
	 * it.
	 */
	private static void showLimitDialog(String tipTile,String tipMessage,Context context){
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(context,false);
		builder.setTitle(tipTile);
		builder.setMessage(tipMessage);
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		
		builder.create().show();
	}

}
