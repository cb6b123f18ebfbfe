/*
 * Login and sign-up run on one screen that shows one of six step panels at a time and hands typed
 * input to LoginViewModel. The view model answers through the LoginSignUpInterface methods here.
 * Buttons set values on the view model and start a request, and the replies choose the next panel,
 * fill the accounts or courses lists, or open dialogs. The step field records which flow the user
 * last continued from, because onClickContinue serves the phone, email and account paths and must
 * act differently for each. On success the user is stored and MainActivity opens; otherwise
 * SignUpUserCredentials opens to collect details.
 */
package com.obvelia.medical.obvelia.loginSignUp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerUser;
import com.obvelia.medical.obvelia.LoginHelper;
import com.obvelia.medical.obvelia.MainActivity;
import com.obvelia.medical.obvelia.Pref;
import com.obvelia.medical.obvelia.R;
import com.obvelia.medical.obvelia.SignUpUserCredentials;
import com.obvelia.medical.obvelia.interfaces.LoginSignUpInterface;
import com.obvelia.medical.obvelia.model.Country;
import com.obvelia.medical.obvelia.model.Course;
import com.obvelia.medical.obvelia.model.Get_Device_Info;
import com.obvelia.medical.obvelia.model.User;

import java.util.ArrayList;

/**
 * The login screen: drives LoginViewModel through phone OTP, email login, the choice among
 * several accounts on one phone, and sign-up by country and course, one step shown at a time.
 */
public class LoginActivity extends FragmentActivity implements LoginSignUpInterface {

    /**
     * The values step can take; onClickContinue compares them with equals.
     */
    static final String PHONE = "phone", EMAIL = "email", ACCOUNTS = "accounts";

    protected LoginViewModel loginViewModel;
    /** What the user last continued from, so that onClickContinue takes the right next step. */
    String step = PHONE;
    /**
     * The panels showStep toggles; a panel left out of this array would never be hidden by it.
     */
    View[] steps;
    protected View phoneStep, otpStep, signupStep;
    protected EditText countryCode, phone, otp, signupEmail;
    EditText emailOtp, email, password, name, signupName;
    TextView message, country;
    LinearLayout accounts, courses;
    View busy;
    Button continueBtn;
    /**
     * Kept so that continueAfterDeviceWarning can close the device list; null until a list has
     * been shown.
     */
    AlertDialog deviceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneStep = findViewById(R.id.phone_step);
        otpStep = findViewById(R.id.otp_step);
        signupStep = findViewById(R.id.signup_step);
        steps = new View[]{phoneStep, otpStep, signupStep, findViewById(R.id.accounts_step),
                findViewById(R.id.email_otp_step), findViewById(R.id.email_step)};
        countryCode = findViewById(R.id.country_code);
        phone = findViewById(R.id.phone);
        otp = findViewById(R.id.otp);
        emailOtp = findViewById(R.id.email_otp);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        name = findViewById(R.id.name);
        signupName = findViewById(R.id.signup_name);
        signupEmail = findViewById(R.id.signup_email);
        message = findViewById(R.id.message);
        country = findViewById(R.id.country);
        accounts = findViewById(R.id.accounts);
        courses = findViewById(R.id.courses);
        busy = findViewById(R.id.busy);
        continueBtn = findViewById(R.id.continue_btn);

        // ViewModelProvider keeps the view model across rotation, but it is given this activity, a
        // new LoginHelper and these listeners on every onCreate, so its callbacks reach the
        // current activity.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        loginViewModel.setActivity(this);
        loginViewModel.setLoginHelper(new LoginHelper());
        loginViewModel.setListeners(this);
        // Shows the view model's code first, so onPhoneContinue sends the same code back unless
        // the user edits it.
        countryCode.setText(loginViewModel.getCountryCode());

