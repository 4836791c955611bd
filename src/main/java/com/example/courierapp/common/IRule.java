package com.example.courierapp.common;

import android.view.View;

/**
 * Splits a screen's setup into steps, each implemented by the screen itself: initContent (web
 * client and callbacks), initView (find views; the View form for fragments), initDataSet (fill
 * views), initEvent (listeners) and initHandler (Handler).
 */
public interface IRule {
	void initContent();

	void initView();

	View initView(View view);

	void initDataSet();

	void initEvent();

	void initHandler();
}
