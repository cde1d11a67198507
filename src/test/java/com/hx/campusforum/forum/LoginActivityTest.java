package com.hx.campusforum.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.hx.campusforum.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ForumTestCase {

	@Test
	public void launcherOpensLoginFormAndRefusesEmptyAccount() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

		LoginActivity login = start(LoginActivity.class, launch);
		assertEquals(View.VISIBLE, login.findViewById(R.id.et_acc).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.et_pwdcon).getVisibility());
		((EditText) login.findViewById(R.id.et_pwd)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
	}
}
