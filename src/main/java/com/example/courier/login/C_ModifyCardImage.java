/*
 * Lets a courier see and replace the photo of themselves holding their ID card. onCreate finds the
 * views, attaches click listeners and builds the C_OnLineLibraryUtil client with its callback,
 * then asks for the courier's info; the getUserInfo callback loads the stored picture URL into
 * cardImage. The camera button writes a capture to cardPictureFile.jpg under the card image
 * folder, and onActivityResult decodes, shrinks and shows that file. The upload button shows the
 * progress dialog and sends modifyHoldingIdCardPicture, whose callback dismisses it and reports
 * the numeric result as a toast. Callback work reaches the views through the shared handler.
 */
package com.example.courier.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.courier.bean.AdBean;
import com.example.courier.bean.C_Express;
import com.example.courier.bean.C_Orders;
import com.example.courier.bean.C_UserInfo;
import com.example.courier.bean.DayBook;
import com.example.courier.bean.MonthUserBean;
import com.example.courier.utils.C_CommonUtils;
import com.example.courier.utils.C_Contast;
import com.example.courier.webserver.C_OnLineLibraryUtil;
import com.example.courier.webserver.C_OnLineLibraryUtil.HttpCallBack;
import com.example.courierapp.R;
import com.example.courierapp.bean.UserInfo;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.image.download.AsyncImageLoader.ImageDownloadedCallBack;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.SlideBitmapFactory;
import com.example.courierapp.webserver.bean.ComapnyBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class C_ModifyCardImage extends Activity {

	private TextView title,back;
	private ImageView cardImage;
	private Button takePhoto,c_modify_image_btn;
	/**
	 * Created with the activity, so posted runnables run on the thread that built it; every view
	 * update from a callback goes through it.
	 */
	private Handler handler=new Handler();
	private AsyncImageLoader imageLoader;
	private ProgressDialog pd;
	private C_OnLineLibraryUtil mOlines;
	private C_UserConfig mUserConfig=C_UserConfig.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_modify_card_image);
		init();
		initListener();
		initapi();
		// Created before the request is sent, since the getUserInfo callback uses it to fetch the
		// stored picture.
		imageLoader= new AsyncImageLoader(this);
		// An empty account id skips the request entirely, so the image stays blank; a null id
		// would throw here.
		if(!mUserConfig.getAccountId().equals("")){
			mOlines.getCourierInfo(mUserConfig.getAccountId());;
		}
	}

private void init() {
	cardImage=(ImageView)findViewById(R.id.c_modify_image);
	takePhoto=(Button)findViewById(R.id.c_modify_take_image_btn);
	c_modify_image_btn=(Button)findViewById(R.id.c_modify_image_btn);
	title=(TextView)findViewById(R.id.app_title_textview);
	title.setText("身份证照片");
	back=(TextView)findViewById(R.id.app_back_text2);
	pd= new ProgressDialog(this);
	// Shown for the length of the upload and only dismissed by the result callback.
	pd.setCanceledOnTouchOutside(false);
	pd.setMessage("正在上传身份证照片，请稍候...");
}
private void initListener() {
	back.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	});
	takePhoto.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 用来打开相机的Intent  
			// Without an SD card the camera is still started, but with no output file, so
			// onActivityResult has nothing to read back.
			if (CommonUtils.isHasSdcard()) {
				File Dir = new File(C_Contast.SDCARD_ROOT_PATH+C_Contast.SAVE_PATH_IMAGE_CARD);
				if (!C_CommonUtils.isHasDir(Dir)) {
					Dir.mkdirs();
				}
				// Each capture writes to the same cardPictureFile.jpg name, which onActivityResult
				// rebuilds from the same two constants.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(  
	                    C_Contast.SDCARD_ROOT_PATH+C_Contast.SAVE_PATH_IMAGE_CARD, "cardPictureFile" + ".jpg")));// 存储照片文件 
				intentFromCapture.putExtra( MediaStore.EXTRA_VIDEO_QUALITY, 50); 
				intentFromCapture.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				}	
			// Request code 1 is the only one onActivityResult acts on.
			startActivityForResult(intentFromCapture, REQUEST_CODE_TAKE_PICTURE);
			
		}
	});
	c_modify_image_btn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			pd.show();
			// Sends only the account id; the dialog shown just before stays up until the
			// modifyHoldingIdCardPicture callback dismisses it.
			mOlines.modifyHoldingIdCardPicture(mUserConfig.getAccountId());
			
		}
	});

	
}
@Override
protected void onResume() {
	super.onResume();
	

}
/**
 * Shared by startActivityForResult and the check in onActivityResult; changing one side alone
 * would stop captures from being shown.
 */
