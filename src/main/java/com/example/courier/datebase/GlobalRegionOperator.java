package com.example.courier.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.courier.bean.C_CityBean;
import com.example.courier.bean.C_ProvinceBean;
import com.example.courierapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 省市数据. The provinces and cities come from res/raw/region (UTF-8 lines "id,parentId,name",
 * parentId 0 for a province, '#' starts a comment), read once on first use; the database is not
 * used for them.
 */
public class GlobalRegionOperator {

	private Context context;
	private ArrayList<C_ProvinceBean> provinces;
	private ArrayList<C_CityBean> cities;

	public GlobalRegionOperator(Context context, SQLiteDatabase singletonDb) {
		this.context = context;
	}

	/**
	 * 所有省份, in file order.
	 */
	public ArrayList<C_ProvinceBean> queryProvince() {
		load();
		return new ArrayList<C_ProvinceBean>(provinces);
	}

	/**
	 * 根据id查找城市
	 * 
	 * @return the city, or null when no city has this id
	 */
	public C_CityBean selectCity(String id) {
		load();
		for (C_CityBean city : cities) {
			if (city.getCityId().equals(id)) {
				return city;
			}
		}
		return null;
	}

	private void load() {
		if (provinces != null) {
			return;
		}
		ArrayList<C_ProvinceBean> p = new ArrayList<C_ProvinceBean>();
		ArrayList<C_CityBean> c = new ArrayList<C_CityBean>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getResources()
					.openRawResource(R.raw.region), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split(",");
				if (line.trim().startsWith("#") || parts.length != 3) {
					continue;
				}
				if (parts[1].equals("0")) {
					C_ProvinceBean province = new C_ProvinceBean();
					province.setProvinceId(parts[0]);
					province.setProvinceName(parts[2]);
					p.add(province);
				} else {
					C_CityBean city = new C_CityBean();
					city.setCityId(parts[0]);
					city.setProvinceId(parts[1]);
					city.setCityName(parts[2]);
					c.add(city);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		provinces = p;
		cities = c;
	}
}
