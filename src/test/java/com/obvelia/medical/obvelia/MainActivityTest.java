/*
 * Gives a signed-in StudyServer account one notification, then drives MainActivity under
 * Robolectric. The first fragment's list must show that notification as title and message joined
 * by a newline. Tapping the row must start Analysis with the two comma-separated navUrl fields as
 * extras, and the bookmarks button must start BookMarkQuestions.
 */
package com.obvelia.medical.obvelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obvelia.medical.obvelia.notification.NotificationFragment;
import com.obvelia.medical.obvelia.testSeries.Analysis;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import studyserver.StudyServer;

public class MainActivityTest extends AppTestBase {

    @Test
    public void dashboardListsNotificationsAndATapOpensItsScreen() throws Exception {
        StudyServer.Account account = server.addAccount("asha@example.com", "secret", "Asha", "+919000000001", 1, 1);
        signIn(account);
        server.addNotification(account.email, "Results are out", "See your analysis", "AnalysisViewController", "Analysis", "123,Mock Test");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes fragment 0 as a NotificationFragment; the cast throws if the dashboard puts any
        // other fragment first.
        RecyclerView list = ((NotificationFragment) activity.getSupportFragmentManager().getFragments().get(0)).recyclerViewMain;
        // The row appears only after the notifications reply is handled, so the test waits for
        // exactly one row before reading it.
        waitFor(() -> BookMarkQuestionsTest.shown(list).size() == 1);
        assertEquals(Arrays.asList("Results are out\nSee your analysis"), BookMarkQuestionsTest.shown(list));

        list.getChildAt(0).performClick();
        // getNextStartedActivity consumes the recorded intent, so the bookmarks check below sees
        // only the intent from its own click.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Analysis.class.getName(), started.getComponent().getClassName());
        assertEquals("123", started.getStringExtra("paperId"));
        assertEquals("Mock Test", started.getStringExtra("paperName"));

        activity.findViewById(R.id.bookmarks_btn).performClick();
        assertEquals(BookMarkQuestions.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
