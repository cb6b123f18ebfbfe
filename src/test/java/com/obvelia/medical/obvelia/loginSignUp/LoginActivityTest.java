/*
 * Drives LoginActivity under Robolectric against the inherited StudyServer. The tests cover
 * phone-OTP and email sign-in, the server's failure messages, choosing among several accounts on
 * one phone, and where the info check sends the user after login. The static helpers here are
 * shared with SignUpTest. phoneLogin reads server.lastOtp, so the OTP must be typed before
 * anything else makes the server send another. assertSignedInAs checks the stored user and the
 * decrypted API key against the server's account.
 */
package com.obvelia.medical.obvelia.loginSignUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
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

import studyserver.StudyServer;

public class LoginActivityTest extends AppTestBase {

    /**
     * The TextView cast lets the same helper fill EditText fields by id.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Consumes the recorded intent, so a second call gives the next one or null; null means
     * nothing was started.
     */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the phone and the OTP the server sent, as a user of the phone step does. */
    static LoginActivity phoneLogin(StudyServer server, String phone) throws Exception {
        LoginActivity activity = launch();
        // The screen must preset +91; the number is typed without it, and the server joins
        // country_code and phone, so "9000000001" reaches +919000000001.
        assertEquals("+91", ((TextView) activity.findViewById(R.id.country_code)).getText().toString());
        type(activity, R.id.phone, phone);
        activity.findViewById(R.id.continue_btn).performClick();
        // The OTP step shows only after the send reply arrives, and only then does lastOtp hold
        // this number's code.
        waitFor(() -> shows(activity, R.id.otp_step));
        type(activity, R.id.otp, server.lastOtp);
        activity.findViewById(R.id.verify_btn).performClick();
        return activity;
    }

