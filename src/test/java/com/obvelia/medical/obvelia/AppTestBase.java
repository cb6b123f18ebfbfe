package com.obvelia.medical.obvelia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerUser;
import com.obvelia.medical.obvelia.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import studyserver.StudyServer;

/** Runs the study server stand-in on 127.0.0.1 for each test and lets its replies land. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StudyServer server;

    @Before
    public void startServer() throws Exception {
        server = new StudyServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the paused main looper, where Volley delivers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Keeps the account as signed in, the way sign-in leaves the app. */
    protected static void signIn(StudyServer.Account account) {
        UserPropertiesObvelia properties = ApplicationController.getInstance().getUserPropertiesObvelia();
        properties.encryptApiKey(account.apiKey);
        properties.updateJWTToken(account.authToken);
        User user = new User();
        user.setEmail(account.email);
        user.setApiKey(account.apiKey);
        user.setPhone(account.phone);
        user.setCourseId(account.courseId);
        new DataHandlerUser().insertUser(user, Pref.prefs, Context.MODE_PRIVATE, ApplicationController.getInstance());
    }
}
