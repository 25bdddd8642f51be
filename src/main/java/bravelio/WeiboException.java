package bravelio;

/**
 * A failed call to the Weibo API: a refused request, an unreadable answer or no connection.
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String msg) {
		super(msg);
	}

	public WeiboException(String msg, Exception cause) {
		super(msg, cause);
	}
}
