/*
 * Shows the courier's own QR code, which encodes an order-making URL ending in the account id from
 * C_UserConfig, along with the courier's name, company name and, when a photo path is set, the
 * company logo. onCreate draws the code with Create2DCode and fills the text views. initHandler
 * then loads the logo through AsyncImageLoader, tagging the image view with the URL so that only a
 * matching download replaces the placeholder.
 */
package com.example.courier.order;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.courier.login.C_UserConfig;
import com.example.courierapp.R;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class ZxingCreatOrder extends Activity {
	private ImageView zxingView;
	private TextView title;
	private AsyncImageLoader imageLoader;
    private TextView back;
    private C_UserConfig mC_UserConfig = C_UserConfig.getInstance();
    private TextView name;
    private TextView companyName;
    private ImageView companyImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.order_creat_zxing);
	    imageLoader = new AsyncImageLoader(this);
	    zxingView = (ImageView) findViewById(R.id.zxing_order_image);
	    // If encoding fails the stack trace is printed and the image view stays empty; the rest of
	    // the screen is still set up.
	    try {
	    	String contentString = "http://courier.example/makeOrder/"+ mC_UserConfig.getAccountId();
			 zxingView.setImageBitmap(Create2DCode(contentString));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	    title=(TextView) findViewById(R.id.app_title_textview);
		title.setText("我的二维码");
		name = (TextView) findViewById(R.id.c_zxing_courier_name);
		name.setText(mC_UserConfig.getName());
		companyName = (TextView) findViewById(R.id.c_zxing_company_name);
		companyName.setText(mC_UserConfig.getExpress());
		back=(TextView) findViewById(R.id.app_back_text2);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		companyImage = (ImageView) findViewById(R.id.c_zxing_detailed_company_logo);
		// The logo is fetched only when a photo path is configured; otherwise the logo view keeps
		// its layout default.
		if(!mC_UserConfig.getEcpressPhoto().equals("")) {
			System.out.println("mC_UserConfig.getEcpressPhoto()" + mC_UserConfig.getEcpressPhoto());
			initHandler();
 		}
	}
	public void initHandler() {
    	final String imgUrl = "http://img.courier.example"+mC_UserConfig.getEcpressPhoto();
		// The tag records which URL this view expects; the download callback compares against it
		// before drawing.
		companyImage.setTag(imgUrl);
		companyImage.setImageResource(R.drawable.headphoto);
		if (mC_UserConfig.getEcpressPhoto() != null && !mC_UserConfig.getEcpressPhoto().equals("null") && !mC_UserConfig.getEcpressPhoto().equals("")) {
			Bitmap bitmap = imageLoader.loadImage(companyImage, imgUrl, new AsyncImageLoader.ImageDownloadedCallBack() {
				
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					if (imageView.getTag() != null && imageView.getTag().equals(imgUrl)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			// A non-null return is shown at once; otherwise the callback sets the image when the
			// download finishes.
			if (bitmap != null) {
				companyImage.setImageBitmap(bitmap);
			}
		}
	}
	/**
	 * 生成二维码图片
	 * @throws WriterException
	 */
	public Bitmap Create2DCode(String string) throws WriterException {
		
		final int WIDTH = 500;
		final int HEIGHT = 500;
		
         BitMatrix matrix = new MultiFormatWriter().encode(string,  BarcodeFormat.QR_CODE, WIDTH, HEIGHT);         
    	// The size is read back from the matrix rather than assumed to be 500 by 500.
    	int width = matrix.getWidth();
		int height = matrix.getHeight();   	
		// New int arrays are zero-filled, and 0 as ARGB is fully transparent, so only dark modules
		// need writing.
		int[] pixels = new int[width * height];   					
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
			
				if (matrix.get(x, y)) {
					// Pixels are stored row by row: with width 500, the module at x=3, y=2 lands
					// at 2*500+3 = 1003; 0xff000000 is opaque black.
					pixels[y * width + x] = 0xff000000;
				}
		
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		
		
		// The stride equals width because pixels holds the rows back to back with no padding.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
