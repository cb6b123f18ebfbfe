/*
 * Binds the fragment's recycler view from the inflated layout on construction and clears both the
 * target and that field on unbind, so a second unbind is rejected.
 */
package com.obvelia.medical.obvelia.notification;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvelia.biochemistry.R;

public class NotificationFragment_ViewBinding implements Unbinder {
    private NotificationFragment target;

    public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
        this.target = target;

        target.recyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerViewMain'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NotificationFragment target = this.target;
        // Nulling this.target just below makes this check fail on any repeated call, turning a
        // double unbind into an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewMain = null;
    }
}
