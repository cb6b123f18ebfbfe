/*
 * newInstance copies a bookmark's question, answer and subject into the fragment's arguments.
 * onCreateView builds the view in code from them: a padded TextView inside a ScrollView filled
 * with the panel colour.
 */
package com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvelia.medical.obvelia.R;
import com.obvelia.medical.obvelia.model.BookMarkQuestions;

/** The description of a tapped bookmark: its question, answer and subject. */
public class BookDiscriptionFragment extends Fragment {

    public static BookDiscriptionFragment newInstance(BookMarkQuestions question) {
        Bundle args = new Bundle();
        args.putString("question", question.getQuestion());
        args.putString("answer", question.getAnswer());
        args.putString("subject", question.getSubject());
        BookDiscriptionFragment fragment = new BookDiscriptionFragment();
        // Keeping the values in the arguments, not in fields, lets them survive when the fragment
        // manager recreates the fragment through its no-argument constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        TextView text = new TextView(getContext());
        // Padding is in raw pixels, not dp.
        text.setPadding(32, 32, 32, 32);
        // For question "Q", answer "A" and subject "S" this shows "Q", a blank line, "Answer: A",
        // then "Subject: S". A missing value prints as "null".
        text.setText(args.getString("question") + "\n\nAnswer: " + args.getString("answer") + "\nSubject: " + args.getString("subject"));
        ScrollView panel = new ScrollView(getContext());
        panel.setBackgroundColor(requireContext().getColor(R.color.panel));
        // A clickable panel consumes touches, so taps do not reach views lying under it.
        panel.setClickable(true);
        panel.addView(text);
        return panel;
    }
}
