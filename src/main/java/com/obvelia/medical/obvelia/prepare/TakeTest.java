package com.obvelia.medical.obvelia.prepare;

import android.app.Activity;

/** A bare screen that other screens open; it shows nothing of its own. */
public class TakeTest extends Activity {
}
