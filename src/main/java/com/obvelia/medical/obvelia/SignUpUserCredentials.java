package com.obvelia.medical.obvelia;

import android.os.Bundle;

import com.obvelia.medical.obvelia.loginSignUp.LoginActivity;

/**
 * The details screen. Mode 1 (user info required) takes country, course and name for the signed-in
 * email; mode 2 (phone required) adds a phone to the account and verifies it by OTP.
 */
public class SignUpUserCredentials extends LoginActivity {

    /** 1 when opened from sign-in: a verified phone then goes on to the dashboard. */
    public static int loginSingup = 0;
    public static int getBackPressed = 0;

    int mode;
    String email, apiKey;
    int isIndia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra("mode", 1);
        email = getIntent().getStringExtra("email");
        apiKey = getIntent().getStringExtra("apiKey");
        isIndia = getIntent().getIntExtra("isIndia", 0);
        if (mode == 2) {
            findViewById(R.id.email_btn).setVisibility(android.view.View.GONE);
        } else {
            loginViewModel.setEmail(email == null ? "" : email);
            signupEmail.setText(email);
            showStep(signupStep);
            loginViewModel.getCountryCodes();
        }
    }

    @Override
    protected void onPhoneContinue() {
        loginViewModel.checkPhoneAdded(email, this, apiKey, isIndia, countryCode.getText().toString().trim(), phone.getText().toString().trim());
    }

    @Override
    public void onApiResponse(boolean status) {
        super.onApiResponse(status);
        if (mode == 2 && status)
            showStep(otpStep);
    }

    @Override
    protected void onVerify() {
        loginViewModel.verifyOTP(email, otp.getText().toString(), apiKey, isIndia,
                countryCode.getText().toString().trim(), phone.getText().toString().trim(), this);
    }

    @Override
    public void continueAfterDeviceWarning() {
        if (mode == 2)
            finish();
        else
            super.continueAfterDeviceWarning();
    }
}
