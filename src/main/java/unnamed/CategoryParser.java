package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the complaint and question service: each turns a "result" array into model
 * objects. An element missing a key throws, and the caller decides what the screen shows then.
 */
public class CategoryParser {

    /**
     * Complaints and questions; "asp_attach" is "x" when the item has no photo. The timestamp is
     * in seconds.
     */
    public static List<Aspirasi> parseAspirasi(JSONArray json) throws JSONException {
        List<Aspirasi> items = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = json.getJSONObject(i);
            Aspirasi item = new Aspirasi();
            item.setId(obj.getInt("asp_id"));
            item.setTrack(obj.getString("asp_track"));
            item.setTitle(obj.getString("asp_title"));
            item.setDescription(obj.getString("asp_content"));
            item.setStatus(obj.getString("asp_status"));
            item.setCategory(obj.getString("cat_name"));
            item.setTimestamp(obj.getLong("insert_timestamp"));
            item.setImage(obj.getString("asp_attach"));
            item.setDate(obj.getString("asp_date"));
            item.setTime(obj.getString("asp_time"));
            item.setName(obj.getString("name"));
            item.setEmail(obj.getString("email"));
            item.setPhone(obj.getString("telp"));
            item.setDelegate(obj.getString("delegate"));
            item.setMedia(obj.getString("media"));
            item.setUnit(obj.getString("unit_name"));
            items.add(item);
        }
        return items;
    }

    /**
     * Responses to one complaint: sender as title, HTML text as description and the attachment
     * path ("x" when none) as location.
     */
    public static List<Event> parseResponseList(JSONArray json) throws JSONException {
        List<Event> responses = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = json.getJSONObject(i);
            Event response = new Event();
            response.setTitle(obj.getString("sender"));
            response.setTimestamp(obj.getLong("insert_timestamp"));
            response.setDescription(obj.getString("respon"));
            response.setLocation(obj.getString("res_attach"));
            responses.add(response);
        }
        return responses;
    }

    /**
     * Answers to one question; same items as the complaint responses.
     */
    public static List<Event> parseEvents(JSONArray json) throws JSONException {
        return parseResponseList(json);
    }

    /**
     * Complaint or question categories as id and label.
     */
    public static List<OptionItem> parseKategori(JSONArray json) throws JSONException {
        List<OptionItem> categories = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = json.getJSONObject(i);
            OptionItem category = new OptionItem();
            category.setId(obj.getInt("cat_id"));
            category.setLabel(obj.getString("cat_name"));
            categories.add(category);
        }
        return categories;
    }

    public static List<OptionItem> parseCategories(JSONArray json) throws JSONException {
        return parseKategori(json);
    }

    public static List<OptionItem> parse(JSONArray json) throws JSONException {
        return parseKategori(json);
    }
}
