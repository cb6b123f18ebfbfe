/*
 * Both overloads share request and differ only in the section they ask for and how they read the
 * stored list back. The server's list is saved only when "status" is true and a "bookmarks" array
 * is present, and then it replaces that whole section. Either way, the completion step checks that
 * the fragment is still added, clears its isBackground flag, then passes the stored list to
 * setData.
 */
package com.obvelia.medical.obvelia.bookMarkedQuestions;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obvelia.medical.obvelia.Constant.Constant;
import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerBookMarked;
import com.obvelia.medical.obvelia.Helper.HelperVolley;
import com.obvelia.medical.obvelia.Helper.IResult;
import com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments.LearningFragment;
import com.obvelia.medical.obvelia.bookMarkedQuestions.Fragments.TestFragment;
import com.obvelia.medical.obvelia.model.BookMarkQuestions;
import com.obvelia.medical.obvelia.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the study server for the user's bookmarks of a section, stores them, and hands the
 * fragment the stored list; on a failed request the fragment gets the stored list all the same.
 */
public class BookMarkHelper {

    public void volleyInitialLearningTest(TestFragment fragment, Context context, String apiKey, DataHandlerBookMarked dataHandler, User user) {
        request(context, apiKey, user, dataHandler, DataHandlerBookMarked.TEST, () -> {
            // The reply can arrive after the fragment has left its activity, when its views and
            // context are no longer usable.
            if (!fragment.isAdded())
                return;
            // This must come before setData. While isBackground is true, setData sends another
            // request, so clearing it first limits each view to one server refresh.
            fragment.isBackground = false;
            // The filter is read when the reply arrives, so a filter changed while the request was
            // pending is the one applied.
            fragment.setData(dataHandler.getBookMarkQuestionsTest(context, fragment.filter));
        });
    }

    public void volleyInitialLearningTest(LearningFragment fragment, Context context, String apiKey, DataHandlerBookMarked dataHandler, User user) {
        request(context, apiKey, user, dataHandler, DataHandlerBookMarked.LEARNING, () -> {
            if (!fragment.isAdded())
                return;
            fragment.isBackground = false;
            fragment.setData(dataHandler.getBookMarkQuestionsLearning(context));
        });
    }

    private void request(Context context, String apiKey, User user, DataHandlerBookMarked dataHandler, String section, Runnable done) {
        IResult resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                JSONArray array = response.optJSONArray("bookmarks");
                // An empty "bookmarks" array still saves, which clears the section. A false status
                // or a missing array leaves the stored rows as they were.
                if (response.optBoolean("status") && array != null) {
                    ArrayList<BookMarkQuestions> bookMarks = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        bookMarks.add(new BookMarkQuestions(obj.optString("subject"), obj.optString("question"), obj.optString("answer")));
                    }
                    dataHandler.saveBookMarks(context, section, bookMarks);
                }
                // Runs whether or not anything was saved, so the fragment always leaves its
                // loading state.
                done.run();
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                done.run();
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("apiKey", apiKey);
        // With no user the email is null, and HelperVolley drops it from the form.
        map.put("email", user == null ? null : user.getEmail());
        map.put("section", section);
        map.put("appName", Constant.appName);
        map.put("platform", "android");
        map.put("version", "36");
        // The URL starts with HelperVolley.SERVER, so the studyapp.server property can redirect
        // it. The callback ignores "POSTCALL".
        new HelperVolley(resultCallback, context).postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/bookmarks", null, map);
    }
}
