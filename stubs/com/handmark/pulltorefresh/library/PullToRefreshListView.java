/*
 * The list holds the base's own loading rows. The library keeps those rows outside the list and
 * adds separate, normally hidden copies as the list's header and footer.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the PullToRefresh library (UI): a ListView whose row 0 is the (not selectable)
 * header loading row and whose last row is the footer loading row, so item positions seen by
 * click listeners are one ahead of the adapter's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		FrameLayout header = new FrameLayout(context);
		header.addView(getHeaderLayout());
		lv.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(getFooterLayout());
		lv.addFooterView(footer, null, false);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	private boolean isEmpty() {
		ListView lv = getRefreshableView();
		return lv.getCount() <= lv.getHeaderViewsCount() + lv.getFooterViewsCount() || lv.getChildCount() == 0;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (isEmpty()) {
			return true;
		}
		return lv.getFirstVisiblePosition() <= 1 && lv.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		if (isEmpty()) {
			return true;
		}
		int lastVisible = lv.getLastVisiblePosition();
		if (lastVisible < lv.getCount() - 2) {
			return false;
		}
		View last = lv.getChildAt(lastVisible - lv.getFirstVisiblePosition());
		return last != null && last.getBottom() <= lv.getHeight();
	}
}
