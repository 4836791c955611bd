/*
 * Runs a four-page courier sign-up wizard in a pager: phone, code and password; then name, ID
 * number and Alipay account; then company and city; then an ID-card photo and the final submit.
 * Page buttons check their own fields, and the first page also needs a server check before moving
 * on. Every server reply arrives through the single HttpCallBack set in initapi, which posts
 * toasts, dialogs and page moves through the shared handler. Photos chosen in other activities are
 * read back from fixed SD-card paths in onResume. Those files are deleted in onCreate. A location
 * client runs once to fill the city field and is stopped after a usable fix.
 */
package com.example.courier.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.example.courier.C_MainActivity;
import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.common.CustomViewPager;
import com.example.courier.express.ExpressChoose;
import com.example.courier.utils.C_ClassPathResource;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_Contast;
import com.example.courier.utils.C_IntentObj;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courierapp.MApplication;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.common.CustomCodeDialog;
import com.example.courierapp.common.CustomPhoneDialog;
import com.example.courierapp.login.Regulations;
import com.example.courierapp.utils.CountDownButton;
import com.example.courierapp.utils.SlideBitmapFactory;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each page view is inflated once and kept in fields, so text typed on one page stays there while
 * the user moves between pages.
 */
public class CourierRegister extends Activity {

	/**
	 * This same list object is handed to the pager adapter, so the adapter and the activity share
	 * one set of page views.
	 */
	private List<View> views;
	private CustomViewPager viewPager;
	private View view1, view2, view3, view4;

	// 引导页控件
	private Button btn_phone, btn_message, btn_company, btn_take_photo,
			btn_registers;
	private RelativeLayout lay1, company_choose;
	private TextView back, get_code_fail, title, register_input_company,
			textView1, textView2, textView3;

	private EditText phoneEdit, register_input_nikename, c_register_input_city,
			c_register_phone_code, c_register_phone_password,
			register_input_number, register_input_alipay;
	private ImageView headImage, card_image;
	private Button c_message_send_to_phone;
	private CountDownButton time;

	private ProgressDialog pd;
	/**
	 * The first page's button sets this to 1. The code-check success callback then moves the pager
	 * to this page, because the move waits for the server reply.
	 */
	private int viewIndex;

	private C_OnLineLibraryUtil mOnline;
	/**
	 * Together with bmpW this sets the cursor step per page, one = offset * 2 + bmpW; for example
	 * offset 10 and bmpW 100 gives a 120-pixel step.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	/**
	 * onPageSelected updates this after it starts the cursor animation; the back button reads it
	 * to decide between finishing and stepping back.
	 */
	private int currentIndex = 0;// 当前页卡编号
	private MyLocationProvider locationProvider;
	private ImageView imageView;
	/**
	 * Created with the activity, so runnables posted here run on the activity's thread; the
	 * network callbacks route every toast, dialog and page change through it.
	 */
	private Handler handler = new Handler();

