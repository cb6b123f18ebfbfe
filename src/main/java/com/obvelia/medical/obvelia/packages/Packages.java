package com.obvelia.medical.obvelia.packages;

import android.app.Activity;

/** A bare screen that other screens open; it shows nothing of its own. */
public class Packages extends Activity {
}
