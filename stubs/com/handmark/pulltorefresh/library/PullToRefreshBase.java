/*
 * Unlike the library, nothing here ever scrolls. A pull only changes the loading rows' states, and
 * a release needs a fixed 48 dp of pull rather than the loading row's height. Refresh listeners
 * run at once instead of after the row scrolls into view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the PullToRefresh library (UI): wraps a refreshable view, and a drag from its top
 * (or bottom) edge past the release distance, or setRefreshing(), starts a refresh and calls the
 * listener. The end that started the refresh is the current mode (setMode picks the start end,
 * or the only allowed end); isHeaderShown()/isFooterShown() tell which loading row is shown
 * until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final float FRICTION = 2.0f;

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}

		static Mode fromAttribute(String v) {
			if (v == null) {
				return PULL_FROM_START;
			}
			if (v.equals("disabled")) {
				return DISABLED;
			} else if (v.equals("pullFromEnd") || v.equals("pullUpFromBottom")) {
				return PULL_FROM_END;
			} else if (v.equals("both")) {
				return BOTH;
			} else if (v.equals("manualOnly")) {
				return MANUAL_REFRESH_ONLY;
			}
			try {
				switch (Integer.decode(v)) {
				case 0x0:
					return DISABLED;
				case 0x2:
					return PULL_FROM_END;
				case 0x3:
					return BOTH;
				case 0x4:
					return MANUAL_REFRESH_ONLY;
				}
			} catch (NumberFormatException e) {
			}
			return PULL_FROM_START;
		}
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final T refreshableView;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean beingDragged;
	private float initialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("ptrMode".equals(attrs.getAttributeName(i))) {
					setMode(Mode.fromAttribute(attrs.getAttributeValue(i)));
				}
			}
		}
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the wrapped view; the loading rows are getHeaderLayout() and getFooterLayout(). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	protected final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		if (!isRefreshing()) {
			currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
		}
	}

	public final Mode getMode() {
		return mode;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final State getState() {
		return state;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	/** True while the top loading row is shown: a pull or refresh from the start. */
	public boolean isHeaderShown() {
		return state != State.RESET && currentMode == Mode.PULL_FROM_START;
	}

	/** True while the bottom loading row is shown: a pull or refresh from the end. */
	public boolean isFooterShown() {
		return state != State.RESET && (currentMode == Mode.PULL_FROM_END || currentMode == Mode.MANUAL_REFRESH_ONLY);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Starts a refresh from the current mode's end, as if the user had pulled. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * doScroll is ignored and the listener runs at once. In the library, true scrolls the loading
	 * row into view before calling the listener, and false calls it without scrolling.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING);
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
			currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
		}
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Only rows the current mode shows are included, so set footer labels after enabling it. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart && mode.showHeaderLoadingLayout()) {
			proxy.addLayout(headerLayout);
		}
		if (includeEnd && mode.showFooterLoadingLayout()) {
			proxy.addLayout(footerLayout);
		}
		return proxy;
	}

	private void setState(State newState) {
		state = newState;
		boolean start = currentMode == Mode.PULL_FROM_START;
		headerLayout.setState(start ? newState : State.RESET);
		footerLayout.setState(start ? State.RESET : newState);
		if (isRefreshing()) {
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			} else if (onRefreshListener2 != null) {
				if (start) {
					onRefreshListener2.onPullDownToRefresh(this);
				} else {
					onRefreshListener2.onPullUpToRefresh(this);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, this stub lets the wrapped view take every touch. The library by
		// default claims those touches, so the list cannot scroll during a refresh.
		if (mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event.getY());
			if (beingDragged) {
				float pulled = Math.abs(event.getY() - initialY) / FRICTION;
				float release = 48 * getResources().getDisplayMetrics().density;
				State s = pulled > release ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
				if (s != state) {
					setState(s);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				// A release past the distance refreshes even when no listener is set; in that case
				// the library falls back to RESET instead.
				setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
				return true;
			}
			return false;
		}
		return false;
	}

	private void startDragIfPulled(float y) {
		if (beingDragged) {
			return;
		}
		float dy = y - initialY;
		if (dy > touchSlop && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
			currentMode = Mode.PULL_FROM_START;
			beingDragged = true;
		} else if (dy < -touchSlop && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
			currentMode = Mode.PULL_FROM_END;
			beingDragged = true;
		}
	}
}
