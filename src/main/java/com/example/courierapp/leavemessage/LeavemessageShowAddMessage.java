/*
 * Shows the signed-in user's avatar and offers to add a message. If the account id is empty, it
 * sends the user to login first. The avatar comes from the server when `UserConfig` holds a head
 * path; otherwise it is read from a saved file on the SD card, if one exists. Either button ends
 * this screen.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.courier.utils.C_Contast;
import com.example.courierapp.R;
import com.example.courierapp.common.IRule;
import com.example.courierapp.image.download.AsyncImageLoader;
import com.example.courierapp.login.UserConfig;
import com.example.courierapp.login.UserLogin;
import com.example.courierapp.utils.CommonUtils;
import com.example.courierapp.utils.view.XCRoundImageView;

import java.io.File;

public class LeavemessageShowAddMessage extends Activity implements IRule {
	private Button addMessage, close;
	private XCRoundImageView headicon;
	private UserConfig mUserConfig=UserConfig.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_showaddmessage_layout);
		initView();
		initEvent();
		// Runs after `initView` because it writes into `headicon`.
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
	public View initView(View parentView) {
		return null;
	}

	@Override
	public void initView() {
		headicon=(XCRoundImageView) findViewById(R.id.leavemessage_showaddmessage_icon);
		
		addMessage=(Button) findViewById(R.id.leavemessage_showaddmessage_addmessage);
		close=(Button) findViewById(R.id.leavemessage_showaddmessage_close);
	}
	@Override
	public void initDataSet() {
		// A non-empty head path means a remote image. Otherwise the locally saved head picture is
		// used.
		if(!mUserConfig.getHead().equals("")){
			initContent(mUserConfig.getHead());
		}else{
			 if (CommonUtils.isHasSdcard()) {
					File path = new File(C_Contast.SDCARD_ROOT_PATH
							+ C_Contast.SAVE_PATH_IN_SDCARDS + "headPictureFile"
							+ ".PNG");
					// Loads the local file only when `CommonUtils.isHasDir` accepts the path;
					// otherwise the view keeps its layout default.
					if (CommonUtils.isHasDir(path)) {
						Drawable drawable = Drawable.createFromPath(path.getPath());
						headicon.setImageDrawable(drawable);
					}
			 }
		}
	}
    /**
     * Builds the image URL by prefixing a fixed host to the path. The view is tagged with that
     * URL, and the download callback sets the bitmap only while the tag still matches, so a stale
     * download cannot overwrite a newer one. A non-null return from `loadImage` is applied at
     * once.
     */
    public void initContent(String headViewPath){
		
		
        final AsyncImageLoader imageLoader=new AsyncImageLoader(this);
        String path ="http://img.courier.example"+headViewPath;
        final String imgUrl =path;
        headicon.setTag(imgUrl);
        if (imgUrl.equals("null")||imgUrl.equals("")) {
		} else{
        Bitmap bitmap = imageLoader.loadImage(headicon, imgUrl,
                new AsyncImageLoader.ImageDownloadedCallBack() {
                    @Override
                    public void onImageDownloaded(ImageView imageView,
                                                  Bitmap bitmap) {
                        if(imageView.getTag()!=null&&imageView.getTag().equals(imgUrl)){
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
        if (bitmap != null)
            headicon.setImageBitmap(bitmap);
		}
	}

	@Override
	public void initEvent() {
		addMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A non-empty account id counts as signed in. Otherwise `UserLogin` opens with
				// `type` "2" in its extras.
				if(!mUserConfig.getAccountId().equals("")){
					startActivity(new Intent(LeavemessageShowAddMessage.this, LeavemessageAddMessage.class));
				}else{
					Bundle bundle=new Bundle();
					bundle.putString("type", "2");
					startActivity(new Intent(LeavemessageShowAddMessage.this, UserLogin.class).putExtras(bundle));
				}
				finish();
			}
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initHandler() {

	}

}
