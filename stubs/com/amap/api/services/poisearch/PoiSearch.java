/*
 * Searches are answered from a place table read once from the class path, not from the AMap online
 * service, so results depend only on that file. If the file is missing, the results are empty and
 * no error is given.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap POI search service. It searches the place table that ships with it
 * (/com/amap/api/services/pois.tsv on the class path: id, title, type "大类;中类;小类", lat, lng,
 * address, city, district) by keyword, type ("|"-separated parts, each matched inside the type)
 * and, with a SearchBound, by distance from the centre (else by city), one page at a time
 * (pageNum counts from 0). The result is delivered on the main thread with code 0.
 */
public class PoiSearch {
	private static List<PoiItem> places;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/**
	 * The context is ignored here.
	 */
	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		// The search runs at once on the calling thread, and only the delivery is posted, unlike
		// the SDK, which searches in the background. rCode is always 0, so failures are never
		// reported.
		final PoiResult result = search(query, bound);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onPoiSearched(result, 0);
				}
			}
		});
	}

	static PoiResult search(Query q, SearchBound b) {
		final List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem p : places()) {
			if (!matches(q.getQueryString(), p.getTitle() + " " + p.getSnippet() + " " + p.getTypeDes())
					|| !matches(q.getCategory(), p.getTypeDes())) {
				continue;
			}
			if (b != null) {
				int d = (int) Math.round(distance(b.getCenter(), p.getLatLonPoint()));
				if (d > b.getRange()) {
					continue;
				}
				PoiItem copy = new PoiItem(p.getPoiId(), p.getLatLonPoint(), p.getTitle(), p.getSnippet());
				copy.setCityName(p.getCityName());
				copy.setAdName(p.getAdName());
				copy.setTypeDes(p.getTypeDes());
				copy.setDistance(d);
				p = copy;
			} else if (!sameCity(q.getCity(), p.getCityName())) {
				continue;
			}
			found.add(p);
		}
		if (b != null && b.isDistanceSort()) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem c) {
					return a.getDistance() - c.getDistance();
				}
			});
		}
		int size = q.getPageSize() > 0 ? q.getPageSize() : 20;
		int from = Math.min(found.size(), Math.max(0, q.getPageNum()) * size);
		ArrayList<PoiItem> page = new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + size)));
		return new PoiResult(q, b, page, (found.size() + size - 1) / size);
	}

	/** True when filter is empty or one of its "|"-separated parts occurs in text. */
	private static boolean matches(String filter, String text) {
		if (filter == null || filter.trim().length() == 0) {
			return true;
		}
		for (String part : filter.split("\\|")) {
			part = part.trim();
			if (part.length() > 0 && text.contains(part)) {
				return true;
			}
		}
		return false;
	}

	private static boolean sameCity(String wanted, String city) {
		if (wanted == null || wanted.trim().length() == 0) {
			return true;
		}
		String w = wanted.trim().replaceAll("市$", "");
		return city.replaceAll("市$", "").equals(w);
	}

	private static double distance(LatLonPoint a, LatLonPoint b) {
		double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
		double dLat = la2 - la1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static synchronized List<PoiItem> places() {
		if (places == null) {
			List<PoiItem> list = new ArrayList<PoiItem>();
			InputStream in = PoiSearch.class.getResourceAsStream("/com/amap/api/services/pois.tsv");
			if (in != null) {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = r.readLine()) != null) {
						String[] f = line.split("\t");
						if (f.length < 8 || f[0].equals("id")) {
							continue;
						}
						PoiItem p = new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4])), f[1], f[5]);
						p.setTypeDes(f[2]);
						p.setCityName(f[6]);
						p.setAdName(f[7]);
						list.add(p);
					}
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			places = list;
		}
		return places;
	}

	/** A search: keyword, type parts ("|"-separated) and city, with paging. */
	public static class Query {
		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;
		private boolean limitDiscount;
		private boolean limitGroupbuy;

		public Query(String query, String ctgr, String city) {
			this.queryString = query;
			this.category = ctgr;
			this.city = city;
		}

		public String getQueryString() {
			return queryString;
		}

		public String getCategory() {
			return category;
		}

		public String getCity() {
			return city;
		}

		public void setPageSize(int size) {
			pageSize = size;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageNum(int num) {
			pageNum = num;
		}

		public int getPageNum() {
			return pageNum;
		}

		/** The place table has no discount or group-buy data, so these filters keep everything. */
		public void setLimitDiscount(boolean limit) {
			limitDiscount = limit;
		}

		public void setLimitGroupbuy(boolean limit) {
			limitGroupbuy = limit;
		}
	}

	/** A circle around a centre, radius in metres; distanceSort orders results by distance. */
	public static class SearchBound {
		private final LatLonPoint center;
		private final int range;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.range = radiusInMeters;
			this.distanceSort = isDistanceSort;
		}

		public LatLonPoint getCenter() {
			return center;
		}

		public int getRange() {
			return range;
		}

		public boolean isDistanceSort() {
			return distanceSort;
		}
	}
}
