/*
 * Drives the app from typed commands under Robolectric. After each command it waits one frame,
 * syncs the activity stack with what the app asked for, then prints the screen. The stack of
 * ActivityControllers stands in for the task's back stack, with its last entry on top. follow
 * starts queued intents, destroys finishing activities and resumes the new top. A finishAffinity
 * call empties the whole stack, and the loop ends on end of input or when no activity is left.
 */
package com.quaradex.stefano.lapse2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: the start command's device. It launches the manifest's launcher activity under
 * Robolectric and plays typed lines as a user's touches and waits, printing what the screen shows
 * after each: "wait MS", "tap ID", "swipe left|right", "select ID POSITION", "back".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.TaskActivity.class)
public class Device {

    /** The system's part of finishAffinity: the whole task closes. */
    @Implements(Activity.class)
    public static class TaskActivity extends ShadowActivity {
        /**
         * Static and never reset, so once set every later follow removes all activities.
         */
        static boolean taskFinished;

        @Implementation
        @Override
        protected void finishAffinity() {
            taskFinished = true;
            super.finishAffinity();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private CharSequence lastToast;
    /**
     * The controller last resumed, so follow resumes the top only when it has changed.
     */
    private ActivityController<? extends Activity> resumed;

    @Test
    public void play() throws Exception {
        // Runs before the first launch so the frame clock, media info and music binder are ready
        // when onCreate binds.
        Host.install();

        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !stack.isEmpty(); ) {
            String[] words = line.trim().split("\\s+");
            System.out.println("> " + line.trim());
            switch (words[0]) {
                case "wait":
                    // The wait is cut into frames with follow after each: "wait 40" waits 16, 16
                    // and 8 ms, and any activity started along the way gets its lifecycle at once.
                    for (int left = Integer.parseInt(words[1]); left > 0; left -= Host.FRAME) {
                        Host.wait(Math.min(Host.FRAME, left));
                        follow();
                    }
                    break;
                case "tap":
                    find(words[1]).performClick();
                    break;
                case "select":
                    ((AdapterView<?>) find(words[1])).setSelection(Integer.parseInt(words[2]));
                    break;
                case "swipe":
                    ViewGroup deck = (ViewGroup) find("swipe_deck");
                    // New cards are added at index 0, so child 0 is the card on show even while
                    // the previous one flies off; two thirds of the width is twice CardAnimator's
                    // threshold, so the card flies off.
                    Host.drag(deck.getChildAt(0), (words[1].equals("right") ? 2 : -2) * deck.getWidth() / 3f);
                    break;
                case "back":
                    // A showing dialog takes the back press before the activity does.
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.onBackPressed();
                    } else {
                        top().onBackPressed();
                    }
                    break;
                default:
                    System.out.println("unknown: " + words[0]);
            }
            Host.wait(Host.FRAME);
            follow();
            show();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Starts the activities that were asked for and closes those that finished, as the system would. */
    private void follow() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(intent);
        }
        // Walks backwards so remove(i) never shifts an entry that is still to be checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (TaskActivity.taskFinished || stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
            }
        }
        if (!stack.isEmpty() && stack.get(stack.size() - 1) != resumed) {
            resumed = stack.get(stack.size() - 1).resume().visible().windowFocusChanged(true);
        }
    }

    private void start(Intent intent) {
        // A running instance moves to the top with REORDER_TO_FRONT, creating nothing new; with
        // CLEAR_TOP it and everything above it are destroyed before a new one is built.
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getComponentName().equals(intent.getComponent())) {
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                    stack.add(stack.remove(i));
                    return;
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    while (stack.size() > i) {
                        stack.remove(i).pause().stop().destroy();
                    }
                }
            }
        }
        // The previous top is paused and stopped before the new activity is set up, as on a
        // device.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            resumed = Robolectric.buildActivity(type, intent).setup();
            stack.add(resumed);
            // One frame for the new screen's first layout.
            Host.wait(Host.FRAME);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private View root() {
        // A showing dialog covers the activity, so lookups and taps go to its views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // Falls back to the platform's own ids when the app defines none with that name.
        View view = root().findViewById(id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android"));
        if (view == null) {
            throw new IllegalArgumentException("No view " + idName + " on the screen");
        }
        return view;
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("(no activity: the app has closed)");
            return;
        }
        System.out.println("[" + top().getClass().getSimpleName() + "]");
        print(top().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog]");
            print(dialog.getWindow().getDecorView());
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the last one seen, so the same text
        // twice in a row prints once.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("[toast] " + toast);
        }
        lastToast = toast;
    }

    private void print(View view) {
        // Prints visible non-empty TextViews depth-first, by id entry name, or "-" when the view
        // has none.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
