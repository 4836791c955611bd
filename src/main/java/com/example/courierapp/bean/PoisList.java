/*
 * Wraps a list of PoiItems under adds, with a plain getter and setter.
 */
package com.example.courierapp.bean;

import java.util.List;

public class PoisList {

	private List<PoiItems> adds;

	public List<PoiItems> getAdds() {
		return adds;
	}

	public void setAdds(List<PoiItems> adds) {
		this.adds = adds;
	}
}
