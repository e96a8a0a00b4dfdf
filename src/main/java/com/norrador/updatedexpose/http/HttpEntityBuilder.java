/*
 * Builds the JSON request bodies that the app sends to its server. The contact form body is
 * assembled by string concatenation, and the token and device bodies are assembled with
 * JSONObject. The builder holds no state, so one instance can build any number of bodies in any
 * order.
 */
package com.norrador.updatedexpose.http;

import android.content.Context;

import com.norrador.updatedexpose.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an entity builder for
 * all necessary http-request to the server
 * 
 */
public class HttpEntityBuilder {

	public HttpEntityBuilder() {
	}	
	

	/**
	 * Concatenates the fields into {"contactForm":{...}} in this fixed order, with every value,
	 * projectId included, written as a JSON string. Each value passes through jsonParser first, so
	 * a quote or newline in the message cannot end its literal early.
	 */
	public String getContactEntity(String name, String email, String message, String subject, String projectId, String phone, String street, String zipcode, String city) {
		if(phone.equals(""))
			phone = "";
		if(street.equals(""))
			street = "";
		if(zipcode.equals(""))
			zipcode = "";
		if(city.equals(""))
			city = "";
		String entity = "{\"contactForm\":{" +
								"\"name\":\"" + jsonParser(name) + "\"," +
								"\"email\":\"" + jsonParser(email) + "\"," +
								"\"message\":\"" + jsonParser(message) + "\"," +
								"\"subject\":\"" + jsonParser(subject) + "\"," +
								"\"projectId\":\"" + jsonParser(projectId) + "\","+
								"\"phone\":\"" + jsonParser(phone) + "\"," +
								"\"street\":\"" + jsonParser(street) + "\"," +
								"\"zipcode\":\"" + jsonParser(zipcode) + "\"," +
								"\"city\":\"" + jsonParser(city) + "\""+
						"}}";
		return entity;
	}
	
	/**
	 * Nests the values as {"putToken":{"data":{...}}}. deviceId and buildMode are sent as JSON
	 * numbers, so userId and the MODE string resource must parse as integers; for example "42"
	 * becomes 42, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
	 * toString(3) indents each nested level by three spaces.
	 */
	public String getPutTokenEntity(Context context, String userId, String userHash, String deviceToken) throws JSONException {

		JSONObject jdata=new JSONObject();
		jdata.put("deviceId",Integer.valueOf(userId));
		jdata.put("deviceHash",userHash);
		jdata.put("deviceToken",deviceToken);
		jdata.put("buildMode",Integer.valueOf(context.getResources().getString(R.string.MODE)));

		JSONObject jtoken=new JSONObject();
		jtoken.put("data",jdata);

		JSONObject jbase=new JSONObject();
		jbase.put("putToken", jtoken);

		return jbase.toString(3);
	}

	// Escapes characters that would break out of a JSON string literal
	String jsonParser(String s){
		if (s == null)
			return null;
		// Backslashes are doubled first, because doing it later would double the backslashes just
		// added in front of quotes and control characters. For example, the text a"b becomes a\"b.
		s = s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
		return s;
	}

	/**
	 * Produces {"putDevice":{"data":{"deviceUuid":...}}}; a null Uuid makes JSONObject.put drop
	 * the key, leaving data empty.
	 */
	public String getPutDeviceEntity(String Uuid) throws JSONException {

		JSONObject jdata=new JSONObject();
		jdata.put("deviceUuid",Uuid);

		JSONObject jdevice=new JSONObject();
		jdevice.put("data",jdata);

		JSONObject jbase=new JSONObject();
		jbase.put("putDevice", jdevice);

		return jbase.toString(3);
	}
}
