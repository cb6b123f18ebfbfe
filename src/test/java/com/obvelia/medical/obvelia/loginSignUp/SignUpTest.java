/*
 * Covers the sign-up paths. A phone number no account holds leads through a country dialog and a
 * course list to a new account. The details screen adds and verifies a phone for a signed-in
 * account. Name and email checks must answer at once, with no request. courses() reads the rows
 * LoginActivity builds, and the other helpers come from LoginActivityTest.
 */
package com.obvelia.medical.obvelia.loginSignUp;

import static com.obvelia.medical.obvelia.loginSignUp.LoginActivityTest.launch;
import static com.obvelia.medical.obvelia.loginSignUp.LoginActivityTest.shows;
import static com.obvelia.medical.obvelia.loginSignUp.LoginActivityTest.started;
import static com.obvelia.medical.obvelia.loginSignUp.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvelia.medical.obvelia.AppTestBase;
import com.obvelia.medical.obvelia.ApplicationController;
import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerUser;
import com.obvelia.medical.obvelia.MainActivity;
import com.obvelia.medical.obvelia.R;
import com.obvelia.medical.obvelia.SignUpUserCredentials;
import com.obvelia.medical.obvelia.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import studyserver.StudyServer;

public class SignUpTest extends AppTestBase {

    /**
     * Every row is read as a TextView, in the order the activity added them.
     */
    static List<String> courses(LoginActivity activity) {
        LinearLayout courses = activity.findViewById(R.id.courses);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < courses.getChildCount(); i++)
            names.add(((TextView) courses.getChildAt(i)).getText().toString());
        return names;
    }

    @Test
    public void aNewPhoneSignsUpThroughCountryAndCourse() throws Exception {
        // No account holds this number, so verifyOtp answers isNewUser 1 and the sign-up step
        // opens with a country dialog.
        LoginActivity activity = LoginActivityTest.phoneLogin(server, "9000000009");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(true, shows(activity, R.id.signup_step));
        // Item 0 picks the first country in the list the server returned; the three courses
        // expected next are that country's.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> courses(activity).size() == 3);
        assertEquals(List.of("MBBS", "BDS", "Super Speciality"), courses(activity));
        LinearLayout list = activity.findViewById(R.id.courses);
        // Row 2, Super Speciality, replaces the list with its subcourses instead of choosing a
        // course.
        list.getChildAt(2).performClick();
        assertEquals(List.of("Cardiology", "Neurology"), courses(activity));
        // Row 0 is now Cardiology; the stored course id 11 below is expected to be its id.
        list.getChildAt(0).performClick();

        type(activity, R.id.signup_name, "Meera");
        type(activity, R.id.signup_email, "meera@example.com");
        activity.findViewById(R.id.signup_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        User stored = new DataHandlerUser().getUser(activity, "");
        assertEquals("meera@example.com", stored.getEmail());
        assertEquals(11, stored.getCourseId());
        StudyServer.Account account = server.account("meera@example.com");
        // The server saves the sign-up phone with its country code on the account.
        assertEquals("+919000000009", account.phone);
        assertEquals(account.apiKey, ApplicationController.getInstance().getUserPropertiesObvelia().getDecryptApiKey());
    }

    @Test
    public void theDetailsScreenAddsAndVerifiesAPhone() throws Exception {
        StudyServer.Account account = server.addAccount("asha@example.com", "secret", "Asha", "", 1, 1);
        signIn(account);
        // loginSingup is static and outlives activities, so it is reset here to keep out a value
        // left by another test.
        SignUpUserCredentials.loginSingup = 0;
        Intent intent = new Intent(ApplicationController.getInstance(), SignUpUserCredentials.class)
                .putExtra("mode", 2).putExtra("email", account.email).putExtra("apiKey", account.apiKey).putExtra("isIndia", 1);
        SignUpUserCredentials activity = Robolectric.buildActivity(SignUpUserCredentials.class, intent).setup().get();

        type(activity, R.id.phone, "9000000002");
        activity.findViewById(R.id.continue_btn).performClick();
        waitFor(() -> shows(activity, R.id.otp_step));
        // The server keys this OTP by the account's email, so verification succeeds only for this
        // signed-in account.
        type(activity, R.id.otp, server.lastOtp);
        activity.findViewById(R.id.verify_btn).performClick();
        waitFor(activity::isFinishing);
        // The server updates its account object in place, so this field shows the verified number.
        assertEquals("+919000000002", account.phone);
        assertEquals("+919000000002", new DataHandlerUser().getUser(activity, "").getPhone());
    }

    @Test
    public void signUpAsksForANameAndAnEmail() {
        LoginActivity activity = launch();
        TextView message = activity.findViewById(R.id.message);
        // A name that is only a space must be rejected; the message is checked at once, so
        // validation happens before any request.
        type(activity, R.id.signup_name, " ");
        type(activity, R.id.signup_email, "meera@example.com");
        activity.findViewById(R.id.signup_btn).performClick();
        assertEquals("Please Enter valid name", message.getText().toString());

        type(activity, R.id.signup_name, "Meera");
        type(activity, R.id.signup_email, "");
        activity.findViewById(R.id.signup_btn).performClick();
        assertEquals("Please Enter email", message.getText().toString());
    }
}
