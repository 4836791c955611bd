/*
 * Withdrawal form that shows the available balance cached in C_UserConfig and validates an entered
 * amount. If the amount passes, it is handed to C_MotifyUserPageActivity. The same target activity
 * also edits the payout account, and C_IntentObj's choose ID is set to 2 for that path and to 0
 * for the withdrawal path just before each startActivity. onResume rereads the account from
 * C_UserConfig every time the screen shows.
 */
package com.example.courier.momry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.login.C_MotifyUserPageActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.C_IntentObj;
import com.example.courierapp.R;

import java.text.DecimalFormat;

/**
 *  提现界面
 */
public class PostMoneyTodo extends Activity {
	private TextView back,title,c_post_money_activity_text; 
	private TextView c_post_money_activity_available_text;
	private EditText mEditText;
	DecimalFormat df3 = new DecimalFormat("0.00");
	/**
	 * The same singleton that PostMoney writes the balance into after each balance reply.
	 */
	private C_UserConfig mUserConfig = C_UserConfig.getInstance();
	private FrameLayout c_post_money_activity_fay;
	private Button btn_c_post_money;// 下一步
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_post_money_activity);
		init();// 初始化控件
		initListener();
	}
	
	// 初始化控件
	private void init() {
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("余额提现");
		back = (TextView) findViewById(R.id.app_back_text2);
		c_post_money_activity_text = (TextView) findViewById(R.id.c_post_money_activity_text);		
		c_post_money_activity_available_text = (TextView) findViewById(R.id.c_post_money_activity_available_text);
		
		// The stored balance is in hundredths: "5000" is shown as 50.00.
		c_post_money_activity_available_text.setText(df3.format(Integer.valueOf(mUserConfig.getBalance())/100.0));
		mEditText = (EditText) findViewById(R.id.c_post_moneys_edit);		
		btn_c_post_money = (Button) findViewById(R.id.btn_c_post_money);
		c_post_money_activity_fay = (FrameLayout) findViewById(R.id.c_post_money_activity_fay);	
	}
	
	
	//监听
	private void initListener() {
		// Tapping the account row opens the shared edit activity with choose ID 2.
		c_post_money_activity_fay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				C_IntentObj.setIntentChooseID(2);
				startActivity(new Intent(PostMoneyTodo.this,C_MotifyUserPageActivity.class));
			}
		});
		
		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PostMoneyTodo.this.finish();
			}
		});
		
		//下一步
		btn_c_post_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String price = mEditText.getText().toString();
				 String alipay = c_post_money_activity_text.getText().toString();
				 // Checks run in order, each stopping at a toast: account present, amount entered,
				 // amount numeric, then amount within balance.
				 if(alipay.length() == 0) {
					 Toast.makeText(PostMoneyTodo.this, "请先设置支付宝账户", Toast.LENGTH_SHORT).show();
				 }else if(price.length() == 0) {
					 Toast.makeText(PostMoneyTodo.this, "未输入金额", Toast.LENGTH_SHORT).show();
				 }else{
					 double  balance = Integer.valueOf(mUserConfig.getBalance()); 
					 double factor_int1;
					 try {
						 // Converts the amount to hundredths to compare with the stored balance:
						 // "60" gives 6000, which exceeds a stored "5000" and is refused, while
						 // "50" gives exactly 5000 and passes.
						 factor_int1 = Double.parseDouble(price) * 100;
					 } catch (NumberFormatException e) {
						 Toast.makeText(PostMoneyTodo.this, "金额格式不正确", Toast.LENGTH_SHORT).show();
						 return;
					 }
					 if( factor_int1 > balance) {
						 Toast.makeText(PostMoneyTodo.this, "余额不足，请重新设置提取金额", Toast.LENGTH_SHORT).show();
					 }else{
						 C_IntentObj.setIntentChooseID(0);
						 Intent intent = new Intent(PostMoneyTodo.this,C_MotifyUserPageActivity.class);
						 Bundle bundle = new Bundle();
						 // The raw entered text is passed under "price", not the converted
						 // hundredths figure.
						 bundle.putString("price", price);
						 intent.putExtras(bundle);
						 startActivity(intent);
					 }
				 }
			}
		});
	}
	
	@Override
	protected void onResume() {
		// The literal string "null" counts as no account; the label is then empty, and the button
		// check asks for an account first.
		if(mUserConfig.getAlipayCount().equals("null")) {
			c_post_money_activity_text.setText("");
		}else{
			c_post_money_activity_text.setText(mUserConfig.getAlipayCount());
		}
		super.onResume();
	}
	
}
