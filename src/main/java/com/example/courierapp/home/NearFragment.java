/*
 * Finds couriers near the user's position and lists express companies, with two tabs that switch
 * between a courier list and an alphabetic company list. On start, the fragment asks for one AMap
 * location fix, stores it in MApplication's latitude, longitude and city, and runs a POI search
 * around it. The first POI found becomes the displayed address and IntentObj's POI item, and its
 * city, shifted coordinates and title go to the server through mOnline. Server answers arrive in
 * the HttpCallBack set by initApi, which updates mList (the courier adapter's data) and chains a
 * getCouriersAround request. onResume either repeats the POI search when IntentObj holds a newly
 * chosen POI, or requests a fresh fix when the home preference reads "true".
 */
package com.example.courierapp.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.express.CharacterParser;
import com.example.courier.express.PinyinComparator;
import com.example.courier.express.SortModel;
import com.example.courierapp.MApplication;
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
import com.example.courierapp.common.CustomPhoneDialogYZ;
import com.example.courierapp.contact.ContactAdapter;
import com.example.courierapp.contact.Sidebar;
import com.example.courierapp.contact.User;
import com.example.courierapp.details.CourierDetails;
import com.example.courierapp.home.map.LocationSourceActivity;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.tool.CouriesListAdapter;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.utils.PreferenceUtils;
import com.example.courierapp.utils.UpLoadImage;
import com.example.courierapp.webserver.OnLineLibraryUtil;
import com.example.courierapp.webserver.OnLineLibraryUtil.HttpCallBack;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.example.courierapp.webserver.bean.TraceItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own AMap location listener, POI search listener and Runnable, so fixes, POI
 * results and delayed posts all land on its methods.
 */
public class NearFragment extends Fragment implements AMapLocationListener,Runnable, OnPoiSearchListener {
	private Button button1,button2;
	/**
	 * Created in initApi together with the callback that handles its answers; onResume creates a
	 * new client only if this is still null.
	 */
	private OnLineLibraryUtil mOnline;
	
	private FrameLayout frameLayout_near;
	/**
	 * Bound to the looper of the thread that constructs the fragment; server callbacks post their
	 * view changes through it.
	 */
	private Handler handler=new Handler();
	private TextView nearText,main_near_no_text;
	private RelativeLayout near_lay,near_no_lay,main_near_no_relay1;
	private ImageView _imageView1;
	/**
	 * An empty account id means no user is logged in, and every courier request then sends "guest"
	 * instead of an id.
	 */
	private UserConfig mUser = UserConfig.getInstance();
	/**
	 * Backing list of mAdapter. It is changed in place so a list-view position is also an index
	 * into it when a row is clicked.
	 */
	private List<Couriers> mList = new ArrayList<Couriers>();
	/**
	 * Scratch list that getCouriersAround uses to build the merged order before copying it back
	 * into mList.
	 */
	private List<Couriers> mTempList = new ArrayList<Couriers>();
	
	/**
	 * Express companies read from the local database; the contacts-tab click clears it and then
	 * reloads it.
	 */
	private ArrayList<C_Express> mData;
	/**
	 * Collects the companies whose isPop value is "1"; the contacts-tab click appends to it.
	 */
	private ArrayList<C_Express> mIsCommonData = new ArrayList<C_Express>();
	private InputMethodManager inputMethodManager;
	
	// 查询
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Reset to 0 by every doSearchQuery, so only the first page is ever requested.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
	/**
	 * Kept so onPoiSearched can compare a result's query with the latest one and drop results of
	 * older searches.
	 */
	private Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private String deepType = "住宅|地名|中学|小学|大学|风景名胜";
	private int searchType = 0;
	private int tsearchType = 0;
	/**
	 * First page of POIs from the last accepted search; only element 0 is used.
	 */
	private List<PoiItem> poiItems;// poi数据
	/**
	 * Last non-null fix received in onLocationChanged(AMapLocation).
	 */
	private AMapLocation aMapLocation;
	
	private PreferenceUtils mPreferenceUtils;
	
	private ListView mListView;
	/**
	 * Replaced with a new adapter over the same mList when getCouriersOfExpressUnit gets code 1;
	 * other paths only notify it.
	 */
	private CouriesListAdapter mAdapter;
	
