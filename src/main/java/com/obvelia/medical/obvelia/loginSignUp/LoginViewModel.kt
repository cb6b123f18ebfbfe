/*
 * Drives an app's login and sign-up screens: the screens write form values into public fields, and
 * each flow posts a map of strings through HelperVolley and reports the outcome back through the
 * LoginSignUpInterface given to setListeners. Email, password or social-account login goes through
 * login, which stores the JWT and encrypted api key and then calls checkUserDetails.
 * checkUserDetails routes to a device dialog, a details screen, a phone step or the dashboard.
 * Phone OTP login runs getOTP, then verifyOTP, and either reaches the same checkUserDetails step
 * or advances a fragment; a phone shared by several accounts continues through
 * verifyPhoneEmailMap, sendOtpOnEmail and verifyOTPEmail. New users go through getCountryCodes,
 * getCourses and continueForSignUp, which share countryID, courseID, name and email. setListeners
 * must be called first, and loginHelper and activity must be assigned before the calls that use
 * them.
 */
package com.obvelia.medical.obvelia.loginSignUp

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel

import com.android.volley.VolleyError
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.obvelia.medical.obvelia.ApplicationController
import com.obvelia.medical.obvelia.Constant.Constant
import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerUser
import com.obvelia.medical.obvelia.Helper.Connectivity
import com.obvelia.medical.obvelia.Helper.HelperVolley
import com.obvelia.medical.obvelia.Helper.IResult
import com.obvelia.medical.obvelia.Helper.VolleyOperations
import com.obvelia.medical.obvelia.LoginHelper
import com.obvelia.medical.obvelia.Pref
import com.obvelia.medical.obvelia.SignUpUserCredentials
import com.obvelia.medical.obvelia.interfaces.LoginSignUpInterface
import com.obvelia.medical.obvelia.model.Course
import com.obvelia.medical.obvelia.model.Get_Device_Info
import com.obvelia.medical.obvelia.model.User

import org.json.JSONException
import org.json.JSONObject

/**
 * getApplication() supplies the Context for connectivity checks, HelperVolley, toasts and the
 * local user store; the separate activity field is used as the lifecycle owner of the Firebase
 * listeners and, in checkUserFlags, as the HelperVolley context.
 */
class LoginViewModel(application: Application): AndroidViewModel(application){

    /**
     * Every callback goes through ?., so any result that arrives while no listener is set is
     * dropped with no error.
     */
    private var loginSignUpInterface: LoginSignUpInterface? = null
    /**
     * getOTP and checkPhoneAdded add a missing "+" to their dialing codes before sending, but
     * continueForSignUp sends countryCode exactly as stored.
     */
    var countryCode:String = "+91"
    /**
     * email is also overwritten by verifyOTP and verifyOTPEmail with the account's server-side
     * address, so the later checkUserDetails request and routing use that address rather than what
     * was typed.
     */
    var phoneNumber: String = ""
    var email: String = ""
    var password: String = ""
    var name : String = ""
    /**
     * lateinit: onClickLogin and continueForSignUp throw UninitializedPropertyAccessException if
     * this is read before assignment, although continueForSignUp only reaches it when its earlier
     * conditions pass.
     */
    lateinit var loginHelper : LoginHelper
    /**
     * When non-null this address replaces email in the login and infoCheck requests and in the
     * details-screen and flag-check routing; onClickLogin resets it to null so a typed login does
     * not send a previous social address.
     */
    var facebookEmail: String? = null
    var otp: String? = null
    /**
     * Set by a successful getOTP and sent by the one-argument verifyOTP; it becomes "" at the
     * start of each getOTP success callback, so a rejected send does not leave an older session
     * behind.
     */
    var sessionID: String ? = null
    /**
     * Accounts returned by verifyOTP for an existing user; a single entry continues the login, and
     * more than one triggers nextFragment.
     */
    var arrayListmultiple: ArrayList<User>?=null
    /**
     * Written by checkUserDetails, sendOtpOnEmail and continueForSignUp; verifyOTPEmail reads it
     * and must come after sendOtpOnEmail has stored the account.
     */
    var user: User? = null
    /**
     * Filled by getCourses just before nextFragment, with an extra entry of id 10 when the
     * response asks for one; ssCourses gets the response's "subcourse" list only in that case and
     * otherwise keeps any earlier value.
     */
    var courseList: ArrayList<Course>? = null
    var ssCourses: ArrayList<Course>?=null
    var cntryidd :Int = 0
    /**
     * Without this, login sends nothing and reports nothing, and checkUserDetails throws at
     * activity!! inside its inner try, which only logs and sends nothing.
     */
    var activity : FragmentActivity? = null
    /**
     * 0 means not chosen yet; getCourses stores the chosen country here, and continueForSignUp
     * refuses to send while either this or courseID is 0.
     */
    var countryID : Int =0
    var courseID : Int = 0
    /**
     * Must run before any flow, because every result is delivered only through this listener.
     */
    fun setListeners(loginSignUpInterface: LoginSignUpInterface){
        this.loginSignUpInterface = loginSignUpInterface
    }

