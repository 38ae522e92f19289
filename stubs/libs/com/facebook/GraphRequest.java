// Stand-in for the Facebook SDK's GraphRequest. Not the real library; no Facebook service is contacted: the
// requests are answered locally from the access token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers, on the main thread, the two requests this app makes: GET "me" with the token's profile
 * (only the fields named in the "fields" parameter, when given) and DELETE "me/permissions" with
 * {"success": true}. Without an access token, or for any other request, the answer is empty
 * (a null JSON object).
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;
    private Bundle mParameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(new GraphResponse(answer()));
            }
        });
    }

    private JSONObject answer() {
        if (mAccessToken == null) {
            return null;
        }
        String path = mGraphPath.replaceAll("^/+|/+$", "");
        try {
            if (mHttpMethod == HttpMethod.GET && path.equals("me")) {
                JSONObject profile = mAccessToken.getProfile();
                String fields = mParameters == null ? null : mParameters.getString("fields");
                if (fields == null) {
                    return new JSONObject(profile.toString());
                }
                JSONObject answer = new JSONObject();
                for (String field : fields.split(",")) {
                    String name = field.trim();
                    if (profile.has(name)) {
                        answer.put(name, profile.get(name));
                    }
                }
                return answer;
            }
            if (mHttpMethod == HttpMethod.DELETE && path.equals("me/permissions")) {
                return new JSONObject().put("success", true);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}
