/*
 * Lets the user pick a starting place on an AMap map. Location updates drive a nearby POI search,
 * and its results fill a list under the map. Touching the map, tapping a list row, pressing the
 * locate button and returning from the SearchNears screen set the flags isTouchMap, isTouchList,
 * isChoose and isResh. onLocationChanged reads these flags to decide whether to search again and
 * around which point. The search runs asynchronously, and onPoiSearched posts a new PoiListAdapter
 * to the list. Pressing confirm hands back the tapped PoiItem, or else the first row, through the
 * static IntentObj, then stops location updates and finishes.
 */
package com.example.courierapp.home.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.courierapp.MApplication;
import com.example.courierapp.R;
import com.example.courierapp.home.SearchNears;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.utils.PreferenceUtils;

import java.util.List;

public class LocationSourceActivity extends Activity implements LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener {
	/**
	 * Set by map touches and by the locate button, and cleared by a list tap; while true, location
	 * updates re-run the search around the map center.
	 */
	private boolean isTouchMap = false;
	/**
	 * Only ever set to true in this class, so after the first list tap the home-page POI branch in
	 * onLocationChanged stops re-centering for the rest of this activity's life.
	 */
	private boolean isTouchList = false;

	private MapView mapView;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private TextView back, title, sure, back_text;
	private ImageView backImage;
	private ProgressDialog pd;
	private ImageView location_search_image, location_center;
	private PreferenceUtils mPreferenceUtils;

	private PoiResult poiResult; // poi返回的结果
	private List<PoiItem> poiItems;// poi数据
	private PoiListAdapter mPoiListAdapter;
	private Handler handler = new Handler();
	/**
	 * poiItem holds the place from the search screen; poiItem1 is the row tapped in the list and
	 * is cleared in onResume, so confirm then falls back to the first row.
	 */
	private PoiItem poiItem, poiItem1;
	private ListView listView;

	private ImageView location_start;

	/**
	 * Latitude of the last search center; an update searches again only when the camera latitude
	 * differs from it, so a move that keeps the same latitude starts no search, and zero forces
	 * the next one.
	 */
	private double lat = 0;

	/**
	 * True when a place came from the search screen; while set, location updates never search or
	 * move the camera.
	 */
	private boolean isChoose = false;

	/**
	 * Set by the locate button so that one search uses the device fix instead of the map center;
	 * it is cleared when that search runs.
	 */
	private boolean isResh = false;

	private String deepType = "住宅|地名|中学|小学|大学|风景名胜";	
	
