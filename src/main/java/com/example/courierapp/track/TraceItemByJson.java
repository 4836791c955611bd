/*
 * Shows the tracking result for one waybill. onCreate builds the views and shows a progress
 * dialog, registers a callback object on OnLineLibraryUtil, then reads the company code and bill
 * number from the intent extras and starts the query. Only the query callback does anything: it
 * dismisses the dialog and posts UI work to the main-thread handler. A success code fills the list
 * and resolves the company name and logo from the local database. The logo comes from an SD-card
 * file named after the last path segment, or else from the shared LruCache or an asynchronous
 * download.
 */
package com.example.courierapp.track;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.utils.C_Contast;
import com.example.courierapp.R;
import com.example.courierapp.bean.BaiduPoiBean;
import com.example.courierapp.bean.BillInfo;
import com.example.courierapp.bean.BillListBean;
import com.example.courierapp.bean.Couriers;
import com.example.courierapp.bean.Express;
import com.example.courierapp.bean.ExpressBill;
import com.example.courierapp.bean.ExpressUnits;
import com.example.courierapp.bean.MonthCheckCourierBean;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.utils.AsyncImageLoader;
import com.example.courierapp.utils.LruCacheManager;
import com.example.courierapp.utils.PreferenceUtils;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceItemByJson extends Activity {
	private String nums;
	private String type;
	private String com_2;
	private TextView back;
	private TextView title;
	private TextView num;
	private TextView companyName;
	private TextView trace_item_msg;
	private ImageView companyLogo;
	private ProgressDialog pd;
	private LruCache<String, Bitmap> mLruCache;
	// 数据容器
	private ArrayList<TraceItemBean> mDate = new ArrayList<TraceItemBean>();
	/**
	 * Backed by mDate, so rows appear only after the query callback appends to mDate and calls
	 * notifyDataSetChanged.
	 */
	private TraceListAdapter mAdapter;
	private ListView mListView;
	/**
	 * Created during construction on the main thread, so posted Runnables update views on that
	 * thread whichever thread delivers the callback.
	 */
	private Handler handler = new Handler();
	private OnLineLibraryUtil mOlines;
	/**
	 * Static, so it outlives this activity and keeps the state from the most recent successful
	 * query; nothing here resets it.
	 */
	public static String stats;
	private PreferenceUtils mPreferenceUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_item);
		initView();
		// Must run before queryOrder at the end of onCreate, because it creates mOlines and
		// attaches the callback that receives the result.
		initapi();
		initLister();
		// The shared cache has to be assigned before any result arrives, since loadBitmap passes
		// it to the loader.
		mLruCache =  LruCacheManager.getLruCache();
		
		mPreferenceUtils = PreferenceUtils.getInstance(this);
		type = mPreferenceUtils.getExpressTraceType();
		
	
		Bundle bundle= this.getIntent().getExtras();
		// Without extras, com_2 and nums stay null and the query below is still sent with null
		// arguments.
		if(bundle!= null){
			com_2= bundle.getString("com");
			nums= bundle.getString("billid");
			num.setText(nums);
		}
		// Returns nothing here; the outcome arrives later through the query method of the callback
		// registered in initapi.
		mOlines.queryOrder(com_2, nums);
	}
	private void initView() {
		mListView = (ListView) findViewById(R.id.trace_item_list);
		mAdapter = new TraceListAdapter(this, mDate);
		mListView.setAdapter(mAdapter);

		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("查询结果");
		back = (TextView)findViewById(R.id.app_back_text2);
		companyName=(TextView)findViewById(R.id.trace_item_courier_company);
		num=(TextView)findViewById(R.id.trace_item_num);
		
		companyLogo=(ImageView)findViewById(R.id.trace_item_company_logo);
		trace_item_msg=(TextView)findViewById(R.id.trace_item_message);
		
		// The dialog is shown at once and cannot be dismissed by touching outside it; it closes
		// only when the query callback runs.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在查询单号信息...");
		pd.show();
	}
	/**
	 * Sets companyLogo from a logo path taken from the company table, falling back to the
	 * headphoto drawable when the path is null or empty.
	 */
	private void initImageView(String logo){
		if(logo!=null&&!logo.equals("")){
			// use the logo cached on the SD card if present, otherwise download it
			String[]logoN=logo.split("\\/");
			File f = new File(C_Contast.SDCARD_ROOT_PATH +C_Contast.IMAGE_LOGO ,logoN[logoN.length-1]);
			if(f.exists()){
				// This rebuilds the same path as f with an explicit separator and decodes it,
				// which yields null if decoding fails.
				Bitmap bitmap =getLoacalBitmap(C_Contast.SDCARD_ROOT_PATH +C_Contast.IMAGE_LOGO+File.separator +logoN[logoN.length-1]);
				companyLogo.setImageBitmap(bitmap);
			}else{
				// The relative logo path is appended directly to a fixed host prefix, so it is
				// expected to start with a slash.
				String e="http://img.courier.example"+logo;
				loadBitmap(e,companyLogo,logoN[logoN.length-1]);
			}
		}else{
			companyLogo.setImageResource(R.drawable.headphoto);
		}
		
	}
	private void initLister() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initapi() {
		mOlines= new OnLineLibraryUtil(this);
		mOlines.setHttpCallBack(new OnLineLibraryUtil.HttpCallBack() {
			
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
			public void setNewPasswordByVerificationCode(String status) {
				
			}
			
			@Override
			public void sendRegisterVerificationCode(String status) {
				
			}
			
			@Override
			public void sendFindPasswordVerificationCode(String status) {
				
			}
			
			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> list) {
				
			}
			
			@Override
			public void searchCourier(String returnCode, List<Couriers> list) {
				
			}

			@Override
			public void query(final String code, String message,final ArrayList<TraceItemBean> list,final String num, final String com,final String state) {
				// Dismissed before the code is checked, so the dialog closes for success,
				// not-found and error alike.
				pd.dismiss();
				// "200" means trace items were found and "201" means the number is unknown; every
				// other code, null included, is treated as a network failure.
				if ("200".equals(code)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							stats=state;
							// The name is looked up by company code; if it is null, the name view
							// is cleared and the logo keeps its layout default.
							String names = DatabaseBox.getInstance().getmCompanyDao().selectBycom(com);
							companyName.setText(names);
							if(names!=null){
								String logo = DatabaseBox.getInstance().getmCompanyDao().selectLogo(names);
								initImageView(logo);
							}
							// Appends instead of replacing, so a second successful callback would
							// add its items after the first set.
							mDate.addAll(list);
							mAdapter.notifyDataSetChanged();
							trace_item_msg.setVisibility(View.GONE);
						}
					});
				} else if("201".equals(code)){
					handler.post(new Runnable() {
						@Override
						public void run() {
							trace_item_msg.setText("抱歉！未查到此快递单号信息。");
							trace_item_msg.setVisibility(View.VISIBLE);
							// The list is hidden so only the not-found message stays visible.
							mListView.setVisibility(View.GONE);
						}
					});
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Posted like the other branches so the Toast is created on the main
							// thread.
							Toast.makeText(TraceItemByJson.this, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}
			
			@Override
			public void preparePayOrder(String returnCode, C_Orders mC_Orders) {
				
			}
			
			@Override
			public void payOrder(String returnCode, String cashHbId,
					String cashHbUrl, String cashHbTitle,
					String cashHbDescription, String cashHbImageUrl) {
				
			}
			
			@Override
			public void newOrder(String returnCode, String orderId) {
				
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
			public void getUserStatus(String status) {
				
			}
			
			@Override
			public void getUserInfo(String code, final UserInfo mUserInfo) {
				
			}
			
			@Override
			public void getPopProvinces(String modifySexStatus) {
				
			}
			
			@Override
			public void getPoiFromBaidu(String returnValue,
					ArrayList<BaiduPoiBean> list) {
				
			}

			@Override
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
				
			}
			
			@Override
			public void getOrder(String returnCode, C_Orders order) {
				
			}
			
			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> list) {
				
			}
			
			@Override
			public void getExpressList(String returnCode, List<Express> list) {
				
			}
			
			@Override
			public void getExpressBillList(String returnCode, String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> map) {
				
			}
			
			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String count, List<String> list) {
				
			}
			
			@Override
			public void getEaseToken(String str) {
				
			}

			@Override
			public void getCouriersOfExpressUnit(String returnCode,
					List<Couriers> list) {
				
			}

			@Override
			public void getContactBillList(String erroCode, String isLastPage,
					HashMap<String, ArrayList<BillListBean>> map) {
				
			}
			@Override
			public void getContactBill(String str, BillInfo mBillInfo) {
				
			}
			@Override
			public void getCUserInfo(String returnCode, C_UserInfo srr) {
				
			}
			@Override
			public void cancelOrder(String returnCode) {
				
			}
			@Override
			public void cancelContactBill(String returnValue) {
				
			}
			@Override
			public void auto(List<ComapnyBean> auto) {
				
			}
			@Override
			public void addExpressBill(String returncode, String billid) {
				
			}
			@Override
			public void addContactBill(String returnValue, String message) {
				
			}
			@Override
			public void acceptContactBill(String returnValue) {
				
			}
			@Override
			public void searchPlace(String returnValue,
					ArrayList<BaiduPoiBean> list) {
				
			}

            @Override
            public void newOrderQuickly(String str, String s) {

            }

			
			@Override
			public void setOrderMoney(String code) {
				
			}
			@Override
			public void getCouponBalance(String code, String money) {
				
			}
			@Override
			public void getMonthlySettlementOrderList(String code,
					String isLastPage, ArrayList<C_Orders> list) {
				
			}
			@Override
			public void getMonthlyOrderList(String returnCode,
					String isLastPage, String orderCount, String orderMoney,
					ArrayList<C_Orders> list, String maxOrderNumber) {
				
			}
			@Override
			public void getMonthlySettlementList(String returnCode,
					String isLastPage, List<MonthCheckCourierBean> list) {
				
			}
			@Override
			public void doMonthlySettlement(String errorCode, String money) {
				
			}
			@Override
			public void getMonthlyCouriers(String returnCode,
					List<MonthCheckCourierBean> list) {
				
			}
			@Override
			public void correctCourierMistake(String code) {
				
			}
			@Override
			public void getAds(String returnCode, List<AdBean> list) {
				
			}
			@Override
			public void addEwToOrder(String returnValue) {
				
			}
			@Override
			public void getCouriersAround(String code, List<Couriers> list) {
				
			}
			@Override
			public void deleteEwFromOrder(String returnValue) {
				
			}
			
		});
	}

	/**
	 * On a memory-cache hit, the bitmap is shown at once and also written to the logo directory,
	 * so the next initImageView call finds the file on disk. On a miss, the placeholder is shown
	 * and the loader task fetches the URL.
	 */
	private void loadBitmap(String url,ImageView image,String logo) {
		AsyncImageLoader loader = new AsyncImageLoader(image, mLruCache,
				1, 150, 150);
		Bitmap bitmap = loader.getBitmapFromMemoryCache(url);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			// logo here is the bare file name from initImageView, so the saved file matches the
			// name that initImageView checks for.
			saveBitmap(C_Contast.SDCARD_ROOT_PATH +C_Contast.IMAGE_LOGO, logo,bitmap);
		} else {
			image.setImageResource(R.drawable.headphoto);
			loader.execute(url);
		}
	}
	/**
	 * Writes the bitmap as a PNG named logoName inside bitUrl, skipping the write if the file
	 * already exists so a cached logo is never overwritten.
	 */
	private void saveBitmap (String bitUrl,String logoName,Bitmap bitmap){
		File f = new File(bitUrl ,logoName);
		if(!f.exists()){
			try {
			// This throws FileNotFoundException if the logo directory does not exist; the error is
			// only printed, and the logo is then shown but not cached.
			FileOutputStream fout = new FileOutputStream(f);
			// PNG is lossless, so the quality argument of 90 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
			fout.flush();
			fout.close();
			} catch (FileNotFoundException e) {
			e.printStackTrace();
			} catch (IOException e) {
			e.printStackTrace();
			}
		}
		
	}
	/**
	 * Decodes the file at url and returns the Bitmap, or null when the file cannot be opened or
	 * the data is not a decodable image.
	 */
	public static Bitmap  getLoacalBitmap(String url) { 		    		 
			 try { 
			  FileInputStream fis = new FileInputStream(url); 
			  try {
			   return BitmapFactory.decodeStream(fis);
			  } finally {
			   try {
			    fis.close();
			   } catch (IOException e) {
			    e.printStackTrace();
			   }
			  }
			 } catch (FileNotFoundException e) { 
			  e.printStackTrace(); 
			  return null; 
			 } 
			}
	
}
