/*
 * Shows the detail screen for one courier order and lets the courier act on it. onCreate reads the
 * orderId and status extras and asks C_OnLineLibraryUtil for the order. The getOrder callback
 * posts to the main thread, stores the order in mOrder and in the static tempOrders, and initDate
 * shows or hides views by the order's numeric status. Click listeners pass fields of tempOrders to
 * other activities. Cancelling goes through a confirm dialog and the server's cancelOrder call; on
 * success it sends a chat text to the customer, stores it locally and opens the chat screen.
 */
package com.example.courier.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.chat.C_ChatActivity;
import com.example.courier.chat.C_ShowBIllActivity;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.home.C_OrderListAdapter;
import com.example.courier.login.C_MotifyUserPageActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.MessageContent;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.chat.AddExcpress;
import com.example.courierapp.chat.BatchAddExcpress;
import com.example.courierapp.common.CustomDialog;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.order.OrderUserInfo;
import com.example.courierapp.tool.Show_web_excpress;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @function 订单详细页面，包括订单的状态，编号等详细信息，取消订单
 * 
 */
public class C_Order extends Activity {
	/**
	 * Row holding the express numbers; made visible for status 2 and 3 and hidden for status 4 and
	 * 5.
	 */
	private RelativeLayout c_order_detailed_num_faly;//编号显示项
	private RelativeLayout order_bottom;
	private TextView orderid, comments, c_order_status, back, name;
	private TextView paytime, first_pay, fetchAddress, titel;
	private Button money_btn, c_order_motify_num_btn, btn_contact;
	private ImageView c_order_detailed_company_logo;
	private TextView c_order_detailed_first_pay, numMore;
	private C_OnLineLibraryUtil C_Online;
	private TextView money, counts, orderNum, carry, cancelOrder;
	/**
	 * Public static copy of the loaded order, set on each successful getOrder and restored from
	 * mOrder in onResume; every click handler returns early while it is still null, i.e. before
	 * the first order arrives.
	 */
	public static C_Orders tempOrders = null;
	private LinearLayout linearLayout;
	private RelativeLayout order_id_lay;
	private C_OrderListAdapter mAdapter;
    /**
     * Static handle on the live instance, set in onCreate and cleared in onDestroy.
     */
    public static C_Order activity = null;
	/**
	 * Formats amounts that arrive as whole cents after division by 100.0, e.g. 1250 gives "12.50".
	 */
	DecimalFormat df3 = new DecimalFormat("0.00");
	private AsyncImageLoader imageLoader;
	/**
	 * Created while the activity is constructed, so runnables posted from the API callbacks run on
	 * the main thread and may touch views.
	 */
	private Handler handle = new Handler();
	/**
	 * Numeric form of the order status, parsed in initDate and used only for its switch.
	 */
	int status;
	private C_UserConfig c_UserConfig=C_UserConfig.getInstance();
	private ListView mListView;
	/**
	 * Status passed in by the launching intent, not the order's own status; when it is "1",
	 * initDate hides the status label and pay time.
	 */
	private String mOrderStatus;
	/**
	 * Last order returned by getOrder; onResume copies it back into tempOrders.
	 */
	private C_Orders mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_order_detailed);
		imageLoader = new AsyncImageLoader(this);
		activity=this;
		// init must run before listener, because the listeners are attached to the views it finds.
		init();
		listener();
		// initApi creates C_Online and its callback, so it must come before the getOrder request
		// below.
		initApi();
		// Without extras no request is sent and the screen keeps its layout defaults.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			String orderId = bundle.getString("orderId");
			mOrderStatus = bundle.getString("status");
			// 调用API 获取订单
			C_Online.getOrder(c_UserConfig.getAccountId(), orderId);
		}
	}

	/**
	 * @function 初始化控件函数
	 */
	private void init() {
		carry = (TextView) findViewById(R.id.c_carry);
		cancelOrder = (TextView) findViewById(R.id.c_order_cancel);
		orderNum = (TextView) findViewById(R.id.c_order_detailed_numss);
		orderid = (TextView) findViewById(R.id.c_order_detailed_orderid);
		c_order_status = (TextView) findViewById(R.id.c_order_status);
		titel = (TextView) findViewById(R.id.app_title_textview);
		titel.setVisibility(View.VISIBLE);
		back = (TextView) findViewById(R.id.app_back_text2);
		paytime = (TextView) findViewById(R.id.c_order_detailed_paytime);
		money = (TextView) findViewById(R.id.c_order_detailed_moneys);
		counts = (TextView) findViewById(R.id.c_order_detailed_counts);
		first_pay = (TextView) findViewById(R.id.c_order_detailed_first_pay_text);
		name = (TextView) findViewById(R.id.c_order_courier_name);
		numMore = (TextView) findViewById(R.id.c_detailed_num_more);
		fetchAddress = (TextView) findViewById(R.id.c_order_fetch_text);
		comments = (TextView) findViewById(R.id.c_order_comments_text);
		c_order_detailed_first_pay = (TextView) findViewById(R.id.c_order_detailed_first_pay);
		c_order_detailed_company_logo = (ImageView) findViewById(R.id.c_order_detailed_company_logo);

		money_btn = (Button) findViewById(R.id.c_order_motify_money_btn);//修改金额

		c_order_motify_num_btn = (Button) findViewById(R.id.c_order_motify_num_btn);//修改编号
		mListView = (ListView) findViewById(R.id.c_order_detailed_list);
		linearLayout = (LinearLayout) findViewById(R.id.c_order_detailed_money);
		order_id_lay = (RelativeLayout) findViewById(R.id.c_order_detailed_orderid_lay);
		c_order_detailed_num_faly = (RelativeLayout) findViewById(R.id.c_order_detailed_num_faly);
		order_bottom = (RelativeLayout) findViewById(R.id.c_order_detailed_bottom);
		btn_contact = (Button) findViewById(R.id.add_btn);
		// The shared title-bar add button is reused here as the contact-info button with its own
		// background.
		btn_contact.setBackgroundResource(R.drawable.order_show_info);
		btn_contact.setVisibility(View.VISIBLE);
	}

	/**
	 * @function 初始化订单信息
	 * @param order
	 */
	private void initDate(C_Orders order) {

		// A null order leaves the screen unchanged.
		if (null != order) {

			// The status string must parse as an integer, or Integer.valueOf throws
			// NumberFormatException. Values outside 0 to 5 reach the default branch and keep the
			// layout defaults.
			status = Integer.valueOf(order.getStatus());
			switch (status) {
			// Status 0 and 1 set the same views: pending, with cancel and scan pricing available
			// and no money section or number list.
			case 0:
				c_order_status.setText("待寄件");
				cancelOrder.setText("取消订单");
				linearLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				carry.setText("扫单定价");
				break;
			case 1:
				c_order_status.setText("待寄件");
				cancelOrder.setText("取消订单");
				linearLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				carry.setText("扫单定价");

				break;
			// Status 2 is still pending but already numbered: it shows the order id and the
			// number-edit button and hides the scan-pricing entry.
			case 2:
				c_order_status.setText("待寄件");
				cancelOrder.setText("取消订单");
				carry.setVisibility(View.GONE);
				order_id_lay.setVisibility(View.VISIBLE);
				c_order_detailed_num_faly.setVisibility(View.VISIBLE);
				orderid.setText("订单编号：" + order.getOrderId());
				c_order_motify_num_btn.setVisibility(View.VISIBLE);
				numMore.setVisibility(View.GONE);
				break;
			// Status 3 is sent: cancel, pricing, fee editing and the whole bottom bar are removed.
			case 3:
				c_order_status.setText("已寄件");
				orderid.setText("订单编号：" + order.getOrderId());
				order_id_lay.setVisibility(View.VISIBLE);
				c_order_detailed_num_faly.setVisibility(View.VISIBLE);
				cancelOrder.setVisibility(View.GONE);
				carry.setVisibility(View.GONE);
				money_btn.setVisibility(View.GONE);
				order_bottom.setVisibility(View.GONE);
				break;
			// Status 4 (timed out) and 5 (cancelled) hide every action, the list, the money
			// section and the id rows.
			case 4:
				mListView.setVisibility(View.GONE);
				c_order_status.setText("已超时");
				cancelOrder.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
				carry.setVisibility(View.GONE);
				c_order_detailed_num_faly.setVisibility(View.GONE);
				order_id_lay.setVisibility(View.GONE);
				break;
			case 5:
				mListView.setVisibility(View.GONE);
				c_order_status.setText("已取消");
				cancelOrder.setVisibility(View.GONE);
				carry.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
				c_order_detailed_num_faly.setVisibility(View.GONE);
				order_id_lay.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			name.setText(order.getUserName());
			// The item count is the list size. The cast below needs getEwNumbers to return an
			// ArrayList; any other List type throws ClassCastException.
			if (null != order.getEwNumbers()) {
				counts.setText("数量: " + order.getEwNumbers().size() + "个");
				// 创建适配器
				mAdapter = new C_OrderListAdapter(this,
						(ArrayList<String>) order.getEwNumbers(),order.getStatus());
				mListView.setAdapter(mAdapter);
			}else {
				// With no numbers the list is hidden, even for statuses whose case left it
				// visible.
				mListView.setVisibility(View.GONE);
			}

			// Only status 2 and 3 show a price. The amount string is parsed as cents, e.g. "1250"
			// shows "¥ 12.50". Other statuses put the order id in orderNum instead.
			if (order.getStatus().equals("2")||order.getStatus().equals("3")) {
				money.setText("¥ "+df3.format(Integer.valueOf(order.getOrderMoney()) / 100.0));
				orderNum.setVisibility(View.GONE);
			 } else {
				orderNum.setText("订单编号：" + order.getOrderId());
			 }

			if (order.getStatus().equals("3")) {
				paytime.setText("付款时间：" + order.getPayTime());
				paytime.setVisibility(View.VISIBLE);
				// The "more" link appears only for paid orders with more than one express bill,
				// e.g. ewCount "3".
				if (Integer.valueOf(order.getEwCount())>1) {
					numMore.setVisibility(View.VISIBLE);
				}
				
			}
			titel.setText("订单详情");
			

			// The tag records which URL this view now wants, and the placeholder shows until a
			// bitmap is applied.
			String imgUrl = "http://img.courier.example" + order.getUserHeadPictureUrl();
			c_order_detailed_company_logo.setTag(imgUrl);
			c_order_detailed_company_logo.setImageResource(R.drawable.headphoto);
			
			// Loading is skipped when the picture path is null, empty or the literal text "null";
			// the placeholder then stays.
			if (order.getUserHeadPictureUrl() != null && !order.getUserHeadPictureUrl().equals("null") && !order.getUserHeadPictureUrl().equals("")) {
			Bitmap bitmap = imageLoader.loadImage(c_order_detailed_company_logo, imgUrl, new AsyncImageLoader.ImageDownloadedCallBack() {
							@Override
							public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
								// The callback can arrive later, so it only sets the bitmap if the
								// view's tag still equals this URL.
								if (imageView.getTag() != null&& imageView.getTag().equals(imgUrl)) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
				// A bitmap returned at once is shown directly; otherwise the callback above
				// supplies it later.
				if (null != bitmap) {
					c_order_detailed_company_logo.setImageBitmap(bitmap);
				}
			}

			//取件地址
			if (order.getFetchAddress().equals("null")) {
				fetchAddress.setText("空");
			} else {
				fetchAddress.setText(CommonUtils.ToDBC(order.getFetchAddress()));
			}
			//备注信息
			if (order.getComments().equals("null")	|| order.getComments().equals("")) {
				comments.setHint("空");
			} else {
				comments.setText(order.getComments());
			}
			comments.setVisibility(View.GONE);
			// This branch uses the intent's status, not the order's, so the same order can show or
			// hide its status label depending on which screen opened it.
			if (mOrderStatus.equals("1")) {
				c_order_status.setVisibility(View.GONE);
				paytime.setVisibility(View.GONE);
			}else{
				// Pay time is made visible again only for paid (status 3) orders.
				c_order_status.setVisibility(View.VISIBLE);
				if (order.getStatus().equals("3")) {
					paytime.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * @function 设置监听函数
	 */
	private void listener() {
		// Opens the bill screen with the order id, status and company id.
		numMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == tempOrders) return;
				Intent intent = new Intent(C_Order.this,
						C_ShowBIllActivity.class);
				// 配置传递数据
				Bundle bundle = new Bundle();
				bundle.putString("orderid", tempOrders.getOrderId());
				bundle.putString("status", tempOrders.getStatus());
				bundle.putString("companyId", tempOrders.getCourierCompanyId());
				intent.putExtras(bundle);
				C_Order.this.startActivity(intent);
			}
		});
		//查看物流信息
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tracking opens only for sent orders. The company id is looked up in the local
				// company table to get the value passed as "com", and the tapped list item is
				// passed as the bill number.
				if(null != tempOrders && tempOrders.getStatus().equals("3")){
					String num = (String) mAdapter.getItem(position);
					Intent intent = new Intent(C_Order.this,
							Show_web_excpress.class);
					// 配置传递数据
					Bundle bundle = new Bundle();
					String companyID = DatabaseBox.getInstance().getmCompanyDao().selectCom(tempOrders.getCourierCompanyId());
					bundle.putString("com",companyID);
					bundle.putString("billid", num);
					intent.putExtras(bundle);
					C_Order.this.startActivity(intent);
				}
			}
		});
		//跳转扫单定价
		carry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == tempOrders) return;
				// The order id is also left in IntentObj before AddExcpress starts; the bundle
				// carries company, courier, order and customer with type "0".
				IntentObj.setOrder(tempOrders.getOrderId());
				Intent intent = new Intent(C_Order.this, AddExcpress.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", tempOrders.getCourierCompanyName());
				bundle.putString("courierId", tempOrders.getCourierId());
				bundle.putString("orderId", tempOrders.getOrderId());
				bundle.putString("userId", tempOrders.getUserId());
				bundle.putString("userName", tempOrders.getUserName());
				bundle.putString("type","0");
				intent.putExtras(bundle);
				C_Order.this.startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C_Order.this.finish();
			}
		});

		// 修改运费
		money_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == tempOrders) return;
				// Sets chooser id 8 in C_IntentObj before opening the edit page. On return,
				// onResume shows any money value C_IntentObj then holds.
				C_IntentObj.setIntentChooseID(8);
				Intent intent2 = new Intent(C_Order.this,
						C_MotifyUserPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", tempOrders.getOrderId());
				bundle.putString("money", String.valueOf(tempOrders.getOrderMoney()));
				bundle.putString("userid", tempOrders.getUserId());
				bundle.putString("username", tempOrders.getUserName());
				intent2.putExtras(bundle);
				C_Order.this.startActivity(intent2);
			}
		});

		// 修改编号
		c_order_motify_num_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == tempOrders) return;
				// Order and courier ids go into IntentObj as well as into the bundle for
				// BatchAddExcpress.
				IntentObj.setOrder(tempOrders.getOrderId());
				IntentObj.setCourierid(tempOrders.getCourierId());
				Intent intent = new Intent(C_Order.this, BatchAddExcpress.class);
				// 配置传递数据
				Bundle bundle = new Bundle();
				bundle.putString("orderId", tempOrders.getOrderId());
				bundle.putString("companyName", tempOrders.getCourierCompanyName());
				bundle.putString("userId", tempOrders.getUserId());
				bundle.putString("userName",tempOrders.getUserName());
				bundle.putString("type","0");
				intent.putExtras(bundle);
				C_Order.this.startActivity(intent);
			}
		});

		// 取消订单
		cancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出对话框
				if (null == tempOrders) return;
				// Asks for confirmation first; the server call happens only on the dialog's
				// positive button.
				showCancelDialog(C_Order.this, true,
						"是否取消订单：" + tempOrders.getOrderId());
			}
		});
		
		//查看联系人信息
		btn_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == tempOrders) return;
				Intent intent = new Intent(C_Order.this, OrderUserInfo.class);
				Bundle bundle = new Bundle(); // 数据包,用于传送数据
				// The user id is lower-cased here, the same form the cancel path uses as the chat
				// receiver.
				bundle.putString("userId", tempOrders.getUserId().toLowerCase().toString());
				bundle.putString("name",tempOrders.getUserName());
				bundle.putString("url",tempOrders.getUserHeadPictureUrl());
				bundle.putString("phone", tempOrders.getUserMobilePhone());
				intent.putExtras(bundle);// 捆绑数据
				C_Order.this.startActivity(intent);
			}
		});
	}

	// 自定义的弹出框
	private void showCancelDialog(Context context, boolean status, String info) {
		// The boolean goes straight to CustomDialog.Builder. The negative button only dismisses.
		CustomDialog.Builder builder = new CustomDialog.Builder(context, status);
		builder.setMessage(info);
		builder.setTitle("提示");
		// 取消
		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 确定
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog only sends the request; its result comes back through the
						// cancelOrder callback in initApi.
						if (null != tempOrders) {
							C_Online.cancelOrder(c_UserConfig.getAccountId(), tempOrders.getOrderId());
						}
					}
				});
		builder.create().show();

	}

	/**
	 * @function 重写账户API 返回函数
	 */
	private void initApi() {
		// Only cancelOrder and getOrder change the screen. getEwListOfOrder posts an empty
		// runnable, and every other callback is empty.
		C_Online = new C_OnLineLibraryUtil(C_Order.this);
		C_Online.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {

			// 登录密码修改
			@Override
			public void modifyPassword(String modifyPasswordStatus) {
			}

			// 获取订单列表
			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
			}

			// 修改支付宝账号
			@Override
			public void modifyAlipayAccount(String returnCode) {
			}

			// 获取个人信息
			@Override
			public void getUserInfo(String returnCode, C_UserInfo user) {
			}

			// 修改姓名
			@Override
			public void modifyName(String modifyNameStatus) {
			}

			// 重新申请审核
			@Override
			public void reaudit(String status) {
			}

			// 修改头像
			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
			}

			@Override
			public void getDaybook(String returnCode, String isLastPage,
					ArrayList<DayBook> mList, String balance, String income,
					String encash) {
			}

			// 登录
			@Override
			public void userLogin(Map<String, Object> loginInfo) {
			}

			// 注册
			@Override
			public void userRegister(Map<String, Object> registerInfo) {
			}

			@Override
			public void getExpressList(String returnCode, List<C_Express> list) {
			}

			// 撰写运单(撰写或修改)
			@Override
			public void writeOrder(String returnCode) {
			}

			// 取消订单
			@Override
			public void cancelOrder(String returnCode) {
				
				// Return code "1" means success; any other code only shows a retry toast.
				if(returnCode.equals("1")){
					handle.post(new Runnable() {

						@Override
						public void run() {
							// 发送取消订单的消息
							
							String id = String.format("%07d", System.currentTimeMillis() % 10000000L);
							MessageContent mMessageContent = new MessageContent();
							mMessageContent.setBillid(tempOrders.getOrderId());
							mMessageContent.setContent("取消订单通知 ["+ tempOrders.getOrderId() + "]\n"+ "该订单已被取消！");
							mMessageContent.setMessageId(id);
							mMessageContent.setSendName(c_UserConfig.getName());
							// Receiver is the customer's id lower-cased and trimmed. After
							// sending, the toast, chat screen and finish run in that order, so
							// this screen closes once the chat opens.
							sendText(mMessageContent,tempOrders.getUserId().toLowerCase().toString().trim());
							// 提示订单已取消，然后返回聊天界面
							Toast.makeText(C_Order.this, "订单已取消", Toast.LENGTH_SHORT)
									.show();
							Intent intent = new Intent(C_Order.this,
									C_ChatActivity.class);
							Bundle bundle = new Bundle();
							
							bundle.putString("userId",tempOrders.getUserId().toLowerCase().toString().trim());
							bundle.putString("name",tempOrders.getUserName());
							intent.putExtras(bundle);
							C_Order.this.startActivity(intent);
							C_Order.this.finish();
						}
					});
				}else{
					handle.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(C_Order.this, "订单取消失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
					
			}

			// 获取订单
			@Override
			public void getOrder(String returnCode, final C_Orders order) {
				// Any return code other than "1" is ignored and the screen keeps its defaults.
				if (returnCode.equals("1")) {
					handle.post(new Runnable() {
						@Override
						public void run() {
							// mOrder is set so onResume can restore tempOrders, and tempOrders so
							// the click handlers start working.
							mOrder = order;
							tempOrders = order;
							initDate(order);
							// The first-payment discount is in cents: 0 hides both its label and
							// value; e.g. 300 shows "¥ 3.00".
							if (order.getFirstAlipayWillDiscount() == 0) {
								first_pay.setText("¥ 0.00");
								first_pay.setVisibility(View.GONE);
								c_order_detailed_first_pay.setVisibility(View.GONE);
							} else {
								first_pay.setVisibility(View.VISIBLE);
								c_order_detailed_first_pay.setVisibility(View.VISIBLE);
								first_pay.setText("¥ "+ df3.format(Integer.valueOf(order
										.getFirstAlipayWillDiscount()) / 100.0));
							}
							// Sets the same count text initDate already wrote.
							if (null != order.getEwNumbers()) {
								counts.setText("数量: "
										+ order.getEwNumbers().size() + "个");
							}
						}
					});
				}
			}

			// 获取订单的运单列表
			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, final List<String> ewNumbers) {
				// On success this only posts an empty runnable, so the screen does not change.
				if (returnCode.equals("1")) {
					handle.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}

			@Override
			public void getCourierInfo(String code, UserInfo mUserInfo) {
			}

			// 发送注册验证码
			@Override
			public void sendRegisterVerificationCode(String status) {
			}

			// 发送取回密码验证码
			@Override
			public void sendFindPasswordVerificationCode(String status) {
			}

			// 修改订单金额
			@Override
			public void setOrderMoney(String returnCode) {
			}

			// 注册验证码验证
			@Override
			public void checkRegisterVerificationCode(String status) {
			}

			// 通过验证码设置新密码
			@Override
			public void setNewPasswordByVerificationCode(String status,
					String phone) {
			}

                   @Override
                   public void getEaseToken(String tokenKey) {
                   }

                   @Override
                   public void getUserStatus(String status) {
                   }

                   @Override
                   public void encash(String returnCode) {
                   }

                   @Override
                   public void addEwsToOrder(String returnCode) {
                   }

                   @Override
                   public void modifyHoldingIdCardPicture(String code) {
                   }

                   @Override
                   public void registers(String code, String id) {
                   }

                   @Override
                   public void modifyIdNumber(String code) {
                   }

                   @Override
                   public void deleteEwFromOrder(String returnCode) {
                   }

                   @Override
                   public void modifyEwOfOrder(String returnCode) {
                   }

                   @Override
                   public void getMonthlySettlementList(String returnValue,
                                   String isLastPage, List<MonthUserBean> numList) {
                   }

                   @Override
                   public void getMonthlySettlementOrderList(String returnCode,
                                   String isLastPage, ArrayList<C_Orders> mList) {
                   }

                   @Override
                   public void getMonthlyOrderList(String returnCode,
                                   String isLastPage, String orderTotalCount,
                                   String orderTotalMoney, ArrayList<C_Orders> mList) {
                   }

                   @Override
                   public void getMonthlyUsers(String returnValue,
                                   List<MonthUserBean> numList) {
                   }

				@Override
				public void getAds(String returnValue, List<AdBean> mList) {
				}

				@Override
				public void modifyNameAfterAudited(String returnValue) {
				}

				@Override
				public void modifyCompany(String returnValue) {
				}

				@Override
				public void auto(List<ComapnyBean> sList) {
				}

		});
	}

    /**
     * Builds a text message for the chat SDK whose attributes repeat the body and bill id, adding
     * sender name, head URL and receiver id, with "isNew" set to "0".
     */
    private void sendText(MessageContent content, String recrvied){
		// Prints the receiver and the content object to standard output.
		System.out.println("接收取消订单消息ID："+recrvied+"发送内容："+content);
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setReceipt(recrvied);
		TextMessageBody body = new TextMessageBody(content.getContent());
		msg.addBody(body);
		msg.setAttribute("billid", content.getBillid());
		msg.setAttribute("messageId", content.getMessageId());
		msg.setAttribute("sendName",content.getSendName());
		msg.setAttribute("content", content.getContent());//扩展字段
		msg.setAttribute("orderId",content.getBillid());
		msg.setAttribute("isNew", "0");
		msg.setAttribute("head", c_UserConfig.getHeadurl());
		msg.setAttribute("userID", recrvied);

        // sendMessage and the local insert share one try block. Any exception from either is
        // logged with a "send failed" toast, and no record is stored if sendMessage throws.
        try {
            EMChatManager.getInstance().sendMessage(msg);
            Log.d("chatdemo", "消息发送成功:"+msg.toString());
            // The stored copy is outgoing (income "false") and unread ("0"), keyed by the
            // courier's account id, and uses the order's courier head picture and customer name.
            C_MessageBean mC_MessageBean=new C_MessageBean();
			mC_MessageBean.setMessage_date(C_CommonUtils.getDateZh());
			mC_MessageBean.setMessage_iccome("false");
			mC_MessageBean.setMessage_sender(recrvied);
			mC_MessageBean.setMessage_text(content.getContent());	
			mC_MessageBean.setMessage_bill_id(tempOrders.getOrderId());
			mC_MessageBean.setMessage_isread("0");
			mC_MessageBean.setMessage_head(tempOrders.getCourierHeadPictureUrl());
			mC_MessageBean.setMessage_name(tempOrders.getUserName());
			mC_MessageBean.setMessage_count_id(c_UserConfig.getAccountId());
			DatabaseBox.getInstance().getMessageDao().insert(mC_MessageBean);
        	} 
        	catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(C_Order.this, "取消通知发送失败", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
	protected void onResume() {
    	// A money value in C_IntentObj is shown as stored, without df3's two-decimal formatting.
    	if(null!=C_IntentObj.getMoney()){
    		money.setText("¥"+C_IntentObj.getMoney());
    	}
    	// Clears IntentObj's express list each time this screen comes to the front.
    	IntentObj.clearExcpressList();
    	// Sets the static tempOrders back to this screen's order; before the first order loads,
    	// mOrder is still null, so this writes null.
    	tempOrders = mOrder;
		super.onResume();
	}
    @Override
    protected void onDestroy() {
    	// Clears the static reference so it no longer holds the destroyed activity.
    	activity=null;
    	super.onDestroy();
    }


}
