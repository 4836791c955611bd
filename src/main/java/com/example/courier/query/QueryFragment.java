/*
 * Builds the query tab's view, holds the bill number and company fields, and shares one history
 * list with its list adapter. A typed or scanned number is sent to the web client's auto lookup,
 * whose reply reaches auto() through a proxy callback and is posted to the main thread to fill the
 * company field. The company can also come from ExpressChoose through C_IntentObj, which onResume
 * takes only after this tab opened that screen. query() checks both fields, records the history
 * row and opens the trace screen; loadHistroy() refills the shared list from the database after
 * every change and on each resume.
 */
package com.example.courier.query;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.C_MainActivity;
import com.example.courier.bean.C_Express;
import com.example.courier.datebase.DatabaseBox;
import com.example.courier.datebase.QueryHistroyDao;
import com.example.courier.express.ExpressChoose;
import com.example.courier.login.C_UserConfig;
import com.example.courier.utils.C_Contast;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courier.webserver.C_OnLineLibraryUtil.HttpCallBack;
import com.example.courierapp.R;
import com.example.courierapp.bean.QueryHistroyItemBean;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.image.download.AsyncImageLoader.ImageDownloadedCallBack;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.tool.Show_web_excpress;
import com.example.courierapp.track.TraceItemByJson;
import com.example.courierapp.utils.PreferenceUtils;
import com.example.courierapp.webserver.bean.ComapnyBean;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The parcel query tab of both home screens (the flow of SearchLetter): a bill number typed or
 * scanned, its company chosen in ExpressChoose or recognised from the number (auto), then the
 * trace screen the stored trace type names ("2"/"3" the JSON list, else the web page). Each
 * query is kept in the history of the logged-in account (courier on C_MainActivity, customer
 * otherwise), newest first; a history row queries again, its delete button removes it.
 */
