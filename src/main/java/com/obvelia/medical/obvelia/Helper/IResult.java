/*
 * Callback pair used by HelperVolley. One method receives a parsed JSON reply and the other a
 * failure, and both get back the requestType given with the request.
 */
package com.obvelia.medical.obvelia.Helper;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IResult {

    void notifySuccess(String requestType, JSONObject response);

    void notifyError(String requestType, VolleyError error);
}
