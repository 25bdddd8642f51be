package bravelio.org.json;

/**
 * A JSON object read by the platform's org.json; its errors come out as bravelio's JSONException.
 */
public class JSONObject {
	private final org.json.JSONObject json;

	public JSONObject(String source) throws JSONException {
		try {
			json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(String key) throws JSONException {
		try {
			return json.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public long getLong(String key) throws JSONException {
		try {
			return json.getLong(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String optString(String key) {
		return json.optString(key);
	}

	public boolean isNull(String key) {
		return json.isNull(key);
	}
}
