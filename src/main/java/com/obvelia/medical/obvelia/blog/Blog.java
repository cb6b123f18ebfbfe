package com.obvelia.medical.obvelia.blog;

import android.app.Activity;

/** A bare screen that other screens open; it shows nothing of its own. */
public class Blog extends Activity {

    public static int direct = 0;
}
