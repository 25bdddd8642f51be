package com.lorralia.moodcalendar;

import com.lorralia.bean.UserInfo;
import com.lorralia.util.DataHelper;

import org.robolectric.RuntimeEnvironment;

public class BindWeiboTest {

	/** A bound account, as binding saves it. */
	static void saveAccount() {
		UserInfo user = new UserInfo();
		user.setUserId("lily");
		user.setToken("token");
		user.setTokenSecret("secret");
		DataHelper dbHelper = new DataHelper(RuntimeEnvironment.getApplication());
		dbHelper.SaveUserInfo(user);
		dbHelper.Close();
	}
}
