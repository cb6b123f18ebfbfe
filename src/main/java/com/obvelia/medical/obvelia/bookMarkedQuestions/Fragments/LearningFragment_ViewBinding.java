/*
 * Binds a LearningFragment's views from its inflated layout onto the fragment's fields, and routes
 * clicks on ok_btn to the fragment's ok_b method. The constructor looks up each required view by
 * id and type, while unbind clears every field and the click listener and may run only once per
 * binding.
 */
package com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvelia.medical.obvelia.R;

public class LearningFragment_ViewBinding implements Unbinder {
  private LearningFragment target;

  /**
   * Kept only so unbind can detach the click listener from the ok_btn view.
   */
  private View view;

  public LearningFragment_ViewBinding(final LearningFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is absent or the view
    // has another type, so the layout and these fields must match.
    target.recyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'recyclerViewMain'", RecyclerView.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", ScrollView.class);
    // The name and relShimmer ids come from the com.obvelia.biochemistry R class, while the other
    // ids come from this package's R.
    target.name = Utils.findRequiredViewAsType(source, com.obvelia.biochemistry.R.id.name, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'ok_btn' and method 'ok_b'");
    target.ok_btn = Utils.castView(view, R.id.ok_btn, "field 'ok_btn'", TextView.class);
    this.view = view;
    // The debouncing listener ignores further clicks until the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ok_b();
      }
    });
    target.relShimmer = Utils.findRequiredViewAsType(source, com.obvelia.biochemistry.R.id.relShimmer, "field 'relShimmer'", RelativeLayout.class);
    target.llMainView = Utils.findRequiredViewAsType(source, R.id.llMainView, "field 'llMainView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LearningFragment target = this.target;
    // Clearing target on the first call makes a second unbind find null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewMain = null;
    target.no_data = null;
    target.name = null;
    target.ok_btn = null;
    target.relShimmer = null;
    target.llMainView = null;

    // Removing the listener drops its reference to the fragment, so the view no longer calls ok_b.
    view.setOnClickListener(null);
    view = null;
  }
}
