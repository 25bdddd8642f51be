package bravelio.http;

import bravelio.WeiboException;

/**
 * The token that signs an account's API calls; the answer that gives it also names the user.
 */
public class AccessToken extends OAuthToken {
	private static final long serialVersionUID = 1L;

	AccessToken(Response res) throws WeiboException {
		super(res);
	}

	public AccessToken(String token, String tokenSecret) {
		super(token, tokenSecret);
	}

	public String getUserId() {
		return getParameter("user_id");
	}
}
