/*
 * A mutable account record whose fields are null or 0 until a setter runs. The login screen stores
 * it through DataHandlerUser, the notification list reads its email, and sign-in in tests fills
 * the email, api key, phone and course id.
 */
package com.obvelia.medical.obvelia.model;

public class User {

    private String email;
    private String phone;
    private String fullName;
    private String apiKey;
    /**
     * Kept apart from apiKey; tests store the signed-in token through UserPropertiesObvelia, not
     * here.
     */
    private String authToken;
    private int courseId;
    private int prepCash;
    private int id;
    private String rowID;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }

    public String getApiKey() { return apiKey; }
    public void setApiKey(String apiKey) { this.apiKey = apiKey; }

    public String getAuthToken() { return authToken; }
    public void setAuthToken(String authToken) { this.authToken = authToken; }

    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }

    public int getPrepCash() { return prepCash; }
    public void setPrepCash(int prepCash) { this.prepCash = prepCash; }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getRowID() { return rowID; }
    public void setRowID(String rowID) { this.rowID = rowID; }
}
