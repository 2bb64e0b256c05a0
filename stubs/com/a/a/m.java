// Stand-in for the social sign-in SDK's utilities (com.a.a.m): parses a REST answer and turns an
// error answer into the SDK's service error.
package com.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class m {
    private m() {
    }

    public static JSONObject b(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (json.has("error_code")) {
            throw new i(json.optString("error_msg"), json.optString("error_type", "Exception"), json.getInt("error_code"));
        }
        if (json.has("error")) {
            JSONObject error = json.getJSONObject("error");
            throw new i(error.optString("message"), error.optString("type"), error.optInt("code"));
        }
        return json;
    }
}
