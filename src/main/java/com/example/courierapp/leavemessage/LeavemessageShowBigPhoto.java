/*
 * Full-screen viewer for one local picture. onCreate sets the layout and runs initView, which
 * makes the title bar's back text finish the activity and finds the touch image view. It then runs
 * initDataSet, which reads the "imageuri" extra and has ImageLoader draw that file into the view.
 * The order matters because the loader needs photoShowView to be found first.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courierapp.R;
import com.example.courierapp.common.IRule;
import com.example.courierapp.leavemessage.util.ImageTouchView;
import com.keyboard.utils.imageloader.ImageLoader;

import java.io.IOException;

public class LeavemessageShowBigPhoto extends Activity implements IRule {

	private ImageTouchView photoShowView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_showbigphoto_layout);
		initView();
		initDataSet();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initContent() {
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.app_title_textview))
				.setText(getString(R.string.leavemessage_showbigphoto));

		((ImageView) findViewById(R.id.app_back_btn)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.app_back_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.app_back_text))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		photoShowView = ((ImageTouchView) findViewById(R.id.leavemessage_showbigphoto_img));	
		
	}

	@Override
	public View initView(View view) {
		return null;
	}

	@Override
	public void initDataSet() {
		Bundle bundle = getIntent().getExtras();
		String imageUri = bundle.getString("imageuri");
		// Without an "imageuri" extra nothing is loaded, and the view keeps what the layout gives
		// it.
		if(imageUri!=null){
			try {
				// The image is requested at 800 by 1200, the sizes passed to displayLocalImage. An
				// IOException from reading the file is only printed, so the screen stays open with
				// no picture.
				ImageLoader.getInstance(this).displayLocalImage(imageUri, photoShowView,800,1200);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void initEvent() {
	}

	@Override
	public void initHandler() {
	}
}