private final int REQUEST_CODE_TAKE_PICTURE = 1; 
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	// A cancelled capture falls through to super without touching the image.
	if (resultCode == Activity.RESULT_OK) { 
	    if (requestCode == REQUEST_CODE_TAKE_PICTURE) { 
	    	
	    	// Posted so the decode happens after onActivityResult returns, on the handler's
	    	// thread.
	    	handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (C_CommonUtils.isHasSdcard()) {
						File dirs = new File(C_Contast.SDCARD_ROOT_PATH+C_Contast.SAVE_PATH_IMAGE_CARD+"cardPictureFile"+".jpg");
						if (C_CommonUtils.isHasDir(dirs)) {
							// Any failure while decoding or compressing is swallowed, leaving the
							// previous image in place.
							try {
					            Bitmap mBitmap = SlideBitmapFactory.decodeFile(dirs.getPath());
					            cardImage.setImageBitmap(comp(mBitmap));
							} catch (Exception e) { 
					        }
						}
					}
				
				}
			});
	    	 
	    } 

	} 
	super.onActivityResult(requestCode, resultCode, data); 
	}
/**
 * Shrinks a bitmap in three passes: it re-encodes as JPEG, reads only the encoded size to pick an
 * integer sample factor against a 540 by 960 target, decodes with that factor, then hands the
 * result to compressImage. Example: a 3264 by 2448 landscape capture gives (int)(3264 / 540) = 6,
 * and a 2448 by 3264 portrait one gives (int)(3264 / 960) = 3.
 */
private Bitmap comp(Bitmap image) {  
	   
    ByteArrayOutputStream baos = new ByteArrayOutputStream();    
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);    
    if( baos.toByteArray().length / 1024>1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出  
       baos.reset();//重置baos即清空baos
       image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中  
   
    }
    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());    
    BitmapFactory.Options newOpts = new BitmapFactory.Options();    
    // Bounds-only decode fills outWidth and outHeight without allocating pixels; the flag is
    // cleared again before the real decode.
    newOpts.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(isBm, null, newOpts);    
    newOpts.inJustDecodeBounds = false;   
    int w = newOpts.outWidth;
    int h = newOpts.outHeight;   
    

    float hh = 960f;//目标高度      
    float ww = 540f;//目标宽度  
    
    int be = 1;   
    // Only a landscape or square width over 540 or a portrait height over 960 sets the factor.
    if (w >= h && w > ww) {   
        be = (int) (newOpts.outWidth / ww);   
    } else if (w < h && h > hh) {   
        be = (int) (newOpts.outHeight / hh);   
    }   
    if (be <= 0)   
        be = 1;   
    newOpts.inSampleSize = be;  
    // A fresh stream over the same bytes is needed because the bounds pass already consumed isBm.
    ByteArrayInputStream isBm1 = new ByteArrayInputStream(baos.toByteArray());    
    Bitmap bitmap1 = BitmapFactory.decodeStream(isBm1, null, newOpts);    
    //压缩好比例大小后再进行质量压缩  
    return compressImage(bitmap1); 
}
/** 
 * 质量压缩 
 */ 