    static LoginActivity emailLogin(String email, String password) {
        LoginActivity activity = launch();
        activity.findViewById(R.id.email_btn).performClick();
        type(activity, R.id.email, email);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    static void assertSignedInAs(StudyServer.Account account) {
        User stored = new DataHandlerUser().getUser(ApplicationController.getInstance(), "");
        assertEquals(account.email, stored.getEmail());
        assertEquals(account.apiKey, stored.getApiKey());
        // The key is also compared in decrypted form, so both stores must hold the same key.
        assertEquals(account.apiKey, ApplicationController.getInstance().getUserPropertiesObvelia().getDecryptApiKey());
    }

    @Test
    public void phoneOtpSignsInToTheDashboard() throws Exception {
        StudyServer.Account account = server.addAccount("asha@example.com", "secret", "Asha", "+919000000001", 1, 1);
        LoginActivity activity = phoneLogin(server, "9000000001");
        // The activity finishes once it has started the next screen, so waiting on isFinishing
        // keeps the started intent from being read too early.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertSignedInAs(account);
    }

    @Test
    public void emailLoginSignsInToTheDashboard() throws Exception {
        StudyServer.Account account = server.addAccount("asha@example.com", "secret", "Asha", "+919000000001", 1, 1);
        LoginActivity activity = emailLogin("asha@example.com", "secret");
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertSignedInAs(account);
    }

    @Test
    public void aWrongOtpOrPasswordShowsTheServersMessage() throws Exception {
        server.addAccount("asha@example.com", "secret", "Asha", "+919000000001", 1, 1);
        LoginActivity activity = launch();
        type(activity, R.id.phone, "9000000001");
        activity.findViewById(R.id.continue_btn).performClick();
        waitFor(() -> shows(activity, R.id.otp_step));
        // The server's OTPs are four digits, so this five-digit code can never match.
        type(activity, R.id.otp, "00000");
        activity.findViewById(R.id.verify_btn).performClick();
        TextView message = activity.findViewById(R.id.message);
        // The message view must show the server's failure text exactly.
        waitFor(() -> message.getText().toString().equals("Invalid OTP"));

        LoginActivity second = emailLogin("asha@example.com", "wrong");
        TextView secondMessage = second.findViewById(R.id.message);
        waitFor(() -> secondMessage.getText().toString().equals("Wrong password"));
        // A wrong password must leave the user on the login screen, with nothing started.
        assertNull(started(second));
    }

    @Test
    public void severalAccountsOnOnePhoneChooseOneByEmailOtp() throws Exception {
        StudyServer.Account asha = server.addAccount("asha@example.com", "secret", "Asha", "+919000000001", 1, 1);
        // Both accounts share +919000000001, so verifyOtp returns two holders and the activity
        // shows a chooser instead of signing in.
        StudyServer.Account ravi = server.addAccount("ravi@example.com", "secret", "Ravi", "+919000000001", 1, 2);
        LoginActivity activity = phoneLogin(server, "9000000001");
        waitFor(() -> shows(activity, R.id.accounts_step));
        LinearLayout accounts = activity.findViewById(R.id.accounts);
        assertEquals(2, accounts.getChildCount());
        // The server keeps accounts in insertion order, so the account added second is row 1.
        assertEquals("ravi@example.com", ((TextView) accounts.getChildAt(1)).getText().toString());

        accounts.getChildAt(1).performClick();
        // Choosing an account sends an OTP to its email, and lastOtp now holds that code instead
        // of the phone one.
        waitFor(() -> shows(activity, R.id.email_otp_step));
        type(activity, R.id.email_otp, server.lastOtp);
        activity.findViewById(R.id.verify_email_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertSignedInAs(ravi);
        // Verifying the chosen account makes the server clear this phone from every other account,
        // so the first account's phone ends empty.
        assertEquals("", asha.phone);
    }

    @Test
    public void infoCheckRoutesToDetailsPhoneDevicesOrDropsTheKey() throws Exception {
        // An unknown email on /login creates an account with course and country 0, so the info
        // check asks for details with mode 1.
        LoginActivity newUser = emailLogin("new@example.com", "secret");
        waitFor(() -> shadowOf(newUser).peekNextStartedActivity() != null);
        Intent details = shadowOf(newUser).getNextStartedActivity();
        assertEquals(SignUpUserCredentials.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("mode", 0));
        assertEquals(server.account("new@example.com").apiKey, details.getStringExtra("apiKey"));
        assertEquals("new@example.com", details.getStringExtra("email"));

        server.addAccount("nophone@example.com", "secret", "No Phone", "", 1, 1);
        LoginActivity noPhone = emailLogin("nophone@example.com", "secret");
        waitFor(() -> shadowOf(noPhone).peekNextStartedActivity() != null);
        details = shadowOf(noPhone).getNextStartedActivity();
        // This account has a course and country but no phone, so the phone screen opens with mode
        // 2; the assertion expects country 1 to count as India.
        assertEquals(2, details.getIntExtra("mode", 0));
        assertEquals(1, details.getIntExtra("isIndia", 0));

        StudyServer.Account account = server.addAccount("asha@example.com", "secret", "Asha", "+919000000001", 1, 1);
        // ANDROID_ID is set before each login because the server records the app's device id as
        // the device name; a second distinct id gives the account two devices.
        Settings.Secure.putString(ApplicationController.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-one");
        LoginActivity oneDevice = emailLogin(account.email, "secret");
        waitFor(oneDevice::isFinishing);
        assertEquals(MainActivity.class.getName(), started(oneDevice));
        Settings.Secure.putString(ApplicationController.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-two");
        LoginActivity twoDevices = emailLogin(account.email, "secret");
        // With two devices on the account, a dialog listing them shows instead of the dashboard.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String devices = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(devices, devices.contains("phone-one") && devices.contains("tablet-two"));
        assertNull(started(twoDevices));

        // A stale key is stored and checkUserDetails is called directly with an empty User, whose
        // request the server should not accept; the check must then clear the stored key.
        ApplicationController.getInstance().getUserPropertiesObvelia().encryptApiKey("stale-key");
        twoDevices.loginViewModel.checkUserDetails(new User());
        waitFor(() -> ApplicationController.getInstance().getUserPropertiesObvelia().getDecryptApiKey() == null);
    }
}
