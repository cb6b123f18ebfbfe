/*
 * onCreateView binds the views, loads the stored user and decrypted api key, sets isBackground and
 * shows the shimmer. onViewCreated either shows the stored rows through setData or, when there are
 * none, sends the request straight away. While isBackground is true, setData also asks
 * BookMarkHelper for the server list. That helper's callback clears the flag and calls setData
 * again, so each view gets at most one local and one server pass.
 */
package com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments;

import android.content.Intent;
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

import com.obvelia.medical.obvelia.ApplicationController;
import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerBookMarked;
import com.obvelia.medical.obvelia.R;
import com.obvelia.medical.obvelia.bookMarkedQuestions.BookMarkHelper;
import com.obvelia.medical.obvelia.bookMarkedQuestions.adapters.TestAdapter;
import com.obvelia.medical.obvelia.model.BookMarkQuestions;
import com.obvelia.medical.obvelia.model.User;
import com.obvelia.medical.obvelia.prepare.Prepare_Activity;

import java.util.ArrayList;

/**
 * Shows bookmarked learning questions, as TestFragment does for test questions but without
 * filters: the local store first, then the server's list.
 */
public class LearningFragment extends Fragment {

    /**
     * True from view creation until the server reply is handled. It decides whether setData
     * fetches and whether an empty list shows the no-data panel.
     */
    public boolean isBackground = false;

    @BindView(R.id.recycler_view_main)
    public RecyclerView recyclerViewMain;

    @BindView(R.id.no_data)
    ScrollView no_data;

    /**
     * These two views are looked up with ids from another R class. ButterKnife fails at bind time
     * if the inflated layout lacks them.
     */
    @BindView(com.obvelia.biochemistry.R.id.name)
    TextView name;

    @BindView(R.id.ok_btn)
    TextView ok_btn;

    @BindView(com.obvelia.biochemistry.R.id.relShimmer)
    public RelativeLayout relShimmer;

    @BindView(R.id.llMainView)
    public LinearLayout llMainView;

    String apiKey;
    User user;
    DataHandlerBookMarked dataHandlerBookMarked = new DataHandlerBookMarked();
    BookMarkHelper bookMarkHelper = new BookMarkHelper();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bookmark_learning_fragment, container, false);
        ButterKnife.bind(this, v);
        // The user is null when nobody is signed in, and the api key is null when none is stored.
        // The request still goes out without those fields.
        user = ApplicationController.getInstance().getUserPropertiesObvelia().getUser();
        apiKey = ApplicationController.getInstance().getUserPropertiesObvelia().getDecryptApiKey();
        // Set before any setData call, so the first call also starts the server request.
        isBackground = true;
        relShimmer.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ArrayList<BookMarkQuestions> bookMarkQuestions = dataHandlerBookMarked.getBookMarkQuestionsLearning(getContext());
        // For example, 3 stored rows are shown at once and then refreshed from the server. With 0
        // rows setData is skipped and the shimmer stays up until the reply.
        if (bookMarkQuestions.size() > 0)
            setData(bookMarkQuestions);
        else
            bookMarkHelper.volleyInitialLearningTest(this, getContext(), apiKey, dataHandlerBookMarked, user);
    }

    public void setData(ArrayList<BookMarkQuestions> bookMarkQuestions) {
        relShimmer.setVisibility(View.GONE);
        if (bookMarkQuestions.size() > 0) {
            no_data.setVisibility(View.GONE);
            recyclerViewMain.setLayoutManager(new LinearLayoutManager(getContext()));
            // A new adapter is built on each call. The host activity must be the BookMarkQuestions
            // screen, or the cast throws ClassCastException.
            recyclerViewMain.setAdapter(new TestAdapter(getContext(), bookMarkQuestions, getActivity().getSupportFragmentManager(),
                    (com.obvelia.medical.obvelia.BookMarkQuestions) getActivity(), user, apiKey, dataHandlerBookMarked, null));
            llMainView.setVisibility(View.VISIBLE);
        } else if (!isBackground) {
            llMainView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
        // On the callback's call isBackground is already false, so no further request is sent.
        if (isBackground)
            bookMarkHelper.volleyInitialLearningTest(this, getContext(), apiKey, dataHandlerBookMarked, user);
    }

    @OnClick(R.id.ok_btn)
    public void ok_b() {
        // Tapping ok_btn opens Prepare_Activity.
        startActivity(new Intent(getContext(), Prepare_Activity.class));
    }
}
