/*
 * Builds the settings tab: onCreateView inflates the layout and initView binds the rows, title bar
 * and account name, then onActivityCreated attaches click handlers that open other screens or
 * start a share. Whether the QR order row shows depends on the audit flag in the shared user
 * config, which is checked when the view is built and again on every resume. The other interface
 * init methods are empty here, so all setup runs through these lifecycle callbacks.
 */
package com.example.courier.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courier.login.C_MotifyUserActivity;
import com.example.courier.login.C_UserConfig;
import com.example.courier.momry.PostMoney;
import com.example.courier.order.OrderMonthCheck;
import com.example.courier.order.ZxingCreatOrder;
import com.example.courier.utils.IRule;
import com.example.courierapp.R;
import com.example.courierapp.settings.About;
import com.example.courierapp.wxapi.ShareContent;
import com.example.courierapp.wxapi.UMSocialController;

public class C_Settings extends Fragment implements IRule{
	public static final int C_HAND_MSG_REF = 12;
	private FrameLayout frameLayout_about,frameLayout_account,frameLayout_choose,frameLayout_concatc,framelayout_zxing,frameLayout_month;
	/**
	 * Obtained once from getInstance() when the fragment is created, and read for the audit flag
	 * and the display name.
	 */
	private C_UserConfig mUserConfig = C_UserConfig.getInstance();
	private TextView title;
	private TextView name;
	private ImageView back_btn;
	private TextView back;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here rather than in onCreateView because they dereference the row
		// fields, which initView has already set by the time this callback runs.
		initListener();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.c_main_fragment_setting, container,false);
		// initView fills every view field and returns the same view it was given, so its result
		// goes straight back to the framework.
		return initView(view);
	}

	

	@Override
	public View initView(View view) {
	    frameLayout_about = (FrameLayout) view.findViewById(R.id.about);
	    frameLayout_account = (FrameLayout) view.findViewById(R.id.about_account);
	    frameLayout_choose = (FrameLayout) view.findViewById(R.id.c_choose_account);
	    frameLayout_concatc = (FrameLayout) view.findViewById(R.id.c_about_contact);
	    framelayout_zxing= (FrameLayout) view.findViewById(R.id.c_choose_zxing);
	    // the QR order entry is only shown to audited couriers
	    if(!mUserConfig.getAudit().equals("1")){
	    	framelayout_zxing.setVisibility(View.GONE);
	    }
	    frameLayout_month= (FrameLayout) view.findViewById(R.id.c_choose_month);
	    title = (TextView) view.findViewById(R.id.app_title_textview);
		title.setText("我");
		// The shared title bar also holds a back text and a back button; both are hidden here,
		// leaving only the title.
		back = (TextView) view.findViewById(R.id.app_back_text);
		back.setVisibility(View.GONE);
		back_btn = (ImageView) view.findViewById(R.id.app_back_btn);
		back_btn.setVisibility(View.GONE);
		name = (TextView) view.findViewById(R.id.c_about_account_title);
		// A null or empty name leaves the layout's own text in this row instead of showing a blank
		// label.
		if(mUserConfig.getName()!=null && !mUserConfig.getName().equals("")){
			name.setText(mUserConfig.getName());
		}
		return view;
	}

	@Override
	public void initContent() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initDataSet() {

	}

	@Override
	public void initEvent() {

	}

	
	@Override
	public void initHandler() {

	}

	/**
	 * Each row except the contact row opens one activity through an explicit Intent built from the
	 * hosting activity. This must run after initView, since every row field is dereferenced here.
	 */
	private void initListener() {
		
		framelayout_zxing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ZxingCreatOrder.class));
			}
		});

		frameLayout_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), About.class));
			}
		});
		
		frameLayout_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), C_MotifyUserActivity.class));
			}
		});
		
		frameLayout_concatc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The contact row shares the app instead of opening a screen: it builds a title
				// and text, configures the controller singleton with the current activity, sets
				// the content and then shares the fixed message, in that order.
				ShareContent mShareContent = new ShareContent();
				mShareContent.setTitle("快递超人");
				mShareContent.setContent("我正在使用快递超人，超级方便");
				UMSocialController.getInstance().umSocialConfig(getActivity());
				UMSocialController.getInstance().setShareContent(mShareContent);
				UMSocialController.getInstance().shareAppToFriend("我正在使用快递超人，超级方便");
			}
		});
		
		frameLayout_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PostMoney.class));
			}
		});
		
		frameLayout_month.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), OrderMonthCheck.class));
			}
		});
	}
	
	private void ShowDiglog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		ad.setIcon(R.drawable.logo72);
		ad.setTitle("将拨打电话400 000 0000");
		ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		ad.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400 000 0000"));
				startActivity(intent);
			}
		}).create().show();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The check is repeated on each resume so that a change to the audit flag made while this
		// fragment was paused shows up. Unlike initView, this branch also makes the row VISIBLE
		// again once the flag reads "1".
		if(!mUserConfig.getAudit().equals("1")){
	    	framelayout_zxing.setVisibility(View.GONE);
	    }else{
	    	framelayout_zxing.setVisibility(View.VISIBLE);
	    }
	}
}
