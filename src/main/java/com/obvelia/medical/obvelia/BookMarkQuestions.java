/*
 * Hosts a two-page ViewPager over one learning fragment and one test fragment, both created in
 * onCreate, and gives the test fragment a reference to this activity. The back key depends on the
 * public bookDiscriptionFragment field. While it is set, back pops the fragment back stack, calls
 * edit on the test fragment and clears the field. When it is null, the activity's normal back
 * handling runs.
 */
package com.obvelia.medical.obvelia;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments.BookDiscriptionFragment;
import com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments.LearningFragment;
import com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments.TestFragment;

/** The bookmarks screen: learning bookmarks on page 1, test bookmarks on page 2. */
public class BookMarkQuestions extends FragmentActivity {

    /** The open description of a tapped row, or null. */
    public BookDiscriptionFragment bookDiscriptionFragment;

    TestFragment testFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_questions);
        LearningFragment learningFragment = new LearningFragment();
        testFragment = new TestFragment();
        // The test fragment holds this activity, and onBackPressed later calls edit on this same
        // instance, so the field must be set here before any back press.
        testFragment.bookMarkQuestionsClass = this;

        ViewPager viewPager = findViewById(R.id.view_pager);
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older behaviour, in which every page the pager
        // keeps is resumed and told through setUserVisibleHint whether it is on screen.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the two instances made above rather than new ones, so testFragment is
                // the page the user sees.
                return position == 0 ? learningFragment : testFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.learning : R.string.test);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (bookDiscriptionFragment != null) {
            getSupportFragmentManager().popBackStack();
            testFragment.edit();
            // Clearing the field after the pop means the next back press falls through to super
            // and leaves the screen.
            bookDiscriptionFragment = null;
        } else {
            super.onBackPressed();
        }
    }
}
