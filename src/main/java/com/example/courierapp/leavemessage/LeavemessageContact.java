/*
 * Reads the display name and number of every phone entry on a background thread, sorted by name,
 * and normalizes each number. The worker builds its own list and posts it to the UI thread. There,
 * contacts is replaced and a fresh SimpleAdapter is set, so row positions match contacts when a
 * tap reads the phone from it. The loading view is shown while the query runs and hidden
 * afterwards.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.leavemessage.util.LeavemessageIntentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the phone numbers of the contacts; the one tapped goes to LeavemessageIntentInfo as the
 * receiver phone, which LeavemessageSendTo takes in onResume.
 */
public class LeavemessageContact extends Activity {
	private ListView listView;
	private View loading;
	/**
	 * Changed only on the UI thread, and it is the list the adapter shows.
	 */
	private final List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_contact_layout);
		((TextView) findViewById(R.id.app_title_textview)).setText(getString(R.string.leavemessage_contact_title));
		findViewById(R.id.app_back_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.leavemessage_contact_list);
		loading = findViewById(R.id.leavemessage_contact_ll_loading);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LeavemessageIntentInfo.getInstance().setContactPhoneResult(contacts.get(position).get("phone"));
				finish();
			}
		});
		loadContacts();
	}

	private void loadContacts() {
		loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Built off the UI thread and handed over whole, so contacts never changes while
				// the list view is reading it.
				final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					while (cursor != null && cursor.moveToNext()) {
						String phone = normalize(cursor.getString(1));
						// Entries whose number has no digits are skipped.
						if (phone.length() == 0) {
							continue;
						}
						Map<String, String> row = new HashMap<String, String>();
						// A contact without a name shows its number in the name line.
						row.put("name", cursor.getString(0) == null ? phone : cursor.getString(0));
						row.put("phone", phone);
						list.add(row);
					}
				} catch (Exception e) {
					// no permission or no contacts provider: the list stays empty
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// This also runs after a failed query, so the loading view still hides and the
				// list is empty.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						contacts.clear();
						contacts.addAll(list);
						listView.setAdapter(new SimpleAdapter(LeavemessageContact.this, contacts,
								android.R.layout.simple_list_item_2, new String[] { "name", "phone" },
								new int[] { android.R.id.text1, android.R.id.text2 }));
						loading.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	/** Digits only, without the +86 country prefix. */
	static String normalize(String phone) {
		if (phone == null) {
			return "";
		}
		String digits = phone.replaceAll("[^0-9]", "");
		// Only a 13-digit result starting with 86 loses its prefix. For example, "+86
		// 138-0013-8000" becomes "8613800138000" and then "13800138000". An 11-digit number that
		// happens to start with 86 is kept as it is.
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}
}
