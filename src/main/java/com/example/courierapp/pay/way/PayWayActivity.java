/*
 * Shows three payment options in a list and records the one the user taps, then closes. init fills
 * the shared list, binds it through PayWayAdapter and sets the item listener. initListener then
 * uses the back view that init looked up, so init must run first. The choice leaves this screen
 * only through the static IntentObj.setPayType call.
 */
package com.example.courierapp.pay.way;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.utils.IntentObj;

import java.util.ArrayList;
import java.util.List;

public class PayWayActivity extends Activity {
	private PayWayAdapter mAdapter;
	private ListView mListView;
	private TextView title,back;
	private Handler handler = new Handler();

	private List<String> list= new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_way);
		init();
		initListener();
	}

	private void init(){
		mListView=(ListView) findViewById(R.id.pay_way_item_list);
		list.add("支付宝");
		list.add("现金");
		list.add("月结记账");
		// The cast holds because the field is created as an ArrayList, and the adapter and the
		// click handler share that list.
		mAdapter = new PayWayAdapter(this,(ArrayList<String>) list);
		mListView.setAdapter(mAdapter);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("支付方式选择");
		back =(TextView) findViewById(R.id.app_back_text2);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list the adapter shows, so tapping the second row
				// gives the cash label and pay type 0; a label matching no branch leaves the pay
				// type unchanged but still closes.
				String  type= list.get(position);
				// 0 = cash, 1 = Alipay, 2 = monthly settlement
				if (type.equals("现金")) {
					
					IntentObj.setPayType(0);
				}else if (type.equals("支付宝")) {
					
					IntentObj.setPayType(1);
				}else if (type.equals("月结记账")) {
					IntentObj.setPayType(2);
				}
				finish();
			}
		});
	}

	private void initListener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

}
