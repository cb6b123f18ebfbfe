/*
 * Stand-in for the study server (https://web.studyapp.example), which can't be had here: a small
 * in-memory HTTP server on 127.0.0.1 doing the real work of each endpoint the app calls. It points
 * the app at itself through the "studyapp.server" system property that HelperVolley reads. OTPs
 * are random and printed; countries and courses come from countries.json beside this class.
 */
package studyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StudyServer {

    public static class Account {
        public final int id;
        public final String email, apiKey, authToken;
        public String password, name, phone = "";
        public int countryId, courseId;
        final List<JSONObject> devices = new ArrayList<>();
        final List<JSONObject> bookmarks = new ArrayList<>();
        final List<JSONObject> notifications = new ArrayList<>();

        Account(int id, String email) {
            this.id = id;
            this.email = email;
            apiKey = UUID.randomUUID().toString();
            authToken = UUID.randomUUID().toString();
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** session id, email or phone: {phone, OTP} */
    private final Map<String, String[]> otps = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private final JSONArray countries;
    private HttpServer server;
    /** The OTP sent last, so that tests can type it as a user reads it. */
    public volatile String lastOtp;

    public StudyServer() throws IOException, JSONException {
        try (InputStream in = StudyServer.class.getResourceAsStream("countries.json")) {
            countries = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("countries");
        }
    }

    public StudyServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("studyapp.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account addAccount(String email, String password, String name, String phone, int countryId, int courseId) {
        Account account = new Account(accounts.size() + 1, email);
        account.password = password;
        account.name = name;
        account.phone = phone;
        account.countryId = countryId;
        account.courseId = courseId;
        accounts.put(email, account);
        return account;
    }

    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    public synchronized void addBookmark(String email, String section, String subject, String question, String answer) throws JSONException {
        accounts.get(email).bookmarks.add(new JSONObject().put("section", section).put("subject", subject)
                .put("question", question).put("answer", answer));
    }

    public synchronized void addNotification(String email, String title, String message, String navType, String navTitle, String navUrl) throws JSONException {
        accounts.get(email).notifications.add(new JSONObject().put("title", title).put("message", message)
                .put("navType", navType).put("navTitle", navTitle).put("navUrl", navUrl));
    }

    /** How many requests a path had; a bookmarks path counts per section, as "/bookmarks/test". */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        byte[] reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.length > 0 ? 200 : 404, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        requests.merge(path + (form.containsKey("section") ? "/" + form.get("section") : ""), 1, Integer::sum);
        String email = form.getOrDefault("email", "");
        Account account = accounts.get(email);
        boolean signedIn = account != null && account.apiKey.equals(form.get("apiKey"));
        switch (path) {
            case "/login":
                if (account == null) {
                    account = addAccount(email, form.get("password"), form.get("name"), "", 0, 0);
                } else if (!account.password.equals(form.get("password"))) {
                    return failure("Wrong password");
                }
                String deviceId = form.getOrDefault("uniqueDeviceID", "");
                if (account.devices.stream().noneMatch(d -> deviceId.equals(d.optString("deviceName"))))
                    account.devices.add(new JSONObject().put("id", "" + (account.devices.size() + 1))
                            .put("tokenUpdatedAt", new java.util.Date().toString()).put("deviceName", deviceId)
                            .put("deviceVersion", form.get("version")).put("deviceManufacture", form.get("platform"))
                            .put("deviceImage", ""));
                return user(account).put("data", user(account));
            case "/infoCheck":
                if (!signedIn)
                    return failure("Please sign in again");
                return success().put("userInfoRequired", account.courseId == 0 || account.countryId == 0 ? "1" : "0")
                        .put("goToPhoneScreen", account.phone.isEmpty() ? 1 : 0).put("deviceDetails", new JSONArray(account.devices));
            case "/v2/check-user-flags":
                if (!signedIn)
                    return failure("Please sign in again");
                JSONObject home = country(account.countryId);
                return success().put("isIndia", home != null && "+91".equals(home.getString("dialCode")) ? 1 : 0);
            case "/v2/sendOtp":
                if (form.getOrDefault("phone", "").isEmpty())
                    return failure("Please enter your phone number");
                String sessionId = UUID.randomUUID().toString();
                sendOtp(sessionId, form.get("country_code") + form.get("phone"));
                return success().put("data", new JSONObject().put("session_id", sessionId));
            case "/v2/verifyOtp": {
                String[] sent = otps.get(form.getOrDefault("session_id", ""));
                if (sent == null || !sent[1].equals(form.get("otp")))
                    return failure("Invalid OTP");
                JSONArray holders = new JSONArray();
                for (Account holder : accounts.values())
                    if (holder.phone.equals(sent[0]))
                        holders.put(user(holder));
                return holders.length() == 0 ? success().put("isNewUser", 1) : success().put("isNewUser", 0).put("data", holders);
            }
            case "/v2/verifyAndSetUniquePhoneForUser": {
                String[] sent = otps.get(form.getOrDefault("session_id", ""));
                if (sent == null || !sent[1].equals(form.get("otp")) || !signedIn || !form.get("selectedKey").equals("" + account.id))
                    return failure("Could not verify this account");
                for (Account other : accounts.values())
                    if (other != account && other.phone.equals(sent[0]))
                        other.phone = "";
                return success();
            }
            case "/v2/sendOTPOnEmail":
                if (!signedIn)
                    return failure("Please sign in again");
                sendOtp(email, email);
                return success();
            case "/v2/verifyEmailOtp":
            case "/verifyPhoneOTP": {
                String[] sent = otps.get(email);
                String phone = path.equals("/verifyPhoneOTP") ? form.get("dialerCode") + form.get("phone") : email;
                if (sent == null || !sent[1].equals(form.get("otp")) || !sent[0].equals(phone))
                    return failure("Invalid OTP");
                otps.remove(email);
                if (path.equals("/verifyPhoneOTP"))
                    account.phone = phone;
                return success();
            }
            case "/savePhoneSendOTP":
                if (!signedIn)
                    return failure("Please sign in again");
                sendOtp(email, form.get("dialerCode") + form.get("phone"));
                return success();
            case "/getCountryCodes":
                return success().put("countryCodeList", countries);
            case "/courses": {
                JSONObject chosen = country(Integer.parseInt(form.getOrDefault("countryID", "0")));
                if (chosen == null)
                    return failure("No courses for this country");
                JSONArray sub = chosen.optJSONArray("subcourse");
                return success().put("courses", chosen.getJSONArray("courses")).put("showSSCourseButton", sub == null ? 0 : 1)
                        .put("subcourse", sub == null ? new JSONArray() : sub);
            }
            case "/updateCountryCollegeOfUser": {
                int countryId = Integer.parseInt(form.getOrDefault("countryID", "0"));
                int courseId = Integer.parseInt(form.getOrDefault("newCourseID", "0"));
                JSONObject chosen = country(countryId);
                if (chosen == null || !(hasCourse(chosen.getJSONArray("courses"), courseId) || hasCourse(chosen.optJSONArray("subcourse"), courseId)))
                    return failure("Please choose a course of your country");
                if (account == null)
                    account = addAccount(email, UUID.randomUUID().toString(), "", "", 0, 0);
                account.name = form.get("name");
                account.countryId = countryId;
                account.courseId = courseId;
                if (!form.getOrDefault("phone", "").isEmpty())
                    account.phone = form.get("country_code") + form.get("phone");
                return user(account);
            }
            case "/bookmarks":
            case "/notifications":
                if (!signedIn)
                    return failure("Please sign in again");
                JSONArray list = new JSONArray();
                for (JSONObject item : path.equals("/bookmarks") ? account.bookmarks : account.notifications)
                    if (path.equals("/notifications") || item.getString("section").equals(form.get("section")))
                        list.put(item);
                return success().put(path.substring(1), list);
            default:
                return new JSONObject();
        }
    }

    private void sendOtp(String key, String to) {
        lastOtp = String.format("%04d", random.nextInt(10000));
        otps.put(key, new String[]{to, lastOtp});
        System.out.println("[study server] OTP for " + to + ": " + lastOtp);
    }

    private JSONObject country(int id) throws JSONException {
        for (int i = 0; i < countries.length(); i++)
            if (countries.getJSONObject(i).getInt("id") == id)
                return countries.getJSONObject(i);
        return null;
    }

    private static boolean hasCourse(JSONArray courses, int id) throws JSONException {
        for (int i = 0; courses != null && i < courses.length(); i++)
            if (courses.getJSONObject(i).getInt("id") == id)
                return true;
        return false;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("status", true);
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }

    private static JSONObject user(Account account) throws JSONException {
        return success().put("email", account.email).put("phone", account.phone).put("fullname", account.name)
                .put("courseID", account.courseId).put("userID", account.id).put("row_id", "" + account.id)
                .put("apiKey", account.apiKey).put("AUTH_TOKEN", account.authToken);
    }
}