	private int searchType = 0, tsearchType = 0;
	private int currentPage = 0;
	private PoiSearch poiSearch;
	/**
	 * The latest query; onPoiSearched drops results whose query is not equal to it, so a slower
	 * earlier search cannot overwrite newer rows.
	 */
	private PoiSearch.Query query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationsource_activity);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		init();
		mPreferenceUtils = PreferenceUtils.getInstance(this);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		listView = (ListView) findViewById(R.id.location_ListView);

		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("出发地");

		sure = (TextView) findViewById(R.id.app_save_text);
		sure.setVisibility(View.VISIBLE);
		sure.setText("确定");
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no row tapped since the last onResume, the first result is used; with no
				// results at all the press does nothing and the screen stays open.
				if (poiItem1 == null) {
					if (poiItems == null || poiItems.isEmpty()) {
						return;
					}
					IntentObj.setPoiItem(poiItems.get(0));
					System.out.println("poiItems.get(0)" + poiItems.get(0).getTitle() + "列表第一个");
				} else {
					IntentObj.setPoiItem(poiItem1);
					System.out.println("poiItems.get(0)" + poiItem1.getTitle() + "列表选择的");
				}

				// Updates are stopped before finishing so the location manager stops calling back
				// into a closed activity.
				deactivate();
				finish();
			}
		});
		backImage = (ImageView) findViewById(R.id.app_back_btn);
		backImage.setVisibility(View.GONE);

		back = (TextView) findViewById(R.id.app_back_text2);
		back_text = (TextView) findViewById(R.id.app_back_text);
		back_text.setText("关闭");

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deactivate();
				finish();
			}
		});

		location_search_image = (ImageView) findViewById(R.id.location_search_image);
		location_start = (ImageView) findViewById(R.id.location_start);
		location_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the home-page place, zeroing lat and setting isResh make the next
				// update search around the device fix and move the camera back to it; if a chosen
				// city is set, the map center is searched instead and isResh stays set.
				IntentObj.setPoiItem(null);
				isChoose = false;
				isTouchMap = true;
				lat = 0;
				isResh = true;
			}
		});

		location_center = (ImageView) findViewById(R.id.location_center);

		initListener();
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// The dialog stays up until the first location update dismisses it in onLocationChanged;
		// touches outside cannot close it.
		if (MApplication.isNoNetWork) {
			pd.setMessage("网络异常，请检查一下网络...");
		} else {
			pd.setMessage("正在获取当前位置地图...");

		}
		pd.show();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// 自定义系统定位小蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_circle_icon));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
		// Alpha 0 makes the accuracy circle's fill fully transparent, so only the white border
		// shows.
		myLocationStyle.radiusFillColor(Color.argb(0, 255, 0, 255));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		aMap.getUiSettings().setZoomControlsEnabled(false);

		// 设置logo位置
		aMap.getUiSettings().setLogoPosition(2);
		// Any touch marks the map as moved by the user and drops a search-screen choice, so the
		// next location update searches around the new map center.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent arg0) {
				isTouchMap = true;
				isChoose = false;
			}
		});
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Reset on every return so that a row tapped before leaving is not confirmed against a
		// newly loaded list.
		poiItem1 = null;
		// SearchNears.isSearchPlace is a static flag; when it is set, the place returned by the
		// search screen is shown, with getBaiduPoiBean checked before getGPoiBean.
		if (SearchNears.isSearchPlace) {
			isTouchMap = true;
			if (IntentObj.getBaiduPoiBean() != null) {
				System.out.println("进来了现实地图模式111");
				poiItem = IntentObj.getBaiduPoiBean();
				LatLng marker1 = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
				IntentObj.setAddress(poiItem.getTitle());
				lat = poiItem.getLatLonPoint().getLatitude();
				// isChoose keeps later location updates from searching around the map center and
				// replacing this result.
				isChoose = true;
				doSearchQuery(poiItem.getTitle(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(),poiItem.getCityName());
			} else {
				if (IntentObj.getGPoiBean() != null) {
					System.out.println("进来了现实地图模式" + IntentObj.getGPoiBean().getTitle() + IntentObj.getGPoiBean().getLat() + IntentObj.getGPoiBean().getLog() + IntentObj.getGPoiBean().getCity());
					// Latitude and longitude arrive as strings; Double.parseDouble throws
					// NumberFormatException on non-numeric text.
					LatLng marker1 = new LatLng(Double.parseDouble(IntentObj.getGPoiBean().getLat()), Double.parseDouble(IntentObj.getGPoiBean().getLog()));
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
					IntentObj.setAddress(IntentObj.getGPoiBean().getTitle());
					lat = Double.parseDouble(IntentObj.getGPoiBean().getLat());
					isChoose = true;
					doSearchQuery(IntentObj.getGPoiBean().getTitle(), Double.parseDouble(IntentObj.getGPoiBean().getLat()), Double.parseDouble(IntentObj.getGPoiBean().getLog()),IntentObj.getGPoiBean().getCity());
				} else {
					System.out.println("没有刷新");
				}
			}
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// deactivate clears mListener first, so any update arriving during teardown returns early
		// in onLocationChanged.
		deactivate();
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Empty: this activity acts only on the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A null mListener means deactivate has run, so updates after closing are ignored.
		if (mListener != null && aLocation != null) {
			if (IntentObj.getPoiItem() != null) {
				System.out.println("IntentObj.getPoiItem()!=null首页进来"+isChoose+isTouchMap);
				// The home-page place is used only until the user touches the map, taps the list
				// or picks from the search screen.
				if (!isChoose && !isTouchMap && !isTouchList) {
					System.out.println("首页进来刷新");
					lat = IntentObj.getPoiItem().getLatLonPoint().getLatitude();
					LatLng marker1 = new LatLng(IntentObj.getPoiItem().getLatLonPoint().getLatitude(), IntentObj.getPoiItem().getLatLonPoint().getLongitude());
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
					doSearchQuery("", IntentObj.getPoiItem().getLatLonPoint().getLatitude(), IntentObj.getPoiItem().getLatLonPoint().getLongitude(),IntentObj.getPoiItem().getCityName());
					// lat is set to the camera latitude, so the check below sees equal values and
					// skips a second search in this same update.
					lat = aMap.getCameraPosition().target.latitude;
				}
			} else {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			}
			MApplication.city = aLocation.getCity();
			if (pd.isShowing()) {
				pd.dismiss();
			}

			System.out.println("是否存在POI" + isChoose);

			if (isChoose == false) {

				// Example: after a drag the camera latitude is 31.2305 while lat is 31.2290, so a
				// search runs and lat becomes 31.2305; the next update sees equal values and
				// skips.
				if (lat == aMap.getCameraPosition().target.latitude) {
					System.out.println("位置相同不刷新");
				} else {
					// A city chosen elsewhere takes precedence over the touch state: the map
					// center is searched in that city even without a touch.
					if (IntentObj.getChooseCity() != null) {
						System.out.println("刷新LIST1111" + IntentObj.getChooseCity());
						doSearchQuery("", aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude, IntentObj.getChooseCity());
						lat = aMap.getCameraPosition().target.latitude;
					} else {
						if (isTouchMap) {
							System.out.println("触摸了地图");
							if (isResh) {
								isResh = false;
								System.out.println("刷新LIST33333" + aLocation.getCity());
								// Searches around the device fix rather than the camera, then
								// moves the camera to that fix.
								doSearchQuery("", aLocation.getLatitude(), aLocation.getLongitude(), aLocation.getCity());
								lat = aLocation.getLatitude();
								LatLng marker1 = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
								aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));

							} else {
								System.out.println("刷新LIST2222" + aLocation.getCity());
								doSearchQuery("", aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude, aLocation.getCity());
								lat = aMap.getCameraPosition().target.latitude;
							}
						} else {
							System.out.println("没有触摸了地图");
						}
					}
				}
			} else {
				System.out.println("选择了POI点返回");
			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Only the first activate creates the manager; later calls just replace the listener until
		// deactivate clears it.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，最短间隔2000毫秒，距离间隔10米
			mAMapLocationManager.requestLocationUpdates("lbs", 2000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Nulling the manager lets a later activate create a fresh one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	// 在地图上搜索

	protected void doSearchQuery(String keyWord, double lat, double lon,String city) {
		// The lat parameter shadows the field, so callers update the field themselves after each
		// call; only page 0 is requested, with up to 10 rows.
		currentPage = 0;
		LatLonPoint lp = new LatLonPoint(lat, lon);
		aMap.setOnMapClickListener(null);
		// The search text is empty; results are narrowed by the POI type stored in preferences, by
		// the city and by the 2000 m circle set below.
		query = new PoiSearch.Query("",mPreferenceUtils.getPoiKeyWord(), city);
		query.setPageSize(10);// 设置每页最多返回多少条poiItem
		query.setPageNum(currentPage);// 设置查第一页
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		if (lp != null) {
			poiSearch = new PoiSearch(LocationSourceActivity.this, query);
			poiSearch.setOnPoiSearchListener(LocationSourceActivity.this);
			// 设置搜索区域为以lp点为圆心，其周围2000米范围
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) { // arg0表示返回结果，arg1表示错误码

	}

	/**
	 * POI搜索回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A code of 0 is taken as success; any other code leaves the list as it was.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if (poiItems != null && poiItems.size() > 0) {
						System.out.println("有所搜记录");
						if (isTouchMap) {
							// After a map move the first result becomes the marked address, which
							// PoiListAdapter shows by matching titles.
							IntentObj.setAddress(poiItems.get(0).getTitle());
						}
						// The handler was created with the activity on the main thread, so the
						// adapter is built and attached there, where list views must be changed.
						handler.post(new Runnable() {

							@Override
							public void run() {
								mPoiListAdapter = new PoiListAdapter(LocationSourceActivity.this, poiItems);
								listView.setAdapter(mPoiListAdapter);
							}
						});
					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						// 有建议城市时不更新列表
					} else {
						System.out.println("没有搜索到相关的POI点");
						// With no rows and no city suggestions, the list is rebuilt from this
						// result so rows from an earlier search do not stay on screen.
						handler.post(new Runnable() {

							@Override
							public void run() {
								mPoiListAdapter = new PoiListAdapter(LocationSourceActivity.this, poiItems);
								listView.setAdapter(mPoiListAdapter);
							}
						});
					}
				}
			}
		}

	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clearing isTouchMap keeps location updates from searching around the map center
				// after the camera jumps to the tapped place, unless a chosen city is set.
				isTouchMap = false;
				isTouchList = true;
				poiItem1 = poiItems.get(arg2);
				LatLng marker1 = new LatLng(poiItem1.getLatLonPoint().getLatitude(), poiItem1.getLatLonPoint().getLongitude());
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
				// The adapter marks rows by title, so storing the address and notifying moves the
				// mark to the tapped row.
				IntentObj.setAddress(poiItem1.getTitle());
				handler.post(new Runnable() {
					public void run() {
						mPoiListAdapter.notifyDataSetChanged();
					}
				});
			}
		});

		location_search_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// On return, onResume reads the place picked there from IntentObj when
				// SearchNears.isSearchPlace is set.
				startActivity(new Intent(LocationSourceActivity.this, SearchNears.class));
			}
		});
	}
}
