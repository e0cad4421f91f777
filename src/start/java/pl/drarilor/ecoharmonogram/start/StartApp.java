/*
 * Drives the app end to end under Robolectric: the server address goes into a system property, the
 * launcher is built, then each activity it starts is built in turn until one stays open, and that
 * screen is printed as text and drawn to a PNG.
 */
package pl.drarilor.ecoharmonogram.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.stub.StubServer;

/**
 * The start: runs the stand-in server, launches the launcher activity as the host does, follows
 * it to the screen it lands on, prints that screen's visible texts and writes a screenshot to
 * target/start-screen.png. Run it with the README's start command; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // Set before any activity is built, so code that reads this property during setup already
        // sees the running server.
        System.setProperty("ecoharmonogram.server", server.url());
        try {
            Activity activity = Robolectric.buildActivity(WebDashboardActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), WebDashboardActivity.class)).setup().get();
            // getNextStartedActivity takes the oldest start not yet taken, so each pass follows
            // the next screen in order.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A launcher that finishes and starts another screen is replaced by it; the loop stops
            // at an activity that stays open or started nothing.
            while (activity.isFinishing() && next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Runs pending main-thread work so texts and layout are settled before being read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(root);

            // A view not yet laid out has size 0, which createBitmap rejects, so each side is at
            // least one pixel.
            Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            // Stopped in finally, so the server ends even when launching or drawing throws.
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText prints its hint in brackets; a null hint gives "[null]".
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
