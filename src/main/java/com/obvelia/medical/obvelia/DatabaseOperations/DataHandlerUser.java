/*
 * Saves one User as a JSON string under the key "user" in a preferences file and reads it back.
 * insertUser writes to whatever file and mode it is given. getUser always reads Pref.prefs in
 * private mode, so a user written to another file is not seen. updatePhone changes the given
 * object and rewrites the whole record through insertUser into Pref.prefs.
 */
package com.obvelia.medical.obvelia.DatabaseOperations;

import android.content.Context;

import com.obvelia.medical.obvelia.Pref;
import com.obvelia.medical.obvelia.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the one signed-in user in the Pref.prefs preferences file. */
public class DataHandlerUser {

    private static final String USER = "user";

    public void insertUser(User user, String prefsName, int mode, Context context) {
        // JSONObject.put with a null value removes the key, so null fields are left out. On
        // reading, optString(key, null) turns them back into null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("email", user.getEmail());
            obj.put("phone", user.getPhone());
            obj.put("fullName", user.getFullName());
            obj.put("apiKey", user.getApiKey());
            obj.put("authToken", user.getAuthToken());
            obj.put("courseId", user.getCourseId());
            obj.put("prepCash", user.getPrepCash());
            obj.put("id", user.getId());
            obj.put("rowID", user.getRowID());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate getUser already sees the new record.
        context.getSharedPreferences(prefsName, mode).edit().putString(USER, obj.toString()).apply();
    }

    /** The stored user, or null when none is signed in. The key is not needed to read it. */
    public User getUser(Context context, String key) {
        String stored = context.getSharedPreferences(Pref.prefs, Context.MODE_PRIVATE).getString(USER, null);
        if (stored == null)
            return null;
        try {
            JSONObject obj = new JSONObject(stored);
            User user = new User();
            user.setEmail(obj.optString("email", null));
            user.setPhone(obj.optString("phone", null));
            user.setFullName(obj.optString("fullName", null));
            user.setApiKey(obj.optString("apiKey", null));
            user.setAuthToken(obj.optString("authToken", null));
            // Numbers missing from the record read as 0.
            user.setCourseId(obj.optInt("courseId"));
            user.setPrepCash(obj.optInt("prepCash"));
            user.setId(obj.optInt("id"));
            user.setRowID(obj.optString("rowID", null));
            return user;
        } catch (JSONException e) {
            // A record that is not valid JSON is treated the same as no signed-in user.
            return null;
        }
    }

    public void updatePhone(User user, Context context, String phone) {
        user.setPhone(phone);
        insertUser(user, Pref.prefs, Context.MODE_PRIVATE, context);
    }
}
