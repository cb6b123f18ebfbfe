/*
 * Calls NotificationHelper.nextIntent directly from a bare Activity and checks the intent it
 * builds from a nav type and a comma-separated navUrl. In these tests, a sixth argument of 0
 * starts the intent and returns null, and 1 returns it unstarted. Setting outsideIntent to 1 adds
 * FLAG_ACTIVITY_NEW_TASK. Some targets read the user stored through DataHandlerUser, which
 * storeUser writes first.
 */
package com.obvelia.medical.obvelia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvelia.medical.obvelia.ApplicationController;
import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerUser;
import com.obvelia.medical.obvelia.MCQBankTakeTest;
import com.obvelia.medical.obvelia.MainActivity;
import com.obvelia.medical.obvelia.Pref;
import com.obvelia.medical.obvelia.SignUpUserCredentials;
import com.obvelia.medical.obvelia.VideoActivity;
import com.obvelia.medical.obvelia.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    Activity activity;
    /**
     * A fresh helper for each test; an outsideIntent set on it stays for the later calls in that
     * test.
     */
    NotificationHelper helper = new NotificationHelper();

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    void storeUser(int courseId) {
        User user = new User();
        user.setEmail("asha@example.com");
        user.setApiKey("key-1");
        user.setCourseId(courseId);
        // A second call in a test replaces the stored user, so the next nextIntent sees the new
        // course id.
        new DataHandlerUser().insertUser(user, Pref.prefs, Context.MODE_PRIVATE, activity);
    }

    @Test
    public void startsOrReturnsTheIntentWithTheNavUrlFieldsAsExtras() {
        // navUrl fields map by position: 12 becomes the int subjectId, the third field subHeadInf
        // and the fourth headInf; the second is not checked.
        assertNull(helper.nextIntent("MCQViewStart", "MCQ", "12,x,Sub,Head", activity, "", 0, activity));
        Intent intent = started();
        assertEquals(MCQBankTakeTest.class.getName(), intent.getComponent().getClassName());
        assertEquals(12, intent.getIntExtra("subjectId", -1));
        assertEquals("Head", intent.getStringExtra("headInf"));
        assertEquals("Sub", intent.getStringExtra("subHeadInf"));
        // Started from an Activity, the intent carries no new-task flag.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With 1 the intent is returned and nothing is started.
        Intent returned = helper.nextIntent("SinglePackage", "Package", "7", activity, "", 1, activity);
        assertEquals("7", returned.getStringExtra("packageId"));
        assertNull(started());

        helper.outsideIntent = 1;
        helper.nextIntent("SinglePackage", "Package", "7", activity, "", 0, activity);
        assertTrue((started().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void videoStartOpensTheVideoBelowCourseFiveElseTheDashboard() {
        // Course 2 is below five, so VideoStart opens the video with the navUrl as subjectId;
        // course 5 goes to the dashboard instead.
        storeUser(2);
        helper.nextIntent("VideoStart", "Video", "44", activity, "", 0, activity);
        Intent intent = started();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("44", intent.getStringExtra("subjectId"));

        storeUser(5);
        helper.nextIntent("VideoStart", "Video", "44", activity, "", 0, activity);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void postSignupCarriesTheStoredUserAndStartsFromAContextWithoutActivity() {
        // With no user stored, the details screen still opens, just without an email.
        helper.nextIntent("postSignup", "Details", "", activity, "", 0, activity);
        Intent intent = started();
        assertEquals(SignUpUserCredentials.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringExtra("email"));

        storeUser(2);
        helper.nextIntent("postSignup", "Details", "", activity, "", 0, activity);
        intent = started();
        assertEquals("asha@example.com", intent.getStringExtra("email"));
        assertEquals("key-1", intent.getStringExtra("apiKey"));
        // The helper sets the static loginSingup flag, which SignUpTest resets before its own use.
        assertEquals(1, SignUpUserCredentials.loginSingup);

        Application application = ApplicationController.getInstance();
        helper.outsideIntent = 1;
        // With a null activity and the Application as context, starting an activity from a context
        // that is not an activity needs FLAG_ACTIVITY_NEW_TASK, set here through outsideIntent.
        helper.nextIntent("postSignup", "Details", "", null, "", 0, application);
        intent = shadowOf(application).getNextStartedActivity();
        assertEquals(SignUpUserCredentials.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void startTestViewSendsTheStoredEmailAndPhoneIntact() {
        User user = new User();
        // The email contains + and &, which must survive being put into the takeTest URL and read
        // back by getQueryParameter.
        user.setEmail("asha+1&b@example.com");
        user.setPhone("+919000000001");
        new DataHandlerUser().insertUser(user, Pref.prefs, Context.MODE_PRIVATE, activity);
        // Asked to return (1), so the takeTest extra can be parsed here.
        Uri url = Uri.parse(helper.nextIntent("StartTestView", "Test", "123,Mock", activity, "", 1, activity)
                .getStringExtra("takeTest"));
        assertEquals("asha+1&b@example.com", url.getQueryParameter("userEmail"));
        assertEquals("+919000000001", url.getQueryParameter("phone"));
        assertEquals("123", url.getQueryParameter("paperID"));
    }

    @Test
    public void unknownTypesGiveNullAndTooFewFieldsThrow() {
        // An unknown nav type gives null even when returning is asked for.
        assertNull(helper.nextIntent("Unknown", "", "1,2", activity, "", 1, activity));
        // AnalysisViewController reads two navUrl fields, paper id and name, so a single field
        // overruns the split array.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> helper.nextIntent("AnalysisViewController", "Analysis", "123", activity, "", 0, activity));
    }
}