	private Bitmap photo;
	private final int REQUEST_CODE_TAKE_PICTURE = 1;
	private final int PHOTO_CODE_RESOULT = 3;
	private float angle = 15.0F;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init calls must keep this order: the pager inflates the pages that InitTextView
		// searches, the listeners need those controls, InitBack needs the back view found in
		// InitViewPager, and initapi must set mOnline before any click can use it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courier_register);
		InitImageView();
		InitViewPager();
		InitTextView();
		initListener();
		InitBack();
		initapi();
		// Location starts right away so the city field can be filled before the user reaches the
		// company page.
		locationProvider = new MyLocationProvider(this);
		locationProvider.startLocation();
		// Deletes photo files left by an earlier attempt, so onResume and the submit check only
		// see photos taken in this session.
		clearImage();

	}

	private void InitViewPager() {
		viewPager = (CustomViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.c_register_phone, null);
		view2 = inflater.inflate(R.layout.c_register_message, null);
		view3 = inflater.inflate(R.layout.c_register_company, null);
		view4 = inflater.inflate(R.layout.c_register_id, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		// Page 0 is shown first, and the page listener is attached after the adapter so the cursor
		// follows later page changes.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The back text and the title belong to the activity layout, not to any page, so they are
		// looked up on the activity itself.
		back = (TextView) findViewById(R.id.app_back_text2);
		title = (TextView) findViewById(R.id.app_title_textview);
		title.setText("快递员注册");

	}

	private void InitTextView() {

		// One dialog is reused for the final submit; it is shown when the register request is sent
		// and dismissed first thing in the registers callback.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在提交数据审核...");
		initView1();
		initView2();
		initView3();
		initView4();
	}

	private void initView1() {
		btn_phone = (Button) view1.findViewById(R.id.btn_phone);
		btn_phone.setOnClickListener(new MyOnClickLis(1));

		// 获取验证码
		c_message_send_to_phone = (Button) view1
				.findViewById(R.id.c_message_send_to_phone);

		lay1 = (RelativeLayout) view1.findViewById(R.id.c_register_bottom_lay);

		get_code_fail = (TextView) view1.findViewById(R.id.c_message_no);

		// 手机号码
		phoneEdit = (EditText) view1.findViewById(R.id.c_message_code_edit);
		// Phone input type brings up a numeric keypad for both the number and the code field.
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// 手机验证码
		c_register_phone_code = (EditText) view1
				.findViewById(R.id.c_register_phone_code);
		c_register_phone_code.setInputType(InputType.TYPE_CLASS_PHONE);
		// 密码
		c_register_phone_password = (EditText) view1
				.findViewById(R.id.c_register_phone_password);
		// The countdown is 60 seconds with a 1-second tick. It only starts after a number passes
		// validation and a code request is sent.
		time = new CountDownButton(60 * 1000, 1 * 1000);
		time.init(this, c_message_send_to_phone);

	}

	private void initView2() {
		btn_message = (Button) view2.findViewById(R.id.btn_register_message);
		btn_message.setOnClickListener(new MyOnClickLis(2));
		// 头像
		headImage = (ImageView) view2.findViewById(R.id.c_register_head);
		// 名称
		register_input_nikename = (EditText) view2
				.findViewById(R.id.register_input_nikename);
		register_input_number = (EditText) view2
				.findViewById(R.id.register_input_number);

		// 支付宝账号
		register_input_alipay = (EditText) view2
				.findViewById(R.id.register_input_alipay);
	}

	private void initView3() {
		btn_company = (Button) view3.findViewById(R.id.btn_register_company);
		btn_company.setOnClickListener(new MyOnClickLis(3));
		company_choose = (RelativeLayout) view3
				.findViewById(R.id.c_company_choose_lay);
		register_input_company = (TextView) view3
				.findViewById(R.id.c_register_input_company);
		c_register_input_city = (EditText) view3
				.findViewById(R.id.c_register_input_city);
	}

	private void initView4() {
		btn_take_photo = (Button) view4
				.findViewById(R.id.c_modify_take_image_btn);
		card_image = (ImageView) view4.findViewById(R.id.card_image);
		btn_registers = (Button) view4.findViewById(R.id.c_register_btns);
	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
	}

	/**
	 * The back text closes the wizard on the first page and otherwise steps back one page. The
	 * switch picks the cursor image from currentIndex; no case matches index 3, so the image is
	 * left unchanged for that value.
	 */
	private void InitBack() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex == 0) {
					finish();
				} else {
					viewPager.setCurrentItem(currentIndex - 1);
					switch (currentIndex) {
					case 0:
						handler.post(new Runnable() {

							@Override
							public void run() {
								imageView
										.setImageResource(R.drawable.viewpage_phone);
							}
						});

						break;
					case 1:
						handler.post(new Runnable() {

							@Override
							public void run() {
								imageView
										.setImageResource(R.drawable.viewpage_message);
							}
						});

						break;
					case 2:
						handler.post(new Runnable() {

							@Override
							public void run() {
								imageView
										.setImageResource(R.drawable.viewpage_company);
							}
						});

						break;

					}

				}
			}
		});

	}

	/*
	 * 点击事件监听器
	 */
	private void initListener() {
		lay1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the regulations screen; nothing comes back from it.
				startActivity(new Intent(CourierRegister.this,
						Regulations.class));

			}
		});
		headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the picture chooser with type "1". When this activity resumes, onResume
				// loads whatever file is at the fixed head-picture path.
				Intent customerIntent = new Intent(CourierRegister.this,
						C_ChoosePictrue.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				customerIntent.putExtras(bundle);
				startActivity(customerIntent);

			}
		});
		// 身份证照片
		btn_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The card photo screen returns nothing directly; onResume and the submit button
				// both look for the card photo file at its fixed path.
				startActivity(new Intent(CourierRegister.this,
						C_ChooseCardPictrue.class));

			}
		});

		// 发送短信验证码
		c_message_send_to_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: an empty number, then the isMobileNO format test. Only a
				// number that passes both sends a type "1" code request and starts the countdown.
				String phones = phoneEdit.getText().toString();
				if (phones.length() == 0) {
					Toast.makeText(CourierRegister.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else if (!C_ClassPathResource.isMobileNO(phones)) {
					Toast.makeText(CourierRegister.this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The reply arrives later in the sendRegisterVerificationCode callback, which
					// can open the login or verify dialog.
					mOnline.sendRegisterVerificationCode(phones, "1");

					time.start();

				}
			}
		});
		get_code_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fallback path only rejects an empty number, with no format check. It asks
				// for a type "2" code and shows the info dialog at once, without waiting for the
				// reply.
				String phones = phoneEdit.getText().toString();
				if (phones.length() == 0) {
					Toast.makeText(CourierRegister.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {
					mOnline.sendRegisterVerificationCode(phones, "2");

					showPhoneDialog();

				}

			}
		});

		// 公司选择
		company_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen company comes back through C_IntentObj, and onResume copies its name
				// into the page's label.
				startActivity(new Intent(CourierRegister.this, ExpressChoose.class));
			}
		});

		// 注册
		btn_registers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All wizard fields are read again at submit time. Earlier pages validated them,
				// but only the card photo file is checked here.
				String phones = phoneEdit.getText().toString();
				String phoneCode = c_register_phone_code.getText().toString();
				String password = c_register_phone_password.getText().toString();
				String name = register_input_nikename.getText().toString();
				String number = register_input_number.getText().toString();
				String city = c_register_input_city.getText().toString();
				String alipayAccount = register_input_alipay.getText()
						.toString();
				File destFile = new File(C_Contast.SDCARD_ROOT_PATH
						+ C_Contast.SAVE_PATH_IMAGE_CARD + "cardPictureFile"
						+ ".jpg");

				// The photo file is the only gate. If it exists the register request goes out with
				// the selected express company's id and the device id, and the progress dialog
				// stays up until the callback.
				if (destFile.exists()) {
					mOnline.registers(phones, password,
							C_IntentObj.getIntentExpress().getId(), city,
							number, name, phoneCode, "1", alipayAccount,
							C_CommonUtils.getDeviceID(CourierRegister.this));
					pd.show();
				} else {

					// The toast is posted rather than shown inline, matching how every other
					// message in this activity is shown.
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CourierRegister.this, "请拍摄照片", Toast.LENGTH_SHORT)
									.show();

						}
					});
				}

			}
		});
	}

	@Override
	protected void onResume() {
		// Returning from the company chooser refreshes the label and switches its text color to
		// black once a company has been chosen.
		if (C_IntentObj.getIntentExpress() != null) {
			register_input_company.setText(C_IntentObj.getIntentExpress()
					.getName());
			register_input_company.setTextColor(getResources().getColor(
					R.color.black));
		}

		// The head picture is reloaded on every resume, so a picture picked in the chooser appears
		// as soon as the user comes back.
		if (C_CommonUtils.isHasSdcard()) {
			File dir = new File(C_Contast.SDCARD_ROOT_PATH
					+ C_Contast.SAVE_PATH_IN_SDCARD + "reheadPictureFile"
					+ ".PNG");
			if (C_CommonUtils.isHasDir(dir)) {
				headImage.setImageDrawable(Drawable.createFromPath(dir
						.getPath()));
			}

		}

		if (C_CommonUtils.isHasSdcard()) {
			File dirs = new File(C_Contast.SDCARD_ROOT_PATH
					+ C_Contast.SAVE_PATH_IMAGE_CARD + "cardPictureFile"
					+ ".jpg");
			// The card photo is decoded and then shrunk by comp before display. Any exception is
			// swallowed and the previous image is kept.
			if (C_CommonUtils.isHasDir(dirs)) {
				try {
					Bitmap mBitmap = SlideBitmapFactory.decodeFile(dirs
							.getPath());
					card_image.setImageBitmap(comp(mBitmap));

				} catch (Exception e) {
				}
			}

		}

		// super.onResume runs after the views are refreshed.
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the location client in case no usable fix arrived before the user left;
		// stopBDListener does nothing if it already stopped.
		locationProvider.stopBDListener();
		super.onDestroy();
	}

	/**
	 * Deletes both the head-picture and card-photo files at their fixed paths, if present.
	 */
	private void clearImage() {
		File dir = new File(C_Contast.SDCARD_ROOT_PATH
				+ C_Contast.SAVE_PATH_IN_SDCARD + "reheadPictureFile"
				+ ".PNG");
		if (dir.exists()) {
			System.out.println("删除头像成功");
			dir.delete();
		}
		File dirs = new File(C_Contast.SDCARD_ROOT_PATH
				+ C_Contast.SAVE_PATH_IMAGE_CARD + "cardPictureFile"
				+ ".jpg");
		if (dirs.exists()) {
			System.out.println("删除身份证照片成功");

			dirs.delete();
		}

	}

	/**
	 * Shrinks a bitmap in three stages. It first re-encodes the JPEG at quality 50 if quality 100
	 * is over 1024 KB. It then decodes with a sample size sized to 540 wide or 960 high, and
	 * finally hands the result to compressImage.
	 */
	private Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decode only fills outWidth and outHeight and gives no
		// pixel bitmap, so the real decode must come later.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 960f;// 这里设置高度为960f
		float ww = 540f;// 这里设置宽度为540f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Only the longer side sets the factor. A 2160x3840 portrait image takes the height
		// branch: 3840 / 960 gives 4, so it decodes at about 540x960. A 1000x800 landscape image
		// gives (int)(1000/540) = 1, which means no downsampling.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1, which means full size.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Lowers JPEG quality until the encoding is at most 100 KB or the quality steps run out. For
	 * example, 300 KB at 100, then 180 KB at 90, then 95 KB at 80 stops the loop, and the bitmap
	 * is decoded from the quality-80 bytes.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 90;
		// The first pass inside the loop uses quality 90; each pass lowers it by 10, and the last
		// pass possible is quality 0.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return newBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PICTURE:
				File destFile = new File(
						C_Contast.SDCARD_ROOT_PATH
								+ C_Contast.SAVE_PATH_IMAGE_CARD
								+ "cardPictureFile" + ".jpg");
				break;
			default:
				break;
			}
		// Every result is passed on to the superclass, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the bitmap as JPEG, starting at quality 80. Each extra pass lowers quality by 10
	 * before encoding, so the tries are 70, 60 and so on down to 0, stopping once the data is at
	 * most 100 KB. Write errors are printed and swallowed.
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				// The stream is closed in finally, so a failed write still releases the file
				// handle before the outer catch runs.
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 页卡切换监听 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once, when the listener is built in InitViewPager, so later changes to offset
		 * or bmpW do not change the step.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int arg0) {
			// Slides the cursor along x from the old page's slot to the new one. With a 120-pixel
			// step, going from page 0 to page 2 moves it from 0 to 240 pixels.
			Animation animation = new TranslateAnimation(one * currentIndex,
					one * arg0, 0, 0);
			// Must be updated after the animation is built, because the start point uses the old
			// index.
			currentIndex = arg0;
			// Without fill-after the cursor would snap back to its start once the 300 ms animation
			// ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * One listener class serves the three page buttons. Its 1-based index equals the 0-based
	 * position of the next page, so setCurrentItem(index) moves forward one page.
	 */
	private class MyOnClickLis implements View.OnClickListener {
		private int index = 0;

		public MyOnClickLis(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The first page cannot move on by itself. It records the target in viewIndex,
			// validates locally, and leaves the move to the code-check callback.
			if (1 == index) {
				viewIndex = 1;
				String phoneCode = c_register_phone_code.getText().toString();
				String password = c_register_phone_password.getText()
						.toString();
				String phone = phoneEdit.getText().toString();
				if (phoneCode.length() == 0) {
					Toast.makeText(CourierRegister.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else if (password.length() == 0 || password.length() < 6) {
					Toast.makeText(CourierRegister.this, "密码必须大于6位字符", Toast.LENGTH_SHORT)
							.show();
				} else {
					mOnline.checkRegisterVerificationCode(phone, phoneCode);

				}
			} else if (2 == index) {
				String name = register_input_nikename.getText().toString();
				String number = register_input_number.getText().toString();
				if (name.length() == 0) {
					Toast.makeText(CourierRegister.this, "请输入您的名字", Toast.LENGTH_SHORT).show();
				} else if (number.length() == 0) {
					Toast.makeText(CourierRegister.this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
				} else if (!C_ClassPathResource.isNumber(number)) {
					Toast.makeText(CourierRegister.this, "身份证号码格式不正确", Toast.LENGTH_SHORT)
							.show();
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							viewPager.setCurrentItem(index);
							imageView
									.setImageResource(R.drawable.viewpage_company);

						}
					});
				}
			} else if (3 == index) {
				String companyName = register_input_company.getText()
						.toString();
				// Only an empty company label blocks moving on; whatever text the label holds
				// counts as a choice.
				if (companyName.length() == 0) {
					Toast.makeText(CourierRegister.this, "请选择快递公司", Toast.LENGTH_SHORT).show();
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							viewPager.setCurrentItem(index);
							imageView
									.setImageResource(R.drawable.viewpage_id);

						}
					});
				}
			}
		}
	}

	/**
	 * Wraps one location client that delivers fixes to MyBDListener, which copies the first usable
	 * fix into MApplication and the city field and then stops the client.
	 */
	class MyLocationProvider {
		private LocationClient mLocationClient = null;
		private boolean isStop = true;
		private MyBDListener listener = new MyBDListener();
		Context context;

		public MyLocationProvider(Context context) {
			this.context = context;
		}

		private Location mLocation;

		/**
		 * The client must be created, configured and given its listener before start; the 5000 ms
		 * scan span makes it deliver fixes again and again until stopBDListener runs.
		 */
		public void startLocation() {
			mLocationClient = new LocationClient(context);

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");

			// 设置发起定位请求的间隔时间为5000ms
			option.setScanSpan(5000);
			// Asking for the full address is what lets each fix carry a city name for the city
			// field.
			option.setAddrType("all");
			// 设置定位的优先级
			option.setPriority(1);
			option.setProdName("快递超人");
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(listener);
			mLocationClient.start();
			Log.v("baidu", "服务启动了没" + mLocationClient.isStarted());
		}

		/** 关闭定位服务 */
		public void stopBDListener() {
			if (mLocationClient != null && mLocationClient.isStarted()) {
				// 停止定位
				mLocationClient.stop();
				mLocationClient = null;
			}
		}

		/** 请求定位 */
		public void updateListener() {
			if (mLocationClient != null && mLocationClient.isStarted()) {
				Log.v("baidu", "服务启动了没" + mLocationClient.isStarted());
				mLocationClient.requestLocation();
			}
		}

		public Location getLocation() {

			return mLocation;
		}

		private class MyBDListener implements BDLocationListener {
			// 定位成功的回调函数

			@Override
			public void onReceiveLocation(BDLocation location) {
				// isStop starts true, and only while it is true does each fix overwrite the
				// MApplication coordinates and city.
				if (isStop) {
					// A fix without a city asks for another fix at once, but its values are still
					// stored below.
					if (location.getCity() == null) {
						mLocationClient.requestLocation();
					}
					MApplication.longitude = location.getLongitude();
					MApplication.latitude = location.getLatitude();

					MApplication.city = location.getCity();

					
					// A longitude of exactly 0.0 counts as no fix: the client keeps running and
					// tries again on the next 5-second cycle. The first non-zero fix fills the
					// city field, turns off isStop and stops the client.
					if (MApplication.longitude != 0.0) {
						c_register_input_city.setText(location.getCity());
						isStop = false;
						stopBDListener();
					}

				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		}

	}

	/**
	 * The adapter serves the prebuilt page views from the shared list instead of creating new
	 * ones, so removed pages keep their entered text when they come back.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListView;

		public MyViewPagerAdapter(List<View> views) {
			mListView = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListView.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key, which is why isViewFromObject can
			// compare by identity.
			container.addView(mListView.get(position));
			return mListView.get(position);
		}

		@Override
		public int getCount() {
			return mListView.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * A one-button information dialog shown after a fallback code request; its button only closes
	 * it.
	 */
	private void showPhoneDialog() {
		CustomCodeDialog.Builder builder = new CustomCodeDialog.Builder(this,
				false);

		builder.setTitle("获取验证码");

		builder.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Create the dialog
		builder.create().show();
	}

	/**
	 * Shown when a code request reports the number is already registered. Yes opens the login
	 * screen with the number in the "phone" extra and closes this wizard; No only closes the
	 * dialog.
	 */
	private void showLoginDialog(final String phone) {
		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(this,
				false);
		builder.setMessage("该帐号已注册，是否现在登录？");
		builder.setTitle(phone);

		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(CourierRegister.this,
								C_UserLogin.class);
						Bundle bundle = new Bundle();
						bundle.putString("phone", phone);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});

		// Create the dialog
		builder.create().show();
	}

	/**
	 * The shared user config singleton, where a successful registration stores the new account id.
	 */
	private C_UserConfig mUserConfig = C_UserConfig.getInstance();

	/**
	 * One callback object covers the whole interface. Only registers, sendRegisterVerificationCode
	 * and checkRegisterVerificationCode act here; the others are empty. Each reply code is parsed
	 * as an integer and switched on.
	 */
	private void initapi() {
		mOnline = new C_OnLineLibraryUtil(this);
		mOnline.setHttpCallBack(new C_OnLineLibraryUtil.HttpCallBack() {

			@Override
			public void registers(final String code, final String id) {
				// The progress dialog is dismissed before any branch, so it closes on success, on
				// error codes and on a null reply.
				pd.dismiss();
				if (code != null) {
					int status = Integer.parseInt(code);
					switch (status) {
					case 1: // 成功
						// On success the id is stored and the head picture is uploaded from its
						// fixed path. The upload's reply goes to modifyHeadPicture, which is empty
						// here.
						mUserConfig.setAccountID(id);
						mOnline.modifyHeadPicture(id, new File(C_Contast.SDCARD_ROOT_PATH
								+ C_Contast.SAVE_PATH_IN_SDCARD + "reheadPictureFile" + ".PNG"));
						// The chat account is created on its own thread, with the lower-cased,
						// trimmed id as user name. A failure only posts a toast and does not stop
						// the move to the main screen.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// 调用sdk注册方法
									EMChatManager
											.getInstance()
											.createAccountOnServer(
													id.toLowerCase().trim(),
													"111111");
								} catch (final EaseMobException e) {
									e.printStackTrace();
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(),
													"聊天账号创建失败", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}).start();

						// Navigation is posted whatever the chat account result. The main activity
						// gets the "newCourier" extra set to "new", and this wizard finishes.
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "注册成功", Toast.LENGTH_SHORT)
										.show();

								Intent intent = new Intent(
										CourierRegister.this,
										C_MainActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("newCourier", "new");
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						});

						break;
					// Codes 2 to 7 each map to a fixed toast; any other number, or a null code,
					// shows the server-connection failure message.
					case 2: // 参数异常
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "参数异常", Toast.LENGTH_SHORT)
										.show();

							}
						});

						break;
					case 3: // 服务器异常
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "服务器异常", Toast.LENGTH_SHORT)
										.show();

							}
						});

						break;
					case 4: // 该手机号码已被注册
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "该手机号码 已被注册",
										Toast.LENGTH_SHORT).show();

							}
						});

						break;
					case 5: // 手机号码格式不正确
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this,
										"手机号码格式不正确", Toast.LENGTH_SHORT).show();

							}
						});

						break;
					case 6: // 验证码不正确
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "验证码不正确", Toast.LENGTH_SHORT)
										.show();

							}
						});

						break;
					case 7: // 非法请求
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "非法请求", Toast.LENGTH_SHORT)
										.show();

							}
						});

						break;
					default:
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this,
										"服务器连接失败", Toast.LENGTH_SHORT).show();

							}
						});

						break;
					}

				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CourierRegister.this, "服务器连接失败", Toast.LENGTH_SHORT)
									.show();

						}
					});

				}

			}

			@Override
			public void getDaybook(String returnCode, String isLastPage,
					ArrayList<DayBook> mList, String balance, String takeProfit,
					String encashMoney) {
			}

			@Override
			public void userLogin(Map<String, Object> loginInfo) {
			}

			@Override
			public void getExpressList(String returnCode,
					List<C_Express> expressList) {
			}

			// Code 1 needs no action, since the countdown already started when the request was
			// sent. Code 4 offers login, code 6 offers verification, and any code not listed is
			// silently ignored.
			@Override
			public void sendRegisterVerificationCode(String returnCode) {

				if (returnCode != null) {
					int status = Integer.parseInt(returnCode);
					switch (status) {
					case 1: // 成功

						break;
					case 2: // 参数异常
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "参数异常", Toast.LENGTH_SHORT)
										.show();

							}
						});

						break;
					case 3: // 服务器异常
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "服务器异常", Toast.LENGTH_SHORT)
										.show();

							}
						});

						break;

					case 4: // 该手机号码已被注册
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The dialog reads the number from the field when the runnable
								// runs, not the number that was sent, so an edit made in the
								// meantime shows up.
								String phone = phoneEdit.getText().toString();
								showLoginDialog(phone);

							}
						});

						break;
					case 5: // 手机号码格式不正确
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this,
										"手机号码格式不正确", Toast.LENGTH_SHORT).show();

							}
						});

						break;
					case 6: // 该手机号码未验证
						handler.post(new Runnable() {

							@Override
							public void run() {
								String phone1 = phoneEdit.getText().toString();
								showLoginDialog1(phone1);

							}
						});

						break;

					default:
						break;
					}
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CourierRegister.this, "服务器连接失败", Toast.LENGTH_SHORT)
									.show();

						}
					});

				}

			}

			// Success moves the pager to the page stored in viewIndex and switches the cursor to
			// the message image; codes 2 to 4 show toasts, and unlisted codes do nothing.
			@Override
			public void checkRegisterVerificationCode(String returnCode) {
				if (returnCode != null) {
					int status = Integer.parseInt(returnCode);
					switch (status) {
					case 1: // 成功
						System.out.println("viewIndex" + viewIndex);
						handler.post(new Runnable() {

							@Override
							public void run() {
								viewPager.setCurrentItem(viewIndex);
								imageView
										.setImageResource(R.drawable.viewpage_message);

							}
						});
						break;
					case 2: // 参数异常
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "参数异常", Toast.LENGTH_SHORT)
										.show();

							}
						});

						break;
					case 3: // 服务器异常
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "服务器异常", Toast.LENGTH_SHORT)
										.show();

							}
						});

						break;

					case 4: // 验证码不正确
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CourierRegister.this, "验证码不正确", Toast.LENGTH_SHORT)
										.show();

							}
						});

						break;

					default:
						break;
					}
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CourierRegister.this, "服务器连接失败", Toast.LENGTH_SHORT)
									.show();

						}
					});

				}

			}

			@Override
			public void sendFindPasswordVerificationCode(String returnCode) {
			}

			@Override
			public void setNewPasswordByVerificationCode(String returnCode,
					String courierId) {
			}

			@Override
			public void modifyPassword(String modifyPasswordStatus) {
			}

			@Override
			public void modifyHeadPicture(String modifyHeadPictureStatus) {
			}

			@Override
			public void modifyHoldingIdCardPicture(String returnCode) {
			}

			@Override
			public void modifyIdNumber(String returnCode) {
			}

			@Override
			public void encash(String returnCode) {
			}

			@Override
			public void getEwListOfOrder(String returnCode, String isLastPage,
					String ewCount, List<String> ewNumbers) {
			}

			@Override
			public void deleteEwFromOrder(String returnCode) {
			}

			@Override
			public void modifyEwOfOrder(String returnCode) {
			}

			@Override
			public void addEwsToOrder(String returnCode) {
			}

			@Override
			public void setOrderMoney(String returnCode) {
			}

			@Override
			public void cancelOrder(String returnCode) {
			}

			@Override
			public void modifyAlipayAccount(String returnCode) {
			}

			@Override
			public void getCourierInfo(String returnCode, UserInfo courier) {
			}

			@Override
			public void writeOrder(String returnCode) {
			}

			@Override
			public void getOrder(String returnCode, C_Orders order) {
			}

			@Override
			public void getMonthlyUsers(String returnValue,
					List<MonthUserBean> numList) {
			}

			@Override
			public void getMonthlyOrderList(String code, String isLastPage,
					String totalCount, String totalMoney,
					ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlySettlementOrderList(String code,
					String isLastPage, ArrayList<C_Orders> mList) {
			}

			@Override
			public void getMonthlySettlementList(String code,
					String isLastPage, List<MonthUserBean> numList) {
			}

			@Override
			public void userRegister(Map<String, Object> registerInfo) {
			}

			@Override
			public void getUserStatus(String status) {
			}

			@Override
			public void getAds(String code, List<AdBean> list) {
			
			}

			@Override
			public void modifyNameAfterAudited(String code) {
				
			}

			@Override
			public void getUserInfo(String code, C_UserInfo userBean) {
				
			}

			@Override
			public void getOrderList(String code, String isLastPage,
					ArrayList<C_Orders> mList) {
				
			}

			@Override
			public void getEaseToken(String returnCode) {
				
			}

			@Override
			public void modifyName(String code) {
				
			}

			@Override
			public void reaudit(String code) {
				
			}

			@Override
			public void auto(List<ComapnyBean> sList) {

			}

			@Override
			public void modifyCompany(String code) {
			
			}
		});
	}

	/**
	 * Shown for an unverified number. Yes opens the verification screen with the number in the
	 * "phone" extra and closes this wizard.
	 */
	private void showLoginDialog1(final String phone) {
		CustomPhoneDialog.Builder builder = new CustomPhoneDialog.Builder(this,
				false);
		builder.setMessage("该手机号码未验证，请验证");
		builder.setTitle(phone);

		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(CourierRegister.this,
								C_VerifyCode.class);
						Bundle bundle = new Bundle();
						bundle.putString("phone", phone);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});

		// Create the dialog
		builder.create().show();
	}

}
