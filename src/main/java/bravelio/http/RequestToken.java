/*
 * Pairs an OAuth request token with the HttpClient that produced it. The token can then build
 * authorization and authentication URLs and trade a PIN for an access token through that same
 * client.
 */
package bravelio.http;

import bravelio.WeiboException;

public class RequestToken extends OAuthToken {
	private static final long serialVersionUID = -8214365845469757952L;
	private HttpClient httpClient;
	RequestToken(Response res, HttpClient httpClient) throws WeiboException {
		super(res);
		this.httpClient = httpClient;
	}

	/**
	 * Leaves httpClient null, so setHttpClient must run before any URL or access-token method,
	 * since each of them dereferences it.
	 */
	RequestToken(String token,String tokenSecret){
		super(token,tokenSecret);
	}

	public String getAuthorizationURL() {
		// Appends the token as a query parameter: a token abc yields the client's authorization
		// URL followed by ?oauth_token=abc.
		return httpClient.getAuthorizationURL() + "?oauth_token=" + getToken();
	}

	public String getAuthenticationURL(){
		return httpClient.getAuthenticationURL() + "?oauth_token=" + getToken();
	}
	public AccessToken getAccessToken(String pin) throws WeiboException{
		return httpClient.getOAuthAccessToken(this,pin);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		RequestToken that = (RequestToken) o;

		// Tokens whose inherited fields match but whose clients differ are unequal.
		if (httpClient != null ? !httpClient.equals(that.httpClient) : that.httpClient != null) return false;

		return true;
	}

	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (httpClient != null ? httpClient.hashCode() : 0);
		return result;
	}
}