	private ListView listView;
	/**
	 * Company-list adapter, built once in initView over contactList and given the sidebar.
	 */
	private ContactAdapter adapter;
	/**
	 * Rows of the company list, each with a header and a name; the contacts tab refills this list
	 * in place.
	 */
	private List<User> contactList;
	private Sidebar sidebar;
	private List<String> blackList;
	private ArrayList<User> SourceDateList;
	/**
	 * Company names paired with their first pinyin letter, sorted by pinyinComparator.
	 */
	private List<SortModel> SourceDateListTemp = new ArrayList<SortModel>();
	private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Cannot be cancelled by the user; getPoiFromBaidu shows it and getCouriersOfExpressUnit
     * dismisses it.
     */
    ProgressDialog pd;
    
	/**
	 * The inflated layout is passed through initView, which wires the views and returns the same
	 * view.
	 */
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment_near, container, false);
		return initView(view);
	}
	
	/**
	 * Order matters: initApi creates mOnline and sets its callback before getAds is sent, and
	 * mPreferenceUtils must exist before getAds reads the ad version and before onResume reads the
	 * home flag.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			initApi();
			initListener();
			mPreferenceUtils=PreferenceUtils.getInstance(getActivity());
			
			mOnline.getAds(mPreferenceUtils.getAdLocationVersion());
			
			// Posting puts the status text change on the handler's looper instead of setting it
			// inline.
			handler.post(new Runnable() {
			@Override
				public void run() {
				main_near_no_text.setText("正在努力获取当前位置，请稍候...");
				}
			});
			
			// Requests fixes from the "lbs" provider with a minimum of 5000 ms and 30 m between
			// updates; onLocationChanged stops updates after the first non-null fix, so each
			// request yields one search.
			aMapLocManager = LocationManagerProxy
					.getInstance(MApplication.getAppContext());
			aMapLocManager.requestLocationUpdates(
					"lbs", 5000, 30, this);
			
			// Schedules this fragment's own run() 12000 ms later; onResume schedules it again
			// whenever it requests a new fix.
			handler.postDelayed(this, 12000);
	}
	
	/**
	 * Finds the views, prepares the progress dialog, builds the sorted company list from the
	 * database and starts the loading animation; the near tab starts selected.
	 */
	public View initView(View view) {
		
		button1=(Button) view.findViewById(R.id.btn_main_nears);
		button2=(Button) view.findViewById(R.id.btn_main_contacts);
		button1.setSelected(true);
		button1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.top_qh01_01));
		
		characterParser = CharacterParser.getInstance();
		 
		pinyinComparator = new PinyinComparator();
		
		mListView=(ListView) view.findViewById(R.id.main_near_list);
		// Bound to mList while it is still empty; rows appear only after a server callback fills
		// the list.
		mAdapter = new CouriesListAdapter(getActivity(),mList);
		mListView.setAdapter(mAdapter);
		nearText=(TextView) view.findViewById(R.id.home_top_near);
		main_near_no_text=(TextView) view.findViewById(R.id.main_near_no_text);
		near_lay=(RelativeLayout) view.findViewById(R.id.main_near_add_lay);
		near_no_lay=(RelativeLayout) view.findViewById(R.id.main_near_no_relay);
		main_near_no_relay1=(RelativeLayout) view.findViewById(R.id.main_near_no_relay1);
		frameLayout_near=(FrameLayout) view.findViewById(R.id.framelayout_near);
		
		pd = new ProgressDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		pd.setMessage("正在努力加载数据，请稍候...");
		
		//获取快递公司列表
		mData =DatabaseBox.getInstance().getmCompanyDao().getAllExpress();
		// vec keeps mData's order, so vec[i] is the name of company i before sorting.
		String[] vec = new String[mData.size()];
		for (int i = 0; i < mData.size(); i++) {
			vec[i] = mData.get(i).getName();
		}
		// Each name gets a header letter from filledData, and the list is then sorted by pinyin;
		// the header of each User row comes from its SortModel.
		SourceDateListTemp = filledData(vec);
		Collections.sort(SourceDateListTemp, pinyinComparator);
		contactList = new ArrayList<User>();
		for(int i=0;i< SourceDateListTemp.size();i++){
			User mm = new User();
			mm.setHeader(SourceDateListTemp.get(i).getSortLetters());
			mm.setName(SourceDateListTemp.get(i).getName());
			contactList.add(mm);
		}
		// 设置输入法
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) view.findViewById(R.id.list);
		sidebar = (Sidebar) view.findViewById(R.id.sidebar);
		
		
		sidebar.setListView(listView);

		adapter = new ContactAdapter(getActivity(), R.layout.row_contact,
				contactList,sidebar);
		listView.setAdapter(adapter);
		
		// 设置item点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				
				// The clicked row's name is looked up in the database for a phone number. A
				// company listed both under the common header and under its letter maps to the
				// same phone.
				String username = (adapter.getItem(position)).getName();
				String phone= DatabaseBox.getInstance().getmCompanyDao().selectPhoneByName(username);
				showMonthDialog(phone);
			
			}
		});

		// 设置listview滑动时输入法的操作
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the soft keyboard when the input mode is not
				// SOFT_INPUT_STATE_HIDDEN and some view has focus; returning false lets the list
				// still scroll and take clicks.
				if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getActivity().getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		registerForContextMenu(listView);
		
		_imageView1 = (ImageView) view
				.findViewById(R.id.home_anim_image);
		// 设置播放动画效果
		_imageView1.setBackgroundResource(R.anim.anim_home_list);
		
		// The layout background set from R.anim.anim_home_list is cast to AnimationDrawable, so
		// that resource must be a frame animation or the cast throws.
		final AnimationDrawable frameAnimation = (AnimationDrawable) _imageView1
				.getBackground();

		// 开始播放动画
		_imageView1.post(new Runnable() {
			@Override
			public void run() {
				frameAnimation.start();
			}
		});

		// The waiting layout stays visible until a courier callback hides it.
		near_no_lay.setVisibility(View.VISIBLE);
		
		return view;
	}
	
	/**
	 * For each name, takes the first character of its pinyin in upper case and uses it as the sort
	 * letter if it is A-Z, otherwise "#". Example: pinyin "kuaidi" gives "K", and a name whose
	 * pinyin starts with "3" gives "#". Pinyin must be non-empty, since substring(0, 1) throws on
	 * an empty string.
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
	
	private void initListener() {
		// The near tab shows the courier list and address bar and hides the company frame; it does
		// not reload any data.
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				button2.setSelected(false);
				button1.setSelected(true);
				button1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.top_qh01_01));
				button2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.top_qh01_02));
				
				frameLayout_near.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				near_lay.setVisibility(View.VISIBLE);
			}
		});

		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The rebuild runs in a posted runnable, so the tab swap happens on the handler's
				// looper after the click returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// These lists are cleared before mData is replaced, so a failed database
						// read leaves the company list empty rather than stale.
						mData.clear();
						SourceDateListTemp.clear();
						contactList.clear();
						
						//获取所有公司列表
						mData =DatabaseBox.getInstance().getmCompanyDao().getAllExpress();
						
						//获取常用快递公司
						for (int i = 0; i < mData.size(); i++) {
							if("1".equals(mData.get(i).getIsPop())){
								System.out.println("mData.get(i)"+mData.get(i).getName());
								mIsCommonData.add(mData.get(i));
								
								User mm = new User();
								mm.setHeader("★常用快递");
								mm.setName(mData.get(i).getName());
								contactList.add(mm);
							}
						}
						System.out.println("常用快递公司列表"+mIsCommonData.size());
						
						// i and j advance together, so vec[k] ends up holding the name of company
						// k, as in initView.
						int i = 0;
						String[] vec = new String[mData.size()];
						for (int j = 0; j < mData.size(); j++) {
							vec[i] = mData.get(i).getName();
							i++;
						}
						SourceDateListTemp = filledData(vec);
						Collections.sort(SourceDateListTemp, pinyinComparator);
						
						for(int k=0;k<SourceDateListTemp.size();k++){
							User mm = new User();
							mm.setHeader(SourceDateListTemp.get(k).getSortLetters());
							mm.setName(SourceDateListTemp.get(k).getName());
							contactList.add(mm);
						}
						// contactList is refilled in place, not replaced, before the adapter is
						// notified.
						adapter.notifyDataSetChanged();
					
						button1.setSelected(false);
						button2.setSelected(true);
						button1.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.top_qh02_01));
						button2.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.top_qh02_02));
						// The same four visibility changes are made by the courier callbacks when
						// the contacts tab is selected, so a late server answer does not bring the
						// courier list back over it.
						mListView.setVisibility(View.GONE);
						frameLayout_near.setVisibility(View.VISIBLE);
						near_lay.setVisibility(View.GONE);
						near_no_lay.setVisibility(View.GONE);
						
					}
				});
			}
		});
		
		near_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the address picker; when the user returns, onResume checks IntentObj's POI
				// item to decide whether to search again.
				startActivity(new Intent(getActivity(),LocationSourceActivity.class));
			}
		});
		

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The courier is handed to the details screen through the static IntentObj rather
				// than through intent extras; arg2 indexes mList because mList backs the adapter.
				IntentObj.setCouriers(mList.get(arg2));
				startActivity(new Intent(getActivity(), CourierDetails.class));
			}
		});
	}

	/**
	 * Decides on each resume whether to search again: a newly chosen POI triggers a POI search at
	 * its point, and otherwise a home flag of "true" triggers a new location request.
	 */
	public void onResume() {

		// Normally already set by initApi, which also attached the callback; a client created here
		// would have no callback set by this code.
		if (mOnline == null) {
			mOnline = new OnLineLibraryUtil(getActivity());
		}
		
		// getPoiFromBaidu reads this flag to decide whether to keep the saved nearby address or
		// take the first result.
		SearchNears.isSearchPlace = false;
		
		// The displayed address is stored in IntentObj before the comparison, whether or not a new
		// search follows.
		String addressStr=nearText.getText().toString();
		IntentObj.setAddress(addressStr);
		if(IntentObj.getPoiItem()!=null){
			//再次选择了POI
			System.out.println("IntentObj.getPoiItem().getTitle()首页"+IntentObj.getPoiItem().getTitle());
			System.out.println("原来的POI名称"+addressStr);
			// A search runs only when the chosen POI's title differs from the displayed address,
			// so returning without a new choice sends no request.
			if(!IntentObj.getPoiItem().getTitle().equals(addressStr)){
				nearText.setText(IntentObj.getPoiItem().getTitle());
				near_no_lay.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				doSearchQuery(IntentObj.getPoiItem().getLatLonPoint().getLatitude(),
						IntentObj.getPoiItem().getLatLonPoint().getLongitude(), IntentObj.getPoiItem().getCityName());
			}
		}else if (mPreferenceUtils.getHome().equals("true")) {
			
			handler.post(new Runnable() {
				@Override
					public void run() {
					main_near_no_text.setText("正在努力获取当前位置，请稍候...");
					}
				});
			
			aMapLocManager = LocationManagerProxy
					.getInstance(MApplication.getAppContext());
			aMapLocManager.requestLocationUpdates(
					"lbs", 5000, 30, this);
			
			handler.postDelayed(this, 12000);

			mPreferenceUtils.setHome("false");	
			// With the POI cleared, later courier requests fall back to MApplication's coordinates
			// until a new POI search sets one.
			IntentObj.setPoiItem(null);
		}
		super.onResume();
	}

	/**
	 * Builds the server client and its callback. Only getCouriersOfExpressUnit, getPoiFromBaidu,
	 * getAds and getCouriersAround act on their answers; the other callbacks do nothing here.
	 */
	private void initApi() {
		mOnline = new OnLineLibraryUtil(getActivity());
		mOnline.setHttpCallBack(new HttpCallBack() {

			@Override
			public void userLogin(Map<String, Object> loginInfo) {

			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {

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
			public void getUserInfo(String code, UserInfo mUserInfo) {
				
				
			}

			@Override
			public void modifyName(String modifyNameStatus) {
				
				
			}

			@Override
			public void getPopProvinces(String modifySexStatus) {
				
				
			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {
				
				
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
				
				
			}

			@Override
			public void getExpressList(String returnCode, List<Express> list) {
				
				
			}

			@Override
			public void getNearbyExpressUnits(String returnCode,
					List<ExpressUnits> list) {
				
				
			}

			@Override
			public void searchExpressBillList(String returnCode,
					List<ExpressBill> list) {
				
				
			}

			@Override
			public void getExpressBillList(String returnCode, String isLastPage,
					HashMap<String, ArrayList<ExpressBill>> map) {
				
				
			}

			@Override
			public void addContactBill(String returnValue, String id) {
				
				
			}

			@Override
			public void cancelContactBill(String returnValue) {
				
				
			}

			@Override
			public void acceptContactBill(String returnValue) {
				
				
			}

			@Override
			public void getContactBill(String str, BillInfo mBillInfo) {
				
				
			}

			@Override
			public void searchCourier(String returnCode, List<Couriers> list) {
				
				
			}

			@Override
			public void addExpressBill(String returncode, String id) {
				
				
			}

			@Override
			public void webReconciliation(String returncode) {
				
				
			}

			@Override
			public void getContactBillList(String returnCode, String isLastPage,
					HashMap<String, ArrayList<BillListBean>> map) {
				
				
			}

			@Override
			public void getCUserInfo(String str, C_UserInfo user) {
				
				
			}

			@Override
			public void modifyExpressBill(String code) {
				
				
			}

			@Override
			public void newOrder(String returnCode, String orderId) {
				
				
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
			public void getOrderList(String returnCode, String isLastPage,
					ArrayList<C_Orders> mList) {
				
				
			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {
				
				
			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {
				
				
			}

			@Override
			public void cancelOrder(String returnCode) {
				
				
			}

			@Override
			public void getCouriersOfExpressUnit(final String returnCode,
					final List<Couriers> list) {
				// A null code means no usable response: the dialog is closed and a network toast
				// is shown.
				if (returnCode == null) {
				
					pd.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(),"网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				
				} else {
					pd.dismiss();
					
					 // Integer.valueOf throws NumberFormatException on a non-numeric code, so only
					 // numeric codes reach the switch.
					 int state = Integer.valueOf(returnCode);
					 switch (state) {
					case 1:
						handler.post(new Runnable() {
							@Override
							public void run() {
								// A null list skips the display update, but the follow-up
								// getCouriersAround request below is still sent.
								if (list != null) {
									if (button2.isSelected()) {
										mListView.setVisibility(View.GONE);
										frameLayout_near.setVisibility(View.VISIBLE);
										near_lay.setVisibility(View.GONE);
										near_no_lay.setVisibility(View.GONE);
									} else {
										near_no_lay.setVisibility(View.GONE);
										near_lay.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.VISIBLE);
										mList.clear();
										mList.addAll(list);

										// A fresh adapter is set over the same mList; the other
										// paths keep the existing adapter and only notify it.
										mAdapter = new CouriesListAdapter(getActivity(),mList);
										mListView.setAdapter(mAdapter);
										mAdapter.notifyDataSetChanged();
									}
								}
								// The follow-up request sends "guest" or the account id, plus the
								// POI's city and point if one is set, else MApplication's. 0.006
								// is added to the latitude and 0.0065 to the longitude before they
								// become strings, so latitude 30.0 is sent as about 30.006 and
								// longitude 120.0 as about 120.0065.
								if (mUser.getAccountId().equals("")) {
									if(IntentObj.getPoiItem()!=null){
										mOnline.getCouriersAround("guest", IntentObj.getPoiItem().getCityName(),
												String.valueOf(IntentObj.getPoiItem()
														.getLatLonPoint().getLatitude()+0.006),String.valueOf(IntentObj
														.getPoiItem().getLatLonPoint().getLongitude()+0.0065));
									}else{
										mOnline.getCouriersAround("guest",MApplication.city, String.valueOf(MApplication.latitude+0.006),
												String.valueOf(MApplication.longitude+0.0065));
									}
								} else {
									if (IntentObj.getPoiItem() != null) {
										mOnline.getCouriersAround(mUser.getAccountId(),IntentObj.getPoiItem().getCityName(),String.valueOf(IntentObj.getPoiItem().getLatLonPoint().getLatitude()+0.006),
												String.valueOf(IntentObj.getPoiItem().getLatLonPoint().getLongitude()+0.0065));
									} else {
										mOnline.getCouriersAround(mUser.getAccountId(),MApplication.city, String.valueOf(MApplication.latitude+0.006),
												String.valueOf(MApplication.longitude+0.0065));
									}
								}
							}
						});
						break;
					// Code 6 empties the list, shows the empty-result layout and goes on to
					// query couriers around the same point.
					case 6:
						handler.post(new Runnable() {
							@Override
							public void run() {
								mList.clear();
								mAdapter.notifyDataSetChanged();
								near_no_lay.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
								
								if (mUser.getAccountId().equals("")) {
									if(IntentObj.getPoiItem()!=null){
										mOnline.getCouriersAround("guest", IntentObj.getPoiItem().getCityName(),
												String.valueOf(IntentObj.getPoiItem()
														.getLatLonPoint().getLatitude()+0.006),String.valueOf(IntentObj
														.getPoiItem().getLatLonPoint().getLongitude()+0.0065));
									}else{
										System.out.println("poiItem1Near"+MApplication.longitude+"000"+MApplication.latitude);
										mOnline.getCouriersAround("guest",MApplication.city, String.valueOf(MApplication.latitude+0.006),
												String.valueOf(MApplication.longitude+0.0065));
									}
								} else {
									if (IntentObj.getPoiItem() != null) {
										mOnline.getCouriersAround(mUser.getAccountId(),IntentObj.getPoiItem().getCityName(),String.valueOf(IntentObj.getPoiItem().getLatLonPoint().getLatitude()+0.006),
												String.valueOf(IntentObj.getPoiItem().getLatLonPoint().getLongitude()+0.0065));
									} else {
										mOnline.getCouriersAround(mUser.getAccountId(),MApplication.city, String.valueOf(MApplication.latitude+0.006),
												String.valueOf(MApplication.longitude+0.0065));
									}
								}
							}
						});
						break;
					// Codes 2, 3, 4, 5 and 7 only show a toast, and any other code is ignored, so
					// the waiting layout stays as it was.
					case 2:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(),"参数异常", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 3:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(),"服务器异常", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 4:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(),"客户编号不存在", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 5:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(),"城市名不存在", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case 7:
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(),"非法请求", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					default:
						break;
					 }

				}
			}

			@Override
			public void getPoiFromBaidu(String returnValue, final ArrayList<BaiduPoiBean> list) {
				// Only the value "0" is handled; any other value leaves the address text and
				// dialog untouched.
				if (returnValue.equals("0")) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							
							if (list.size() > 0) {
								MApplication.city.replace("市","").toString().trim();

								// A non-empty token is compared with each result's uid. If it
								// matches one, the saved nearby address stays; if none matches,
								// the saved address stays only while isSearchPlace is set, and
								// otherwise the first result becomes the token and the address.
								// The progress dialog is shown in all three cases.
								if (!mUser.getToken().equals("")) {
									boolean isExist = false;
									for (int i = 0; i < list.size(); i++) {
										if (mUser.getToken().equals(list.get(i).getUid())) {
											isExist = true;
										}
									}
									if (isExist == true) {
										pd.show();
										nearText.setText(mUser.getNearAdd());
									} else {
										if (SearchNears.isSearchPlace) {
											nearText.setText(mUser.getNearAdd());
											pd.show();
										} else {
											nearText.setText(list.get(0).getName());
											mUser.setToken(list.get(0).getUid());
											mUser.setNearAdd(list.get(0).getName());
											pd.show();
										}
									}
								} else {
									// With no saved token, the first result is adopted and saved
									// to mUser for later comparisons.
									nearText.setText(list.get(0).getName());
									mUser.setToken(list.get(0).getUid());
									mUser.setNearAdd(list.get(0).getName());
									pd.show();
								}
							} else {
								// An empty list only changes the text; the dialog is not shown, so
								// no dismiss is needed.
								nearText.setText("无快递网点");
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
			public void auto(List<ComapnyBean> sList) {
				
				
			}

			@Override
			public void query(String code, String message,
					ArrayList<TraceItemBean> list, String num, String com1,
					String state) {
				
				
			}

			@Override
			public void searchPlace(String returnValue, ArrayList<BaiduPoiBean> list) {
				
				
			}

			@Override
			public void newOrderQuickly(String returnCode, String courierID) {
			
				
			}

			@Override
			public void setOrderMoney(String code) {
				
				
			}

			@Override
			public void getCouponBalance(String code, String mCouponBalance) {
				
				
			}

			@Override
			public void getMonthlySettlementOrderList(String returnCode,
					String isLastPage, ArrayList<C_Orders> mList) {
				
				
			}

			@Override
			public void getMonthlyOrderList(String returnCode, String isLastPage,
					String orderTotalCount, String orderTotalMoney,
					ArrayList<C_Orders> mList, String maxOrderId) {
				
				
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
			public void getAds(String returnValue, final List<AdBean> mList) {
				
				// A null value means the server was not reached: the courier and waiting layouts
				// are hidden and MApplication.isNoNetWork is set to true.
				if (returnValue!=null) {
					if (returnValue.equals("1")) {
						// "1" marks the network as available; any other non-null value changes
						// nothing.
						MApplication.isNoNetWork = false;
						
						// Downloads run on a new thread, one picture at a time and only for ads of
						// type "1". Each failure is caught and printed, so one bad download does
						// not stop the rest.
						new Thread(new Runnable() {
			                @Override
			                public void run() {
					
								for(int i=0;i<mList.size();i++){
									if("1".equals(mList.get(i).getAdType())){
										String url = "http://img.courierapp.example"+mList.get(i).getPictureUrl();
										UpLoadImage mm=new UpLoadImage();
										try {
											mm.download(url);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
			                }
						}).start(); 
						
					} 
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							near_no_lay.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							main_near_no_relay1.setVisibility(View.GONE);
							nearText.setText("无法连接到服务器，请检查网络");
							MApplication.isNoNetWork = true;
						}
					});
				}
			}

			@Override
			public void addEwToOrder(String returnValue) {
				
				
			}

			@Override
			public void getCouriersAround(String returnCode,
					final List<Couriers> list) {
				
				// Code "1" merges the new couriers into mList, code "6" keeps the current list,
				// and any other code or a null code shows main_near_no_relay1 instead of the list.
				if (returnCode!=null) {
					if (returnCode.equals("1")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								
								// When the contacts tab is active, only the visibility is reset
								// and mList is left unchanged.
								if (button2.isSelected()) {
									mListView.setVisibility(View.GONE);
									frameLayout_near.setVisibility(View.VISIBLE);
									near_lay.setVisibility(View.GONE);
									near_no_lay.setVisibility(View.GONE);
									
									
								} else {
									
									near_no_lay.setVisibility(View.GONE);
									near_lay.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.VISIBLE);
									mTempList.clear();
									// New couriers go ahead of those already listed; a courier
									// already listed is not added again.
									for (Couriers c : list) {
										boolean listed = false;
										for (Couriers m : mList) listed |= m.getId().equals(c.getId());
										if (!listed) mTempList.add(c);
									}
									// Example: with mList [A, B] and a new list [B, C], mTempList
									// becomes [C], then [C, A, B], and that is copied back into
									// mList.
									mTempList.addAll(mList);
									mList.clear();
									mList.addAll(mTempList);
									mAdapter.notifyDataSetChanged();
								}
							}
						});
					}else if (returnCode.equals("6")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								
								if (button2.isSelected()) {
									mListView.setVisibility(View.GONE);
									frameLayout_near.setVisibility(View.VISIBLE);
									near_lay.setVisibility(View.GONE);
									near_no_lay.setVisibility(View.GONE);
								} else {
									near_no_lay.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									// mList is not changed here, so the list shows what it held
									// before this answer.
									mAdapter.notifyDataSetChanged();
								}
							}
						});
					}  else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								near_no_lay.setVisibility(View.GONE);
								mListView.setVisibility(View.GONE);
								main_near_no_relay1.setVisibility(View.VISIBLE);
							}
						});
					}
				}else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							near_no_lay.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							main_near_no_relay1.setVisibility(View.VISIBLE);
						}
					});
				}
				
			}
			
			@Override
			public void deleteEwFromOrder(String returnValue) {
				
			}
		});
	}
	
	/**
	 * Builds a plain confirm dialog for a phone number. ACTION_CALL dials at once rather than
	 * opening the dialer, and it needs the CALL_PHONE permission.
	 */
	private void ShowDiglog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setIcon(R.drawable.logo72);
				builder.setTitle("将拨打电话"+phone);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"+phone));
								startActivity(intent);
					}
				});
		builder.create().show();
	}
	
	// 拨打客服电话
	private void showMonthDialog(final String phone) {
		// The second Builder argument is passed as false. The confirm button closes the dialog
		// before starting the call intent.
		CustomPhoneDialogYZ.Builder builder = new CustomPhoneDialogYZ.Builder(
				getActivity(), false);
		builder.setMessage("将拨打客服电话"+phone);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	
	/**
	 * Set by each location request in onActivityCreated and onResume, and set back to null by
	 * stopLocation.
	 */
	private LocationManagerProxy aMapLocManager = null;
	
	/**
	 * Starts an asynchronous POI search within 2000 m of the given point, with no keyword, the POI
	 * type stored in preferences and at most 10 items on page 0; the result comes back through
	 * onPoiSearched.
	 */
	protected void doSearchQuery(final double lat,final double lon,final String city) {
		
		LatLonPoint lp = new LatLonPoint(lat, lon);
		currentPage = 0;
		// The third argument is the city, left empty; the search area comes from the bound set
		// below, not from the city.
		query = new PoiSearch.Query("", mPreferenceUtils.getPoiKeyWord(), ""); // 第一个参数表示搜索关键字，第二个参数为POI类型
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		
		 Log.e("************", "query1");
		 if (lp != null) {
		 Log.e("************", "query2");
		 poiSearch = new PoiSearch(getActivity(), query);
		 poiSearch.setOnPoiSearchListener(NearFragment.this);
		 // SearchBound takes a centre, a radius in metres and a flag that orders results by
		 // distance, so pois.get(0) is the POI nearest the point.
		 poiSearch.setBound(new SearchBound(lp, 2000,true));
		 poiSearch.searchPOIAsyn();
		 } else {
		 Log.e("************", "query3");
		 }
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		// Only rCode 0 with a result whose query equals the current query is used; a result from
		// an older search is dropped because query was replaced.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(query)) { // 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if (poiItems != null && poiItems.size() > 0) {
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								main_near_no_text.setText("正在努力加载数据,请稍候...");
							}
						});
						// The first POI becomes the saved nearby address, the displayed text,
						// IntentObj's address and its POI item, which later resumes and follow-up
						// requests read.
						mUser.setNearAdd(poiItems.get(0).getTitle());
						nearText.setText(poiItems.get(0).getTitle());
						IntentObj.setAddress(poiItems.get(0).getTitle());
						IntentObj.setPoiItem(poiItems.get(0));
						// The request carries "guest" or the account id, the POI's city, its
						// coordinates shifted by 0.006 and 0.0065, and its title.
						if (mUser.getAccountId().equals("")) {
							if (IntentObj.getPoiItem() != null) {
								mOnline.getCouriersOfLocation("guest",IntentObj
										.getPoiItem().getCityName(),String.valueOf(IntentObj
										.getPoiItem().getLatLonPoint().getLatitude()+0.006),String.valueOf(IntentObj
										.getPoiItem().getLatLonPoint().getLongitude()+0.0065), poiItems.get(0).getTitle());
							} else {
								mOnline.getCouriersOfLocation("guest",MApplication.city, String.valueOf(MApplication.latitude+0.006),
										String.valueOf(MApplication.longitude+0.0065), poiItems.get(0).getTitle());
							}
						} else {
							if (IntentObj.getPoiItem() != null) {
								mOnline.getCouriersOfLocation(mUser.getAccountId(),IntentObj.getPoiItem().getCityName(),String.valueOf(IntentObj
										.getPoiItem().getLatLonPoint().getLatitude()+0.006),String.valueOf(IntentObj
										.getPoiItem().getLatLonPoint().getLongitude()+0.0065), poiItems.get(0).getTitle());
							} else {
								mOnline.getCouriersOfLocation(mUser.getAccountId(),MApplication.city, String.valueOf(MApplication.latitude+0.006),
										String.valueOf(MApplication.longitude+0.0065), poiItems.get(0).getTitle());
							}
						}
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
							Toast.makeText(NearFragment.this.getActivity(), "没有获取到POI", Toast.LENGTH_LONG).show();
							}
						});
					} else {
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(NearFragment.this.getActivity(), "没有获取到POI", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Removes this listener and destroys the proxy. Setting the field to null lets a second call,
	 * such as the one from onDestroy, skip both steps.
	 */
	private void stopLocation() {
		System.out.println("停止定位");
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	public void onDestroy() {
		// Stops any location request that is still waiting before the fragment goes away.
		stopLocation();
		super.onDestroy();
	}
	
	@Override
	public void onLocationChanged(Location arg0) {
	
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
		
	}

	@Override
	public void run() {
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		System.out.println("回调");
		// A null fix is ignored and updates keep running until a non-null one arrives.
		if (location != null) {
			this.aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			// The city code and description come from the extras bundle when it exists; they are
			// used only in the logged text.
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy() + "米"
					+ "\n定位方式:" + location.getProvider() + "\n定位时间:"
					+ "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:"
					+ location.getProvince() + "\n市:" + location.getCity()
					+ "\n区(县):" + location.getDistrict() + "\n区域编码:"
					+ location.getAdCode());
			System.out.println("str"+str);
			Log.e("************", str);
			
			// These globals are the fallback point that courier requests use when IntentObj has no
			// POI item.
			MApplication.latitude=geoLat;
			MApplication.longitude=geoLng;
			// A city that is null or the literal text "null" keeps the previous MApplication.city.
			if(location.getCity()!=null && !location.getCity().equals("null"))
				MApplication.city=location.getCity();

			// The POI search starts first and the location updates are then stopped, so one fix
			// leads to exactly one search.
			doSearchQuery(geoLat,geoLng,location.getCity());
			stopLocation();
		}
	}

}
