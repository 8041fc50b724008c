/*
 * Drives LoadingActivity under Robolectric and drains the main looper so its handover runs, then
 * builds MainActivity from the intent it started. The second half walks the visible view tree to
 * collect texts, prints them, and checks the home screen's site labels and the visibility of three
 * views.
 */
package com.smart.video.downloader.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.video.downloader.pro.activity.LoadingActivity;
import com.smart.video.downloader.pro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as the launcher starts it: the splash hands over to the browser's home screen. This is
 * also the README's start command, which prints the screen reached and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensTheBrowserHome() {
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Runs the main-thread work posted during setup, so the intent the splash started can be
        // read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The started intent is reused, so MainActivity receives exactly what the splash sent.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Drains posted work, such as the fragment commit from onCreate, before the views are
        // read.
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        System.out.println("Texts shown: " + texts);

        // Only membership is checked: the order is not, and extra texts do not fail the check.
        assertTrue(texts.containsAll(java.util.Arrays.asList("Google", "Instagram", "Facebook", "Dailymotion", "Vimeo", "Go")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.edittext_search).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_home).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.web_layout).getVisibility());
    }

    public static void collectTexts(View view, List<String> texts) {
        // Hidden subtrees are skipped whole, since isShown is false when any ancestor is hidden.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A text view with empty text records its hint in brackets, so an empty search box
            // with the hint Search gives "[Search]".
            if (text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null) {
                texts.add("[" + hint + "]");
            }
        }
        // Recursion runs depth-first in child order, so texts are listed in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
