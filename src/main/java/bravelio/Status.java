/*
 * Holds one posted status read from a JSON object of the API: its numeric id, text, creation time
 * and optional picture address. The constructor does all the parsing and reports any missing field
 * or unreadable date as a WeiboException. constructStatuses turns an array answer into a list by
 * building one Status per element, in array order.
 */
package bravelio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import bravelio.http.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One posted status (微博) as the API returns it.
 */
public class Status {
	private long id;
	private String text;
	private Date createdAt;
	private String original_pic;

	public Status(JSONObject json) throws WeiboException {
		try {
			id = json.getLong("id");
			text = json.getString("text");
			// Locale.US lets English weekday and month names parse whatever the device locale is;
			// Z reads a numeric offset such as +0800.
			createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)
					.parse(json.getString("created_at"));
			// a status without a picture has none
			original_pic = json.optString("original_pic");
		} catch (JSONException e) {
			// JSON and date errors both become WeiboException, so callers catch only one type.
			throw new WeiboException(e.getMessage(), e);
		} catch (ParseException e) {
			throw new WeiboException(e.getMessage(), e);
		}
	}

	/**
	 * An empty array gives an empty list, and one malformed element aborts the whole list with a
	 * WeiboException.
	 */
	static List<Status> constructStatuses(Response res) throws WeiboException {
		List<Status> statuses = new ArrayList<Status>();
		for (JSONObject json : res.asJSONArray()) {
			statuses.add(new Status(json));
		}
		return statuses;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getOriginal_pic() {
		return original_pic;
	}
}
