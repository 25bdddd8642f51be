/*
 * Reads one HTTP answer completely when it is built, keeping its status code and body as a UTF-8
 * string, and then disconnects. The body can therefore be read any number of times, as plain text,
 * as a JSON object or as a list of JSON objects.
 */
package bravelio.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import bravelio.WeiboException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status code and body of one API answer.
 */
public class Response {
	private int statusCode;
	private String body;

	Response(HttpURLConnection con) throws IOException {
		statusCode = con.getResponseCode();
		// Codes of 400 and above send their body on the error stream, which may be null, giving an
		// empty body.
		InputStream in = statusCode < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
		}
		// The body is kept as text, so disconnecting right after reading does not lose it.
		body = out.toString("UTF-8");
		con.disconnect();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String asString() {
		return body;
	}

	public JSONObject asJSONObject() throws WeiboException {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			// The raw body is added to the message so that a non-JSON answer can be seen.
			throw new WeiboException(e.getMessage() + ":" + body, e);
		}
	}

	/**
	 * Every array element must be a JSON object; anything else fails the whole call with a
	 * WeiboException.
	 */
	public List<JSONObject> asJSONArray() throws WeiboException {
		try {
			JSONArray array = new JSONArray(body);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++)
				list.add(array.getJSONObject(i));
			return list;
		} catch (Exception e) {
			throw new WeiboException(e.getMessage() + ":" + body, e);
		}
	}
}
