/*
 * Entry screen that either skips straight to the forum or lets the user log in or register. On
 * create it starts a background version check and makes a ZSDX folder on mounted external storage.
 * It then routes: a "uReturnId" extra, or a saved auto-login id for the same schoolId, sets
 * Cookie.returnUserId and moves on through gotoActivity. Otherwise the form is built and filled
 * from saved credentials. b_islog switches one form between login and register modes, and register
 * needs an SMS code fetched by SmsTask. LoginTask, RegisterTask and SmsTask call MarketHelper off
 * the UI thread and report in onPostExecute.
 */
package com.hx.campusforum.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.AppUtil;
import com.hx.campusforum.android.util.NetHelper;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.Cookie;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.KeyValueMatch;
import com.hx.campusforum.forum.service.UpdateManager;

import java.io.File;

public class LoginActivity extends Activity {
	private CheckBox cb_rempwd, cb_autolog;
	private EditText et_acc, et_pwd, et_pwdcon, et_getcode, et_nickname;
	private TextView tv_register;
	private LinearLayout ll_getcode;
	/**
	 * smsCodeString holds the code returned by SmsTask. Register mode compares the typed code
	 * against it.
	 */
	private String schoolId, forumName, smsCodeString;
	private String userId, userPwd;
	private Button btn_login;
	/**
	 * true means login mode, false means register mode. The tv_register click flips it, and the
	 * login button reads it to choose which checks and which task to run.
	 */
	private boolean b_islog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_login);

		// Started before any redirect. Its onPostExecute skips the dialog if this activity is
		// already finishing.
		new UpdateTask().execute(); // 检测版本

		// 生成ZSDX目录
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// The shared save path in Constants is set only when storage is mounted. Otherwise
			// FILE_SAVEDIR keeps whatever value it already had.
			Constants.FILE_SAVEDIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ZSDX";
			File fileDir = new File(Constants.FILE_SAVEDIR);
			if (!fileDir.exists()) {
				fileDir.mkdir();
			}
		}

		// 接收intent传来的参数
		String returnUserId = getIntent().getStringExtra("uReturnId");
		// The categoryID extra becomes forumName. When it is empty, gotoActivity opens the forum
		// menu instead of a specific section.
		forumName = getIntent().getStringExtra("categoryID");
		schoolId = getIntent().getStringExtra("schoolId");

		// A non-empty uReturnId extra logs in directly, without reading preferences or building
		// the form.
		if (!AppUtil.isStringNull(returnUserId)) {
			Cookie.returnUserId = returnUserId;
			System.out.println("returnUserId------>" + Cookie.returnUserId);
			gotoActivity();
		} else {
			readNativeData();
			init();
		}

	}

	private void readNativeData() {
		SharedPreferences sp = getSharedPreferences("config",
				MODE_PRIVATE);
		String returnUserId = sp.getString("uReturnId", "");
		String savedSchoolId = sp.getString("schoolId", null);
		// Saved data applies only when the stored schoolId equals the one passed in, and
		// TextUtils.equals counts two nulls as equal. With an auto-login id the form is skipped.
		// Without one, only the saved account and password are loaded to fill the form.
		if (!AppUtil.isStringNull(returnUserId) && TextUtils.equals(savedSchoolId, schoolId)) {
			Cookie.returnUserId = returnUserId;
			System.out.println("returnUserId------>" + Cookie.returnUserId);
			gotoActivity();
		} else if (TextUtils.equals(savedSchoolId, schoolId)) {
			userId = sp.getString("userId", "");
			userPwd = sp.getString("pwd", "");
		}

	}

	private void gotoActivity() {
		// Cookie.schoolCode is set before either redirect so the next screen sees the current
		// school. Both redirects finish this activity, so it does not stay on the back stack.
		Cookie.schoolCode = schoolId;
		if (AppUtil.isStringNull(forumName)) {
			gotoForumMenu();
		} else {
			redirectMain();
		}

	}

	private void gotoForumMenu() {
		Intent forummenu = new Intent(LoginActivity.this,
				ForumMenuActivity.class);
		LoginActivity.this.startActivity(forummenu);
		LoginActivity.this.finish();
	}

	private void redirectMain() {
		Intent marketGr = new Intent(LoginActivity.this,
				MarketMainActivity.class);
		marketGr.putExtra("forumName", forumName);
		LoginActivity.this.startActivity(marketGr);
		LoginActivity.this.finish();
	}

	private void init() {
		et_acc = (EditText) findViewById(R.id.et_acc);
		// userId and userPwd stay null unless readNativeData loaded them. setText(null) leaves the
		// field empty.
		et_acc.setText(userId);

		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd.setText(userPwd);

		et_pwdcon = (EditText) findViewById(R.id.et_pwdcon);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		cb_rempwd = (CheckBox) findViewById(R.id.cb_rempwd);

		// The remember-password box starts checked only if a saved password exists.
		if (!AppUtil.isStringNull(userPwd)) {
			cb_rempwd.setChecked(true);
		}

		tv_register = (TextView) findViewById(R.id.tv_register);
		cb_autolog = (CheckBox) findViewById(R.id.cb_autolog);
		cb_autolog
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking auto-login also checks remember-password. Unchecking auto-login
						// leaves that box as it is.
						if (isChecked) {
							cb_rempwd.setChecked(true);
						}

					}

				});

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("---------butonclick-------");

				// 输入校验
				String logId = et_acc.getText().toString();
				String logpwd = et_pwd.getText().toString();

				if (b_islog) {
					System.out.println("et_acc------>" + logId);

					if (AppUtil.isStringNull(logId)
							|| AppUtil.isStringNull(logpwd)) {
						Toast.makeText(LoginActivity.this, "账号或密码不能为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						// 登录
						new LoginTask().execute(logId, logpwd);
					}
				} else {
					// Register checks run in order and stop at the first failure: empty account or
					// password fields, mismatched passwords, empty nickname, empty code, then a
					// code that differs from the last one SmsTask returned.
					String pwdcon = et_pwdcon.getText().toString();
					String nickname = et_nickname.getText().toString();
					String getCode = et_getcode.getText().toString();

					System.out.println("et_acc------>" + logId);

					if (AppUtil.isStringNull(logId)
							|| AppUtil.isStringNull(logpwd)
							|| AppUtil.isStringNull(pwdcon)) {
						Toast.makeText(LoginActivity.this, "账号或密码不能为空！",
								Toast.LENGTH_SHORT).show();

					} else if (!logpwd.equals(pwdcon)) {
						Toast.makeText(LoginActivity.this, "密码不匹配！",
								Toast.LENGTH_SHORT).show();
					} else if (AppUtil.isStringNull(nickname)) {
						Toast.makeText(LoginActivity.this, "昵称不能为空！",
								Toast.LENGTH_SHORT).show();
					} else if (AppUtil.isStringNull(getCode)) {
						Toast.makeText(LoginActivity.this, "请获取手机验证码！",
								Toast.LENGTH_SHORT).show();
					} else if (!getCode.equals(smsCodeString)) {
						Toast.makeText(LoginActivity.this, "验证码不正确！",
								Toast.LENGTH_SHORT).show();
					} else {
						// 注册
						new RegisterTask().execute(logId, logpwd, pwdcon,
								nickname, schoolId);

					}
				}
			}

		});

		ll_getcode = (LinearLayout) findViewById(R.id.ll_getcode);
		et_getcode = (EditText) findViewById(R.id.et_getcode);
	}

	/**
	 * Handles the get-code button and the text that switches between login and register.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_getcode:

			// The same et_getcode field first takes the phone number. After SmsTask succeeds, the
			// field is cleared and reused for the code.
			if (AppUtil.isStringNull(et_getcode.getText().toString())) {
				Toast.makeText(LoginActivity.this, "请输入手机号！",
						Toast.LENGTH_SHORT).show();
			} else {
				new SmsTask().execute(et_getcode.getText().toString());
			}

			break;

		case R.id.tv_register:

			// Switching to register clears the inputs and shows the confirm-password, nickname and
			// code fields. It also unchecks and hides both checkboxes. Switching back restores the
			// login layout and clears every field.
			if (b_islog) {
				b_islog = false;
				et_acc.setText("");
				et_pwd.setText("");

				et_pwdcon.setVisibility(View.VISIBLE);
				et_nickname.setVisibility(View.VISIBLE);
				btn_login.setText("注册");
				btn_login.setBackgroundColor(Color.BLUE);
				tv_register.setText("登录");
				cb_autolog.setChecked(false);
				cb_rempwd.setChecked(false);
				cb_autolog.setVisibility(View.GONE);
				cb_rempwd.setVisibility(View.GONE);

				ll_getcode.setVisibility(View.VISIBLE);
				et_getcode.setText("");

			} else {
				b_islog = true;
				et_acc.setText("");
				et_pwd.setText("");
				et_pwdcon.setText("");
				et_nickname.setText("");
				et_nickname.setVisibility(View.GONE);
				et_pwdcon.setVisibility(View.GONE);
				btn_login.setText("");
				btn_login.setBackgroundResource(R.drawable.logbtn_bg_sel);
				tv_register.setText("注册");
				cb_autolog.setVisibility(View.VISIBLE);
				cb_rempwd.setVisibility(View.VISIBLE);
				ll_getcode.setVisibility(View.GONE);
				et_getcode.setText("");
			}
			break;
		}
	}

	/**
	 * The account and schoolId are always stored. The password and the auto-login id are stored
	 * only when their boxes are checked. Otherwise they are overwritten with empty strings, so
	 * readNativeData will not reuse old values.
	 */
	private void remember(String userId, String pwd, String returnUId,
			String schoolId) {

		SharedPreferences sp = getSharedPreferences("config",
				MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("userId", userId);
		if (cb_rempwd.isChecked()) {
			et.putString("pwd", pwd);
		} else {
			et.putString("pwd", "");

		}
		if (cb_autolog.isChecked()) {
			et.putString("uReturnId", Cookie.returnUserId);
		} else {
			et.putString("uReturnId", "");

		}

		et.putString("schoolId", schoolId);
		// commit writes synchronously and returns only after the preferences are saved.
		et.commit();
	}

	// --------------------------------------------------------
	// 内部方法

	/**
	 * 显示升级对话框
	 */
	public void showUpdateDialog(String message) {
		// Confirming hands off to UpdateManager to download "zslt.apk" from
		// Constants.URL_APKDOWNLOAD. Cancelling just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 获取对话框构造类对象
		builder.setMessage(message).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						UpdateManager updateManager = new UpdateManager(
								LoginActivity.this,
								Constants.URL_APKDOWNLOAD,
								"zslt.apk");
						updateManager.showDownloadDialog();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	// --------------------------------------------------------
	// 内部类

	/**
	 * 登录后台任务
	 */
	private class LoginTask extends AsyncTask<String, Void, KeyValueMatch> {
		private ProgressDialog pDialog;
		private boolean netOk;
		private String logId, logpwd;

		@Override
		protected void onPreExecute() {
			this.pDialog = new ProgressDialog(LoginActivity.this);
			this.pDialog.setCancelable(true);
			this.pDialog.show();
		}

		@Override
		protected void onPostExecute(KeyValueMatch result) {
			this.pDialog.dismiss();
			// null means either the network check failed or the login call returned nothing. A
			// result whose isKey() is false has its value shown as the error text.
			if (result == null) {
				Toast.makeText(LoginActivity.this, R.string.tips_neterror,
						Toast.LENGTH_SHORT).show();
			} else if (result.isKey()) {
				// On success the value is the user id kept in Cookie.returnUserId. remember runs
				// after gotoActivity has started the next screen; finish does not stop this
				// method, so the save still happens.
				Cookie.returnUserId = result.getValString();
				gotoActivity();

				remember(this.logId, this.logpwd, Cookie.returnUserId, schoolId);

			} else {
				Toast.makeText(LoginActivity.this, result.getValString(),
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected KeyValueMatch doInBackground(String... params) {
			KeyValueMatch result = null;

			// 判断网络是否可用
			this.netOk = NetHelper.networkIsAvailable(LoginActivity.this);

			// 网络可用，进行后台获取
			if (this.netOk) {
				// The credentials are kept on the task so onPostExecute can pass them to remember.
				// They stay null when the network is down, but then the result is null and
				// remember is never reached.
				this.logId = params[0];
				this.logpwd = params[1];
				result = MarketHelper
						.login(Constants.URL_LOGIN,
								params[0], params[1]);
			}

			return result;
		}

	}

	/**
	 * 注册后台
	 */
	private class RegisterTask extends AsyncTask<String, Void, KeyValueMatch> {
		private ProgressDialog pDialog;
		private boolean netOk;

		@Override
		protected void onPreExecute() {
			this.pDialog = new ProgressDialog(LoginActivity.this);
			this.pDialog.setCancelable(true);
			this.pDialog.show();
		}

		@Override
		protected void onPostExecute(KeyValueMatch result) {
			this.pDialog.dismiss();
			if (result == null) {
				Toast.makeText(LoginActivity.this, R.string.tips_neterror,
						Toast.LENGTH_SHORT).show();
			} else if (result.isKey()) {
				// Success works like login success, but remember is not called, so nothing is
				// written to preferences.
				Cookie.returnUserId = result.getValString();
				gotoActivity();
			} else {
				Toast.makeText(LoginActivity.this, result.getValString(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected KeyValueMatch doInBackground(String... params) {
			KeyValueMatch result = null;

			// 判断网络是否可用
			this.netOk = NetHelper.networkIsAvailable(LoginActivity.this);

			// 网络可用，进行后台获取
			if (this.netOk) {
				Log.e("nickname", "----" + params[3]);
				result = MarketHelper
						.register(Constants.URL_REGISTER,
								params[0], params[1], params[2], params[3],
								params[4]);
			}
			return result;
		}

	}

	/**
	 * 发送短信验证码
	 */
	private class SmsTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pDialog;
		private boolean netOk;

		@Override
		protected void onPreExecute() {
			this.pDialog = new ProgressDialog(LoginActivity.this);
			this.pDialog.setCancelable(true);
			this.pDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			// The returned string becomes the expected code. The field that held the phone number
			// is cleared so the user can type the code into it.
			this.pDialog.dismiss();

			if (result == null) {
				Toast.makeText(LoginActivity.this, "获取验证码失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				et_getcode.setText("");
				et_getcode.setHint("请输入验证码！");
				smsCodeString = result;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			// 判断网络是否可用
			this.netOk = NetHelper.networkIsAvailable(LoginActivity.this);

			// 网络可用，进行后台获取
			if (this.netOk) {
				result = MarketHelper
						.sms(Constants.URL_SMS,
								params[0]);
			}

			return result;
		}

	}

	// ------------------------------------------------------------
	// -----------升级功能---------------
	public class UpdateTask extends AsyncTask<String, Integer, Boolean> {

		// 检测是否可以更新
		private boolean canUpdateVerCode() {
			// The app's version name is appended to the update URL. A response containing "true"
			// counts as an available update. An exception from the request, or from a null
			// response, leaves canUpdate false.
			boolean canUpdate = false;

			try {
				// 获取版本信息
				String verJson = NetHelper
						.GetContentFromUrl(
								Constants.URL_APKUPDATE
										+ AppUtil
												.GetVersionName(getApplicationContext())
										+ "&versionPlatform=1&schoolCode=sdds",
								null);
				Log.e("sdfdsffds", verJson);
				// 判断版本
				if (verJson.contains("true")) {
					canUpdate = true;
				}
			} catch (Exception e) {
				// 检测不成功则不升级
			}

			return canUpdate;
		}

		// -------------------异步方法--------------------
		@SuppressLint("ParserError")
		@Override
		protected Boolean doInBackground(String... params) {
			return canUpdateVerCode();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 自动登录时本界面已关闭，不再弹出对话框
			if (result && !isFinishing()) {
				String msg = "发现一个新版本{version}，是否更新？";
				// The {version} placeholder is replaced with an empty string, so the message shows
				// no version number.
				msg = msg.replace("{version}", "");
				showUpdateDialog(msg);
			}
		}

		@Override
		protected void onCancelled() {
			// 结束后台线程
			super.onCancelled();
		}

	}
}
