/*
 * Menu screen for monthly statements: one tile opens OrderNowByMonth, the other opens
 * OrderHistroyByMonth, and the back text closes the screen.
 */
package com.example.courier.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.courierapp.R;

/*
 * 月结账单
 * 
 */
public class OrderMonthCheck extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_order_check_bymonth);
		c_month_check = (FrameLayout) findViewById(R.id.c_month_check);
		c_month_histroy = (FrameLayout) findViewById(R.id.c_month_histroy);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("月结账单");
		back = (TextView) findViewById(R.id.app_back_text2);
		// The tiles and back view must be found first, because initListener attaches click
		// handlers to these fields.
		initListener();
	}

	private TextView title, back;
	private FrameLayout c_month_check, c_month_histroy;

	/**
	 * Each tap starts a new activity without extras; the target screens need no data from here.
	 */
	private void initListener() {
		c_month_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderMonthCheck.this,
						OrderNowByMonth.class);
				startActivity(intent);
			}
		});
		c_month_histroy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderMonthCheck.this,
						OrderHistroyByMonth.class);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderMonthCheck.this.finish();
			}
		});
	}
}
