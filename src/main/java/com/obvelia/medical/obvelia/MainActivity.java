/*
 * Shows the dashboard layout, places a NotificationFragment in its container, and opens the
 * bookmarks screen when bookmarks_btn is tapped.
 */
package com.obvelia.medical.obvelia;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvelia.medical.obvelia.notification.NotificationFragment;

/** The dashboard: the user's notifications and the way to the bookmarks screen. */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.bookmarks_btn).setOnClickListener(v -> startActivity(new Intent(this, BookMarkQuestions.class)));
        // After recreation the fragment manager restores the existing NotificationFragment, so
        // adding only on a fresh start avoids a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.notification_container, new NotificationFragment()).commit();
    }
}
