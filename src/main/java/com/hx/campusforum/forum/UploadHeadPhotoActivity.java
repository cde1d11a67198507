/*
 * Lets the user choose a head photo from the camera or the gallery, previews it and uploads it.
 * The camera and gallery buttons start the capture or pick. onActivityResult turns the result into
 * a file path in pathStr and shows a 180 by 180 preview. The right title button runs
 * UploadFileTask on that path. The task shrinks the image, uploads it with the user id, reads
 * "url" from the JSON reply and passes it to MarketHelper.setHeadImgPath. The activity finishes
 * only if that last call returns true.
 */
package com.hx.campusforum.forum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.AppUtil;
import com.hx.campusforum.android.util.HttpUpload;
import com.hx.campusforum.android.util.ImageUtils;
import com.hx.campusforum.android.util.NetHelper;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.Cookie;
import com.hx.campusforum.forum.data.MarketHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传头像页面
 */
public class UploadHeadPhotoActivity extends BaseActivity {
	ImageView iv_head;
	/**
	 * Stays blank until an image is chosen, and the upload button does nothing while it is blank.
	 */
	String pathStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_uploadheadphoto);
		initLayout();
	}
	
	@Override
	protected void initLayout() {
		((TextView) findViewById(R.id.txtTitle)).setText("上传头像");
		((Button) findViewById(R.id.btn_right)).setText("上传");
		parentView = findViewById(R.id.rlayout);
		iv_head = (ImageView) findViewById(R.id.iv_head);
	}
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.use_camera:
			// 判断存储卡是否可用，存储照片文件
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        	useCamera();
			}else{
				Toast.makeText(this, "没有SD卡，请插入SD卡后再试！",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.use_gallery:
			// 从图库中选择图片
			ImageFileSelector();
			break;
		case R.id.btn_right:
			if(!AppUtil.isStringNull(pathStr)){
				new UploadFileTask().execute(pathStr);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery result is resolved from its content Uri, and a camera result is resolved with
		// cameraFile. Results other than RESULT_OK leave pathStr and the preview unchanged.
		if (requestCode == ID_ADDIMG && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			pathStr = AppUtil.getPhotoPath(this, uri);
			Bitmap bitmap = ImageUtils.createScaledBitmap(pathStr, 180, 180);
			iv_head.setImageBitmap(bitmap);
			
		} else if (requestCode == ID_CAMERA && resultCode == RESULT_OK) {
			pathStr = AppUtil.getPhotoPath(this, data, cameraFile);
			Bitmap bitmap = ImageUtils.createScaledBitmap(pathStr, 180, 180);
			iv_head.setImageBitmap(bitmap);
		}
	}

	protected final class UploadFileTask extends AsyncTask<String, Void, Boolean>{
		private ProgressDialog pDialog;
		private boolean netOk;
		
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(UploadHeadPhotoActivity.this);
			pDialog.show();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			// False covers several cases: no network, a failed shrink, a reply without "url", an
			// exception, or a rejected setHeadImgPath call.
			if(result){
				UploadHeadPhotoActivity.this.finish();
			} else{
				Toast.makeText(UploadHeadPhotoActivity.this, "上传头像失败！", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			netOk = NetHelper.networkIsAvailable(UploadHeadPhotoActivity.this);
			return netOk? uploadfile(params[0], Cookie.returnUserId) : false;
		}
		/**
		 * 上传文件与后台关联
		 */
		private boolean uploadfile(String str,String id ){
			//str 文件路径   id 用户Id
			String upfile = ImageUtils.shrinkTo(str, 120);//压缩图片
			if (AppUtil.isStringNull(upfile)) {
				return false;
			}
				HashMap<String, String> params = new HashMap<String, String>();
		        // The file name sent is that of the shrunk copy.
		        params.put("fileName",  new File(upfile).getName());
		        params.put("userId",id);
		        params.put("fileType", "P");
		        try{
		    		String uploadResult = HttpUpload.uploadFile(Constants.URL_FILEUPLOAD, upfile, params);
		    		// The reply is checked for the substring "url" before JSON parsing, so a reply
		    		// without it returns false without being parsed.
		    		if(uploadResult!=null&&uploadResult.contains("url")){
		    			JSONObject jobj = new JSONObject(uploadResult);
		    			String urlString = jobj.getString("url");
		    			//上传头像
		    			return MarketHelper.setHeadImgPath(Constants.URL_UPLOAD_HEAD, urlString);
		    		}
		        }catch(Exception e){
		        	// Upload or JSON errors are only printed, and the method then falls through to
		        	// return false.
		        	e.printStackTrace();
		        }
			return false;
		}
	}
}
