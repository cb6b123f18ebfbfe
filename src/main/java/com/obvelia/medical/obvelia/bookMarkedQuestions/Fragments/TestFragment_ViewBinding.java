/*
 * Binds a TestFragment's list, shimmer, filter bar, no-data view, name label and ok button from
 * its inflated layout onto the fragment's fields, and routes ok_btn clicks to ok_b. Every lookup
 * is required, so construction must follow inflation of a layout containing all these ids. unbind
 * undoes the binding and may be called only once.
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

public class TestFragment_ViewBinding implements Unbinder {
  private TestFragment target;

  /**
   * Held only so unbind can remove the ok_btn click listener.
   */
  private View view;

  public TestFragment_ViewBinding(final TestFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type throws an exception naming the field. For example, a layout
    // without R.id.filters fails here rather than later in setData.
    target.recyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'recyclerViewMain'", RecyclerView.class);
    target.relShimmer = Utils.findRequiredViewAsType(source, com.obvelia.biochemistry.R.id.relShimmer, "field 'relShimmer'", RelativeLayout.class);
    target.firstLinearLayout = Utils.findRequiredViewAsType(source, R.id.firstLinearLayout, "field 'firstLinearLayout'", LinearLayout.class);
    target.filters = Utils.findRequiredViewAsType(source, R.id.filters, "field 'filters'", RecyclerView.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", ScrollView.class);
    target.name = Utils.findRequiredViewAsType(source, com.obvelia.biochemistry.R.id.name, "field 'name'", TextView.class);
    // ok_btn is found once and used both for the field and for the click listener, so it goes
    // through findRequiredView and then castView.
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'ok_btn' and method 'ok_b'");
    target.ok_btn = Utils.castView(view, R.id.ok_btn, "field 'ok_btn'", TextView.class);
    this.view = view;
    // Debounced so a repeat click is ignored until the previous one has been handled, which keeps
    // a double tap from starting Prepare_Activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ok_b();
      }
    });
  }

  @Override
  public void unbind() {
    TestFragment target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewMain = null;
    target.relShimmer = null;
    target.firstLinearLayout = null;
    target.filters = null;
    target.no_data = null;
    target.name = null;
    target.ok_btn = null;

    // Removing the listener releases its hold on the fragment.
    view.setOnClickListener(null);
    view = null;
  }
}
