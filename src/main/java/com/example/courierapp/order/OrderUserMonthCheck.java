/*
 * Entry screen for monthly bills: one frame opens OrderUserNowByMonth, the other opens
 * OrderBHistroyByMonth, and the back text closes the screen. onCreate finds the views and sets the
 * title before initListener attaches handlers to those fields, so that order of calls has to stay.
 */
package com.example.courierapp.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.courierapp.R;

/**
 * 用户端 选择月结
 */
public class OrderUserMonthCheck extends Activity {
	private TextView title,back;
	private FrameLayout  c_month_check,c_month_histroy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_order_check_bymonth);
		c_month_check = (FrameLayout) this.findViewById(R.id.c_month_check);
		c_month_histroy = (FrameLayout) this.findViewById(R.id.c_month_histroy);
		this.title = (TextView) this.findViewById(R.id.app_title_textview);
		this.title.setText("月结账单");
		this.back = (TextView) this.findViewById(R.id.app_back_text2);
		initListener();
	}
	private void initListener() {
		/***
		 * 当前账户账单的点击
		 */
		this.c_month_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both taps start the target screen with a plain Intent and no flags, so this
				// screen stays underneath on the back stack.
				startActivity(new Intent(OrderUserMonthCheck.this,OrderUserNowByMonth.class));
			}
		});
		/***
		 * 历史账单点击
		 */
		this.c_month_histroy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderUserMonthCheck.this,OrderBHistroyByMonth.class));
			}
		});
		/***
		 * 返回按钮
		 */
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderUserMonthCheck.this.finish();
			}
		});
	}
}
