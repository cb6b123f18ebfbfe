/*
 * Keeps the process's Application object in a static field when the app starts and builds one
 * UserPropertiesObvelia from it. Any code can then reach the stored user properties through
 * getInstance, which returns null until onCreate has run.
 */
package com.obvelia.medical.obvelia;

import android.app.Application;

public class ApplicationController extends Application {

    private static ApplicationController instance;

    private UserPropertiesObvelia userPropertiesObvelia;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userPropertiesObvelia = new UserPropertiesObvelia(this);
    }

    public static ApplicationController getInstance() {
        return instance;
    }

    public UserPropertiesObvelia getUserPropertiesObvelia() {
        return userPropertiesObvelia;
    }
}