    /**
     * Forwards the tap, then calls isClickable on the same listener right after.
     */
    fun clickContinue(){
        loginSignUpInterface?.onClickContinue()
        loginSignUpInterface?.isClickable()
    }

    fun continueWithEmail(){
        loginSignUpInterface?.onClickEmail()
    }


    /**
     * Sends no request. It only signals onClickContinue, and only when email and password are
     * non-empty and loginHelper accepts the email; invalid input gives no message.
     */
    fun onClickLogin(){
        if(!email.equals("") && !password.equals("")){
            if(loginHelper.verifyEmail(email, null)){
                facebookEmail = null
                loginSignUpInterface?.onClickContinue()
            }
        }
    }

    /**
     * Login request: a success with a parseable user stores both tokens and moves on to
     * checkUserDetails, an unparseable one reports the server message, and a transport failure
     * reports an empty message.
     */
    fun login(accessToken: String, androidId: String, name: String){
        // A blank name is replaced by the email before sending, so the name field is never sent
        // empty.
        var nameToSend = name
        if(Connectivity.isConnected(getApplication())){
            val resultCallback = object : IResult {
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    val user = VolleyOperations().getUserDetails(response)
                    if(user == null){
                        // optString yields "" when the response has no "message", so the listener
                        // may receive an empty error.
                        loginSignUpInterface?.onError(response.optString("message"))
                    }else{
                        val apiKey: String = response.opt("apiKey").toString()
                        val authToken: String = response.opt("AUTH_TOKEN").toString()
                        // Both tokens must be stored before checkUserDetails, because that method
                        // reads the key back with decryptApiKey and returns silently when it is
                        // null or empty.
                        ApplicationController.getInstance().userPropertiesObvelia.updateJWTToken(authToken)
                        ApplicationController.getInstance().userPropertiesObvelia.encryptApiKey(apiKey)
                        checkUserDetails(user)

                    }
                }

                override fun notifyError(requestType: String, error: VolleyError) {
                    // An empty message is the convention for transport failures throughout this
                    // class.
                    loginSignUpInterface?.onError("")
                }
            }

            val volleyHelper = HelperVolley(resultCallback, getApplication())
            if(nameToSend == "")
                nameToSend = email
            var map: MutableMap<String, String?> = HashMap()
            map["login"] = "1"
            map["name"] = nameToSend
            // A social login sends facebookEmail in place of the typed email.
            if(facebookEmail == null){
                map["email"] = email
            }else{
                map["email"] = facebookEmail
            }
            map["password"] = password
            map["accessToken"] = accessToken
            map["appName"] = Constant.appName
            map["platform"] = "android"
            map["version"] = "36"
            map["uniqueDeviceID"] =  androidId
            // The post is sent only from the Firebase success listener, after the device token has
            // been put into the map; a Firebase failure reports onError(""), and a null activity
            // skips both the token lookup and the request.
            if(activity!=null){
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(
                        activity!!, OnSuccessListener { instanceIdResult ->
                    map["token"] = instanceIdResult.token
                    volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/login", null, map)
                }
                ).addOnFailureListener(activity!!, OnFailureListener { loginSignUpInterface?.onError("") })
            }
        }else{
            loginSignUpInterface?.onError("No Internet Connection Found")
        }
    }

    /**
     * Post-login routing. With "status" true or absent and, say, three "deviceDetails" entries,
     * only Device_Info_Dialog is shown. With zero or one entry, userInfoRequired containing "1"
     * saves the user and opens details mode 1. Otherwise goToPhoneScreen 1 saves the user and runs
     * checkUserFlags, which can open details mode 2. Any other case goes to the dashboard.
     */
    fun checkUserDetails(user: User?){

        try {
            // The user is kept even when the method then returns early for lack of a stored key.
            this.user = user
            val apiKey: String? = ApplicationController.getInstance().userPropertiesObvelia.decryptApiKey
            // Returning here calls no listener method, so the screen receives no result at all.
            if(apiKey == null || apiKey == "")
                return
            this.user?.apiKey = apiKey
            user?.apiKey = apiKey
            val resultCallback = object : IResult {
                @SuppressLint("LongLogTag")
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    // Fires on every HTTP success, including responses whose status is false.
                    loginSignUpInterface?.onApiResponse(true)
                    try {

                        // A response without "status" is handled like status true.
                        if (!response.has("status") || response.optBoolean("status")) {
                            // getString and getInt throw JSONException when these keys are
                            // missing; the catch below only logs, so no routing happens. Because
                            // of contains("1"), values such as "1" or "10" both select the details
                            // screen.
                            val userInfoRequired = response.getString("userInfoRequired")
                            val goToPhoneScreen = response.getInt("goToPhoneScreen")
                            val device_info_array =ArrayList<Get_Device_Info>()
                            // Each entry needs all six string fields; one missing field aborts the
                            // whole parse through the JSONException catch.
                            if(response.has("deviceDetails")) {
                                val array = response.getJSONArray("deviceDetails")
                                for (i in 0 until array.length()) {
                                    val obj = array.getJSONObject(i)
                                    device_info_array.add(Get_Device_Info(obj.getString("id"), obj.getString("tokenUpdatedAt"), obj.getString("deviceName"), obj.getString("deviceVersion"), obj.getString("deviceManufacture"), obj.getString("deviceImage")));
                                }
                            }
                            // The two size checks split the cases: two or more devices open the
                            // dialog with no further routing, and fewer than two proceed to
                            // routing.
                            if(device_info_array.size > 1){
                                loginSignUpInterface?.Device_Info_Dialog(device_info_array,user!!.email)
                            }
                            if(device_info_array.size < 2) {
                                    if (userInfoRequired.contains("1")) {
                                        if (apiKey != null) {
                                            // The user is written to the local store before either
                                            // details or flag routing, so later screens can read
                                            // it from there.
                                            DataHandlerUser().insertUser(user, Pref.prefs, Context.MODE_PRIVATE, getApplication())
                                            if (facebookEmail == null) {
                                                // Mode 1 with isIndia 0 is the details-screen call;
                                                // the flag-check path passes mode 2 and the server's
                                                // isIndia value instead.
                                                loginSignUpInterface?.goToDetailsScreen(1, apiKey, email, 0)
                                            } else {
                                                loginSignUpInterface?.goToDetailsScreen(1, apiKey, facebookEmail!!, 0)
                                            }
                                        }
                                    } else if (goToPhoneScreen == 1) {
                                        if (apiKey != null) {
                                            DataHandlerUser().insertUser(user, Pref.prefs, Context.MODE_PRIVATE, getApplication())
                                            if (facebookEmail == null) {
                                                checkUserFlags(email, apiKey)
                                            } else {
                                                checkUserFlags(facebookEmail!!, apiKey)
                                            }
                                        }
                                    } else {
                                        loginSignUpInterface?.goToDashBoard(user)
                                    }
                            }
                        }else{
                            // A status of false removes the stored api key when a token is
                            // present, and no listener call follows except the earlier
                            // onApiResponse.
                            if(ApplicationController.getInstance().userPropertiesObvelia.getToken() != null){
                                ApplicationController.getInstance().userPropertiesObvelia.removeApiKey()
                            }
                        }
                    } catch (e: JSONException) {
                        Log.v("Expp", e.message)
                    }
                }

                override fun notifyError(requestType: String, error: VolleyError) { loginSignUpInterface?.onError("") }
            }

            val volleyHelper = HelperVolley(resultCallback, getApplication())

            try {
                // The email is chosen by the same facebookEmail rule as in login, so both requests
                // name the same account.
                val map: MutableMap<String, String> = HashMap()
                if(facebookEmail == null) {
                    map["email"] = email
                } else
                    map["email"] = facebookEmail!!
                map["apiKey"] = apiKey
                map["appName"] = Constant.appName
                map["platform"] = "android"
                map["version"] = "36"
                // As in login, the infoCheck post waits for the Firebase token; here no failure
                // listener is attached, so a failed token lookup produces no callback.
                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener( activity!! , OnSuccessListener { instanceIdResult ->
                    map["token"] = instanceIdResult.token
                    volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/infoCheck", null, map)

                } )



            } catch (e: Exception) {
                Log.v("exppp----expp", e.message)
            }
        }catch (e:NumberFormatException){
            Log.v("exppp----",e.message)
        }


    }


    /**
     * Asks the server for the user's flags; a status of "true" opens details mode 2 with the
     * response's isIndia, and any other status, parse error or transport error gives no callback.
     */
    fun checkUserFlags(email: String, apiKey: String ) {
        val resultCallback = object : IResult {
            @SuppressLint("LongLogTag")
            @Throws(JSONException::class)
            override fun notifySuccess(requestType: String, response: JSONObject) {
                try {
                    // getString turns a JSON boolean true into "true", so both a boolean and a
                    // string status pass this comparison.
                    val status = response.getString("status")
                    if (status == "true") {
                        loginSignUpInterface?.goToDetailsScreen(2, apiKey, email, response.getInt("isIndia"))
                    }
                }catch (e: Exception){
                    Log.v("Exp","check-user-flags")
                }

            }

            override fun notifyError(requestType: String, error: VolleyError) {}
        }

        // This request uses activity as its context, so it is built with a null context when
        // activity is unset.
        val volleyHelper = HelperVolley(resultCallback, activity)
        try {
            val map: MutableMap<String, String> = HashMap()
            map["email"] = email
            map["appName"] = Constant.appName
            map["platform"] = "android"
            map["version"] = "36"
            map["apiKey"] = apiKey
            volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/v2/check-user-flags", null, map)
        } catch (e: Exception) {

        }
    }

    /**
     * continueAfterDeviceWarning is called before the request is sent, not after it returns. A
     * true status hands the parsed codes to selectDialog, a false one shows the server message as
     * a toast, and parse or transport errors are only logged.
     */
    fun getCountryCodes() {
        if ( email != null)  {
            loginSignUpInterface?.continueAfterDeviceWarning()
            try {
                    val resultCallback = object : IResult {
                        override fun notifySuccess(requestType: String, response: JSONObject) {
                            loginSignUpInterface?.onApiResponse(true)
                            try {
                                val status = response.getString("status")
                                if (status == "true") {
                                    val countryCodeList = VolleyOperations().getCountryCodes(response.getJSONArray("countryCodeList"))
                                    loginSignUpInterface?.selectDialog(countryCodeList)
                                } else{
                                    Toast.makeText(getApplication(), response.getString("message"), Toast.LENGTH_LONG).show()
                                }
                            } catch (e: JSONException) {
                                Log.v("Exp","exception arise in getCountryCodes api")
                                e.printStackTrace()
                            }catch (e: Exception){
                                Log.v("Exp","exception arise in getCountryCodes api")
                                e.printStackTrace()
                            }
                        }
                        override fun notifyError(requestType: String, error: VolleyError) {
                            Log.v("Exp","exception arise in getCountryCodes api")
                            error.printStackTrace()
                        }
                    }
                    val volleyHelper = HelperVolley(resultCallback, getApplication())
                    val map: MutableMap<String, String> = HashMap()
                    map["email"] = email
                    map["appName"] = Constant.appName
                    map["platform"] = "android"
                    map["version"] = "36"
                    // The key is sent as an empty string and isIndia as "1", independent of any
                    // login state.
                    map["apiKey"] = ""
                    map["isIndia"] = "1"
                    volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/getCountryCodes", null, map)
              } catch (e: Exception) {
                   Log.v("Exp","exception arise in getCountryCodes api")
                   e.printStackTrace()
            }

        } else
            Toast.makeText(getApplication(), "Please Enter a valid Email", Toast.LENGTH_LONG).show()

    }

    /**
     * Requests an SMS code: a true status stores the session id and opens the OTP dialog, and a
     * false one reports the server message. getBoolean and getJSONObject run outside any try here,
     * so a missing key throws into HelperVolley's caller.
     */
    fun getOTP(){
        if(Connectivity.isConnected(getApplication())){
            val resultCallback = object : IResult {
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    sessionID = ""
                    val status = response.getBoolean("status")
                    if(status){
                        sessionID = response.getJSONObject("data").getString("session_id")
                        loginSignUpInterface?.openOTpDialog()
                    }else{
                        loginSignUpInterface?.onError(response.getString("message"))
                    }
                }

                override fun notifyError(requestType: String, error: VolleyError) {
                    loginSignUpInterface?.onError("")
                }
            }

            val volleyHelper = HelperVolley(resultCallback, getApplication())
            val map: MutableMap<String, String?> = HashMap()
            map["appName"] = Constant.appName
            map["platform"] = "android"
            map["version"] = "36"
            map["phone"] = phoneNumber
            // Example: countryCode "44" is sent as "+44", and "+44" is sent unchanged.
            if(countryCode.contains("+"))
                map["country_code"] = countryCode
            else
                map["country_code"] = "+" + countryCode
            volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/v2/sendOtp", null, map)
        }else{
            loginSignUpInterface?.onError("No Internet Connection Found")
        }
    }

    /**
     * Verifies the SMS code against sessionID from getOTP, so getOTP must have succeeded first, or
     * the request carries "" or null.
     */
    fun verifyOTP(otp: String){
        if(Connectivity.isConnected(getApplication())){
            val resultCallback = object : IResult {
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    try {
                        // Cleared first so a list from an earlier attempt cannot drive this
                        // response's branches.
                        arrayListmultiple = null
                        // The listener is told the status before any branch, including when the
                        // code was rejected.
                        loginSignUpInterface?.onApiResponse(response.getBoolean("status"))
                        if (response.getBoolean("status")) {
                            val volleyOperations = VolleyOperations()
                            // With isNewUser 0: a null parse reports the message, exactly one
                            // account logs in, and two or more call nextFragment; an empty,
                            // non-null list triggers neither call. Any other isNewUser value calls
                            // nextFragment for a new user.
                            if (response.getInt("isNewUser") == 0)
                                arrayListmultiple = volleyOperations.getUser(response.getJSONArray("data"))
                            if (arrayListmultiple == null && response.getInt("isNewUser") == 0) {
                                loginSignUpInterface?.onError(response.optString("message"))
                            } else if (response.getInt("isNewUser") == 0) {
                                if (arrayListmultiple != null && arrayListmultiple!!.size == 1) {
                                    val user = arrayListmultiple!![0]
                                    // The typed email is replaced by the account's, so
                                    // checkUserDetails sends and routes with this address.
                                    email = user.email;
                                    // The tokens come from the first element of "data", the same
                                    // record that produced the single user, and are stored before
                                    // checkUserDetails reads them back.
                                    val apiKey: String = response.getJSONArray("data").getJSONObject(0).get("apiKey").toString()
                                    val authToken: String = response.getJSONArray("data").getJSONObject(0).get("AUTH_TOKEN").toString()
                                    ApplicationController.getInstance().userPropertiesObvelia.updateJWTToken(authToken)
                                    ApplicationController.getInstance().userPropertiesObvelia.encryptApiKey(apiKey)
                                    checkUserDetails(user)
                                }
                                if (arrayListmultiple!!.size > 1) {
                                    loginSignUpInterface?.nextFragment()
                                }
                            } else {
                                loginSignUpInterface?.nextFragment()
                            }
                        } else
                            loginSignUpInterface?.onError(response.getString("message"))
                    }catch ( e: NumberFormatException){
                        Log.v("Exppp@@@",e.message)
                    }
                }

                override fun notifyError(requestType: String, error: VolleyError) {
                    loginSignUpInterface?.onError("")
                }
            }

            val volleyHelper = HelperVolley(resultCallback, getApplication())
            val map: MutableMap<String, String?> = HashMap()
            map["appName"] =  Constant.appName
            map["platform"] = "android"
            map["version"] = "36"
            map["session_id"] = sessionID
            map["otp"] = otp
            volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/v2/verifyOtp", null, map)
        }else{
            loginSignUpInterface?.onError("No Internet Connection Found")
        }
    }

    /**
     * Checks the email code for the user stored by sendOtpOnEmail. On success it stores that
     * user's tokens and reruns checkUserDetails, and a transport error gives no callback.
     */
    fun verifyOTPEmail(otp: String, context: Context) {
        try {
            val resultCallback = object : IResult {
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    val status = response.getString("status")
                    if (status == "true") {
                        // When user is null this success still calls onApiResponse, but no tokens
                        // are stored and no routing follows.
                        loginSignUpInterface?.onApiResponse(true)
                        if(user!=null) {
                            email = user!!.email
                            val apiKey = user!!.apiKey
                            val authToken = user!!.authToken
                            ApplicationController.getInstance().userPropertiesObvelia.updateJWTToken(authToken)
                            ApplicationController.getInstance().userPropertiesObvelia.encryptApiKey(apiKey)
                            checkUserDetails(user)
                        }
                    } else {
                        loginSignUpInterface?.onError(response.getString("message"))
                    }
                }

                override fun notifyError(requestType: String, error: VolleyError) {}
            }

            val volleyHelper = HelperVolley(resultCallback, context)
            val map: MutableMap<String, String?> = HashMap()
            map["email"] = user?.email
            map["appName"] = Constant.appName
            map["platform"] = "android"
            map["version"] = "36"
            map["apiKey"] = user?.apiKey
            // If user is null, the ?. chain yields null and toString sends the text "null" as
            // row_id.
            map["row_id"] = user?.rowID.toString()
            map["otp"] = otp
            volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/v2/verifyEmailOtp", null, map)
        } catch (e: Exception) {
            Log.v("exp","verifyemail")
        }
    }

    /**
     * Stores the user first, so the later verifyOTPEmail call works on this same account; a true
     * status calls onClickContinue.
     */
    fun sendOtpOnEmail(user:User?,context: Context){
        try {
            this.user = user
            val resultCallback = object : IResult {
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    val status = response.getString("status")
                    if (status == "true") {
                        loginSignUpInterface?.onClickContinue()
                    } else {
                        loginSignUpInterface?.onError(response.getString("message"))
                    }
                }

                override fun notifyError(requestType: String, error: VolleyError) {}
            }

            val volleyHelper = HelperVolley(resultCallback, context)
            val map: MutableMap<String, String?> = HashMap()
            map["email"] = user?.email
            map["appName"] = Constant.appName
            map["platform"] = "android"
            map["version"] = "36"
            map["apiKey"] = user?.apiKey
            map["row_id"] = user?.rowID.toString()
            volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/v2/sendOTPOnEmail", null, map)
        } catch (e: Exception) {
            Log.v("exp","verifyandSetUnique")
        }
    }

    /**
     * Links the verified phone to the chosen account, with selectedKey set to that account's
     * rowID; a true status goes straight on to sendOtpOnEmail for the same user, so the email code
     * request follows without another step.
     */
    fun verifyPhoneEmailMap(otp: String, sessionID: String, user: User?,context: Context){
        try {
            val resultCallback = object : IResult {
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    val status = response.getString("status")
                    if (status == "true") {
                        if(user!=null) {
                            sendOtpOnEmail(user,context)
                        }
                    } else {
                        loginSignUpInterface?.onError(response.getString("message"))
                    }
                }

                override fun notifyError(requestType: String, error: VolleyError) {}
            }

            val volleyHelper = HelperVolley(resultCallback, context)
            val map: MutableMap<String, String?> = HashMap()
            map["email"] = user?.email
            map["appName"] = Constant.appName
            map["platform"] = "android"
            map["version"] = "36"
            map["apiKey"] = user?.apiKey
            map["session_id"] = sessionID
            map["otp"] = otp
            map["selectedKey"] = user?.rowID.toString()
            map["new_signup"] = "1"
            volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/v2/verifyAndSetUniquePhoneForUser", null, map)
        } catch (e: Exception) {
            Log.v("exp","verifyandSetUnique")
        }
    }

    /**
     * Verifies the code sent by checkPhoneAdded. When SignUpUserCredentials.loginSingup is 1, it
     * opens the dashboard with the locally stored user. Otherwise it resets
     * Constant.updatePhoneNumber, saves the phone locally and calls continueAfterDeviceWarning.
     */
    fun verifyOTP(email: String, otp: String, apiKey: String, isIndia: Int,
                  dialerCode: String, phone: String,
                  context : Context ) {
        try {

            val resultCallback = object : IResult {
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    try {
                        val status = response.getString("status")
                        if (status == "true") {
                            if (SignUpUserCredentials.loginSingup == 1) {
                                val user: User? = DataHandlerUser().getUser(context,  "")
                                if (user != null)
                                    loginSignUpInterface?.goToDashBoard(user)
                            } else {
                                Constant.updatePhoneNumber = 0
                                val dataHandlerUser = DataHandlerUser()
                                val user = dataHandlerUser.getUser(context, "")
                                // The stored phone is the plain join of the two parts: dialerCode
                                // "+1" and phone "5550100" give "+15550100". No "+" is added here,
                                // unlike in checkPhoneAdded.
                                dataHandlerUser.updatePhone(user, context, dialerCode + phone)
                                loginSignUpInterface?.continueAfterDeviceWarning()
                            }
                        } else {
                            loginSignUpInterface?.onError(response.getString("message"))
                        }
                    }catch (e: Exception){
                    }
                }

                override fun notifyError(requestType: String, error: VolleyError) { loginSignUpInterface?.onError("") }
            }

            val volleyHelper = HelperVolley(resultCallback, context)
            val map: MutableMap<String, String?> = HashMap()
            map["email"] = email
            map["appName"] = Constant.appName
            map["platform"] = "android"
            map["version"] = "36"
            map["apiKey"] = apiKey
            map["isIndia"] = isIndia.toString()
            map["dialerCode"] = dialerCode
            map["otp"] = otp
            map["phone"] = phone
            volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/verifyPhoneOTP", null, map)
        } catch (e: Exception) {
        }
    }

    /**
     * Saves the phone and asks the server to send a code to it; a true status reports
     * onApiResponse(true), and the code is then checked by the seven-argument verifyOTP.
     */
    fun checkPhoneAdded(email: String, context : Context  , apiKey: String , isIndia: Int, code: String, phone: String){
        try {
            val resultCallback = object : IResult {
                override fun notifySuccess(requestType: String, response: JSONObject) {
                    try {
                        val status = response.getString("status")
                        if (status == "true") {
                            loginSignUpInterface?.onApiResponse(true)
                        } else {
                            loginSignUpInterface?.onError(response.getString("message"))
                        }
                    } catch (e: Exception){}
                }

                override fun notifyError(requestType: String, error: VolleyError) {}
            }

            val volleyHelper = HelperVolley(resultCallback, context)
            val map: MutableMap<String, String?> = HashMap()
            map["email"] = email
            map["appName"] = Constant.appName
            map["platform"] = "android"
            map["version"] = "36"
            map["apiKey"] = apiKey
            map["isIndia"] = isIndia.toString()
            // Same "+" rule as getOTP: "1" becomes "+1", and "+1" is left as is.
            if(code.contains("+"))
                map["dialerCode"] = code
            else
                map["dialerCode"] = "+" + code
            map["phone"] = phone
            volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/savePhoneSendOTP", null, map)
        } catch (e: Exception) {
        }
    }

    /**
     * Like getCountryCodes, calls continueAfterDeviceWarning before the request; the course list
     * is stored before nextFragment so the next screen can read it.
     */
    fun getCourses(countryID: Int){
        if (email != null) {
            Log.d("countryid111", "" + countryID)
            // Kept on the view model because continueForSignUp sends it and refuses to send while
            // it is 0.
            this.countryID = countryID
            Log.d("countryid22222", ""+this.countryID)
            loginSignUpInterface?.continueAfterDeviceWarning()
            try {
                val resultCallback = object : IResult {
                    override fun notifySuccess(requestType: String, response: JSONObject) {
                        loginSignUpInterface?.onApiResponse(true)
                        try {
                            val status = response.getString("status")
                            if (status == "true") {
                                val volleyOperations = VolleyOperations()
                                val courseList = volleyOperations.getCourseArrayList(response.getJSONArray("courses"))
                                // The extra entry is appended after the server's courses with id
                                // 10, and continueForSignUp rejects courseID 10, so choosing that
                                // entry alone cannot complete sign-up.
                                if ( response.getInt("showSSCourseButton") == 1) {
                                    val ssCourse = Course()
                                    ssCourse.name = "Super Speciality"
                                    ssCourse.id = 10
                                    courseList.add(ssCourse)
                                    ssCourses = volleyOperations.getCourseArrayList(response.getJSONArray("subcourse"))
                                }
                                // The qualifier is needed because the local val courseList shadows
                                // the property; without it the list would never reach the next
                                // screen.
                                this@LoginViewModel.courseList = courseList
                                loginSignUpInterface?.nextFragment()
                            } else {
                                Toast.makeText(getApplication(), response.getString("message"), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                        }
                    }

                    override fun notifyError(requestType: String, error: VolleyError) { loginSignUpInterface?.onError("") }
                }

                val volleyHelper = HelperVolley(resultCallback, getApplication())
                val map: MutableMap<String, String> = HashMap()
                map["email"] = email
                map["appName"] = Constant.appName
                map["platform"] = "android"
                map["version"] = "36"
                map["apiKey"] = ""
                map["countryID"] = countryID.toString()
                volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/courses", null, map)
            }catch (e: Exception)
            {

            }

        }
    }

    /**
     * Sends only when email is non-empty and valid, name is not blank, countryID is non-zero and
     * courseID is neither 0 nor 10. In the else branch only a blank name or an empty email produce
     * messages, and both fire when both are missing; a bad country, course or email format stays
     * silent.
     */
    fun continueForSignUp(){
        if ( email != "" && countryID != 0 && courseID != 0 && courseID != 10 && !name.trim().equals("") && loginHelper.verifyEmail(email, null)) {

            loginSignUpInterface?.continueAfterDeviceWarning()
            try {
                val resultCallback = object : IResult {
                    override fun notifySuccess(requestType: String, response: JSONObject) {
                        loginSignUpInterface?.onApiResponse(true)
                        try {
                            val status = response.getString("status")
                            if (status == "true") {
                                // A fresh User is built from the response, replacing any user kept
                                // by earlier flows.
                                user = User()
                                // toString().toInt() accepts a number or a numeric string, for
                                // example 12 or "12" give 12; anything else throws
                                // NumberFormatException, caught below.
                                user?.courseId = response.get("courseID").toString().toInt()
                                user?.fullName = response.get("fullname").toString()
                                user?.phone = response.get("phone").toString()
                                user?.email = response.get("email").toString()
                                user?.prepCash = 0
                                user?.id = response.get("userID").toString().toInt()
                                if (user != null) {
                                    user?.apiKey = response.getString("apiKey")
                                    user?.authToken = response.getString("AUTH_TOKEN")
                                    if (user?.apiKey != null && user?.authToken != null) {
                                        val apiKey = user!!.apiKey
                                        val authToken = user!!.authToken
                                        // Tokens are stored before goToDashBoard, so the next
                                        // screen can already read them.
                                        ApplicationController.getInstance().userPropertiesObvelia.updateJWTToken(authToken)
                                        ApplicationController.getInstance().userPropertiesObvelia.encryptApiKey(apiKey)
                                        loginSignUpInterface?.goToDashBoard(user)
                                    }
                                }
                            } else {
                                loginSignUpInterface?.onError(response.getString("message"))
                            }
                        }catch (e: JSONException){
                            Log.v("Exp###",e.message)
                        }catch (e: Exception){
                            Log.v("exp###",e.message)
                        }
                    }

                    override fun notifyError(requestType: String, error: VolleyError) {Log.v("exp","verifyandSetUnique")}
                }

                val volleyHelper = HelperVolley(resultCallback, getApplication())
                val map: MutableMap<String, String> = HashMap()
                map["email"] =email
                map["appName"] =  Constant.appName
                map["platform"] = "android"
                map["version"] = "36"
                map["apiKey"] = ""
                map["countryID"] =countryID.toString()
                map["isIndia"] = "1"
                map["collegeID"] = ""
                map["refID"] = ""
                map["studyYear"] = ""
                map["name"] = name
                // phoneNumber and countryCode go out as entered, without the "+" normalisation
                // getOTP applies.
                map["phone"] = phoneNumber
                map["newCourseID"] = courseID.toString()
                map["isNewSignUp"] =  "1"
                map["country_code"] = countryCode
                volleyHelper.postDataVolleyJsonParams("POSTCALL", "https://web.studyapp.example/updateCountryCollegeOfUser", null, map)
            } catch (e: Exception) {
                Log.v("exp","verifyandSetUnique")
            }
        } else {
            if(name.trim().equals("")) {
                loginSignUpInterface?.onError("Please Enter valid name")
            }
            if(email.equals("")) {
                loginSignUpInterface?.onError("Please Enter email")
            }
        }

    }



}