private Bitmap compressImage(Bitmap image) {   
    // Re-encodes at quality 100, then keeps lowering the quality by 10 (90, 80, down to 0) while
    // the result is over 100 KB. After the quality 0 pass options becomes -10 and the loop stops,
    // so at most ten re-encodes happen and the output can still exceed 100 KB.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();    
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);    
    int options = 90; 
    
    // Integer division means up to 103,423 bytes still passes: 103,423 / 1024 = 100, which is not
    // above 100.
    while ( baos.toByteArray().length / 1024>100 && options >= 0) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩         
        
        
        baos.reset();//重置baos即清空baos   
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中   
        options -= 10;//每次都减少10 
        } 
    	ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());    
    	// Decodes the final JPEG bytes back into a bitmap of the same pixel size, so only quality
    	// is lost here, not resolution.
    	Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
    	return bitmap;
       
}

private void initapi() {
	  // Of all the callback methods overridden below, only modifyHoldingIdCardPicture and
	  // getUserInfo do anything; every other override is empty.
	  mOlines= new C_OnLineLibraryUtil(this);
	  mOlines.setHttpCallBack(new HttpCallBack() {
		
		@Override
		public void writeOrder(String returnCode) {
			
			
		}

		@Override
		public void userRegister(Map<String, Object> registerInfo) {
			
			
		}
		
		@Override
		public void userLogin(Map<String, Object> loginInfo) {
			
			
		}
		
		@Override
		public void setOrderMoney(String returnCode) {
			
			
		}
		
		@Override
		public void setNewPasswordByVerificationCode(String status,
				String courierId) {
			
			
		}
		
		@Override
		public void sendRegisterVerificationCode(String status) {
			
			
		}
		
		@Override
		public void sendFindPasswordVerificationCode(String status) {
			
			
		}
		
		@Override
		public void registers(String code, String id) {
			
			
		}
		
		@Override
		public void reaudit(String status) {
			
			
		}
		
		@Override
		public void modifyPassword(String modifyPasswordStatus) {
			
			
		}
		
		@Override
		public void modifyName(String modifyNameStatus) {
			
			
		}
		
		@Override
		public void modifyIdNumber(String code) {
			
				
			
		}
		
		@Override
		public void modifyHoldingIdCardPicture(String code) {
			// Dismissed before the code is examined, so the dialog closes on every outcome,
			// including a null code.
			pd.dismiss();
			if(code!=null){
				// A non-null code is parsed as an integer before the switch picks the message.
				int state=Integer.parseInt(code);
			switch (state) {
			// Code 1 is the only result that closes the activity; every other result leaves the
			// user on the screen to retry.
			case 1:
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(C_ModifyCardImage.this, "身份证照片上传成功，正在审核", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				break;
            case 2:
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(C_ModifyCardImage.this, "参数异常", Toast.LENGTH_SHORT).show();
						
					}
				});
				break;
            case 3:
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(C_ModifyCardImage.this, "服务器异常", Toast.LENGTH_SHORT).show();
						
					}
				});
				break;
            case 4:
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(C_ModifyCardImage.this, "快递员不存在", Toast.LENGTH_SHORT).show();
						
					}
				});
				break;
            case 5:
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(C_ModifyCardImage.this, "不支持文件类型", Toast.LENGTH_SHORT).show();
						
					}
				});
            	break;
            case 6:
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(C_ModifyCardImage.this, "文件无法打开", Toast.LENGTH_SHORT).show();
						
					}
				});
            	break;
            case 7:
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(C_ModifyCardImage.this, "已通过审核不允许修改", Toast.LENGTH_SHORT).show();
						
					}
				});
            	break;
			// Codes outside 1 to 7 show no message at all.
			default:
				break;
			}
			}else{
				// A null code gets the same message as code 3.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(C_ModifyCardImage.this, "服务器异常", Toast.LENGTH_SHORT).show();
						
					}
				});
			}
			
		}
		
		@Override
		public void modifyHeadPicture(String modifyHeadPictureStatus) {
			
			
		}
		
		@Override
		public void modifyEwOfOrder(String returnCode) {
			
			
		}
		
		@Override
		public void modifyAlipayAccount(String returnCode) {
			
			
		}
		
		@Override
		public void getUserStatus(String status) {
			
				
			
		}
		
		@Override
		public void getUserInfo(final String status, final C_UserInfo user) {
			// Posted so the view work below runs on the handler's thread whatever thread delivered
			// the callback.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Only status "1" shows a picture; any other status leaves the view unchanged,
					// and a null status would throw.
					if(status.equals("1")){
				// The server's relative picture path is appended to the fixed image host.
				final String imgUrl="http://img.courier.example"+user.getHoldingIdCardPictureUrl();
				
		      // The tag records which URL this view currently wants, so a late download can check
		      // it before drawing.
		      cardImage.setTag(imgUrl);
					// String.valueOf turns a null path into "null", so a missing or empty path
					// skips loading, though the tag is still set.
					if(String.valueOf(user.getHoldingIdCardPictureUrl()).equals("null")||String.valueOf(user.getHoldingIdCardPictureUrl()).equals("")){//图片地址为空
					}else{
						Bitmap bitmap=imageLoader.loadImage(cardImage, imgUrl, new ImageDownloadedCallBack() {
							
							@Override
							public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
								// Drops a download whose URL no longer matches the view's tag, so
								// a stale image cannot replace a newer one.
								if(imageView.getTag()!=null&&imageView.getTag().equals(imgUrl)){
								
								imageView.setImageBitmap(comp(bitmap));
								}
								
							}
						});
						// A non-null return is shown straight away; both this path and the
						// download callback pass the bitmap through comp to shrink it.
						if(bitmap!=null){
							cardImage.setImageBitmap(comp(bitmap));
						}
						
					}
						
					}
				}
			});
			
		}
		
		@Override
		public void getOrderList(String returnCode, String isLastPage,
				ArrayList<C_Orders> mList) {
			
			
		}
		
		@Override
		public void getOrder(String returnCode, C_Orders order) {
			
			
		}
		
		@Override
		public void getExpressList(String returnCode,
				List<C_Express> list) {
			
			
		}
		
		@Override
		public void getEwListOfOrder(String returnCode, String isLastPage,
				String ewCount, List<String> ewNumbers) {
			
			
		}
		
		@Override
		public void getEaseToken(String tokenKey) {
			
			
		}
		
		@Override
		public void getDaybook(String returnCode, String isLastPage,
				ArrayList<DayBook> mList, String balance, String income,
				String encash) {
			
			
		}
		
		@Override
		public void getCourierInfo(String code,UserInfo mUserInfo) {
			
			
		}
		
		@Override
		public void encash(String returnCode) {
			
			
		}
		
		@Override
		public void deleteEwFromOrder(String returnCode) {
			
			
		}
		
		@Override
		public void checkRegisterVerificationCode(String status) {
			
			
		}
		
		@Override
		public void cancelOrder(String returnCode) {
			
			
		}
		
		@Override
		public void addEwsToOrder(String returnCode) {
			
			
		}

		@Override
		public void getMonthlySettlementList(String returnValue,
				String isLastPage, List<MonthUserBean> numList) {
			
			
		}

		@Override
		public void getMonthlySettlementOrderList(String returnCode,
				String isLastPage, ArrayList<C_Orders> mList) {
			
			
		}

		@Override
		public void getMonthlyOrderList(String returnCode, String isLastPage,
				String orderTotalCount, String orderTotalMoney,
				ArrayList<C_Orders> mList) {
			
			
		}

		@Override
		public void getMonthlyUsers(String returnValue,
				List<MonthUserBean> numList) {
			
			
		}

		@Override
		public void getAds(String returnValue, List<AdBean> mList) {
			
			
		}

	    @Override
	    public void modifyNameAfterAudited(String returnValue) {
	                
	            
	    }

		@Override
		public void auto(List<ComapnyBean> sList) {
			
			
		}

		@Override
		public void modifyCompany(String returnValue) {
			
			
		}
	});
	
}
}
