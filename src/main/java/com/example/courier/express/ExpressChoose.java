/*
 * Builds the company list from the local company table. initData transliterates each name to
 * pinyin, picks its section letter, sorts the entries and wraps them as User rows for
 * ContactAdapter and the Sidebar index. A tap maps the row name back to its C_Express through
 * byName. Without type "1" the company is handed back through C_IntentObj at once. With type "1",
 * modifyCompany is sent to the server first, and only a "1" reply hands the company back, saves
 * its name in C_UserConfig and closes the screen.
 */
package com.example.courier.express;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.C_Express;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.R;
import com.example.courierapp.contact.ContactAdapter;
import com.example.courierapp.contact.Sidebar;
import com.example.courierapp.contact.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks an express company from the local company table, sorted by pinyin under A-Z sections with
 * a letter index. The pick goes back through C_IntentObj.setIntentExpress (the callers read it in
 * onResume). With the extra type "1" (the courier's own company, before the audit) it is first sent
 * to the server (modifyCompany), then also kept as the courier's company in C_UserConfig.
 */
public class ExpressChoose extends Activity {
	/**
	 * Keyed by company name, so two companies with the same name keep only the last one read, and
	 * a tap on either row resolves to that one.
	 */
	private Map<String, C_Express> byName = new HashMap<String, C_Express>();
	/**
	 * The rows ContactAdapter shows; each header holds the section letter and each name holds the
	 * company name used as the byName key.
	 */
	private List<User> rows = new ArrayList<User>();
	/**
	 * Stays null when the intent has no extras, and choose then takes the plain hand-back path.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_express_choose);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}
		((TextView) findViewById(R.id.app_title_textview)).setText("选择快递公司");
		findViewById(R.id.app_back_text2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs before the adapter is built, because the adapter is given rows at construction.
		initData();
		final ListView listView = (ListView) findViewById(R.id.country_lvcountry);
		Sidebar sidebar = (Sidebar) findViewById(R.id.sidrbar);
		sidebar.setListView(listView);
		final ContactAdapter adapter = new ContactAdapter(this, R.layout.row_contact, rows, sidebar);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's name is the byName key, so a tap yields the company shown in that row.
				choose(byName.get(adapter.getItem(position).getName()));
			}
		});
	}

	/** Sorts the company names by their pinyin section letter ("#" for names not starting with A-Z). */
	private void initData() {
		List<SortModel> models = new ArrayList<SortModel>();
		CharacterParser parser = CharacterParser.getInstance();
		for (C_Express express : DatabaseBox.getInstance().getmCompanyDao().getAllExpress()) {
			byName.put(express.getName(), express);
			SortModel model = new SortModel();
			model.setName(express.getName());
			String pinyin = parser.getSelling(express.getName());
			// An empty pinyin yields "#"; otherwise the first character is upper-cased, so a name
			// whose pinyin starts with "s" goes under "S".
			String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			// A first character that is not A-Z, such as a digit, puts the name under "#".
			model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			models.add(model);
		}
		// The rows below are added in this sorted order, so the list shows them in the order
		// PinyinComparator gives.
		Collections.sort(models, new PinyinComparator());
		for (SortModel model : models) {
			User user = new User();
			user.setHeader(model.getSortLetters());
			user.setName(model.getName());
			rows.add(user);
		}
	}

	private void choose(final C_Express express) {
		// Any type other than "1", including null, hands the company back without asking the
		// server.
		if (!"1".equals(type)) {
			C_IntentObj.setIntentExpress(express);
			finish();
			return;
		}
		C_OnLineLibraryUtil online = new C_OnLineLibraryUtil(this);
		online.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBackAdapter() {
			@Override
			public void modifyCompany(final String code) {
				// The result is handled on the UI thread, because it shows a Toast and may finish
				// the activity.
				runOnUiThread(new Runnable() {
					public void run() {
						// "1" means the server accepted the change; a null code gets the
						// connection-failure message and any other code gets the change-failure
						// message, and in both cases the screen stays open.
						if ("1".equals(code)) {
							C_IntentObj.setIntentExpress(express);
							C_UserConfig.getInstance().setExpress(express.getName());
							finish();
						} else {
							Toast.makeText(ExpressChoose.this, code == null ? "服务器连接失败" : "快递公司修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		// Sends the courier's account id with the chosen company's id; the reply comes back
		// through modifyCompany above.
		online.modifyCompany(C_UserConfig.getInstance().getAccountId(), express.getId());
	}
}
