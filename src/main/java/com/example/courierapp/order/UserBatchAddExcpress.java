/*
 * Shows the express bill numbers attached to one order, lets the user delete them, and saves the
 * list back to the order. Rows come from two places: the server's list for the order, fetched on
 * every onResume through getEwListOfOrder, and the shared list kept in IntentObj. The callback
 * merges the two into mDate on batchHandle. Save sends one addEwToOrder request per row and counts
 * the replies before it closes the screen. Deleting goes from the showInfo dialog to BATCH_REF,
 * then to the server, then to BATCH_REF_DELETE. The static fields exist so that the static
 * batchHandle can reach the list, adapter, count text, client and order id.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courierapp.R;
import com.example.courierapp.bean.AddExcepressItem;
import com.example.courierapp.bean.BaiduPoiBean;
import com.example.courierapp.bean.BillInfo;
import com.example.courierapp.bean.BillListBean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.Express;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量录入快递单
 * 
 */
public class UserBatchAddExcpress extends Activity {
	/**
	 * Static so the static handler can refresh the list; initView replaces it each time the
	 * activity is created.
	 */
	private static UserBatchBillAdapter mAdapter;
	private ListView mListView;
	/**
	 * Backing list of the adapter, so every edit must be followed by notifyDataSetChanged. Rows
	 * built from a server reply carry comment "1", which BATCH_REF uses to choose a server delete
	 * over a local one.
	 */
	private static List<AddExcepressItem> mDate;
	/**
	 * Message codes read by batchHandle: BATCH_REF starts a delete for a row position, and
	 * BATCH_REF_DELETE finishes a delete the server confirmed.
	 */
	public static final int BATCH_REF = 3001;
	public static final int BATCH_REF_DELETE = 3002;
	private TextView back;
	private static TextView nums;
	/**
	 * Created in initapi; the handler also uses it to send delete requests.
	 */
	private static OnLineLibraryUtil mOline;
	private static UserConfig mUser = UserConfig.getInstance();
	/**
	 * Static and public, so when the intent has no extras it keeps the value set by an earlier
	 * instance, or stays null.
	 */
	public static String orderId;
	public static String companyName;
	private Button save;
	private Button add_again;
	private TextView title;
	private String userId;
	private String userName;
	private String types;
	private String courierID;
	/**
	 * Number of addEwToOrder replies received since the last save click.
	 */
	private int ii=0;
	/**
	 * Becomes true when any reply in the current save round is not "1" or "6".
	 */
	private boolean addFailed=false;
	/**
	 * Row picked by the last BATCH_REF, or taken from the pending queue by BATCH_REF_DELETE.
	 */
	private static AddExcepressItem mAddExcepressItem;
	/**
	 * Queue of rows waiting for a server delete reply, in request order; each reply removes the
	 * head of the queue.
	 */
	private static List<AddExcepressItem> mPendingDelete = new ArrayList<AddExcepressItem>();
	private boolean ismotify=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initListener, because the listeners attach to its views;
		// initapi must create mOline before onResume calls it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_add_bill_list);
		initView();
		initListener();
		initapi();
		// With extras present the screen switches to edit mode and the title set in initView is
		// overwritten; type and courierId are only read when their keys exist.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderId = bundle.getString("orderId");
			System.out.println("orderId"+orderId);
			companyName = bundle.getString("companyName");
			title.setText("快递单修改");
			ismotify=true;
			userId = bundle.getString("userId");
			userName = bundle.getString("userName");
			if(bundle.containsKey("type")){
				types=bundle.getString("type");
			}
			if(bundle.containsKey("courierId")){
				courierID = bundle.getString("courierId");
			}
		}
	}

	/**
	 * Creates a fresh mDate and adapter, so the static references point to this instance's list.
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.b_add_bill_list);
		save = (Button) findViewById(R.id.b_add_bill_btn);
		add_again = (Button) findViewById(R.id.b_add_bill_again_btn);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("批量扫描");
		back = (TextView) findViewById(R.id.app_back_text2);
		nums = (TextView) findViewById(R.id.b_nums_count);
		mDate = new ArrayList<AddExcepressItem>();
		// The cast holds because mDate was just created as an ArrayList.
		mAdapter = new UserBatchBillAdapter(this,
				(ArrayList<AddExcepressItem>) mDate);
		mListView.setAdapter(mAdapter);
		nums.setText("快递单数量：");
	}

	private void initListener() {
		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset before sending, so the reply count and failure flag cover only this round
				// of requests.
				ii=0;
				addFailed=false;
				// An empty list closes the screen directly, because no reply would ever arrive to
				// close it.
				if (mDate.size() > 0) {
					for (int i=0;i<mDate.size();i++) {
						mOline.addEwToOrder(mUser.getAccountId(), orderId,mDate.get(i).getExpressBillNum());
					}
				}else{
					finish();
				}
			}
		});

		add_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the single add screen with the company name, the order id and a "motify"
				// flag of "1".
				Intent intent = new Intent(UserBatchAddExcpress.this,
						AddUserExcpress.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", companyName);
				// Its scan button hands the order on to the next batch screen.
				bundle.putString("orderId", orderId);
				bundle.putString("motify", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Item clicks do nothing; deletion goes through showInfo.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so the merge in getEwListOfOrder sees any change
		// to IntentObj's list since the screen was last shown. The arguments "20" and "1" are
		// fixed.
		mOline.getEwListOfOrder(mUser.getAccountId(), orderId, "20", "1");
	}

	/**
	 * Asks for confirmation, then hands the position to BATCH_REF, which deletes the row on the
	 * server or locally and updates the count text.
	 */
	public void showInfo(final int position) {
		// Only a confirm button is set, and it sends a message instead of deleting directly, so
		// every list edit runs inside handleMessage.
		new AlertDialog.Builder(this)
				.setTitle("我的提示")
				.setMessage("确定要删除吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击“确认”后的操作
								Message message = new Message();
								message.what = BATCH_REF;
								message.arg1 = position;
								batchHandle.sendMessage(message);
							}
						}).show();
	}


	private void initapi() {
		// A single callback object receives every reply from the client; only the list, add and
		// delete callbacks do anything here.
		mOline = new OnLineLibraryUtil(this);
		mOline.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {
				
				// Built where the reply arrives and final so the posted runnables can merge it
				// into mDate on the handler.
				final ArrayList<AddExcepressItem> mList =new ArrayList<AddExcepressItem>(); 
				// A null code leaves mDate untouched and only shows a network error toast.
				if(returnCode!=null){
				// Code "1" turns each number into a row with empty company and contact fields,
				// price "0" and comment "1".
				if (returnCode.equals("1")) {
					for (int i = 0; i < ewNumbers.size(); i++) {
						AddExcepressItem mAddExcepressItem =new AddExcepressItem();
						mAddExcepressItem.setExpressBillNum(ewNumbers.get(i));
						mAddExcepressItem.setCompanyId("");
						mAddExcepressItem.setCompanyName("");
						mAddExcepressItem.setContactBillId("");
						mAddExcepressItem.setEstimatePrice("0");
						mAddExcepressItem.setComment("1");
						mAddExcepressItem.setReceiver("");
						mAddExcepressItem.setSender("");
						mList.add(mAddExcepressItem);
					}					
					batchHandle.post(new Runnable() {
						@Override
						public void run() {
							// Local items whose number matches a server row are removed from
							// IntentObj's list, and the remaining ones are appended. For example,
							// server A,B and local B,C drop B from the local list and show A,B,C
							// with a count of 3.
							mDate.clear();
							if (IntentObj.getAddExcpressList().size() > 0) {
								for(int i=0;i<mList.size();i++){
									for(int j=0;j<IntentObj.getAddExcpressList().size();j++){
										if(mList.get(i).getExpressBillNum().equals(IntentObj.getAddExcpressList().get(j).getExpressBillNum())){
											IntentObj.removeExcepressItem(IntentObj.getAddExcpressList().get(j));
										}
									}
								}
								mList.addAll(IntentObj.getAddExcpressList());
							}
							mDate.addAll(mList);
							mAdapter.notifyDataSetChanged();
							nums.setText("快递单数量：" + mDate.size() + "个");
						}
					});
				} else {
					// Any other code shows only the local items from IntentObj's list.
					batchHandle.post(new Runnable() {
						@Override
						public void run() {
							mDate.clear();
							System.out.println("IntentObj.getAddExcpressList().size()"+IntentObj.getAddExcpressList().size());
							if (IntentObj.getAddExcpressList().size() > 0) {
								mList.addAll(IntentObj.getAddExcpressList());
							}
							mDate.addAll(mList);
							mAdapter.notifyDataSetChanged();
							nums.setText("快递单数量：" + mDate.size() + "个");
						}
					});
				}
				}else{
					batchHandle.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UserBatchAddExcpress.this,
									"当前网络出错了，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void addEwToOrder(String returnValue) {
				// Every reply counts; once the number of replies equals the list size the screen
				// closes if every reply was "1" or "6" (the bill is already on the order). For
				// example, 3 rows need 3 replies.
				ii++;
				if(!"1".equals(returnValue)&&!"6".equals(returnValue)){
					addFailed=true;
				}
				if(ii==mDate.size()){
				// Copied to a final local so the runnable reads this round's result.
				final boolean failed=addFailed;
				batchHandle.post(new Runnable() {
					@Override
					public void run() {					
						// On failure the screen stays open; the next save click resets the counter
						// and the flag before resending every row.
						if(failed){
							Toast.makeText(UserBatchAddExcpress.this,
									"添加快递单失败,请重新保存", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(UserBatchAddExcpress.this,
								"添加成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				}
			}

			@Override
			public void deleteEwFromOrder(String returnValue) {
				// A "1" reply lets BATCH_REF_DELETE remove the row at the head of the pending
				// queue. Any other reply drops that head, so the next reply still lines up with
				// the next request in the queue.
				if (returnValue.equals("1")) {
					Message message=new Message();			
					message.what=BATCH_REF_DELETE;
					batchHandle.sendMessage(message);
				} else {
					batchHandle.post(new Runnable() {
						@Override
						public void run() {
							if (!mPendingDelete.isEmpty()) {
								mPendingDelete.remove(0);
							}
							Toast.makeText(UserBatchAddExcpress.this,
									"删除快递单失败,请重新删除", Toast.LENGTH_SHORT).show();
						}
					});
					
				}
			}
			

			// The remaining callbacks of the interface have no use on this screen and are left
			// empty.
			@Override
			public void getUserInfo(String returnCode, UserInfo mUserInfo) {
				
			}

			@Override
			public void newOrderQuickly(String returnCode, String courierID) {
				
			}

			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> mExpress_List) {
				
			}

			@Override
			public void getExpressBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> mListHash) {
				
			}

			@Override
			public void setOrderMoney(String code) {
				
			}

			@Override
			public void cancelOrder(String returnCode) {
				
			}

			@Override
			public void addExpressBill(String returncode, String expressBillId) {
				
			}

			@Override
			public void modifyName(String modifyNameStatus) {
				
			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {
				
			}

			@Override
			public void getPopProvinces(String modifySexStatus) {
				
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
				
			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {
				
			}

			@Override
			public void getMonthlySettlementOrderList(String returnMode,
					String isLastPage, ArrayList<C_Orders> orderList) {
				
			}

			@Override
			public void getCouponBalance(String code, String couponBalance) {
				
			}

			@Override
			public void sendRegisterVerificationCode(String status) {
				
			}

			@Override
			public void auto(List<ComapnyBean> sList) {
			}

			@Override
			public void sendFindPasswordVerificationCode(String status) {
				
			}

			@Override
			public void payOrder(String returnCode, String cashHbId,
					String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {
				
			}

			@Override
			public void modifyExpressBill(String code) {
				
			}

			@Override
			public void setNewPasswordByVerificationCode(String status) {
				
			}

			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String recordCount,
					String averageMoney, ArrayList<C_Orders> mListHash, String num) {
				
			}

			@Override
			public void newOrder(String returnCode, String orderId) {
				
			}

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
				
			}

			@Override
			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> mList) {
				
			}

			@Override
			public void webReconciliation(String returncode) {
				
			}

			@Override
			public void getCUserInfo(String returnCode, C_UserInfo mUserInfo) {
				
			}

			@Override
			public void preparePayOrder(String returnCode, C_Orders mC_Orders) {
				
			}

			@Override
			public void correctCourierMistake(String returnCode) {
				
			}

			@Override
			public void addContactBill(String returnCode, String contactBillId) {
				
			}

			@Override
			public void doMonthlySettlement(String returnCode, String orderId) {
				
			}

			@Override
			public void getMonthlySettlementList(String returnCode,
					String isLastPage, List<MonthCheckCourierBean> dataList) {
				
			}

			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mListHash) {
				
			}

			@Override
			public void getOrder(String returnCode, C_Orders mC_Orders) {
				
			}

			@Override
			public void getExpressList(String returnCode,
					List<Express> mExpress_List) {
				
			}

			@Override
			public void query(String message, String code, ArrayList<TraceItemBean> data,
					String com, String num, String status) {
				
			}

			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> mList) {
				
			}

			@Override
			public void searchCourier(String returnCode, List<Couriers> mList) {
				
			}

			@Override
			public void searchPlace(String searchPlaceStatus, ArrayList<BaiduPoiBean> mPlaceList_Searched) {
				
			}

			@Override
			public void getPoiFromBaidu(String returnValue,
					ArrayList<BaiduPoiBean> sList) {
				
			}

			@Override
			public void getContactBillList(String returnCode,
					String isLastPage,
					HashMap<String, ArrayList<BillListBean>> mListHash) {
				
			}

			@Override
			public void getEaseToken(String easeToken) {
				
			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> couriers_List) {
				
			}

			@Override
			public void getCouriersAround(String returnCode,
					List<Couriers> listCourier) {
				
			}

			@Override
			public void getContactBill(String returnCode, BillInfo mBillInfo) {
				
			}

			@Override
			public void getAds(String returnCode, List<AdBean> ads_List) {
				
			}

			@Override
			public void getUserStatus(String returnCode) {

			}

			@Override
			public void cancelContactBill(String returnCode) {
				
				
			}

			@Override
			public void acceptContactBill(String returnCode) {
				
			}

		});
	}
	
	/**
	 * Static and shared by all instances; both the callbacks' posted runnables and the delete
	 * messages run here, so the list changes in one place.
	 */
	public static Handler batchHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {				
			case BATCH_REF:
				// arg1 is a position in mDate. The item is kept in mAddExcepressItem so
				// BATCH_REF_DELETE can remove it once the server confirms. Pending server deletes
				// are queued in request order.
				mAddExcepressItem = mDate.get(msg.arg1);
				// Server rows are only removed after the reply. Other rows are removed at once,
				// from both IntentObj's list and mDate by index.
				if(mAddExcepressItem.getComment().equals("1")){
				mPendingDelete.add(mAddExcepressItem);
				mOline.deleteEwFromOrder(mUser.getAccountId(), 
						orderId, mAddExcepressItem.getExpressBillNum());
				}else {
				IntentObj.removeExcepressItem(mAddExcepressItem);

				// remove(int) removes by position, matching arg1 from the dialog.
				mDate.remove(msg.arg1);
				mAdapter.notifyDataSetChanged();
				nums.setText("快递单数量：" + mDate.size() + "个");
				}
				break;
			// When the queue is empty this falls back to the row last kept in mAddExcepressItem.
			// The row is removed from mDate by object, not by position, because positions may have
			// shifted while the request was pending.
			case BATCH_REF_DELETE:
				// 服务器删除成功后，移除之前选中的那一项
				if (!mPendingDelete.isEmpty()) {
					mAddExcepressItem = mPendingDelete.remove(0);
				}
				IntentObj.removeExcepressItem(mAddExcepressItem);

				mDate.remove(mAddExcepressItem);
				mAdapter.notifyDataSetChanged();
				nums.setText("快递单数量：" + mDate.size() + "个");
				break;
			}
		}
	};

}
