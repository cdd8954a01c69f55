/*
 * Drives the launcher activity through a first start and records each screen on the way. start
 * clicks through the privacy popup, the four intro pages and each main-screen tab. Robolectric
 * only records the intents an activity starts, so next builds the activity each intent names. Each
 * show call lays the view out if needed, draws it repeatedly while the looper advances, collects
 * its on-screen texts and writes a PNG. The shot counter is shared by all show calls, so file
 * names carry the order in which screens were shown.
 */
package com.dordevio.pinyincards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the launcher activity as on a fresh install and walks it as
 * a user would, from the privacy popup and the four intro pages into the main screen and its
 * tabs. Each screen's visible text is printed and a screenshot saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Created at the start of start, before any show call writes into it.
     */
    private final File dir = new File("target/screens");
    /**
     * Incremented before each file name is built, so the first screenshot is 01 and the second is
     * 02.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        // The popup is looked up only after the window has been given focus; StartTest does the
        // same before asserting that it shows.
        controller.windowFocusChanged(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        show("privacy popup", popup.getContentView());
        // tv_right closes the popup (StartTest asserts it is no longer showing), so the intro
        // pages can be shot without it on top.
        popup.getContentView().findViewById(R.id.tv_right).performClick();

        ViewPager pager = welcome.findViewById(R.id.wel_pager);
        for (int page = 0; page < 4; page++) {
            // Passing false jumps straight to the page; show still draws thirty times so the pager
            // reaches it.
            pager.setCurrentItem(page, false);
            show("intro page " + (page + 1), welcome);
        }
        // The start button is looked up through the pager because it sits inside one of its pages;
        // StartTest shows that it starts SplashActivity, which in turn starts MainActivity.
        pager.findViewById(R.id.wel_start).performClick();
        Activity splash = next(welcome);
        Activity main = next(splash);
        RadioGroup tabs = main.findViewById(R.id.tabs_rg);
        // Each child is cast to RadioButton and to TextView, so every child of tabs_rg must be a
        // radio button.
        for (int tab = 0; tab < tabs.getChildCount(); tab++) {
            ((android.widget.RadioButton) tabs.getChildAt(tab)).setChecked(true);
            show("main screen, tab " + ((TextView) tabs.getChildAt(tab)).getText(), main);
        }
    }

    /** Starts the activity that from started last, as the system would. */
    private Activity next(Activity from) throws Exception {
        // from must already have started an activity with an explicit component. Unlike
        // StandIn.started, intents without a component are not skipped.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The recorded intent is passed in, so the new activity sees the extras it was started
        // with.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("-> " + type.getSimpleName());
        return activity;
    }

    private void show(String name, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        show(name, activity.getWindow().getDecorView());
    }

    private void show(String name, View root) throws Exception {
        // 720 by 1280 pixels is the configured 360dp by 640dp screen at xhdpi, which is 2 pixels
        // per dp.
        int width = 720, height = 1280;
        // Only a root that was never laid out, such as the popup's content view, is measured here;
        // an activity window keeps the size it already has.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A ViewPager moves on to its page while it is drawn: draw until it is there.
        for (int i = 0; i < 30; i++) {
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + ": " + String.join(" | ", texts));
        // Each run of characters that is neither a letter nor a digit becomes one hyphen, so the
        // second shot, "intro page 1", is saved as 02-intro-page-1.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name.replaceAll("[^\\p{L}0-9]+", "-")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    /** The texts of the shown views that lie on the screen. */
    private void collect(View view, List<String> texts) {
        Rect rect = new Rect();
        // A view that is hidden, or that lies wholly off screen, is skipped together with all of
        // its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return;
        }
        // Text views with empty text are left out of the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
