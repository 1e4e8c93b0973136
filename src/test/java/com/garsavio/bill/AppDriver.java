package com.garsavio.bill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts MainActivity under Robolectric and drives its real screens as a user would. */
final class AppDriver {
  final MainActivity activity;

  AppDriver() {
    // The host device's external storage, which FileUtils checks at the start.
    ShadowEnvironment.addExternalDir("storage");
    // setup() runs the activity through create, start and resume, as on launch.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
  }

  static File dataDir() {
    return new File(AppDirs.dataDir);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Waits for the app's background threads of that name (e.g. "groups"), then runs what they posted. */
  static void join(String threadName) {
    // Runs posted work first so the thread has started; getAllStackTraces lists only live threads,
    // so one not yet started would not be waited for.
    idle();
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals(threadName)) {
        try {
          thread.join();
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
      }
    }
    // Then runs what the finished thread posted to the main looper, such as list updates.
    idle();
  }

  Fragment screen() {
    idle();
    // The current screen is the fragment in this placeholder.
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
  }

  <T extends View> T view(int id) {
    idle();
    View view = activity.findViewById(id);
    if (view == null) {
      // Fails with the id's resource name instead of a NullPointerException at the caller.
      throw new AssertionError("No view " + activity.getResources().getResourceName(id));
    }
    // Unchecked: asking for the wrong view type fails with ClassCastException where the result is
    // used.
    return (T) view;
  }

  /** Lays a window's views out at 480x800, so that lists have their rows. */
  static void layout(View root) {
    // Measure must come before layout, or the views have no size.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  void layout() {
    layout(activity.getWindow().getDecorView());
  }

  /** The first view of that type in the tree, or null. */
  static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    // Depth first, children in order: the first match in that order wins.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  void click(int id) {
    view(id).performClick();
    idle();
  }

  void type(int id, String text) {
    ((TextView) view(id)).setText(text);
    idle();
  }

  void back() {
    // Goes through the dispatcher so OnBackPressedCallbacks of the screens run, as for a real back
    // press.
    activity.getOnBackPressedDispatcher().onBackPressed();
    idle();
  }

  static Dialog dialog() {
    idle();
    return ShadowDialog.getLatestDialog();
  }

  /** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the newest dialog. */
  static void answer(int which) {
    ((AlertDialog) dialog()).getButton(which).performClick();
    // Lets the click's handlers and whatever they posted run.
    idle();
  }
}
