// Stand-in for the Facebook SDK's GraphResponse: the answer to a GraphRequest. Not the real library.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject mJsonObject;

    GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    /** The answer, or null when the request had no (current) access token or asked for something unknown. */
    JSONObject getJSONObject() {
        return mJsonObject;
    }
}
