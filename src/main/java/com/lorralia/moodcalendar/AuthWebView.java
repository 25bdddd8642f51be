/*
 * Runs a login page in a WebView and reads each loaded page to detect the outcome. onCreate loads
 * the "url" extra with JavaScript on, and after every page load the injected script returns the
 * markup through the "Methods" bridge to getHTML. If the login-error text appears, getHTML reopens
 * WeiBoActivity with a RELOAD message. If a page has no password field and holds six digits, it
 * reopens WeiBoActivity with a PIN extra. In either case this activity then finishes.
 */
package com.lorralia.moodcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthWebView extends Activity {
	public static String urlstr;
	WebView wv = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authwebview);
		wv = (WebView) findViewById(R.id.web);
		wv.addJavascriptInterface(new JavaScriptInterface(), "Methods");
		final WebViewClient wvc = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Sends the root element's inner HTML, wrapped in head tags, to
				// JavaScriptInterface.getHTML after every page load.
				view.loadUrl("javascript:window.Methods.getHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				super.onPageFinished(view, url);
			}
		};
		wv.setWebViewClient(wvc);
		WebSettings webSettings = wv.getSettings();
		Intent i = getIntent();
		if(!i.equals(null)){
			Bundle b = i.getExtras();
			if(b!=null){
				if(b.containsKey("url")){
					String url = b.getString("url");
					urlstr = url;
					webSettings.setJavaScriptEnabled(true);
					webSettings.setSupportZoom(true);
					wv.requestFocus(View.FOCUS_DOWN);
					wv.getSettings().setBuiltInZoomControls(true);
					wv.loadUrl(url);
				}
			}
		}
	}
	
	/**
	 * Returns the first run of six digits, or an empty string if a password field is present or no
	 * such run exists; for "code 9876543" it returns "987654".
	 */
	public String getPin(String html) {
		String ret = "";
		if (html.indexOf("type=\"password\"") == -1) {
			// 正则匹配到pin
			String regEx = "[0-9]{6}";

			// 编译正则表达式
			Pattern p = Pattern.compile(regEx);

			// 指定字符串匹配的内容
			Matcher m = p.matcher(html);

			// 使用find()方法查找第一个匹配的对象
			boolean result = m.find();

			// 取第一个匹配到的pin
			if (result) {
				ret = m.group(0);
			}
		}
		return ret;
	}
	
	class JavaScriptInterface {
		public void getHTML(String html) {
			System.out.println("1........"
					+ html
							.indexOf("<span class=\"error_txt\">登录名或密码错误!</span>"));
			System.out.println("2........" + html.indexOf("type=\"password\""));

			if (html.indexOf("<span class=\"error_txt\">登录名或密码错误!</span>") > -1) {
				Intent intent = new Intent();
				intent.putExtra("RELOAD", "用户名和密码错误,请重新验证!");
				intent.setClass(AuthWebView.this, WeiBoActivity.class);
				AuthWebView.this.startActivity(intent);
				AuthWebView.this.finish();
			} else if (html.indexOf("type=\"password\"") == -1) {// 认证成功网页
				String pinstr = getPin(html);
				// An empty result leaves the activity showing the current page, waiting for the
				// next load.
				if (pinstr.length() > 0) {
					System.out.println("进了");
					Intent intent = new Intent();
					intent.putExtra("PIN", pinstr);
					intent.setClass(AuthWebView.this, WeiBoActivity.class);
					AuthWebView.this.startActivity(intent);
					AuthWebView.this.finish();
				}
			}
		}

	}
}
