/*
 * Forwards three labels only; the library's also forwards last-updated label, drawable, typeface.
 */
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the PullToRefresh library (UI): sets a label on several loading rows at once. */
public class LoadingLayoutProxy implements ILoadingLayout {
	private final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

	void addLayout(LoadingLayout layout) {
		if (layout != null) {
			layouts.add(layout);
		}
	}

	@Override
	public void setPullLabel(CharSequence label) {
		for (LoadingLayout l : layouts) {
			l.setPullLabel(label);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		for (LoadingLayout l : layouts) {
			l.setRefreshingLabel(label);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		for (LoadingLayout l : layouts) {
			l.setReleaseLabel(label);
		}
	}
}
