/*
 * Drives the app from the command line instead of asserting anything. start() acts on the screen
 * field for each step: type sets a field found by its hint, and tap clicks a dialog item or a view
 * found by its text. After the first screen and after each acted step, print() drains the main
 * looper and replaces screen with any activity just started. It then dumps the visible views and
 * any showing dialog, so each step acts on the screen printed last.
 */
package com.obvelia.medical.obvelia;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvelia.medical.obvelia.loginSignUp.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import studyserver.StudyServer;

/**
 * The start, not part of the test run: runs the study server stand-in on 127.0.0.1, launches the
 * launcher (the login screen) under Robolectric and prints what each screen shows. The optional
 * steps, separated by ";", act as a user: "type HINT TEXT" fills a field, "tap TEXT" taps a
 * button, row or dialog item; "{otp}" stands for the OTP the stand-in printed last.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The activity every step acts on; print() replaces it after any launch, so it holds the
     * newest screen.
     */
    Activity screen;

    @Test
    public void start() throws Exception {
        StudyServer server = new StudyServer().start();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print();
        // Without the property, the split gives one empty step, which falls through to continue,
        // so only the first screen is printed.
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().replace("{otp}", String.valueOf(server.lastOtp)).split(" ", 3);
            if (words[0].equals("type"))
                ((TextView) find(screen.getWindow().getDecorView(), words[1], true)).setText(words.length > 2 ? words[2] : "");
            else if (words[0].equals("tap"))
                tap(step.trim().substring(4));
            else
                continue;
            // Steps with another first word skip this echo and print, so a mistyped step leaves no
            // trace.
            System.out.println("> " + step.trim());
            print();
        }
        server.stop();
    }

    void tap(String text) {
        // A showing dialog takes precedence: its list items are matched first, and the screen is
        // searched only if none matches or no dialog shows.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            CharSequence[] items = shadowOf(dialog).getItems();
            // getItems gives null for a dialog without an item list, such as one with only a
            // message.
            for (int i = 0; items != null && i < items.length; i++)
                if (items[i].toString().equals(text)) {
                    shadowOf(dialog).clickOnItem(i);
                    return;
                }
        }
        // A label not on screen makes find return null, and performClick then throws
        // NullPointerException.
        find(screen.getWindow().getDecorView(), text, false).performClick();
    }

    /** The shown view whose hint (or text) is the given one. */
    static View find(View view, String label, boolean byHint) {
        // A hidden view prunes its whole subtree, so a field inside a step that is not shown is
        // never matched.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // String.valueOf turns a null hint or text into "null", so an unset hint matches only that
        // literal label.
        if (view instanceof TextView && label.equals(String.valueOf(byHint ? ((TextView) view).getHint() : ((TextView) view).getText())))
            return view;
        // The search is depth-first in child order, and the first match wins when a label repeats.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label, byHint);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Lets replies land, follows a screen that was started, and prints what it shows. */
    void print() throws InterruptedException {
        // Forty rounds of 25 ms give background replies about a second to post, and each idle runs
        // what has reached the main looper.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Only one started intent is taken per call; the recursive print then waits again on the
        // new screen, so a chain of launches is followed one hop at a time.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                // The started intent is passed to the new activity, so that activity receives its
                // extras.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            print();
            return;
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + "\n  " + shadowOf(dialog).getMessage());
            for (CharSequence item : shadowOf(dialog).getItems() == null ? new CharSequence[0] : shadowOf(dialog).getItems())
                System.out.println("  [" + item + "]");
        }
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // EditText is tested before TextView because it is a subclass; fields print as hint and
        // text even when empty.
        if (view instanceof EditText)
            System.out.println("  " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
        else if (view instanceof TextView && ((TextView) view).length() > 0)
            System.out.println((view.isClickable() ? "  [" + ((TextView) view).getText() + "]" : "  " + ((TextView) view).getText()) + (view.isSelected() ? " (chosen)" : ""));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
