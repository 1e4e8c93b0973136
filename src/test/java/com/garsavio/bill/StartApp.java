/*
 * Lays the whole window out at a fixed 480 by 800 pixels. It then walks the view tree depth first
 * for the printout and draws the same tree onto a white bitmap for the PNG.
 */
package com.garsavio.bill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: launches MainActivity (TheApp as its Application), opens the drawer, prints the
 * texts that the screen shows and writes target/screen.png. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    // The host device's external storage, which FileUtils checks at the start.
    ShadowEnvironment.addExternalDir("storage");
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    DrawerLayout drawer = activity.findViewById(R.id.drawer);
    // A layout without the drawer is still printed and drawn, just with nothing opened.
    if (drawer != null) {
      drawer.openDrawer(Gravity.START, false);
    }
    View root = activity.getWindow().getDecorView();
    // EXACTLY specs fix the size whatever window size the activity was given.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    print(root);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // The white fill gives the ARGB_8888 bitmap a background, since areas no view paints would
    // otherwise stay transparent.
    canvas.drawColor(Color.WHITE);
    root.draw(canvas);
    // The path is relative to the working directory, and FileOutputStream throws if the target
    // folder does not exist.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      // PNG is lossless, so the quality value 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen written to target/screen.png");
  }

  private static void print(View view) {
    // An invisible or gone view is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Empty texts are left out so the printout lists only what is shown.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
