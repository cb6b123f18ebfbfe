/*
 * Robolectric tests of the bookmarks screen against the local study server that AppTestBase starts
 * for each test, with one account signed in before every test. Each test opens the screen and
 * idles the main looper until server replies land. It then checks the rows, filter chips, empty
 * panel and description that appear. Lists are measured and laid out by hand so that their
 * children exist to read.
 */
package com.obvelia.medical.obvelia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerBookMarked;
import com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments.LearningFragment;
import com.obvelia.medical.obvelia.prepare.Prepare_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import studyserver.StudyServer;

public class BookMarkQuestionsTest extends AppTestBase {

    static final String EMAIL = "asha@example.com";

    @Before
    public void signInUser() {
        signIn(server.addAccount(EMAIL, "secret", "Asha", "+919000000001", 1, 1));
    }

    /** Opens the bookmarks screen as the dashboard does and turns to the test page. */
    static BookMarkQuestions openTestTab() {
        // setup takes the activity through create, start and resume, so both pages exist; item 1
        // of the pager is the test page.
        BookMarkQuestions activity = Robolectric.buildActivity(BookMarkQuestions.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        return activity;
    }

    /** The texts of the rows a list shows, once laid out. */
    static List<String> shown(RecyclerView list) {
        // A RecyclerView adds no children until it is laid out; the exact 1080 by 1920 px specs
        // leave room for every row these tests add.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void testTabShowsStoredRowsThenTheServersAndChipsNarrowThem() throws Exception {
        // A test bookmark is saved locally before the screen opens, so the first assertion sees it
        // before any server reply.
        new DataHandlerBookMarked().saveBookMarks(ApplicationController.getInstance(), DataHandlerBookMarked.TEST,
                new ArrayList<>(Arrays.asList(new com.obvelia.medical.obvelia.model.BookMarkQuestions("Anatomy", "Stored question", "A"))));
        server.addBookmark(EMAIL, "test", "Anatomy", "Which bone is longest?", "Femur");
        server.addBookmark(EMAIL, "test", "Physiology", "Normal heart rate?", "72");
        server.addBookmark(EMAIL, "learning", "Anatomy", "Learning question", "Answer");

        BookMarkQuestions activity = openTestTab();
        RecyclerView rows = activity.testFragment.recyclerViewMain;
        assertEquals(Arrays.asList("Stored question"), shown(rows));

        // The two server test rows replace the stored one, and the learning bookmark is not among
        // them, so each tab shows only its own kind.
        waitFor(() -> shown(rows).size() == 2);
        assertEquals(Arrays.asList("Which bone is longest?", "Normal heart rate?"), shown(rows));
        RecyclerView chips = activity.testFragment.filters;
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(Arrays.asList("All", "Anatomy", "Physiology"), shown(chips));
        // All is the first chip and starts selected.
        assertTrue(chips.getChildAt(0).isSelected());

        // Tapping Physiology, the third chip, leaves only its row; the chips are laid out again
        // before their marks are read, because binding is what sets them.
        chips.getChildAt(2).performClick();
        assertEquals(Arrays.asList("Normal heart rate?"), shown(rows));
        shown(chips);
        assertTrue(chips.getChildAt(2).isSelected());
        assertFalse(chips.getChildAt(0).isSelected());

        // Gives any further request time to reach the server; a count of one test-bookmark request
        // shows that the filter worked on rows already fetched.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, server.requests("/bookmarks/test"));
    }

    @Test
    public void learningTabShowsTheServersLearningBookmarks() throws Exception {
        server.addBookmark(EMAIL, "learning", "Anatomy", "Learning question", "Answer");
        server.addBookmark(EMAIL, "test", "Anatomy", "Test question", "Answer");

        BookMarkQuestions activity = Robolectric.buildActivity(BookMarkQuestions.class).setup().get();
        // Fragment 0 is the learning page, which the screen opens on.
        LearningFragment learning = (LearningFragment) activity.getSupportFragmentManager().getFragments().get(0);

        waitFor(() -> shown(learning.recyclerViewMain).size() == 1);
        assertEquals(Arrays.asList("Learning question"), shown(learning.recyclerViewMain));
        // Once rows arrive, the main view is shown and the shimmer placeholder is hidden.
        assertEquals(View.VISIBLE, learning.llMainView.getVisibility());
        assertEquals(View.GONE, learning.relShimmer.getVisibility());
    }

    @Test
    public void withNoBookmarksTheEmptyPanelShowsAndOkOpensPrepare() throws Exception {
        BookMarkQuestions activity = openTestTab();
        View page = activity.testFragment.getView();
        // With no bookmarks on the server, the no-data panel appears with the no_bookmarks text.
        waitFor(() -> page.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.testFragment.relShimmer.getVisibility());
        assertEquals(activity.getString(R.string.no_bookmarks), ((TextView) page.findViewById(R.id.name)).getText().toString());

        page.findViewById(R.id.ok_btn).performClick();
        // Its OK button starts Prepare_Activity.
        assertEquals(Prepare_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The learning page shows its own empty panel too.
        View learningPage = activity.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> learningPage.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTappedRowOpensItsDescriptionAndBackRefreshesTheRows() throws Exception {
        server.addBookmark(EMAIL, "test", "Anatomy", "Which bone is longest?", "Femur");
        BookMarkQuestions activity = openTestTab();
        RecyclerView rows = activity.testFragment.recyclerViewMain;
        waitFor(() -> shown(rows).size() == 1);

        // The tap adds the description fragment and records it on the activity; idling lets the
        // transaction commit.
        rows.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment description = activity.bookDiscriptionFragment;
        assertNotNull(description);
        // The description's first child must contain the question, answer and subject.
        String text = ((TextView) ((android.view.ViewGroup) description.getView()).getChildAt(0)).getText().toString();
        assertTrue(text, text.contains("Which bone is longest?") && text.contains("Femur") && text.contains("Anatomy"));

        // An array, so the anonymous observer can set the flag.
        boolean[] refreshed = {false};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        // Back must remove the description, clear the activity's field and notify the row adapter
        // of a change.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(refreshed[0]);
        assertNull(activity.bookDiscriptionFragment);
        assertFalse(description.isAdded());
    }
}
