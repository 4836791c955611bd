/*
 * Shows one list that holds either saved place history or the results of a keyword search.
 * onCreate fills history and sets the adapter. The search button starts an asynchronous POI query
 * in MApplication.city, and its callback replaces results. Both the adapter and the row click
 * handler test results for null to decide which list is showing, so their positions always refer
 * to the same list. A tap hands the pick over through IntentObj and the static isSearchPlace flag,
 * then closes the page.
 */
package com.example.courierapp.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.courierapp.MApplication;
import com.example.courierapp.R;
import com.example.courierapp.bean.PoiItems;
import com.example.courierapp.bean.PoisList;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.IntentObj;
import com.example.courierapp.utils.MsgException;
import com.example.courierapp.utils.MsgHandler;
import com.example.courierapp.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places by keyword in the current city; before a search it lists the places picked
 * earlier (newest first). A pick becomes the pickup point for the map page: a search result
 * through IntentObj.setBaiduPoiBean (and saved to the history), a history entry through
 * setGPoiBean. isSearchPlace then tells the map and home pages that the point was searched.
 */
public class SearchNears extends Activity {
	/**
	 * Static, so it outlives this activity and can be read by other pages. Every pick sets it to
	 * true, and nothing in this class sets it back to false.
	 */
	public static boolean isSearchPlace = false;

	private EditText searchText;
	private ListView listView;
	/**
	 * Kept so the search callback can compare result.getQuery() against it by identity. Starting a
	 * new search replaces it, so answers to older searches are ignored.
	 */
	private PoiSearch.Query query;
	/**
	 * Stays null until a search answers. While it is null, the adapter and the click handler use
	 * history.
	 */
	private List<PoiItem> results;
	/**
	 * Filled once by loadHistory, newest entry first.
	 */
	private List<PoiItems> history = new ArrayList<PoiItems>();
	private PlaceAdapter adapter = new PlaceAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_near);
		searchText = (EditText) findViewById(R.id.search_text);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		loadHistory();
		findViewById(R.id.app_back_text2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.search_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is trimmed first, so input made only of spaces counts as empty and
				// is refused by search.
				search(searchText.getText().toString().trim());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same null test as PlaceAdapter, so position indexes the list that is on
				// screen.
				if (results != null) {
					PoiItem item = results.get(position);
					PoiItems saved = new PoiItems();
					saved.setTitle(item.getTitle());
					saved.setLat(String.valueOf(item.getLatLonPoint().getLatitude()));
					saved.setLog(String.valueOf(item.getLatLonPoint().getLongitude()));
					saved.setCity(item.getCityName());
					// The result is saved to the stored history before it is handed to the map
					// page.
					CommonUtils.savePois(saved, SearchNears.this);
					IntentObj.setBaiduPoiBean(item);
				} else {
					// Clears any search pick held in IntentObj, so only the history entry is
					// passed on.
					IntentObj.setBaiduPoiBean(null);
					IntentObj.setGPoiBean(history.get(position));
				}
				isSearchPlace = true;
				finish();
			}
		});
	}

	/**
	 * Parses the stored JSON into a PoisList and copies its adds in reverse order. For example,
	 * stored [A, B, C] becomes history [C, B, A]. A missing string, a null adds list or a parse
	 * error leaves history empty.
	 */
	private void loadHistory() {
		String json = PreferenceUtils.getInstance(this).getPois();
		if (json == null) {
			return;
		}
		try {
			List<PoiItems> adds = ((PoisList) MsgHandler.getInstance().getObject(json, PoisList.class)).getAdds();
			if (adds != null) {
				for (int i = adds.size() - 1; i >= 0; i--) {
					history.add(adds.get(i));
				}
			}
		} catch (MsgException e) {
			e.printStackTrace();
		}
	}

	private void search(String keyword) {
		// An empty keyword shows a prompt and sends no query.
		if (keyword.length() == 0) {
			Toast.makeText(this, "请输入地址关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		// The empty second argument means no category filter; the search is limited to
		// MApplication.city.
		query = new PoiSearch.Query(keyword, "", MApplication.city);
		// Only the first page of 20 is requested, and there is no paging, so at most 20 places are
		// shown.
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				// Only the answer to the latest query counts.
				if (rCode != 0 || result == null || result.getQuery() != query) {
					return;
				}
				// getPois may return null. The list then falls back to history, and the toast
				// below still reports that nothing was found.
				results = result.getPois();
				adapter.notifyDataSetChanged();
				if (results == null || results.size() == 0) {
					Toast.makeText(SearchNears.this, "没有搜索到相关地点", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
			}
		});
		poiSearch.searchPOIAsyn();
	}

	private class PlaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return results != null ? results.size() : history.size();
		}

		@Override
		public Object getItem(int position) {
			return results != null ? results.get(position) : history.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The logo is hidden only when a row is inflated, because recycled rows never show it.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchNears.this).inflate(R.layout.poi_list_item, null);
				convertView.findViewById(R.id.poi_list_item_logo).setVisibility(View.GONE);
			}
			TextView name = (TextView) convertView.findViewById(R.id.poi_list_item_name);
			TextView address = (TextView) convertView.findViewById(R.id.poi_list_item_address);
			if (results != null) {
				PoiItem item = results.get(position);
				name.setText(item.getTitle());
				// City, district and snippet are joined with no separator between them.
				address.setText(item.getCityName() + item.getAdName() + item.getSnippet());
			} else {
				PoiItems item = history.get(position);
				name.setText(item.getTitle());
				// History rows show only the city as their address.
				address.setText(item.getCity());
			}
			return convertView;
		}
	}
}
