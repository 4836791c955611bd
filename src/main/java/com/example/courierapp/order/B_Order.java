/*
 * Shows the details of one courier order and lets the user act on it. onCreate reads the order id,
 * plus an optional status and share data, from the intent and asks OnLineLibraryUtil for the
 * order. The getOrder callback posts the reply through handle, stores it in tempOrders and renders
 * it with initDate. Button handlers read tempOrders to open the pay, add-waybill, bill, contact
 * and tracking screens. Cancelling runs a confirmation dialog, then the cancelOrder server call
 * and its callback, which messages the courier, stores the message locally and opens the chat.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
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
import com.example.courier.bean.C_MessageBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.home.C_OrderListAdapter;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_Contast;
import com.example.courierapp.R;
import com.example.courierapp.bean.BaiduPoiBean;
import com.example.courierapp.bean.BillInfo;
import com.example.courierapp.bean.BillListBean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.Express;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.MessageContent;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.chat.ChatActivity;
import com.example.courierapp.chat.ShowBIllActivity;
import com.example.courierapp.common.CustomDialog;
import com.example.courierapp.login.MotifyUserPageActivity;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.tool.Show_web_excpress;
import com.example.courierapp.utils.AsyncImageLoader;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.utils.LruCacheManager;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;
import com.example.courierapp.wxapi.CashSahreActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B_Order extends Activity {
	private TextView carry, cancelOrder, orderNum, c_order_status, orderid, titel,
			back, paytime, money, counts, name, companyName;
	private Button btn_contact, btn_see, b_order_add_btn;
	private OnLineLibraryUtil mOnline;
	/**
	 * Money arrives in cents and is divided by 100 before formatting with two decimals, so 1250
	 * becomes "12.50".
	 */
	DecimalFormat df3 = new DecimalFormat("0.00");
	int status;
	/**
	 * Built while the activity is constructed, so this handler is bound to that thread's looper,
	 * and every Runnable posted from the server callbacks runs there.
	 */
	private Handler handle = new Handler();
	/**
	 * Static, so it is shared by every B_Order instance in the process. onCreate sets it from the
	 * extras and onResume reads it. If an instance starts without extras, it refetches whatever id
	 * an earlier instance left here.
	 */
	public static String orderId;
	private ListView mListView;
	private LinearLayout order_id_lay;
	private RelativeLayout order_num_lay;
	private RelativeLayout linearLayout;
	private RelativeLayout order_bottom;
	private RelativeLayout order_paytime_lay;
	private C_OrderListAdapter mAdapter;
	private TextView b_order_detailed_first_pay;
	private TextView first_pay;
	private TextView fetchAddress;
	private TextView comments;
	private ImageView logo;
	/**
	 * Shared bitmap cache from LruCacheManager, handed to each AsyncImageLoader that loadBitmap
	 * creates.
	 */
	private LruCache<String, Bitmap> mLruCache;
	private UserConfig mUserConfig = UserConfig.getInstance();
	/**
	 * The last order delivered by a successful getOrder reply. It stays null until then, which is
	 * why most click handlers return early when it is null.
	 */
	private C_Orders tempOrders=null;
	/**
	 * Taken from the optional "status" extra and defaults to "0". Only the value "1" is tested, at
	 * the end of initDate, where it hides the status label and pay time.
	 */
	private String mOrderStatus = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_detailed);
		mLruCache = LruCacheManager.getLruCache();
		// Order matters here: listener attaches handlers to views that init looks up, and mOnline
		// must exist (initapi) before getOrder is called below.
		init();
		listener();
		initapi();
		// With no extras nothing is fetched here, but onResume still fetches if the static orderId
		// was already set.
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) {
			B_Order.orderId=bundle.getString("orderId");
			if (bundle.containsKey("status")) {
				mOrderStatus = bundle.getString("status");
			}
			// The reply comes back later in the getOrder callback set up in initapi, not as a
			// return value.
			mOnline.getOrder(mUserConfig.getAccountId(),orderId);
			// When the caller passes share data, CashSahreActivity is opened on top of this screen
			// with the same five values. The inner null check covers a key that is present but
			// maps to null.
			if (bundle.containsKey("cashHbUrl")) {
				String cashHbId = bundle.getString("cashHbId");
				String cashHbUrl = bundle.getString("cashHbUrl");
				String cashHbTitle = bundle.getString("cashHbTitle");
				String cashHbDescription = bundle.getString("cashHbDescription");
				String cashHbImageUrl = bundle.getString("cashHbImageUrl");
				if (cashHbUrl!=null) {
					Intent intent=new Intent(B_Order.this,CashSahreActivity.class);
					Bundle bundleCash=new Bundle();
					bundleCash.putString("cashHbId", cashHbId);
					bundleCash.putString("cashHbUrl", cashHbUrl);
					bundleCash.putString("cashHbTitle", cashHbTitle);
					bundleCash.putString("cashHbDescription", cashHbDescription);
					bundleCash.putString("cashHbImageUrl", cashHbImageUrl);
					intent.putExtras(bundleCash);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Only looks up views and sets their starting state. btn_contact is the shared title-bar
	 * button, given the order-info background and made visible.
	 */
	private void init() {
		carry = (TextView) this.findViewById(R.id.b_carry);
		cancelOrder = (TextView) this.findViewById(R.id.b_order_cancel);
		orderNum = (TextView) this.findViewById(R.id.b_order_detailed_numss);
		c_order_status = (TextView) this.findViewById(R.id.b_order_status);
		orderid = (TextView) this.findViewById(R.id.b_order_detailed_orderid);
		titel = (TextView) this.findViewById(R.id.app_title_textview);
		titel.setVisibility(View.VISIBLE);
		back = (TextView) this.findViewById(R.id.app_back_text2);
		paytime = (TextView) this.findViewById(R.id.b_order_detailed_paytime);
		money = (TextView) this.findViewById(R.id.b_order_detailed_moneys);
		counts = (TextView) this.findViewById(R.id.b_order_detailed_count);
		name = (TextView) this.findViewById(R.id.b_order_courier_name);
		companyName = (TextView) this.findViewById(R.id.b_order_courier_company);
		b_order_detailed_first_pay = (TextView) this.findViewById(R.id.b_order_detailed_first_pay);
		mListView = (ListView) this.findViewById(R.id.b_order_detailed_list);
		first_pay=(TextView) this.findViewById(R.id.b_order_detailed_first_pay_text);
		fetchAddress=(TextView) this.findViewById(R.id.b_order_fetch_text);
		comments=(TextView) this.findViewById(R.id.b_order_comments_text);
		order_id_lay=(LinearLayout) findViewById(R.id.b_order_detailed_orderid_lay);
		order_num_lay=(RelativeLayout) findViewById(R.id.b_order_num_list_lay);
		linearLayout=(RelativeLayout) findViewById(R.id.b_order_detailed_money);
		order_bottom=(RelativeLayout) findViewById(R.id.b_order_detailed_bottom);
		order_paytime_lay=(RelativeLayout) findViewById(R.id.b_order_detailed_paytime_lay);
		btn_contact = (Button) findViewById(R.id.add_btn);
		btn_contact.setBackgroundResource(R.drawable.order_show_info);
		btn_contact.setVisibility(View.VISIBLE);
		btn_see = (Button) findViewById(R.id.b_order_see_btn);
		b_order_add_btn = (Button) findViewById(R.id.b_order_add_btn);
		logo = (ImageView) findViewById(R.id.b_order_detailed_company_logo);
	}
	
	/**
	 * Renders an order in three steps: the status switch sets labels and visibility, then shared
	 * fields are filled, then the caller's status may hide the status and pay time. Visibility is
	 * only changed where a branch sets it, so on a re-render (onResume refetches) views keep their
	 * earlier state. A non-numeric status throws NumberFormatException, and statuses outside 0 to
	 * 5 skip the switch entirely.
	 */
	private void initDate(C_Orders mOrders) {
		if (mOrders != null) {
			int status = Integer.valueOf(mOrders.getStatus());
			switch (status) {
			// Status 0 shows "awaiting shipment" with cancel and pay actions. The list is hidden
			// here but may be shown again by the waybill-number check below.
			case 0:
				mListView.setVisibility(View.GONE);
				c_order_status.setText("待寄件");
				cancelOrder.setText("取消订单");
				carry.setVisibility(View.VISIBLE);
				carry.setText("付款");
				orderid.setText("订单编号："+mOrders.getOrderId());
				break;
			// Status 1 shows the same labels as 0 but hides the waybill-count row and the order-id
			// row.
			case 1:
				c_order_status.setText("待寄件");
				cancelOrder.setText("取消订单");
				order_num_lay.setVisibility(View.GONE);
				carry.setVisibility(View.VISIBLE);
				carry.setText("付款");
				order_id_lay.setVisibility(View.GONE);
				break;
			// Status 2 keeps the pay action and also shows the amount row and the order id.
			case 2:
				c_order_status.setText("待寄件");
				cancelOrder.setText("取消订单");
				carry.setText("付款");
				carry.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.VISIBLE);
				order_id_lay.setVisibility(View.VISIBLE);
				orderid.setText("订单编号："+mOrders.getOrderId());
				break;
			// Status 3 is shipped: cancel, pay, the bottom bar and the add-waybill button are all
			// hidden.
			case 3:
				c_order_status.setText("已寄件");
				order_id_lay.setVisibility(View.VISIBLE);
				cancelOrder.setVisibility(View.GONE);
				carry.setVisibility(View.GONE);
				orderid.setText("订单编号："+mOrders.getOrderId());
				linearLayout.setVisibility(View.VISIBLE);
				order_bottom.setVisibility(View.GONE);
				b_order_add_btn.setVisibility(View.GONE);
				break;
			// Statuses 4 (timed out) and 5 (cancelled) hide every action and the number and id
			// rows.
			case 4:
				mListView.setVisibility(View.GONE);
				c_order_status.setText("已超时");
				cancelOrder.setVisibility(View.GONE);
				carry.setVisibility(View.GONE);
				order_num_lay.setVisibility(View.GONE);
				order_id_lay.setVisibility(View.GONE);
				b_order_add_btn.setVisibility(View.GONE);
				break;
			case 5:
				mListView.setVisibility(View.GONE);
				c_order_status.setText("已取消");
				cancelOrder.setVisibility(View.GONE);
				carry.setVisibility(View.GONE);
				order_num_lay.setVisibility(View.GONE);
				order_id_lay.setVisibility(View.GONE);
				b_order_add_btn.setVisibility(View.GONE);
				break;
			}
			
			// This overrides the switch: any non-null waybill list is shown, even for statuses 0,
			// 4 and 5. The cast requires the getter to return an ArrayList.
			if (mOrders.getEwNumbers()!=null) {
				mAdapter = new C_OrderListAdapter(this,(ArrayList<String>) mOrders.getEwNumbers(),mOrders.getStatus());
				mListView.setAdapter(mAdapter);
				mListView.setVisibility(View.VISIBLE);
			}else{
				mListView.setVisibility(View.GONE);
			}

			// ewCount is a numeric string. For a count of 3 the view-bills button is shown and the
			// text is "3个". A count of 0 leaves both views as they were.
			if(Integer.valueOf(mOrders.getEwCount())>=1){
				btn_see.setVisibility(View.VISIBLE);
				counts.setText(String.valueOf(mOrders.getEwCount())+"个");
			}
			// Only statuses 2 and 3 show an amount. For example, "2500" cents gives 2500/100.0 =
			// 25.0, shown as "¥ 25.00", and the duplicate order-number line is hidden. Other
			// statuses show the order number instead.
			if (mOrders.getStatus().equals("2") || mOrders.getStatus().equals("3")) {
				money.setText("¥ "+df3.format((double)(Integer.valueOf(mOrders.getOrderMoney())/100.0)));
				orderNum.setVisibility(View.GONE);
			}else{
				orderNum.setText("订单编号 : "+mOrders.getOrderId());
			}
			if (mOrders.getStatus().equals("3")) {
				order_paytime_lay.setVisibility(View.VISIBLE);
				paytime.setText("付款时间："+mOrders.getPayTime());
				paytime.setVisibility(View.VISIBLE);
			}
			companyName.setText(mOrders.getCourierCompanyName());
			name.setText(mOrders.getCourierName());
			titel.setText("订单详情");
			// The logo URL counts as missing when it is null, empty or the literal text "null". In
			// those cases the default head image is used.
			if (mOrders.getCourierCompanyLogoUrl()!=null && 
					!mOrders.getCourierCompanyLogoUrl().equals("") && 
					!mOrders.getCourierCompanyLogoUrl().equals("null")) {
				// The last path segment becomes the cache file name, so "/logo/x/abc.png" maps to
				// "abc.png" in the SD-card logo folder.
				String[] name = mOrders.getCourierCompanyLogoUrl().split("\\/");
				File f = new File(C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_LOGO, name[name.length-1]);
				// A cached file on disk is decoded directly. Otherwise the image goes through
				// loadBitmap, using the relative URL appended to the image host.
				if(f.exists()){
					Bitmap bitmap = getLoacalBitmap(C_Contast.SDCARD_ROOT_PATH + C_Contast.IMAGE_LOGO+ File.separator+ name[name.length-1]);
					logo.setImageBitmap(bitmap);
				}else{
					String path = "http://img.courierapp.example" +mOrders.getCourierCompanyLogoUrl();
					loadBitmap(path, logo, name[name.length-1]);
				}
			}else{
				logo.setImageResource(R.drawable.headphoto);
			}
			// The texts "null" and "" count as no address and show "空". equals is called on the
			// getter's result, so it must not be null here.
			if (!mOrders.getFetchAddress().equals("null")
					&& !mOrders.getFetchAddress().equals("")) {
				fetchAddress.setText(CommonUtils.ToDBC(mOrders.getFetchAddress()));
			}else{
				fetchAddress.setText("空");
			}
			// Same rule for comments, but the placeholder is set as a hint rather than as text.
			if (!mOrders.getComments().equals("null")
					&& !mOrders.getComments().equals("")) {
				comments.setText((mOrders.getComments()));
			}else{
				comments.setHint("空");
			}
			//付款中的情况
			
			if (mOrderStatus.equals("1")) {
				// The caller's status "1" hides the status label and pay time whatever the order
				// status. The getOrder callback runs after initDate and can make paytime visible
				// again.
				c_order_status.setVisibility(View.GONE);
				paytime.setVisibility(View.GONE);
			}else{
				c_order_status.setVisibility(View.VISIBLE);
				paytime.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Checks the memory cache keyed by the full URL first. On a hit the bitmap is shown and also
	 * written to disk, so the next render finds it through the file check in initDate. On a miss
	 * the placeholder is shown while the loader task fetches the URL.
	 */
	private void loadBitmap(String urlStr, ImageView image, String name) {
		AsyncImageLoader asyncLoader = new AsyncImageLoader(image,
				mLruCache, 1, 150, 150);
		Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(urlStr);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			this.saveBitmap(C_Contast.SDCARD_ROOT_PATH+C_Contast.IMAGE_LOGO, name, bitmap);
		} else {
			image.setImageResource(R.drawable.headphoto);
			asyncLoader.execute(urlStr);
		}
	}
	/**
	 * Writes only when the file is absent, so an existing logo is never replaced. Errors,
	 * including a missing folder that causes FileNotFoundException, are printed and not rethrown.
	 */
	private void saveBitmap(String path,String fileName,Bitmap bm) {
		File f = new File(path, fileName);
		if (!f.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(f);
				try {
					bm.compress(Bitmap.CompressFormat.PNG, 90, out);
					// Flushing before the close in finally means the PNG bytes are written even
					// though close runs whatever happens.
					out.flush();
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}  
	/**
	 * Static and independent of activity state. It returns null when the file is missing or cannot
	 * be decoded, and the stream is closed in all cases.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap=null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * The handlers marked with a null check do nothing until the first order has arrived. The
	 * list-item and back handlers have no such check.
	 */
	private void listener() {
		b_order_add_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tempOrders == null) return;
				// The courier and order ids are also stored in IntentObj statics before either add
				// screen opens.
				IntentObj.setCourierid(tempOrders.getCourierId());
				IntentObj.setOrder(tempOrders.getOrderId());
				// An order that already has waybills goes to the batch-add screen. An order with
				// none goes to the single-add screen, which takes the company name under "name"
				// instead of "companyName".
				if (Integer.parseInt(tempOrders.getEwCount())>0) {
					Intent intent=new Intent(B_Order.this,UserBatchAddExcpress.class);
					Bundle bundle=new Bundle();
					bundle.putString("orderId", tempOrders.getOrderId());
					bundle.putString("courierId", tempOrders.getCourierId());
					bundle.putString("companyName", tempOrders.getCourierCompanyName());
					bundle.putString("userId", tempOrders.getUserId());
					bundle.putString("userName", tempOrders.getUserName());
					bundle.putString("type", "1");//对象为B
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Intent intent=new Intent(B_Order.this,AddUserExcpress.class);
					Bundle bundle=new Bundle();
					bundle.putString("name", tempOrders.getCourierCompanyName());
					bundle.putString("courierId", tempOrders.getCourierId());
					bundle.putString("orderId", tempOrders.getOrderId());
					bundle.putString("userId", tempOrders.getUserId());
					bundle.putString("userName", tempOrders.getUserName());
					bundle.putString("type", "1");//对象为B
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Opens the bill view with the order id, status and courier company id.
		btn_see.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tempOrders == null) return;
				Intent intent=new Intent(B_Order.this,ShowBIllActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("orderid", tempOrders.getOrderId());
				bundle.putString("status", tempOrders.getStatus());
				bundle.putString("companyId",tempOrders.getCourierCompanyId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {
				// Tracking is offered only for status "3". The clicked item is a waybill number
				// from the adapter. The courier company id is mapped through the company DAO to
				// the value passed as "com".
				if (tempOrders.getStatus().equals("3")) {
					String num=(String) mAdapter.getItem(i);
					Intent intent=new Intent(B_Order.this,Show_web_excpress.class);
					Bundle bundle=new Bundle();
					String companyID=DatabaseBox.getInstance().getmCompanyDao().selectCom(tempOrders.getCourierCompanyId());
					bundle.putString("com", companyID);
					bundle.putString("billid", num);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// The "unpaid, cannot track yet" toast is queued on handle rather than shown
					// directly inside the click.
					handle.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(B_Order.this, "订单未付款，暂时无法跟踪", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		// The pay label opens MotifyUserPageActivity with IntentObj choose id 2. The courier id
		// and name are sent under "userid" and "username", and the amount is sent as the raw cents
		// string.
		carry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tempOrders == null) return;
				IntentObj.setIntentChooseID(2);
				Intent intent=new Intent(B_Order.this,MotifyUserPageActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("orderId", tempOrders.getOrderId());
				bundle.putString("userid", tempOrders.getCourierId());
				bundle.putString("username", tempOrders.getCourierName());
				bundle.putString("money", String.valueOf(tempOrders.getOrderMoney()));
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				B_Order.this.finish();
			}
		});
		// Opens the courier's info screen with id, name, company logo URL and phone.
		btn_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tempOrders == null) return;
				Intent intent=new Intent(B_Order.this,OrderUserInfo.class);
				Bundle bundle=new Bundle();
				bundle.putString("userId", tempOrders.getCourierId());
				bundle.putString("name", tempOrders.getCourierName());
				bundle.putString("url", tempOrders.getCourierCompanyLogoUrl());
				bundle.putString("phone", tempOrders.getCourierMobilePhone());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Cancelling needs confirmation: the dialog shows the order id, and only its "yes" button
		// contacts the server.
		cancelOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				if (tempOrders == null) return;
				showCancelDialog(B_Order.this, true, "是否取消订单:"+tempOrders.getOrderId());
			}
		});
		

	}
	/**
	 * "否" (no) only dismisses. "是" (yes) dismisses and starts the server cancel, whose result
	 * arrives in the cancelOrder callback below. tempOrders is read when "yes" is tapped, not when
	 * the dialog is built.
	 */
	private void showCancelDialog(final Context ctx, final boolean type,
			String txt) {
		CustomDialog.Builder builder = new CustomDialog.Builder(ctx, type);
		builder.setMessage(txt);
		builder.setTitle("提示");
		builder.setNegativeButton("否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mOnline.cancelOrder(mUserConfig.getAccountId(), tempOrders.getOrderId());
					}
				});

		builder.create().show();

	}
	/**
	 * The local message record is saved only if sendMessage does not throw. Any failure is printed
	 * and shown to the user, and nothing is stored.
	 */
	private void sendText(MessageContent content,String recrvied) {
		// Sends a text message to the courier through the chat manager. The message carries both a
		// body and attributes that repeat the content, sender name, head image and receiver.
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setReceipt(recrvied);
		TextMessageBody body = new TextMessageBody(content.getContent());
		msg.addBody(body);
		msg.setAttribute("billid", content.getBillid());
		msg.setAttribute("messageId", content.getMessageId());
		msg.setAttribute("sendName", content.getSendName());
		msg.setAttribute("content", content.getContent());
		// "orderId" is filled from billid on purpose, because the cancel callback stores the order
		// id in billid.
		msg.setAttribute("orderId", content.getBillid());
		msg.setAttribute("isNew", "0");
		msg.setAttribute("head",mUserConfig.getHead());
		msg.setAttribute("userID", recrvied);
		try {
			EMChatManager.getInstance().sendMessage(msg);
			// The local copy is marked outgoing ("false") and unread ("0"). The receiver is stored
			// as its sender field, and the record is keyed to the current account id.
			C_MessageBean mC_MessageBean = new C_MessageBean();
			mC_MessageBean.setMessage_date(C_CommonUtils.getDateZh());
			mC_MessageBean.setMessage_iccome("false");
			mC_MessageBean.setMessage_sender(recrvied);
			mC_MessageBean.setMessage_text(content.getContent());
			mC_MessageBean.setMessage_bill_id(content.getBillid());
			mC_MessageBean.setMessage_isread("0");
			mC_MessageBean.setMessage_head(tempOrders.getUserHeadPictureUrl());
			mC_MessageBean.setMessage_name(tempOrders.getCourierName());
			mC_MessageBean.setMessage_count_id(mUserConfig.getAccountId());
			DatabaseBox.getInstance().getMessageDao().insert(mC_MessageBean);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(B_Order.this, "取消通知发送失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Creates mOnline and registers its only callback. Of all the overrides, only getOrder and
	 * cancelOrder update the screen, while getEwListOfOrder only prints the list size.
	 */
	private void initapi(){
		mOnline = new OnLineLibraryUtil(this);

		mOnline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {
			@Override
			public void webReconciliation(String returncode) {

			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {
			}

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
			}

			@Override
			public void sendRegisterVerificationCode(String status) {

			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {

			}

			@Override
			public void setNewPasswordByVerificationCode(String status) {

			}

			@Override
			public void searchCourier(String returnCode,
					List<Couriers> courierInfoList) {

			}

			@Override
			public void searchExpressBillList(String status,
					List<ExpressBill> expressBillList) {

			}

			@Override
			public void preparePayOrder(String status,
					C_Orders mC_Orders) {
			}

			@Override
			public void payOrder(String returnCode, String cashHbId,
					String cashHbUrl, String cashHbTitle, 
					String cashHbDescription, String cashHbImageUrl) {
			}

			@Override
			public void newOrder(String status, String orderId) {
			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {
				
			}

			@Override
			public void modifyName(String modifyNameStatus) {
				
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
				
			}

			@Override
			public void modifyExpressBill(String code) {

			}

			@Override
			public void getUserInfo(String returnCode,UserInfo mUserInfo) {
				
			}

			@Override
			public void getPopProvinces(String modifySexStatus) {
				
			}

			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
			}

			@Override
			public void getOrder(String returnCode, final C_Orders order) {
				// A null code means the request failed, and a timeout toast is shown. Code "1"
				// renders the order, and any other code is ignored.
				if (returnCode != null) {
	    			if (returnCode.equals("1")) {
	    				handle.post(new Runnable() {
							
							@Override
							public void run() {
								// tempOrders is set before initDate so the button handlers see the
								// same order that is on screen.
								tempOrders=order;
								IntentObj.setCourierid(order.getCourierId());
								initDate(order);
								// The first-Alipay discount is in cents. Zero hides both views,
								// and 300 shows "¥ 3.00".
								if (order.getFirstAlipayWillDiscount()==0) {
									first_pay.setText("¥ 0.00");
									first_pay.setVisibility(View.GONE);
									b_order_detailed_first_pay.setVisibility(View.GONE);
								}else{
									first_pay.setVisibility(View.VISIBLE);
									b_order_detailed_first_pay.setVisibility(View.VISIBLE);
									first_pay.setText("¥ "+df3.format(Integer.valueOf(order.getFirstAlipayWillDiscount())/100.0));
								}
								// Any pay time other than the text "null" is shown. This runs
								// after initDate, so it can undo the hiding done there.
								if (!order.getPayTime().equals("null")) {
									paytime.setText("付款时间："+order.getPayTime());
									paytime.setVisibility(View.VISIBLE);
								}
							}
						});
	    			}
	    		}else {
	    			handle.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(B_Order.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void getNearbyExpressUnits(String status,
					List<ExpressUnits> expressUnitsList) {

			}

			@Override
			public void getExpressList(String status,
					List<Express> expressList) {

			}

			@Override
			public void getExpressBillList(String status, String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> ebList) {

			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {
				// returnCode must be non-null here, since equals is called on it. On "1" the size
				// is printed and an empty Runnable is posted.
				if (returnCode.equals("1")) {
					System.out.println("ewNumbers"+ewNumbers.size());
					handle.post(new Runnable() {
						
						@Override
						public void run() {
						}
					});
				}
			}

			@Override
			public void getCouriersOfExpressUnit(String status,
					List<Couriers> courierInfoList) {
			}

			@Override
			public void getContactBillList(String status, String isLastPage,
					HashMap<String, ArrayList<BillListBean>> ebList) {
				
			}

			@Override
			public void getContactBill(String returnCode, BillInfo mBillInfo) {
				
			}

			@Override
			public void getCUserInfo(String returnCode, C_UserInfo user) {
				
			}

			@Override
			public void cancelOrder(String returnCode) {
				// On success the courier is told and the chat opens. A null code would throw from
				// equals, and any other code shows the "cancel failed, try again" toast.
				if (returnCode.equals("1")) {
					handle.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(B_Order.this, "订单已取消", Toast.LENGTH_SHORT).show();
							// The last seven digits of the millisecond clock, so "1234567890123"
							// becomes "7890123" and two cancels get different ids.
							String id=String.format("%07d", System.currentTimeMillis() % 10000000L);
							MessageContent mMessageContent = new MessageContent();
							mMessageContent.setBillid(tempOrders.getOrderId());
							mMessageContent.setContent("取消订单通知 [" + tempOrders.getOrderId() + "]" + "\n地址："+
							tempOrders.getFetchAddress()+"\n该订单已被取消！");
							mMessageContent.setMessageId(id);
							mMessageContent.setSendName(mUserConfig.getName());
							// The courier id is lower-cased and trimmed, and the same form is used
							// below as the chat userId, so the message and the chat screen refer
							// to one conversation.
							sendText(mMessageContent, tempOrders.getCourierId().toLowerCase().toString().trim());
							Intent intent=new Intent(B_Order.this,ChatActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("userId", tempOrders.getCourierId().toLowerCase().toString().trim());
							bundle.putString("name", tempOrders.getCourierName());
							intent.putExtras(bundle);
							startActivity(intent);
							// Finishing removes this screen, so leaving the chat does not return
							// to the cancelled order.
							B_Order.this.finish();
						}
					});
				}else {
					handle.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(B_Order.this, "订单取消失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void cancelContactBill(String returnValue) {
				
			}

			@Override
			public void addExpressBill(String returncode, String id) {

			}

			@Override
			public void addContactBill(String returnValue, String id) {
				
			}

			@Override
			public void acceptContactBill(String returnValue) {
				
			}

			@Override
			public void getPoiFromBaidu(String ReturnCode,
					ArrayList<BaiduPoiBean> baiduList) {
			}
			@Override
			public void getEaseToken(String tokenKey) {
				
			}
			@Override
			public void getUserStatus(String status) {
				
			}
			@Override
			public void getCouriersAround(String returnCode,
					List<Couriers> courierInfoList) {
				
			}

			@Override
			public void getCouponBalance(String code, String couponBalance) {
				
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {
				
			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderTotalCount,
					String orderTotalMoney, ArrayList<C_Orders> mList,
					String maxOrderId) {
				
			}

			@Override
			public void getMonthlySettlementList(String returnCode,
					String isLastPage, List<MonthCheckCourierBean> mLists) {
				
			}

			@Override
			public void doMonthlySettlement(String returnCode,
					String montylySettlementId) {
				
			}

			@Override
			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> mLists) {
				
			}

			@Override
			public void correctCourierMistake(String returnCode) {
				
			}

			@Override
			public void newOrderQuickly(String status, String orderId) {
				
			}

			@Override
			public void setOrderMoney(String code) {

			}

			@Override
			public void addEwToOrder(String returnCode) {

			}

			@Override
			public void deleteEwFromOrder(String returnCode) {

			}

			@Override
			public void getAds(String code, List<AdBean> adList) {

			}

			@Override
			public void searchPlace(String returnCode,
									ArrayList<BaiduPoiBean> baiduList) {
			}

			@Override
			public void auto(List<ComapnyBean> sList) {
				
			}

			@Override
			public void query(String status, String nu, ArrayList<TraceItemBean> sList, String ischeck, String condition, String com) {
				
			}
							
		});
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so a first start sends two getOrder requests
		// and each reply re-renders. Later resumes, such as returning from the pay or add screens,
		// refresh the order.
		if (orderId!=null) {
			mOnline.getOrder(mUserConfig.getAccountId(),orderId);
		}
		super.onResume();
	}
}
