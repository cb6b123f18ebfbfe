package com.obvelia.medical.obvelia;

import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

public class LoginHelper {

    /** True for a well-formed address; otherwise an error is shown on the view, when one is given. */
    public boolean verifyEmail(String email, View view) {
        boolean valid = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (!valid && view instanceof TextView)
            ((TextView) view).setError("Please Enter a valid Email");
        return valid;
    }
}
