/*
 * Builds the report form. The radio buttons take their labels from R.array.report_types, the
 * supplement row opens a dialog that edits supplement, and the submit text calls requestReport.
 * requestReport checks that a type is chosen, signs the request, and sends it through HttpUtil's
 * service with the message ID. It then maps returnValue to a toast; only success closes the page.
 * The sending flag blocks a second submit while a request is in flight.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.common.CustomSupplementDialog;
import com.example.courierapp.leavemessage.obj.ReportMessageResult;
import com.example.courierapp.leavemessage.util.HttpUtil;
import com.example.courierapp.leavemessage.util.LeavemessageIntentInfo;
import com.example.courierapp.leavemessage.util.ToastUtil;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.utils.DesUtil;

import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reports the message that LeavemessageShowShare read (LeavemessageIntentInfo.getReportMessageID):
 * a report type (R.array.report_types, sent as 1..n) and an optional text of up to 140 characters.
 */
public class LeavemessageReport extends Activity {
	private static final int LIMIT_SIZE = 140;
	/**
	 * Five buttons; a button's index plus one is the type sent to the server.
	 */
	private static final int[] RADIO_IDS = { R.id.radio_btn1, R.id.radio_btn2, R.id.radio_btn3, R.id.radio_btn4,
			R.id.radio_btn5 };
	private RadioGroup radioGroup;
	private TextView supplementText;
	/**
	 * Starts empty, so a report without a supplement sends an empty string.
	 */
	private String supplement = "";
	/**
	 * Set just before the request and cleared in both callbacks.
	 */
	private boolean sending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_report_layout);
		((TextView) findViewById(R.id.app_title_textview)).setText(getString(R.string.leavemessage_report_title));
		findViewById(R.id.app_back_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView submit = (TextView) findViewById(R.id.app_save_text);
		submit.setVisibility(View.VISIBLE);
		submit.setText("提交");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestReport();
			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.radio);
		String[] types = getResources().getStringArray(R.array.report_types);
		// If the array has fewer than five labels, the extra buttons are hidden. Labels beyond the
		// fifth are ignored.
		for (int i = 0; i < RADIO_IDS.length; i++) {
			RadioButton button = (RadioButton) findViewById(RADIO_IDS[i]);
			if (i < types.length) {
				button.setText(types[i]);
			} else {
				button.setVisibility(View.GONE);
			}
		}
		supplementText = (TextView) findViewById(R.id.leavemessage_report_txt);
		findViewById(R.id.leavemessage_report_supplement_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSupplementDialog();
			}
		});
	}

	private void showSupplementDialog() {
		CustomSupplementDialog.Builder builder = new CustomSupplementDialog.Builder(this, false);
		// Passes the current supplement, so the dialog reopens with the earlier text. The limit is
		// 140 characters.
		builder.initSupplementDialog(getString(R.string.leavemessage_supplement_title), supplement, "补充说明文字数量超过限制",
				"补充说明不能超过" + LIMIT_SIZE + "字", LIMIT_SIZE, 8);
		builder.setListener(new CustomSupplementDialog.ICustomSupplementEvent() {
			@Override
			public void onEventSupplement(Dialog dialog, int tag, String infoContents) {
				// Only tag 2 stores the text. Any other tag just closes the dialog and keeps the
				// earlier supplement.
				if (tag == 2) {
					supplement = infoContents;
					supplementText.setText(infoContents);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Returns the position of the checked button in RADIO_IDS plus one, so the third button gives
	 * 3. Returns 0 when no button is checked.
	 */
	private int reportType() {
		for (int i = 0; i < RADIO_IDS.length; i++) {
			if (radioGroup.getCheckedRadioButtonId() == RADIO_IDS[i]) {
				return i + 1;
			}
		}
		return 0;
	}

	private void requestReport() {
		final String RESPONSE_STRING = "举报寄语-";
		// Ignores taps while a request is running.
		if (sending) {
			return;
		}
		int type = reportType();
		if (type == 0) {
			ToastUtil.longTimeTextToast("请选择举报类型");
			return;
		}
		// If encoding throws, hash stays null and the request is still sent.
		String hash = null;
		try {
			hash = URLEncoder.encode(DesUtil.encrypt("userIdmessageIdreportTypereportContentHASH_SALT_PLACEHOLDER",
					"DES_KEY_PLACEHOLDERreportMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String userId = UserConfig.getInstance().getAccountId();
		// An empty account ID is sent as "guest".
		if ("".equals(userId)) {
			userId = "guest";
		}
		sending = true;
		HttpUtil.getService().reportMessage(userId, LeavemessageIntentInfo.getInstance().getReportMessageID(), type,
				supplement, hash, new Callback<ReportMessageResult>() {
					@Override
					public void success(ReportMessageResult result, Response response) {
						sending = false;
						// 1 shows success and closes the page. Codes 2, 3, 4 and 6 show a toast
						// and keep the page open. Any other code shows nothing.
						switch (result.getReturnValue()) {
						case 1:
							ToastUtil.longTimeTextToast(RESPONSE_STRING + "成功，我们会尽快处理");
							finish();
							break;
						case 2:
							ToastUtil.longTimeTextToast(RESPONSE_STRING + "参数异常");
							break;
						case 3:
							ToastUtil.longTimeTextToast(RESPONSE_STRING + "服务器异常");
							break;
						case 4:
							ToastUtil.longTimeTextToast(RESPONSE_STRING + "非法的请求");
							break;
						case 6:
							ToastUtil.longTimeTextToast(RESPONSE_STRING + "消息不存在");
							break;
						default:
							break;
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// A network failure also clears sending, so the user can submit again.
						sending = false;
						ToastUtil.longTimeTextToast(RESPONSE_STRING + "连接服务器异常");
					}
				});
	}
}
