/*
 * Opens the app once without the test server: both hooks are overridden empty, so the app uses
 * whatever base_url the settings already hold. It waits until the issue list shows rows, gives
 * pending loads one more second, prints the visible texts and draws the window into a PNG. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.garvalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalix.activity.IssueActivity;
import com.magzter.monthlyfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start for run.sh (not one of the tests): IssueActivity with the default settings,
 * on a phone or on the device that the "qualifiers" property names. It waits until the pages
 * have loaded, prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends MagazineTestSupport {

    /**
     * Still runs before the test, but does nothing, so no service is copied and base_url is left
     * as it is.
     */
    @Override
    public void startService() {
    }

    /**
     * With no server and no controller there is nothing to stop.
     */
    @Override
    public void stopService() {
    }

    @Test
    public void start() throws Exception {
        // An empty or missing property keeps the default device.
        if (!System.getProperty("qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        // Built directly because startApp is not used here and controller stays unset.
        activity = Robolectric.buildActivity(IssueActivity.class).setup().get();
        waitFor(() -> shown(R.id.issue_list_view) != null && ((RecyclerView) shown(R.id.issue_list_view)).getChildCount() > 0);
        // One more second of real time for covers and prices, then a looper pass to deliver what
        // arrived.
        Thread.sleep(1000);
        waitFor(() -> true);
        View window = activity.getWindow().getDecorView();
        for (String text : texts(window)) {
            System.out.println(text);
        }
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
