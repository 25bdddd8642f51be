/*
 * Gives the application one account's view of the API on top of a private HttpClient. The three
 * setters store credentials in that client, and every later call is signed or authenticated with
 * whatever is set at that moment, so credentials have to be set before posting or reading. Posting
 * sends a form or a multipart body, reading sends a GET, and each answer is turned into Status
 * objects.
 */
package bravelio;

import java.io.File;
import java.util.List;

import bravelio.http.AccessToken;
import bravelio.http.HttpClient;
import bravelio.http.RequestToken;

/**
 * The Weibo API of one account: OAuth binding, posting statuses and reading the account's own.
 */
public class Weibo {
	/**
	 * Each Weibo has its own client, so credentials set on one instance do not affect another.
	 */
	private HttpClient http = new HttpClient();

	public void setToken(String token, String tokenSecret) {
		// Later get, post and multipart calls are OAuth-signed with this token and its secret.
		http.setOAuthAccessToken(new AccessToken(token, tokenSecret));
	}

	public void setUserId(String userId) {
		http.setUserId(userId);
	}

	public void setPassword(String password) {
		http.setPassword(password);
	}

	public RequestToken getOAuthRequestToken() throws WeiboException {
		return http.getOAuthRequestToken();
	}

	public Status updateStatus(String status) throws WeiboException {
		// The status text goes into the form body and is also covered by the OAuth signature.
		return new Status(http.post(http.getBaseURL() + "statuses/update.json",
				new String[] { "status", status }).asJSONObject());
	}

	public Status uploadStatus(String status, File file) throws WeiboException {
		// Only the text and the file go into the body; the signature here covers no form
		// parameters.
		return new Status(http.multPartURL(http.getBaseURL() + "statuses/upload.json",
				new String[] { "status", status }, "pic", file).asJSONObject());
	}

	//本帐号的微博，最新的在前
	public List<Status> getUserTimeline() throws WeiboException {
		// get sends no body, so the request stays a GET and the answer must be a JSON array.
		return Status.constructStatuses(http.get(http.getBaseURL() + "statuses/user_timeline.json"));
	}
}
