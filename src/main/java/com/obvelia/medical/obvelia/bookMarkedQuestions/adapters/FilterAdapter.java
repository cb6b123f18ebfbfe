/*
 * Chips are built in code with the Chip style, and each is tied to the TestFragment passed in. The
 * selection mark is read from that fragment's filter field each time a chip is bound, so the
 * adapter keeps no selection of its own. The marks change only when chips are bound again, which
 * happens after the adapter is notified.
 */
package com.obvelia.medical.obvelia.bookMarkedQuestions.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelia.medical.obvelia.R;
import com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments.TestFragment;

import java.util.ArrayList;

/** One chip per filter, the test fragment's chosen filter marked; a tap applies that filter. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    private final Context context;
    /**
     * Held by reference as passed, so later changes to the caller's list show only after the
     * adapter is notified.
     */
    private final ArrayList<String> filters;
    private final TestFragment testFragment;

    /** The learning and other fragments have no chips and are passed as null. */
    public FilterAdapter(Context context, ArrayList<String> filters, Fragment learningFragment, TestFragment testFragment, Fragment otherFragment) {
        this.context = context;
        this.filters = filters;
        this.testFragment = testFragment;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With defStyleAttr 0, the chip's look comes from R.style.Chip alone.
        TextView chip = new TextView(context, null, 0, R.style.Chip);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp.
        params.setMargins(8, 8, 8, 8);
        chip.setLayoutParams(params);
        return new Holder(chip);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String filter = filters.get(position);
        holder.chip.setText(filter);
        // Set on every bind, so a recycled chip never keeps an old mark; a null filter in the
        // fragment marks no chip.
        holder.chip.setSelected(filter.equals(testFragment.filter));
        holder.chip.setOnClickListener(v -> testFragment.applyFilter(filter));
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView chip;

        Holder(TextView chip) {
            super(chip);
            this.chip = chip;
        }
    }
}
