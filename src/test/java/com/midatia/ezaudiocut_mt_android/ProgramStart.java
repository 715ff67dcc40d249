/*
 * Runs the app under Robolectric from its launcher intent and follows each activity it starts, up
 * to ten per run, printing every screen's visible texts and saving it as a PNG. start registers a
 * fake storage size and then runs follow twice with the same launcher intent. follow builds each
 * activity, lets the main looper run, calls show, and takes the next started intent from the
 * application shadow, so each screen's start request leads to the next. The shot counter is shared
 * by both runs and numbers the output.
 */
package com.midatia.ezaudiocut_mt_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.midatia.newstudio_android_cn.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the program under Robolectric, doing the host's part and no more: the manifest's launcher
 * intent goes to its activity, each activity that is started follows, and every screen is printed
 * (the activity and its visible texts) and saved as a PNG under target/screens/. On the consent
 * screen it presses agree (or, with -Dstart.agree=false, disagree); on the main screen it shows both
 * tabs; then it starts the launcher a second time. Run: mvn test -Dtest=ProgramStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramStart {
    /**
     * Counts screens across both starts. It numbers the printed headings and the PNG names, so the
     * files sort in the order the screens were shown.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device's storage: about 20 GB, half of it free.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 5_000_000, 2_500_000, 2_500_000);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== first start");
        follow(launch);
        System.out.println("== second start");
        follow(launch);
    }

    private void follow(Intent intent) throws Exception {
        // The step limit of ten stops a chain of activities that keep starting one another. The
        // loop ends early once no activity was started.
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Two seconds of simulated looper time let posted and delayed work run before the
            // screen is captured.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            show(activity);
            if (activity instanceof MainActivity) {
                BottomNavigationView nav = activity.findViewById(R.id.nav_view);
                // Selecting the audio-list tab and idling again records the second tab as a
                // separate screen.
                nav.setSelectedItemId(R.id.navigation_audiolist);
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                show(activity);
            }
            // The button is looked up on every activity but pressed only on UserAgreementActivity,
            // matched by simple class name. The start.agree property, true by default, chooses
            // agree or disagree.
            View agree = activity.findViewById(Boolean.parseBoolean(System.getProperty("start.agree", "true")) ? R.id.agreeID : R.id.disagreeID);
            if (activity.getClass().getSimpleName().equals("UserAgreementActivity") && agree != null) {
                System.out.println("   press " + ((TextView) agree).getText());
                agree.performClick();
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                if (activity.isFinishing()) System.out.println("   " + cls.getSimpleName() + " finished");
            }
            // getNextStartedActivity removes the intent from the queue, so each started activity
            // is followed once, and null ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("-- screen " + (++shot) + ": " + activity.getClass().getName());
        texts(root);
        // Each side is at least 1 because a view that has not been laid out reports 0, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d gives a two-digit prefix, so the third screen of MainActivity becomes
        // 03-MainActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private void texts(View view) {
        // Hidden views and their children are skipped, so only the texts on screen are printed, in
        // depth-first order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i));
        }
    }
}
