/*
 * On creation, a background thread uploads a fixed file, a.jpg in the external storage root, to
 * Constants.URL_FILEUPLOAD with fixed form fields and logs the server reply. No layout is set.
 * initViews gives bn1 a click handler that sends the same kind of request with a different file
 * path and field values.
 */
package com.hx.campusforum.forum;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.hx.campusforum.android.util.HttpUpload;
import com.hx.campusforum.forum.data.Constants;

import java.util.HashMap;

public class UploadTestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The upload runs on its own thread, since Android rejects network I/O on the main thread
		// in newer releases.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String uploadUrl = Constants.URL_FILEUPLOAD;
				String fileName = Environment.getExternalStorageDirectory() + "/a.jpg";
				
		        HashMap<String, String> params = new HashMap<String, String>();
		        params.put("fileName", "a.jpg");
		        params.put("productId", "5a8236534094abd4014095e726bd0037");
		        params.put("fileType", "P");

		        try{
		    		String uploadResult = HttpUpload.uploadFile(uploadUrl, fileName, params);
		    		// The reply is only logged, and exceptions are only printed, so nothing is
		    		// shown to the user.
		    		Log.d("UploadTestActivity", "upload result:" + uploadResult);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
			}
		}).start();
	}


	private Button bn1;
	
	private void initViews(){
		bn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds the same request as in onCreate but runs it directly inside the click
				// handler.
				String uploadUrl = Constants.URL_FILEUPLOAD;
				String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Demo/PANO_20120509_114555.jpg";
				
		        HashMap<String, String> params = new HashMap<String, String>();
		        params.put("fileName", "PANO_20120509_114555.jpg");
		        params.put("productId", "10");
		        params.put("fileType", "P");

		        try{
		    		String uploadResult = HttpUpload.uploadFile(uploadUrl, fileName, params);
		    		Log.d("UploadTestActivity", "upload result:" + uploadResult);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
			}
		});
		
		
	}
}
