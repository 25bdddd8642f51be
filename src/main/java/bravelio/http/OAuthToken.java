/*
 * Holds an OAuth token and its secret, either given directly or parsed from a form-encoded answer
 * of the token endpoints. Parsing keeps the split answer so getParameter can later read other
 * fields such as user_id; tokens built from strings keep no answer, so their getParameter returns
 * null.
 */
package bravelio.http;

import java.io.Serializable;

import bravelio.WeiboException;

/**
 * An OAuth token and its secret, read from a form-encoded answer such as
 * oauth_token=..&amp;oauth_token_secret=..
 */
public class OAuthToken implements Serializable {
	private static final long serialVersionUID = 1L;
	private String token;
	private String tokenSecret;
	/**
	 * The name=value pairs of the answer, split at each ampersand; null for tokens built from
	 * strings.
	 */
	private String[] responseStr;

	OAuthToken(Response res) throws WeiboException {
		responseStr = res.asString().split("&");
		token = getParameter("oauth_token");
		tokenSecret = getParameter("oauth_token_secret");
		// Both the token and the secret are required, otherwise the whole answer is put into the
		// exception message.
		if (token == null || tokenSecret == null)
			throw new WeiboException("no token in answer: " + res.asString());
	}

	OAuthToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	/**
	 * Returns the decoded value of the first pair whose name matches exactly; in
	 * oauth_token=ab&oauth_token_secret=cd the name oauth_token matches only the first pair,
	 * giving ab.
	 */
	public String getParameter(String parameter) {
		if (responseStr != null) {
			for (String str : responseStr) {
				if (str.startsWith(parameter + "="))
					return HttpClient.decode(str.substring(parameter.length() + 1));
			}
		}
		return null;
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof OAuthToken)) return false;
		OAuthToken that = (OAuthToken) o;
		return token.equals(that.token) && tokenSecret.equals(that.tokenSecret);
	}

	public int hashCode() {
		return 31 * token.hashCode() + tokenSecret.hashCode();
	}
}
