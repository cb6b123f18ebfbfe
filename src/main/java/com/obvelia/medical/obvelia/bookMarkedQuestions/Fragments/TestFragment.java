/*
 * Shows the user's bookmarked test questions in a list with an optional row of filters. It reads
 * them from the local bookmark store and asks BookMarkHelper for a server refresh. onCreateView
 * loads the user, AES key and API key and shows a shimmer placeholder. The first time the page
 * becomes visible with a context, checkData calls loadBookmarks, which shows stored questions
 * through setData or else requests them. applyFilter swaps the list for another filter value, edit
 * redraws the current list, and the ok button opens Prepare_Activity.
 */
package com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvelia.medical.obvelia.ApplicationController;
import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerBookMarked;
import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerUser;
import com.obvelia.medical.obvelia.R;
import com.obvelia.medical.obvelia.bookMarkedQuestions.BookMarkHelper;
import com.obvelia.medical.obvelia.bookMarkedQuestions.adapters.FilterAdapter;
import com.obvelia.medical.obvelia.bookMarkedQuestions.adapters.TestAdapter;
import com.obvelia.medical.obvelia.model.BookMarkQuestions;
import com.obvelia.medical.obvelia.model.PrepareHeads;
import com.obvelia.medical.obvelia.model.User;
import com.obvelia.medical.obvelia.prepare.Prepare_Activity;

import java.util.ArrayList;

public class TestFragment extends Fragment {

    public PrepareHeads prepareHeads;
    /**
     * Passed to each TestAdapter and checked by edit, but this class never assigns it, so it stays
     * null unless set from outside.
     */
    public com.obvelia.medical.obvelia.BookMarkQuestions bookMarkQuestionsClass;
    public boolean isBackground = false;
    /**
     * Category passed to every getBookMarkQuestionsTest query; it starts as All and changes only
     * through applyFilter.
     */
    public String filter = "All";

    @BindView(R.id.recycler_view_main)
    public RecyclerView recyclerViewMain;

    @BindView(com.obvelia.biochemistry.R.id.relShimmer)
    public RelativeLayout relShimmer;

    @BindView(R.id.firstLinearLayout)
    public LinearLayout firstLinearLayout;

    @BindView(R.id.filters)
    public RecyclerView filters;

    @BindView(R.id.no_data)
    ScrollView no_data;

    @BindView(com.obvelia.biochemistry.R.id.name)
    TextView name;

    @BindView(R.id.ok_btn)
    TextView ok_btn;

    Unbinder unbinder = null;
    String aes, apiKey;
    SharedPreferences sharedPreferences;
    User user;
    FilterAdapter filterAdapter;
    ArrayList<BookMarkQuestions> bookMarkQuestions;
    TestAdapter outerBookmarkAdapter;
    ArrayList<String> filterList;
    DataHandlerBookMarked dataHandlerBookMarked;
    BookMarkHelper bookMarkHelper;
    /**
     * 0 until the first visible load has started, then 1, so setUserVisibleHint loads at most
     * once.
     */
    int visible = 0;

    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.bookmark_test_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        DataHandlerUser dataHandlerUser = new DataHandlerUser();
        // The AES key from the biochemistry preferences file is needed to read the stored user.
        sharedPreferences = getContext().getSharedPreferences("biochemistry", Context.MODE_PRIVATE);
        aes = sharedPreferences.getString("AESKey", "");
        user = dataHandlerUser.getUser(getContext(), aes);
        dataHandlerBookMarked = new DataHandlerBookMarked();
        bookMarkHelper = new BookMarkHelper();

        // This class only ever sets this to true, so loadBookmarks and setData request a server
        // refresh on each pass.
        isBackground = true;

        apiKey = ApplicationController.getInstance().getUserPropertiesObvelia().getDecryptApiKey();

        Typeface myFont1 = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
        name.setTypeface(myFont1);
        ok_btn.setTypeface(myFont1);

        // The shimmer placeholder stays up until setData runs.
        relShimmer.setVisibility(View.VISIBLE);

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (context == null) {
                context = getContext();
            }

            // Without a context nothing loads and visible stays 0, so the next visible call tries
            // again.
            if (context == null)
                return;