public class QueryFragment extends Fragment {
	/**
	 * Request code for the barcode scanner, checked again in onActivityResult.
	 */
	private static final int REQUEST_SCAN = 1;
	private EditText code;
	private TextView company;
	/**
	 * The one list the adapter reads; loadHistroy refills it in place rather than replacing it, so
	 * the adapter keeps seeing the current rows.
	 */
	private List<QueryHistroyItemBean> histroy = new ArrayList<QueryHistroyItemBean>();
	private HistroyAdapter adapter = new HistroyAdapter();
	private C_OnLineLibraryUtil mOnline;
	private AsyncImageLoader imageLoader;
	/**
	 * Web replies arrive on a worker thread; this handler moves the company update onto the main
	 * thread, where views may be touched.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/** Set while ExpressChoose is open for this tab, so onResume takes its pick. */
	private boolean choosing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.query_activity, container, false);
		((TextView) view.findViewById(R.id.app_title_textview)).setText("查件");
		view.findViewById(R.id.app_back_text).setVisibility(View.GONE);
		view.findViewById(R.id.app_back_btn).setVisibility(View.GONE);
		// Must run before the text watcher below is added, because the watcher calls mOnline once
		// the input is long enough.
		initApi();
		imageLoader = new AsyncImageLoader(getActivity());
		code = (EditText) view.findViewById(R.id.letter_code);
		code.setInputType(InputType.TYPE_CLASS_PHONE);
		code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// As in SearchLetter: the company is asked for once the number is over 10 characters.
				if (s.length() > 10) {
					// Fires on every change once the length passes 10, so typing a 13-character
					// number sends three lookups (at lengths 11, 12 and 13), and the last reply to
					// arrive sets the field.
					mOnline.auto(s.toString());
				}
			}
		});
		company = (TextView) view.findViewById(R.id.letter_city_title);
		view.findViewById(R.id.letter_city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosing = true;
				// Cleared first so that returning from ExpressChoose without a pick leaves null,
				// and onResume keeps the current company.
				C_IntentObj.setIntentExpress(null);
				startActivity(new Intent(getActivity(), ExpressChoose.class));
			}
		});
		view.findViewById(R.id.letter_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				intent.putExtra("static", "one");
				startActivityForResult(intent, REQUEST_SCAN);
			}
		});
		view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query(code.getText().toString().trim(), company.getText().toString());
			}
		});
		ListView listView = (ListView) view.findViewById(R.id.query_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Reuses the stored number and company name, so this query also saves the row
				// again at the top.
				QueryHistroyItemBean item = histroy.get(position);
				query(item.getNum(), item.getCompanyName());
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		C_Express express = C_IntentObj.getIntentExpress();
		// Only a pick made after this tab opened ExpressChoose counts; a leftover choice from
		// another screen in the shared holder is ignored.
		if (choosing && express != null) {
			company.setText(express.getName());
		}
		choosing = false;
		// Reloaded on every resume, so rows added elsewhere or for another account appear when the
		// tab returns.
		loadHistroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
			String result = data.getStringExtra("result");
			if (result != null) {
				// setText runs the watcher, which asks for the company of a number over 10 characters.
				code.setText(result);
				// Short numbers never pass the watcher's length check, so they are looked up here:
				// a 10-character scan is sent once from this line, a 12-character one once from
				// the watcher.
				if (result.length() <= 10) {
					mOnline.auto(result);
				}
			}
		}
	}

	private void query(String num, String companyName) {
		// Checked before the company, so an empty number reports only the number message.
		if (num.length() == 0) {
			Toast.makeText(getActivity(), "快递单号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (companyName == null || companyName.length() == 0) {
			Toast.makeText(getActivity(), "请选择快递公司", Toast.LENGTH_SHORT).show();
			return;
		}
		// The stored company code for the shown name; it goes into both the history row and the
		// trace intent.
		String com = DatabaseBox.getInstance().getmCompanyDao().selectComByName(companyName);
		// Saved before the trace screen opens, so the row is already listed when the tab resumes.
		saveHistroy(num, companyName, com);
		String type = PreferenceUtils.getInstance(getActivity()).getExpressTraceType();
		Intent intent = new Intent(getActivity(),
				"2".equals(type) || "3".equals(type) ? TraceItemByJson.class : Show_web_excpress.class);
		intent.putExtra("com", com);
		intent.putExtra("billid", num);
		startActivity(intent);
	}

	/**
	 * Chooses the account by the host screen: the courier home reads C_UserConfig, any other host
	 * reads UserConfig.
	 */
	private String userId() {
		return getActivity() instanceof C_MainActivity ? C_UserConfig.getInstance().getAccountId()
				: UserConfig.getInstance().getAccountId();
	}

	/** Keeps one row per bill number: an earlier query of the same number is replaced. */
	private void saveHistroy(String num, String companyName, String com) {
		QueryHistroyDao dao = DatabaseBox.getInstance().getQueryHistroyDao();
		// Every earlier row of this account with the same number is deleted, not just the first,
		// so older duplicates are removed too.
		for (QueryHistroyItemBean old : dao.getAllHistroy(userId())) {
			if (num.equals(old.getNum())) {
				dao.deleteSentence(old.getId());
			}
		}
		QueryHistroyItemBean item = new QueryHistroyItemBean();
		item.setNum(num);
		item.setCom(com);
		item.setCompanyName(companyName);
		item.setLogo(DatabaseBox.getInstance().getmCompanyDao().selectLogo(companyName));
		// Stored as text with minute precision and a 24-hour clock; the row shows it unchanged.
		item.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		item.setUserid(userId());
		dao.insert(item);
		// Reloads so the new row shows at once.
		loadHistroy();
	}

	private void loadHistroy() {
		histroy.clear();
		histroy.addAll(DatabaseBox.getInstance().getQueryHistroyDao().getAllHistroy(userId()));
		// The DAO's order is reversed for display, which puts the last inserted row first.
		Collections.reverse(histroy);
		adapter.notifyDataSetChanged();
	}

	/** Only auto() is asked for here, so the client's other callbacks are left out. */
	private void initApi() {
		mOnline = new C_OnLineLibraryUtil(getActivity());
		// A dynamic proxy stands in for the whole callback interface; every HttpCallBack method
		// returns void, so returning null for all of them is valid.
		mOnline.setHttpCallBack((HttpCallBack) Proxy.newProxyInstance(HttpCallBack.class.getClassLoader(),
				new Class<?>[] { HttpCallBack.class }, new InvocationHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("auto")) {
							// auto has a single parameter, the recognised companies, hence
							// args[0].
							auto((List<ComapnyBean>) args[0]);
						}
						return null;
					}
				}));
	}

	/** The first recognised company is shown; with none the company is cleared (as in SearchLetter). */
	private void auto(final List<ComapnyBean> list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only the first company is used; its code must map to a stored name, otherwise
				// the field keeps its current text.
				if (list.size() > 0) {
					String name = DatabaseBox.getInstance().getmCompanyDao().selectBycom(list.get(0).getComCode());
					if (name != null) {
						company.setText(name);
					}
				} else {
					// An empty reply clears the field, so a company from an earlier number isn't
					// queried with the new one.
					company.setText("");
				}
			}
		});
	}

	private class HistroyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return histroy.size();
		}

		@Override
		public Object getItem(int position) {
			return histroy.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.query_history_list_item, parent, false);
			}
			final QueryHistroyItemBean item = histroy.get(position);
			((TextView) convertView.findViewById(R.id.query_history_item_name)).setText(item.getCompanyName() + "  " + item.getNum());
			((TextView) convertView.findViewById(R.id.query_item_time)).setText(item.getTime());
			// Set on every bind, so a recycled row deletes the item it now shows rather than the
			// one it was first made for.
			convertView.findViewById(R.id.query_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DatabaseBox.getInstance().getQueryHistroyDao().deleteSentence(item.getId());
					loadHistroy();
				}
			});
			ImageView logo = (ImageView) convertView.findViewById(R.id.query_item_logo);
			// Reset before loading, so a recycled row doesn't keep the previous company's logo.
			logo.setImageResource(R.drawable.headphoto);
			final String url = C_Contast.IMAGE_URL + item.getLogo();
			// Tagged even when no logo is loaded, so a late download for this view's earlier URL
			// fails the check in the callback.
			logo.setTag(url);
			if (item.getLogo() != null && !item.getLogo().equals("")) {
				Bitmap bitmap = imageLoader.loadImage(logo, url, new ImageDownloadedCallBack() {
					@Override
					public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
				if (bitmap != null) {
					logo.setImageBitmap(bitmap);
				}
			}
			return convertView;
		}
	}
}