        continueBtn.setOnClickListener(v -> onPhoneContinue());
        findViewById(R.id.verify_btn).setOnClickListener(v -> onVerify());
        findViewById(R.id.email_btn).setOnClickListener(v -> loginViewModel.continueWithEmail());
        // step is set before the request so that a later onClickContinue takes the email branch.
        findViewById(R.id.login_btn).setOnClickListener(v -> {
            step = EMAIL;
            loginViewModel.setEmail(email.getText().toString().trim());
            // Unlike the email, the password is not trimmed, so leading or trailing spaces stay
            // part of it.
            loginViewModel.setPassword(password.getText().toString());
            loginViewModel.onClickLogin();
        });
        findViewById(R.id.verify_email_btn).setOnClickListener(v -> loginViewModel.verifyOTPEmail(emailOtp.getText().toString(), this));
        findViewById(R.id.signup_btn).setOnClickListener(v -> {
            loginViewModel.setName(signupName.getText().toString());
            loginViewModel.setEmail(signupEmail.getText().toString().trim());
            loginViewModel.continueForSignUp();
        });
        // Starts on the phone panel and hides every other panel.
        showStep(phoneStep);
    }

    /**
     * Resets step to PHONE, so onClickContinue asks for an OTP even after an email or account
     * attempt.
     */
    protected void onPhoneContinue() {
        step = PHONE;
        loginViewModel.setCountryCode(countryCode.getText().toString().trim());
        loginViewModel.setPhoneNumber(phone.getText().toString().trim());
        loginViewModel.clickContinue();
    }

    protected void onVerify() {
        loginViewModel.verifyOTP(otp.getText().toString());
    }

    protected void showStep(View shown) {
        // Compares by identity, so shown must be one of the views in steps; any other view,
        // including null, hides every panel.
        for (View view : steps)
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickContinue() {
        // PHONE requests an OTP and EMAIL logs in with this device's ANDROID_ID; ACCOUNTS, set
        // when an account button is tapped, falls through to the email OTP panel.
        if (PHONE.equals(step)) {
            loginViewModel.getOTP();
        } else if (EMAIL.equals(step)) {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings.Secure can return null for ANDROID_ID, so an empty string is sent in its
            // place; the name comes from the email panel's name field.
            loginViewModel.login("", androidId == null ? "" : androidId, name.getText().toString().trim());
        } else {
            showStep(findViewById(R.id.email_otp_step));
        }
    }

    @Override
    public void isClickable() {
        // Disables Continue while a request runs; onApiResponse and onError enable it again.
        continueBtn.setEnabled(false);
    }

    @Override
    public void onClickEmail() {
        showStep(findViewById(R.id.email_step));
    }

    @Override
    public void onError(String error) {
        // Clears the busy state first, so Continue is usable again when the message shows.
        onApiResponse(false);
        message.setText(error);
    }

    @Override
    public void onApiResponse(boolean status) {
        // Hides the spinner and re-enables Continue for both values of status.
        busy.setVisibility(View.GONE);
        continueBtn.setEnabled(true);
    }

    @Override
    public void openOTpDialog() {
        // Clears the busy state before the OTP panel appears.
        onApiResponse(true);
        showStep(otpStep);
    }

    @Override
    public void nextFragment() {
        ArrayList<User> users = loginViewModel.getArrayListmultiple();
        // A non-zero country id means sign-up has reached course choice. Otherwise, more than one
        // account on the phone shows the chooser, and zero or one account opens the sign-up panel
        // and loads the country codes.
        if (loginViewModel.getCountryID() != 0) {
            showCourses(loginViewModel.getCourseList());
        } else if (users != null && users.size() > 1) {
            // Cleared first, so a repeat call does not stack buttons from an earlier list.
            accounts.removeAllViews();
            for (User user : users) {
                Button account = new Button(this);
                account.setText(user.getEmail());
                account.setOnClickListener(v -> {
                    // Each button captures its own user and sends it to verifyPhoneEmailMap,
                    // together with the OTP typed earlier and the view model's session id.
                    step = ACCOUNTS;
                    loginViewModel.verifyPhoneEmailMap(otp.getText().toString(), loginViewModel.getSessionID(), user, this);
                });
                accounts.addView(account);
            }
            showStep(findViewById(R.id.accounts_step));
        } else {
            showStep(signupStep);
            loginViewModel.getCountryCodes();
        }
    }

    /** One row per course; the chosen one is marked. The placeholder (id 10) offers its sub-courses. */
    void showCourses(ArrayList<Course> list) {
        // Replaces the rows rather than appending, so the sub-course list takes the place of the
        // first list.
        courses.removeAllViews();
        for (Course course : list) {
            TextView row = new TextView(this, null, 0, R.style.Chip);
            row.setText(course.getName());
            row.setOnClickListener(v -> {
                if (course.getId() == 10) {
                    showCourses(loginViewModel.getSsCourses());
                    return;
                }
                loginViewModel.setCourseID(course.getId());
                // Marks by identity against the tapped row, so exactly one row is selected; for
                // example, tapping the third of four rows selects only child 2.
                for (int i = 0; i < courses.getChildCount(); i++)
                    courses.getChildAt(i).setSelected(courses.getChildAt(i) == row);
            });
            courses.addView(row);
        }
    }

    @Override
    public void goToDashBoard(User user) {
        // The user is written to preferences before MainActivity starts, and finish removes this
        // screen from the back stack.
        new DataHandlerUser().insertUser(user, Pref.prefs, Context.MODE_PRIVATE, this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void goToDetailsScreen(int mode, String apiKey, String email, int isIndia) {
        Intent intent = new Intent(this, SignUpUserCredentials.class);
        intent.putExtra("mode", mode);
        intent.putExtra("apiKey", apiKey);
        intent.putExtra("email", email);
        intent.putExtra("isIndia", isIndia);
        // fromLogin and the two static fields mark SignUpUserCredentials as opened from here; the
        // statics are set before startActivity, so they are in place when it starts.
        intent.putExtra("fromLogin", 1);
        SignUpUserCredentials.loginSingup = 1;
        SignUpUserCredentials.getBackPressed = 0;
        startActivity(intent);
    }

    @Override
    public void Device_Info_Dialog(ArrayList<Get_Device_Info> devices, String email) {
        // The message starts with the email, then gives each device after a blank line as name,
        // maker and version, with its last-used time on the next line.
        StringBuilder list = new StringBuilder(email);
        for (Get_Device_Info device : devices) {
            list.append("\n\n").append(device.getDeviceName()).append(", ").append(device.getDeviceManufacture())
                    .append(", ").append(device.getDeviceVersion()).append("\nLast used: ").append(device.getTokenUpdatedAt());
        }
        // OK has no listener, so it only closes the dialog; the reference is kept for
        // continueAfterDeviceWarning.
        deviceDialog = new AlertDialog.Builder(this).setTitle(R.string.devices).setMessage(list)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void selectDialog(ArrayList<Country> countries) {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = countries.get(i).getName() + " (" + countries.get(i).getDialCode() + ")";
        new AlertDialog.Builder(this).setTitle(R.string.country).setItems(names, (dialog, which) -> {
            Country chosen = countries.get(which);
            // The chosen dial code replaces the one from the phone step, and the country's id
            // loads its courses.
            loginViewModel.setCountryCode(chosen.getDialCode());
            country.setText(chosen.getName());
            loginViewModel.getCourses(chosen.getId());
        }).show();
    }

    @Override
    public void continueAfterDeviceWarning() {
        // Null if no device list has been shown; the busy state is shown either way.
        if (deviceDialog != null)
            deviceDialog.dismiss();
        busy.setVisibility(View.VISIBLE);
    }
}
