package com.obvelia.medical.obvelia;

import android.app.Activity;

/** A bare screen that other screens open; it shows nothing of its own. */
public class MCQBankTakeTest extends Activity {
}
