/*
 * When the view is created, the signed-in user's api key and email are posted with app and
 * platform details to the notifications endpoint. The reply's notifications array then fills a
 * RecyclerView with one text row per entry. Each row shows a title and message, and a tap passes
 * the entry's navType, navTitle and navUrl, with the stored AES key, to
 * NotificationHelper.nextIntent. The request is sent on every onCreateView, and the list stays
 * empty until a reply with that array arrives.
 */
package com.obvelia.medical.obvelia.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.obvelia.biochemistry.R;
import com.obvelia.medical.obvelia.ApplicationController;
import com.obvelia.medical.obvelia.Constant.Constant;
import com.obvelia.medical.obvelia.Helper.HelperVolley;
import com.obvelia.medical.obvelia.Helper.IResult;
import com.obvelia.medical.obvelia.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Lists the user's notifications from the study server; a tap routes through NotificationHelper. */
public class NotificationFragment extends Fragment {

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerViewMain;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification_fragment, container, false);
        // ButterKnife fills recyclerViewMain from the inflated view, so the layout manager can be
        // set only after this bind.
        ButterKnife.bind(this, v);
        recyclerViewMain.setLayoutManager(new LinearLayoutManager(getContext()));

        IResult resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                JSONArray notifications = response.optJSONArray("notifications");
                // A reply without a notifications array leaves the list empty, and nothing is
                // shown on error.
                if (recyclerViewMain != null && notifications != null)
                    recyclerViewMain.setAdapter(new NotificationAdapter(notifications));
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
            }
        };
        // The user is null before sign-in, and the email is then sent as null.
        User user = ApplicationController.getInstance().getUserPropertiesObvelia().getUser();
        Map<String, String> map = new HashMap<>();
        // The api key is read decrypted from the stored user properties.
        map.put("apiKey", ApplicationController.getInstance().getUserPropertiesObvelia().getDecryptApiKey());
        map.put("email", user == null ? null : user.getEmail());
        map.put("appName", Constant.appName);
        map.put("platform", "android");
        map.put("version", "36");
        // The reply arrives through resultCallback under the request type POSTCALL.
        new HelperVolley(resultCallback, getContext()).postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/notifications", null, map);
        return v;
    }

    class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Reads straight from the reply array, so adapter positions map one to one onto its
         * entries.
         */
        private final JSONArray notifications;

        NotificationAdapter(JSONArray notifications) {
            this.notifications = notifications;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code; the empty anonymous subclass exists because
            // RecyclerView.ViewHolder is abstract.
            TextView row = new TextView(getContext());
            row.setPadding(32, 24, 32, 24);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            JSONObject notification = notifications.optJSONObject(position);
            TextView row = (TextView) holder.itemView;
            // optString gives an empty string for a missing key, so a row can show a blank title
            // or message line.
            row.setText(notification.optString("title") + "\n" + notification.optString("message"));
            row.setOnClickListener(v -> {
                // The key is read when the row is tapped, so a key saved after the list appeared
                // is still used; it is empty when none is stored.
                String aes = getContext().getSharedPreferences("biochemistry", Context.MODE_PRIVATE).getString("AESKey", "");
                new NotificationHelper().nextIntent(notification.optString("navType"), notification.optString("navTitle"),
                        notification.optString("navUrl"), getActivity(), aes, 0, getContext());
            });
        }

        @Override
        public int getItemCount() {
            // The reply array's length; an empty array shows no rows.
            return notifications.length();
        }
    }
}
