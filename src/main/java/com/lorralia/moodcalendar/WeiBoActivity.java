/*
 * Handles binding and showing a Weibo account. A launch with bindwb gets a request token and opens
 * the authorization page; a later launch with a PIN exchanges it for an access token, saves the
 * account and returns to the screen chosen by Operation. Otherwise the screen shows any RELOAD or
 * unbind message, sets up the bind button and, if an account is bound, lists its statuses. The
 * request token and the starting day are static because binding spans several activity launches.
 */
package com.lorralia.moodcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorralia.bean.FaceInfo;
import com.lorralia.bean.UserInfo;
import com.lorralia.util.DataHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bravelio.Status;
import bravelio.Weibo;
import bravelio.WeiboException;
import bravelio.http.AccessToken;
import bravelio.http.RequestToken;

/**
 * The Weibo screen: binds an account (extras bindwb, then PIN from AuthWebView, or RELOAD after a
 * wrong login), lists the bound account's statuses and offers to unbind it.
 */
public class WeiBoActivity extends MenuActivity {
	/** 绑定后返回：3 写心情，2 晒心情，1 微博 */
	public static int Operation = 1;
	/**
	 * Static because bindWeibo and savePin run in different launches of this activity; savePin
	 * needs the token stored here.
	 */
	private static RequestToken requestToken;
	/** 开始绑定时的日期，绑定后带回写心情 */
	private static FaceInfo bindInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These properties must be set before any API call, because HttpClient reads them each
		// time it signs a request.
		System.setProperty("weibo4j.oauth.consumerKey", "YOUR_CONSUMER_KEY");
		System.setProperty("weibo4j.oauth.consumerSecret", "YOUR_CONSUMER_SECRET");
		setContentView(R.layout.weiboactivity);
		Intent intent = getIntent();
		// The day may be missing, and then info is null.
		info = (FaceInfo) intent.getSerializableExtra("mcdata");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setMenuViews(dm, false);
		if (intent.getStringExtra("bindwb") != null) {
			bindInfo = info;
			bindWeibo();
			// These returns skip the bind button and the list, because this launch only passes
			// through the binding flow.
			return;
		}
		if (intent.getStringExtra("PIN") != null) {
			savePin(intent.getStringExtra("PIN"));
			return;
		}
		// RELOAD and delbind only add a message, after which the normal screen is built.
		if (intent.getStringExtra("RELOAD") != null)
			showResult("失败", intent.getStringExtra("RELOAD"), 14);
		if (intent.getBooleanExtra("delbind", false))
			showResult("成功", "已解除微博绑定!", 14);
		Button bind = (Button) findViewById(R.id.bind);
		if (isBindWb) {
			bind.setText("解除绑定");
			bind.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					MCListener.closeTimer();
					startActivity(new Intent(WeiBoActivity.this, DelBindWeiBoActivity.class));
					finish();
				}
			});
			showStatuses();
		} else {
			bind.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					bindInfo = info;
					bindWeibo();
				}
			});
		}
	}

	//取请求令牌，打开授权网页
	private void bindWeibo() {
		try {
			MCListener.closeTimer();
			// A new Weibo has no access token, so the request token call is signed with the
			// consumer secret alone.
			requestToken = new Weibo().getOAuthRequestToken();
			Intent intent = new Intent(this, AuthWebView.class);
			intent.putExtra("url", requestToken.getAuthorizationURL());
			startActivity(intent);
			// The screen is finished so that the PIN comes back to a new launch.
			finish();
		} catch (WeiboException e) {
			showResult("失败", "连接微博失败:" + e.getMessage(), 14);
		}
	}

	//用授权码换取访问令牌，保存帐号，返回开始绑定的地方
	private void savePin(String pin) {
		try {
			AccessToken token = requestToken.getAccessToken(pin);
			UserInfo user = new UserInfo();
			// The user id comes from the user_id field of the access token answer.
			user.setUserId(token.getUserId());
			user.setToken(token.getToken());
			user.setTokenSecret(token.getTokenSecret());
			DataHelper dbHelper = new DataHelper(this);
			dbHelper.SaveUserInfo(user);
			dbHelper.Close();
			isBindWb = true;
			// Operation 3 returns to EditCalendar, 2 to PhotoGallery and any other value to this
			// screen.
			Class<?> back = Operation == 3 ? EditCalendar.class : Operation == 2 ? PhotoGallery.class : WeiBoActivity.class;
			// EditCalendar resets Operation 3 itself
			if (Operation == 2)
				Operation = 1;
			Intent intent = new Intent(this, back);
			// Without a saved day the target screen is opened with no mcdata extra.
			if (bindInfo != null) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("mcdata", bindInfo);
				intent.putExtras(mBundle);
			}
			startActivity(intent);
			finish();
		} catch (WeiboException e) {
			showResult("失败", "绑定微博失败:" + e.getMessage(), 14);
		}
	}

	//本帐号的微博列表，最新的在前
	private void showStatuses() {
		Weibo weibo = SendWeiboService.getWeibo(true, new DataHelper(this));
		try {
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			// Creation times are shown in the device's time zone, such as 2012-03-05 14:07.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (Status status : weibo.getUserTimeline()) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("time", format.format(status.getCreatedAt()));
				item.put("text", status.getText());
				data.add(item);
			}
			((ListView) findViewById(R.id.wblist)).setAdapter(new SimpleAdapter(this, data, R.layout.weibo,
					new String[] { "time", "text" }, new int[] { R.id.wbtime, R.id.wbtext }));
		} catch (WeiboException e) {
			showResult("失败", "读取微博失败:" + e.getMessage(), 14);
		}
	}
}
