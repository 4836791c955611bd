package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Stand-in for the PullToRefresh library (UI): a loading row showing the label of the state. */
public class LoadingLayout extends TextView implements ILoadingLayout {
	private CharSequence pullLabel;
	private CharSequence refreshingLabel = "正在加载";
	private CharSequence releaseLabel;
	private PullToRefreshBase.State state = PullToRefreshBase.State.RESET;

	/** start: the header row (pulled down from the top), else the footer row. */
	public LoadingLayout(Context context, boolean start) {
		super(context);
		// These are fixed Chinese labels and the row shows text only, while the library's loading
		// rows read their default labels from string resources and also show an icon and a
		// progress spinner.
		pullLabel = start ? "下拉刷新" : "上拉加载更多";
		releaseLabel = start ? "松开即刷新" : "松开即加载";
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setVisibility(View.GONE);
	}

	void setState(PullToRefreshBase.State state) {
		this.state = state;
		switch (state) {
		case PULL_TO_REFRESH:
			setText(pullLabel);
			break;
		case RELEASE_TO_REFRESH:
			setText(releaseLabel);
			break;
		case REFRESHING:
		case MANUAL_REFRESHING:
			setText(refreshingLabel);
			break;
		default:
			break;
		}
		setVisibility(state == PullToRefreshBase.State.RESET ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		pullLabel = label;
		setState(state);
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
		setState(state);
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
		setState(state);
	}
}
