package com.handmark.pulltorefresh.library;

/** Stand-in for the PullToRefresh library (UI): the texts of a header or footer loading row. */
public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
