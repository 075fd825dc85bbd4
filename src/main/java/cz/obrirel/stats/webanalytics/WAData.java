/*
 * Turns event parameters into either a string map or the JSON object used in requests. convertData
 * stringifies every value into a WAData map. getJsonData picks between a string-only form and a
 * typed form that keeps numbers, booleans, arrays and nulls as JSON types.
 */
package cz.obrirel.stats.webanalytics;

import cz.obrirel.stats.SznBaseEvent;
import cz.obrirel.stats.utils.Data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String-valued map of event parameters.
 */
public class WAData extends HashMap<String,String> {

	/**
	 * Convert supplied params data to this class.
	 */
	public static WAData convertData(Data params){
		WAData newData=new WAData();
		// Null params give an empty map rather than null, so callers can iterate the result
		// directly.
		if(params==null)
			return newData;
		for (Map.Entry<String, Object> entry: params.entrySet()) {
			// Values are turned into text with toString; for example, Integer 5 becomes "5", and a
			// null value stays stored as null under its key.
			String value = entry.getValue() != null ? entry.getValue().toString() : null;
			newData.put(entry.getKey(), value); //no exception if value==null
		}

		return newData;
	}


	static JSONObject getJsonData(SznBaseEvent event) throws JSONException{
		Data paramsMap = event.getParams();
		if(event.isTypedJsonOutput()) {
			return getTypedJsonData(paramsMap);
		} else {
			return getJsonData(paramsMap, event.isAllowJSONObjectParams());
		}
	}

	private static JSONObject getJsonData(Data params, boolean allowJSONObjectParams) throws JSONException{

		JSONObject json = new JSONObject();
		if (params != null) {
			for (Entry<String, Object> entry : params.entrySet()) {
				// JSONObject values pass through unchanged only when the event allows them; every
				// other value becomes its string form, so 5 is sent as "5".
				if(allowJSONObjectParams && entry.getValue() instanceof JSONObject) {
					json.put(entry.getKey(), entry.getValue());
				} else {
					// A null value becomes the text "null"; only typed output turns null into JSON
					// null.
					json.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		return json;
	}

	private static JSONObject getTypedJsonData(Data params) throws JSONException {
		JSONObject jsonData = new JSONObject();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String eventName = entry.getKey();
			Object parameter = entry.getValue();

			// Collections and Object arrays both become JSONArray, with elements added as they
			// are, so a list of 1 and 2 becomes [1,2].
			if (parameter instanceof java.util.Collection) {
				Collection<?> objects = (Collection<?>) parameter;
				JSONArray jsonArray = new JSONArray();
				for (Object obj : objects) {
					jsonArray.put(obj);
				}
				jsonData.put(eventName, jsonArray);
			} else if (parameter instanceof Object[]) {
				JSONArray jsonArray = new JSONArray();
				Object[] objs = (Object[]) parameter;
				for (Object obj : objs) {
					jsonArray.put(obj);
				}
				jsonData.put(eventName, jsonArray);
			} else if (parameter == null) {
				// JSONObject.NULL is needed because putting a plain null would remove the key
				// instead of writing JSON null.
				jsonData.put(eventName, JSONObject.NULL);
			} else {
				jsonData.put(eventName, parameter);
			}
		}
		return jsonData;
	}
}
