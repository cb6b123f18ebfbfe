/*
 * Question rows are built in code as full-width text views over a list held by reference, so
 * callers change that list and then notify the adapter. A tap creates a BookDiscriptionFragment
 * for the row's question and adds it over android.R.id.content through the given FragmentManager,
 * on the back stack. It also stores that fragment in the bookmarks activity's
 * bookDiscriptionFragment field, so the screen can reach the open description.
 */
package com.obvelia.medical.obvelia.bookMarkedQuestions.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerBookMarked;
import com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments.BookDiscriptionFragment;
import com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments.TestFragment;
import com.obvelia.medical.obvelia.model.BookMarkQuestions;
import com.obvelia.medical.obvelia.model.User;

import java.util.ArrayList;

/** One row per bookmarked question; a tap opens its description over the bookmarks screen. */
public class TestAdapter extends RecyclerView.Adapter<TestAdapter.Holder> {

    private final Context context;
    private final ArrayList<BookMarkQuestions> bookMarkQuestions;
    private final FragmentManager fragmentManager;
    /**
     * Fully qualified because the model class with the same simple name is imported; this is the
     * bookmarks screen whose field receives the open description.
     */
    private final com.obvelia.medical.obvelia.BookMarkQuestions bookMarkQuestionsClass;

    public TestAdapter(Context context, ArrayList<BookMarkQuestions> bookMarkQuestions, FragmentManager fragmentManager,
                       com.obvelia.medical.obvelia.BookMarkQuestions bookMarkQuestionsClass, User user, String apiKey,
                       DataHandlerBookMarked dataHandlerBookMarked, TestFragment testFragment) {
        this.context = context;
        this.bookMarkQuestions = bookMarkQuestions;
        this.fragmentManager = fragmentManager;
        this.bookMarkQuestionsClass = bookMarkQuestionsClass;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built in code rather than inflated; the padding is in raw pixels.
        TextView row = new TextView(context);
        row.setPadding(32, 24, 32, 24);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BookMarkQuestions question = bookMarkQuestions.get(position);
        holder.row.setText(question.getQuestion());
        holder.row.setOnClickListener(v -> {
            // The question is captured when the row is bound, so a tap opens the question that row
            // showed.
            BookDiscriptionFragment description = BookDiscriptionFragment.newInstance(question);
            bookMarkQuestionsClass.bookDiscriptionFragment = description;
            // The description is added rather than replaced, so the list stays beneath it, and the
            // back stack entry lets Back remove it.
            fragmentManager.beginTransaction().add(android.R.id.content, description).addToBackStack(null).commit();
        });
    }

    @Override
    public int getItemCount() {
        return bookMarkQuestions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView row;

        Holder(TextView row) {
            super(row);
            this.row = row;
        }
    }
}