            // Load the data only the first time the page becomes visible
            if (visible == 0) {
                visible = 1;
                checkData();
            }
        }
    }

    public void checkData() {
        loadBookmarks();
    }

    public void loadBookmarks() {
        // This first query only decides the path: stored questions go to setData, and an empty or
        // null result goes to the server when isBackground is set.
        bookMarkQuestions = dataHandlerBookMarked.getBookMarkQuestionsTest(getContext(), filter);
        if (bookMarkQuestions != null && bookMarkQuestions.size() > 0) {
            setData(bookMarkQuestions);
        } else {
            if (!isBackground) {
                setData(bookMarkQuestions);
            }
            if (isBackground) {
                bookMarkHelper.volleyInitialLearningTest(this, getContext(), apiKey, dataHandlerBookMarked, user);
            }
        }
    }

    /**
     * The parameter is never read, because the list is fetched again from the store below with the
     * current filter.
     */
    public void setData(ArrayList<BookMarkQuestions> bookMarkQuestions) {

        relShimmer.setVisibility(View.GONE);

        // Filters appear only when there are at least two. A list of one leaves the bar INVISIBLE,
        // which still keeps its space in the layout.
        filterList = dataHandlerBookMarked.getFiltersTestSec(getContext());

        if (filterList != null && filterList.size() > 1) {

            filterAdapter = new FilterAdapter(getContext(), filterList, null, this, null);

            LinearLayoutManager filterLinerLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            filters.setNestedScrollingEnabled(false);
            filters.setLayoutManager(filterLinerLayout);
            filters.setAdapter(filterAdapter);
            filters.setVisibility(View.VISIBLE);
        } else {
            filters.setVisibility(View.INVISIBLE);
        }

        bookMarkQuestions = dataHandlerBookMarked.getBookMarkQuestionsTest(getContext(), filter);
        if (bookMarkQuestions != null && bookMarkQuestions.size() > 0) {
            no_data.setVisibility(View.GONE);

            outerBookmarkAdapter = new TestAdapter(getContext(), bookMarkQuestions, getActivity().getSupportFragmentManager(), bookMarkQuestionsClass, user, apiKey, dataHandlerBookMarked, this);

            LinearLayoutManager linerLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerViewMain.setNestedScrollingEnabled(false);
            recyclerViewMain.setLayoutManager(linerLayout);
            recyclerViewMain.setAdapter(outerBookmarkAdapter);

            relShimmer.setVisibility(View.GONE);
            firstLinearLayout.setVisibility(View.VISIBLE);
        } else {
            // A non-null empty list still gets an adapter, so old rows are replaced by an empty
            // list, while null leaves the current adapter in place.
            if (bookMarkQuestions != null) {
                outerBookmarkAdapter = new TestAdapter(getContext(), bookMarkQuestions, getActivity().getSupportFragmentManager(), bookMarkQuestionsClass, user, apiKey, dataHandlerBookMarked, this);
                LinearLayoutManager linerLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerViewMain.setNestedScrollingEnabled(false);
                recyclerViewMain.setLayoutManager(linerLayout);
                recyclerViewMain.setAdapter(outerBookmarkAdapter);

                relShimmer.setVisibility(View.GONE);
                firstLinearLayout.setVisibility(View.VISIBLE);
            }
            // The no-data view shows only when isBackground is false. When it is true, an empty
            // result leaves the screen with neither the shimmer nor the no-data view.
            if (!isBackground) {
                no_data.setVisibility(View.VISIBLE);
                relShimmer.setVisibility(View.GONE);
            }
        }

        // Runs after every display, including after the server request already made in
        // loadBookmarks.
        if (isBackground) {
            bookMarkHelper.volleyInitialLearningTest(this, getContext(), apiKey, dataHandlerBookMarked, user);
        }
    }

    /**
     * The new value is stored before querying, so later loads use it too. An empty or null result
     * leaves the previous list and adapter on screen.
     */
    public void applyFilter(String filter) {
        this.filter = filter;

        bookMarkQuestions = dataHandlerBookMarked.getBookMarkQuestionsTest(getContext(), filter);
        if (bookMarkQuestions != null && bookMarkQuestions.size() > 0) {

            outerBookmarkAdapter = new TestAdapter(getContext(), bookMarkQuestions, getActivity().getSupportFragmentManager(), bookMarkQuestionsClass, user, apiKey, dataHandlerBookMarked, this);
            LinearLayoutManager linerLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerViewMain.setNestedScrollingEnabled(false);
            recyclerViewMain.setLayoutManager(linerLayout);
            recyclerViewMain.setAdapter(outerBookmarkAdapter);

            // filterAdapter exists only once setData has shown two or more filters.
            if (filterAdapter != null)
                filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.ok_btn)
    public void ok_b() {
        // Called from the binding's click listener on ok_btn.
        startActivity(new Intent(getContext(), Prepare_Activity.class));
    }

    /**
     * Redraws the current list only when the host object, its bookDiscriptionFragment and the
     * adapter all exist; otherwise it does nothing.
     */
    public void edit() {
        if (bookMarkQuestionsClass != null && bookMarkQuestionsClass.bookDiscriptionFragment != null && outerBookmarkAdapter != null) {
            outerBookmarkAdapter.notifyDataSetChanged();
        }
    }
}
