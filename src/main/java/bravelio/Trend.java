/*
 * Wraps one trend entry read from a JSON object. The constructor copies the required name and an
 * optional query, and equals, hashCode and toString all use both fields.
 */
package bravelio;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Trend implements Serializable {
    private static final long serialVersionUID = 1925956704460743946L;
    private String name;
    private String query = null;

    public Trend(JSONObject json) throws JSONException {
        // getString throws JSONException when the name key is absent, so no Trend is built without
        // a name.
        name = json.getString("name");
        // isNull is true both for a missing key and for a JSON null, so either case leaves query
        // null.
        if (!json.isNull("query")) {
            query = json.getString("query");
        }
    }

    public String getName() {
        return name;
    }

    public String getQuery() {
        return query;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Trend)) return false;

        Trend trend = (Trend) o;

        if (!name.equals(trend.name)) return false;
        // Two null queries count as equal, while a null and a non-null query do not.
        if (query != null ? !query.equals(trend.query) : trend.query != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 31 * result + (query != null ? query.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "Trend{" +
                "name='" + name + '\'' +
                ", query='" + query + '\'' +
                '}';
    }
}
