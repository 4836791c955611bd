/*
 * Shows the express bill numbers attached to one order and lets the courier add or remove them.
 * Each time the screen resumes it asks the server for the order's bill list, and the
 * getEwListOfOrder callback merges the server entries (comment "1") with the pending local items
 * kept by IntentObj. Saving sends one addEwsToOrder request per pending item and counts the
 * replies in the field i against addCount before it closes or reloads. Removals go through the
 * static batchHandle: BATCH_REF either asks the server to delete a server-held item or drops a
 * local one at once, and BATCH_REF_DELETE drops the remembered item after a successful server
 * delete.
 */
package com.example.courierapp.chat;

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
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.login.C_UserConfig;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.bean.AddExcepressItem;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatchAddExcpress extends Activity {
	private ListView mListView;
	/**
	 * These are static so the static batchHandle can reach the list, its adapter and the count
	 * label; each onCreate replaces them through initView.
	 */
	private static BatchBillAdapter mAdapter;
	private static List<AddExcepressItem> mDate;

	private static TextView nums;
	/**
	 * Number of addEwsToOrder replies received during the current save; save resets it to 0.
	 */
	private int i = 0;
	/**
	 * Number of add requests sent by the current save, meaning items whose comment is not "1".
	 */
	private int addCount = 0;
	/**
	 * Set when any add reply in the current save is not "1"; it decides between finishing and
	 * reloading.
	 */
	private boolean addFailed = false;
	private TextView back, title;
	private Button save, add_again;
	
	private static C_OnLineLibraryUtil mOline;
	 private static	C_UserConfig mUser=C_UserConfig.getInstance();
	 /**
	  * Item chosen by the last BATCH_REF message; BATCH_REF_DELETE removes this same item when the
	  * server confirms the delete.
	  */
	 private static AddExcepressItem  mAddExcepressItem;
	 /**
	  * Static, so when the activity starts without extras it keeps the value set by an earlier
	  * instance in the same process.
	  */
	 public static String orderId;
     public static String companyName;
     /**
      * For this message, arg1 carries the item's position in mDate.
      */
     public  static  final  int BATCH_REF=3001;
     public static  final  int  BATCH_REF_DELETE=3002;
     private boolean ismotify=false;
     //调整信息用到的
     private String userName;
     private String userId;
     private String types;
     private String courierID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_add_bill_list);
		initView();
		initListener();
		initApi();
		/**得到传过来的参数,有参数时为快递单修改**/
		Bundle bundle = getIntent().getExtras();
		// Extras mean edit mode; "type" and "courierId" are optional and stay null when absent.
		if (bundle != null) {
		    orderId = bundle.getString("orderId");
		    companyName = bundle.getString("companyName");
		    title.setText("快递单修改");
		    ismotify=true;
		    userId = bundle.getString("userId");
		    userName = bundle.getString("userName");

		    if (bundle.containsKey("type")) {
		    	types = bundle.getString("type");
		    }
		    /* courierId*/
		    if (bundle.containsKey("courierId")) {
		    	courierID = bundle.getString("courierId");
		    	System.out.println("courierID"+courierID);
		    }
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.b_add_bill_list);
		save = (Button) findViewById(R.id.b_add_bill_btn);
		add_again = (Button) findViewById(R.id.b_add_bill_again_btn);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("批量扫描");
		back = (TextView) findViewById(R.id.app_back_text2);
		nums = (TextView) findViewById(R.id.b_nums_count);
		mDate = new ArrayList<AddExcepressItem>();
		// The cast holds because mDate was created as an ArrayList on the line above.
		mAdapter = new BatchBillAdapter(this, (ArrayList<AddExcepressItem>) mDate);
		mListView.setAdapter(mAdapter);
		nums.setText("快递单数量：");
		
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset the reply counter that addEwsToOrder counts up to the number of requests
				// sent. The loop variable below shadows this field, so only the field counts replies.
				i=0;
				addCount=0;
				addFailed=false;
				if(mDate.size()>0){
					for(int i=0;i<mDate.size();i++){
						if(!"1".equals(mDate.get(i).getComment())){
							addCount++;
						}
					}
					// With no pending items no replies will arrive to trigger the finish in
					// addEwsToOrder, so the screen closes here.
					if(addCount==0){
						finish();
						return;
					}
					for(int i=0;i<mDate.size();i++){
						 // Sends one request per bill number not yet on the server, using the courier
						 // and order IDs held by IntentObj rather than the extras.
						 if(!"1".equals(mDate.get(i).getComment())){
						 mOline.addEwsToOrder(IntentObj.getCourierid(), IntentObj.getOrderId(),mDate.get(i).getExpressBillNum());
						 }
						
					}
				}else{
					// An empty list sends nothing and leaves the screen open.
					return;
				}
				

			}
		});
		
		add_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BatchAddExcpress.this,AddExcpress.class);
				Bundle bundle=new Bundle();
				// Opens AddExcpress with the company name and "motify" set to "1".
				bundle.putString("name", companyName);
				bundle.putString("motify", "1");
				intent.putExtras(bundle);
				startActivity(intent);
				
				
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});

	}
	
	
	  public static Handler batchHandle = new Handler() {
	  @Override 
	  public void handleMessage(Message msg) { 
		  switch (msg.what) {
		case BATCH_REF://去调接口还是把Item移除
			// arg1 is read against mDate as it is when the message is handled, not when it was
			// sent.
			mAddExcepressItem=mDate.get(msg.arg1);
		/**一条一条删除时用接口
		 * AddExcepressItem的comment标记为1或0
		 * 为1时调接口，不为1时直接移除列表中的项
		 * 
		 * **/
			//调接口
			if(mAddExcepressItem.getComment().equals("1")){
			// The item stays listed until deleteEwFromOrder reports success. The request uses the
			// logged-in account ID and the static orderId, while adds use the IDs held by
			// IntentObj.
			mOline.deleteEwFromOrder(mUser.getAccountId(), orderId, mAddExcepressItem.getExpressBillNum());
			}else{
			IntentObj.removeExcepressItem(mAddExcepressItem);
			mDate.remove(msg.arg1);
			mAdapter.notifyDataSetChanged();
			nums.setText("快递单数量："+mDate.size()+"个");
			}
			break;
		     // Removes by object rather than by position, so the item is found even if positions
		     // shifted while the request was pending.
		     case BATCH_REF_DELETE:
			IntentObj.removeExcepressItem(mAddExcepressItem);
		    mDate.remove(mAddExcepressItem);
		    mAdapter.notifyDataSetChanged();
		    nums.setText("快递单数量："+mDate.size()+"个");
		    break;
		   default:
			   break;

		  }
	 
       
		  } };

	@Override
	protected void onResume() {
		// Reloading on every resume brings in items added or removed while another screen was in
		// front.
		mOline.getEwListOfOrder(mUser.getAccountId(), orderId, "20", "1");
		super.onResume();
	}

	/**
	 * 删除item弹出提示框
	 * 
	 * @param position
	 */
	public void showInfo(final int position) {
		// Confirming removes the row by position only: no server call and no update of the count
		// label.
		new AlertDialog.Builder(this).setTitle("我的提示").setMessage("确定要删除吗？")

		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDate.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		}).show();

	}
	
	private void initApi() {
		mOline=new C_OnLineLibraryUtil(BatchAddExcpress.this);
		mOline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {
			
			@Override
			public void writeOrder(String returnCode) {
				
			}
			
			@Override
			public void userRegister(Map<String, Object> registerInfo) {
				
			}
			
			@Override
			public void userLogin(Map<String, Object> loginInfo) {
				
			}
			
			@Override
			public void setOrderMoney(String returnCode) {
				
			}
			
			@Override
			public void setNewPasswordByVerificationCode(String status,
					String courierId) {
				
			}
			
			@Override
			public void sendRegisterVerificationCode(String status) {
				
			}
			
			@Override
			public void sendFindPasswordVerificationCode(String status) {
				
			}
			
			@Override
			public void reaudit(String status) {
				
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
			public void modifyEwOfOrder(String returnCode) {
				
			}
			
			@Override
			public void modifyAlipayAccount(String returnCode) {
				
			}
			
			@Override
			public void getUserInfo(String returnCode, C_UserInfo user) {
				
			}
			
			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
				
			}
			
			@Override
			public void getOrder(String returnCode, C_Orders order) {
				
			}
			
			@Override
			public void getExpressList(String returnCode, List<C_Express> list) {
				
			}
			/*
			 * 获取快递单列表回调
			 */
			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {
				 // The list is built on the calling thread, and mDate and the views are changed
				 // only inside Runnables posted to batchHandle.
				 final ArrayList<AddExcepressItem> mList=new ArrayList<AddExcepressItem>();
				 if(returnCode!=null){
				 if(returnCode.equals("1")){
					 for(int i=0;i<ewNumbers.size();i++){
						 AddExcepressItem  mAddExcepressItem=new AddExcepressItem();
						 mAddExcepressItem.setExpressBillNum(ewNumbers.get(i));
						 mAddExcepressItem.setCompanyId("");
						 mAddExcepressItem.setCompanyName("");
						 mAddExcepressItem.setContactBillId("");
						 mAddExcepressItem.setEstimatePrice("0");
						 // Comment "1" marks a bill already on the server: save skips it and
						 // BATCH_REF deletes it through the server.
						 mAddExcepressItem.setComment("1");
						 mAddExcepressItem.setReceiver("");
						 mAddExcepressItem.setSender("");
						 mList.add(mAddExcepressItem);
					 }
					
					 batchHandle.post(new Runnable() {
						
						@Override
						public void run() {
							mDate.clear();
							// Pending items whose number the server already returned are dropped
							// from IntentObj, and the rest are appended. Example: the server
							// returns A,B and pending holds B,C, so B leaves IntentObj and the
							// list shows A,B,C with B marked "1".
							if(IntentObj.getAddExcpressList().size()>0){
								for(int i=0;i<mList.size();i++){
									for(int j=0;j<IntentObj.getAddExcpressList().size();j++){
										if((mList.get(i).getExpressBillNum()).equals(IntentObj.getAddExcpressList().get(j).getExpressBillNum())){
										IntentObj.removeExcepressItem(IntentObj.getAddExcpressList().get(j));
										}
									}
								}
								mList.addAll(IntentObj.getAddExcpressList());
							}
							mDate.addAll(mList);
							mAdapter.notifyDataSetChanged();
							nums.setText("快递单数量："+ mDate.size()+"个");
							
						}
					});
				 }else{
					 // On a non-"1" code only the pending local items are shown.
					 batchHandle.post(new Runnable() {
						
						@Override
						public void run() {
							mDate.clear();
							if(IntentObj.getAddExcpressList().size()>0){
								mList.addAll(IntentObj.getAddExcpressList());
							}
							mDate.addAll(mList);
							mAdapter.notifyDataSetChanged();
							nums.setText("快递单数量："+ mDate.size()+"个");
							
						}
					});
				 }
				 }else{
					 // A null code leaves the list as it was and only shows a network error toast.
					 batchHandle.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(BatchAddExcpress.this, "当前网络出错了，请重试", Toast.LENGTH_SHORT).show();
								
							}
						});
					 
				 }
				
			}
			
			@Override
			public void getDaybook(String returnCode, String isLastPage,
					ArrayList<DayBook> mList, String balance, String income,
					String encash) {
				
			}
			
			@Override
			public void getCourierInfo(String code, UserInfo mUserInfo) {
				
			}
			
			@Override
			public void encash(String returnCode) {
				
			}
			/**
			 * 删除快递单回调
			 */
			@Override
			public void deleteEwFromOrder(String returnCode) {
				// The success case goes through BATCH_REF_DELETE so the removal happens on the
				// handler's thread. On failure the item stays listed.
				if("1".equals(returnCode)){
					Message message=new Message();
					message.what=BATCH_REF_DELETE;
					batchHandle.sendMessage(message);
					
				}else{
					batchHandle.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(BatchAddExcpress.this, "删除快递单失败,请重新删除", Toast.LENGTH_SHORT).show();
							
						}
					});
				}
				
			}
			
			@Override
			public void checkRegisterVerificationCode(String status) {
				
			}
			
			@Override
			public void cancelOrder(String returnCode) {
				
			}
			
			/**
			 * 添加多个快递单号回调
			 */
			@Override
			public void addEwsToOrder(String returnCode) {
				// Counts every reply. Once every request sent has a reply, the screen closes, or
				// stays open with a message and a reloaded list if any add failed.
				i++;
				if(!"1".equals(returnCode)){
					addFailed=true;
				}
				// Example: addCount is 3 and the replies are "1", "0", "1". The third reply makes
				// i equal 3, and because addFailed is true a toast is shown and the list reloads
				// instead of closing.
				if(i==addCount){
					batchHandle.post(new Runnable() {

						@Override
						public void run() {
							if(addFailed){
								Toast.makeText(BatchAddExcpress.this, "部分快递单添加失败,请重试", Toast.LENGTH_SHORT).show();
								mOline.getEwListOfOrder(mUser.getAccountId(), orderId, "20", "1");
							}else{
							finish();
							}

						}
					});
				}
				
			}
			
			@Override
			public void getEaseToken(String tokenKey) {
				
			}
			
			@Override
			public void getUserStatus(String status) {
				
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
			public void getMonthlySettlementList(String returnValue, String isLastPage, List<MonthUserBean> numList) {
				
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
				
			}

			@Override
			public void getMonthlyOrderList(String returnCode, String isLastPage,
					String orderTotalCount, String orderTotalMoney, ArrayList<C_Orders> mList) {
				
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
			public void auto(List<ComapnyBean> sList) {
				
			}

			@Override
			public void modifyCompany(String returnValue) {
				
			}
		});
		
	}

}
