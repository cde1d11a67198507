package com.hx.campusforum.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hx.campusforum.R;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.Cookie;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ForumTestCase {

	@Test
	public void launcherOpensLoginFormAndRefusesEmptyAccount() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

		LoginActivity login = start(LoginActivity.class, launch);
		assertEquals(View.VISIBLE, login.findViewById(R.id.et_acc).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.et_pwdcon).getVisibility());
		type(login, R.id.et_pwd, "secret");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void portalLoginOpensItsForumAndRemembersChoices() throws Exception {
		String id = newUser("li");
		LoginActivity login = start(LoginActivity.class,
				new Intent().putExtra("categoryID", MARKET).putExtra("schoolId", "S7"));
		type(login, R.id.et_acc, "li");
		type(login, R.id.et_pwd, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		type(login, R.id.et_pwd, "pw");
		((CheckBox) login.findViewById(R.id.cb_rempwd)).setChecked(false);
		login.findViewById(R.id.btn_login).performClick();
		MarketMainActivity main = (MarketMainActivity) next(login);
		assertEquals(MARKET, main.getIntent().getStringExtra("forumName"));
		assertEquals(id, Cookie.returnUserId);
		assertEquals("S7", Cookie.schoolCode);
		SharedPreferences sp = login.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("li", sp.getString("userId", null));
		assertEquals("", sp.getString("pwd", null));
		assertEquals("", sp.getString("uReturnId", null));
		assertEquals("S7", sp.getString("schoolId", null));
	}

	@Test
	public void autoLoginSkipsTheForm() throws Exception {
		newUser("wang");
		LoginActivity login = start(LoginActivity.class,
				new Intent().putExtra("categoryID", STUDY).putExtra("schoolId", "S1"));
		type(login, R.id.et_acc, "wang");
		type(login, R.id.et_pwd, "pw");
		((CheckBox) login.findViewById(R.id.cb_autolog)).setChecked(true);
		assertTrue(((CheckBox) login.findViewById(R.id.cb_rempwd)).isChecked());
		login.findViewById(R.id.btn_login).performClick();
		next(login);
		SharedPreferences sp = login.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("pw", sp.getString("pwd", null));

		Cookie.returnUserId = "";
		LoginActivity again = start(LoginActivity.class,
				new Intent().putExtra("categoryID", STUDY).putExtra("schoolId", "S1"));
		assertTrue(again.isFinishing());
		assertEquals(sp.getString("uReturnId", null), Cookie.returnUserId);
		assertEquals(MarketMainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		LoginActivity fromPortal = start(LoginActivity.class, new Intent().putExtra("uReturnId", "U99"));
		assertTrue(fromPortal.isFinishing());
		assertEquals("U99", Cookie.returnUserId);

		LoginActivity home = start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		type(home, R.id.et_acc, "wang");
		type(home, R.id.et_pwd, "pw");
		((CheckBox) home.findViewById(R.id.cb_autolog)).setChecked(true);
		home.findViewById(R.id.btn_login).performClick();
		assertEquals(ForumMenuActivity.class, next(home).getClass());
		assertTrue(start(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).isFinishing());
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("categoryID", MARKET));
		login.findViewById(R.id.tv_register).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_getcode).getVisibility());
		type(login, R.id.et_getcode, "13800000000");
		login.findViewById(R.id.btn_getcode).performClick();
		final EditText code = (EditText) login.findViewById(R.id.et_getcode);
		waitFor(() -> "请输入验证码！".equals(String.valueOf(code.getHint())));

		type(login, R.id.et_acc, "zhao");
		type(login, R.id.et_pwd, "pw1");
		type(login, R.id.et_pwdcon, "pw2");
		type(login, R.id.et_nickname, "小赵");
		type(login, R.id.et_getcode, "000000x");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不匹配！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_pwdcon, "pw1");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_getcode, (String) field(login, "smsCodeString"));
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MarketMainActivity.class, next(login).getClass());
		assertEquals("U1", Cookie.returnUserId);
	}

	@Test
	public void homeScreenStartLeadsThroughTheForumMenu() throws Exception {
		newUser("sun");
		LoginActivity login = start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		type(login, R.id.et_acc, "sun");
		type(login, R.id.et_pwd, "pw");
		((CheckBox) login.findViewById(R.id.cb_rempwd)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		ForumMenuActivity menu = (ForumMenuActivity) next(login);
		assertEquals(null, Cookie.schoolCode);
		assertEquals(View.GONE, menu.findViewById(R.id.btn_right).getVisibility());
		newPost(Cookie.returnUserId, "没有学校代码也能发布", 1f);
		menu.findViewById(R.id.btn_forumst).performClick();
		assertEquals(STUDY, shadowOf(menu).getNextStartedActivity().getStringExtra("forumName"));
		menu.findViewById(R.id.btn_forumma).performClick();
		assertEquals(MARKET, shadowOf(menu).getNextStartedActivity().getStringExtra("forumName"));
		menu.findViewById(R.id.btn_back).performClick();
		assertTrue(menu.isFinishing());

		LoginActivity again = start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		assertFalse(again.isFinishing());
		assertEquals("sun", ((EditText) again.findViewById(R.id.et_acc)).getText().toString());
		assertEquals("pw", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
	}

	@Test
	public void versionCheckOffersTheUpdateAndDownloadsIt() throws Exception {
		LoginActivity skipped = start(LoginActivity.class, new Intent().putExtra("uReturnId", "U9"));
		assertEquals(ForumMenuActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
		LoginActivity login = start(LoginActivity.class, new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == login);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(offer).getMessage()).contains("新版本"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent install = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(Constants.FILE_SAVEDIR, "zslt.apk");
		assertEquals(saved.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
	}
}
