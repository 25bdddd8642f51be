/*
 * Posts a status to Weibo from a started service. Each start runs a thread that reads the text,
 * optional image path and row id from the intent, and builds a client from the first stored user.
 * With an image, it marks the database row as unposted, uploads, then writes the returned status
 * id (or an earlier id parsed from name) back into that row. A failed upload falls back to a
 * text-only post. The result or error text is broadcast to SendWbReceiver, and the thread then
 * stops the service for its start id.
 */
package com.lorralia.moodcalendar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorralia.bean.UserInfo;
import com.lorralia.util.DBAdapter;
import com.lorralia.util.DataHelper;
import com.lorralia.util.TokenUtil;

import java.io.File;
import java.util.List;

import bravelio.Status;
import bravelio.Weibo;

public class SendWeiboService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(final Intent intent, int startId) {
		try {
			Thread updateThread = new Thread() {
				@Override
				public void run() {
					System.setProperty("weibo4j.oauth.consumerKey","YOUR_CONSUMER_KEY");
					System.setProperty("weibo4j.oauth.consumerSecret","YOUR_CONSUMER_SECRET");
					try {
						// ID defaults to 0 when absent and selects the database row whose name is
						// rewritten.
						int id = intent.getIntExtra("ID", 0);
						String content = intent.getStringExtra("content");
						String imagesname = intent.getStringExtra("imagesname");
						String name = intent.getStringExtra("name");
						DataHelper dbHelper = new DataHelper(SendWeiboService.this);
						Weibo weibo = getWeibo(true, dbHelper);
						dbHelper.Close();
						Status sts = null;
						// "-1" is written back when name holds no earlier id and the upload yields
						// no usable one.
						String dbwbid = "-1";
						String pwbid;
						if (imagesname != null) {
							DBAdapter db = new DBAdapter(SendWeiboService.this);
							db.open();
							try {
							// mark the entry as not yet posted before uploading
							db.updateDataName(id,imagesname+"[pic]-1");
							File fileimage = new File(imagesname);
							try {
								sts = weibo.uploadStatus(content, fileimage);
				
								if((name != null) && (name.length()>5)){
									// The second part of name, split at "[pic]", is taken as a
									// previously stored status id.
									String[] weiboids = TokenUtil.getStringArray(name, "[pic]");
									if((weiboids !=null) && weiboids.length>1){
										dbwbid = weiboids[1];
									}
								}
								// A new id is stored only when the status has a positive id and a
								// non-empty original picture URL; otherwise the earlier id or "-1"
								// is kept.
								if((sts.getId()>0) && (sts.getOriginal_pic().length()>0)){
									pwbid = sts.getId()+"";
								}else {
									pwbid = dbwbid;
								}
								db.updateDataName(id,imagesname+"[pic]"+pwbid);
							} catch (Exception e) {
								// If the upload throws, the row keeps its unposted marker and the
								// text is posted without the picture.
								System.out.println("发送失败:"+e.toString());
								sts = weibo.updateStatus(content);
							}
							// A status id below 1 counts as not posted, so the text is sent again
							// without the image.
							if (sts.getId() < 1) {
								sts = weibo.updateStatus(content);
							}
							} finally {
							db.close();
							}
						} else {
							sts = weibo.updateStatus(content);
						}		
						System.out.println(sts.getId() + " : " + sts.getText() + "  " + sts.getCreatedAt() + ":" + sts.getOriginal_pic());
						sendMessage(sts.getId() + " : " + sts.getText() + "  " + sts.getCreatedAt() + ":" + sts.getOriginal_pic());
					} catch (Exception ioe) {
						System.out.println("发送失败:"	+ ioe.toString());
						sendMessage("发送失败:" + ioe.toString());
					}
					// Reached after success or failure; stopSelf(startId) stops the service only
					// if no later start has arrived.
					stopSelf(startId);
				}
			};
			updateThread.start();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Hands the outcome of a post on to SendWbReceiver.
	 */
	private void sendMessage(String msg) {
		Intent intent = new Intent(this, SendWbReceiver.class);
		intent.putExtra("sendwbmsg", msg);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the first user in the list is used: with isOauth and a user present, its token and
	 * secret are set; otherwise empty user id and password. dbHelper is closed after the list is
	 * read.
	 */
	static Weibo getWeibo(boolean isOauth, DataHelper dbHelper) {
		Weibo weibo = new Weibo();
		List<UserInfo> userList = dbHelper.GetUserList(true);
		dbHelper.Close();
		UserInfo user = null;
		if (!userList.isEmpty()) {
			user = userList.get(0);
		}
		if (user != null && isOauth) {
			weibo.setToken(user.getToken(), user.getTokenSecret());
		} else {
			weibo.setUserId("");
			weibo.setPassword("");
		}
		return weibo;
	}
}
