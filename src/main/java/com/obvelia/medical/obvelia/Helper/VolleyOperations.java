/*
 * Turns the server's JSON into User, Course and Country objects using opt getters, so missing
 * fields become defaults ("" or 0) instead of exceptions. The server's user keys (fullname,
 * courseID, userID, row_id, AUTH_TOKEN) differ from the keys DataHandlerUser uses to store a user.
 */
package com.obvelia.medical.obvelia.Helper;

import com.obvelia.medical.obvelia.model.Country;
import com.obvelia.medical.obvelia.model.Course;
import com.obvelia.medical.obvelia.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the study server's replies into models. */
public class VolleyOperations {

    /** The user of a sign-in reply, or null when the reply failed or holds none. */
    public User getUserDetails(JSONObject obj) {
        JSONObject data = obj.optJSONObject("data");
        // A missing or false "status" counts as failure even when data is present.
        if (!obj.optBoolean("status") || data == null)
            return null;
        return readUser(data);
    }

    /** The accounts of a reply, or null when there are none. */
    public ArrayList<User> getUser(JSONArray arr) {
        // Unlike the list methods below, this returns null rather than an empty list for an empty
        // array, so callers must check for null.
        if (arr == null || arr.length() == 0)
            return null;
        ArrayList<User> users = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++)
            users.add(readUser(arr.optJSONObject(i)));
        return users;
    }

    public ArrayList<Course> getCourseArrayList(JSONArray arr) {
        ArrayList<Course> courses = new ArrayList<>();
        // arr must not be null. An empty array gives an empty list.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            Course course = new Course();
            course.setId(obj.optInt("id"));
            course.setName(obj.optString("name"));
            courses.add(course);
        }
        return courses;
    }

    public ArrayList<Country> getCountryCodes(JSONArray arr) {
        ArrayList<Country> countries = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            countries.add(new Country(obj.optInt("id"), obj.optString("name"), obj.optString("dialCode")));
        }
        return countries;
    }

    private User readUser(JSONObject obj) {
        User user = new User();
        user.setEmail(obj.optString("email"));
        user.setPhone(obj.optString("phone"));
        user.setFullName(obj.optString("fullname"));
        user.setCourseId(obj.optInt("courseID"));
        user.setId(obj.optInt("userID"));
        user.setRowID(obj.optString("row_id"));
        // These two use null as the default, so an absent api key or token stays null instead of
        // becoming "".
        user.setApiKey(obj.optString("apiKey", null));
        user.setAuthToken(obj.optString("AUTH_TOKEN", null));
        return user;
    }
}
