package pl.drarilor.ecoharmonogram;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import pl.drarilor.ecoharmonogram.address.StreetActivity;
import pl.drarilor.ecoharmonogram.address.street.BaseStreetActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;
import pl.drarilor.ecoharmonogram.store.StoreManager;
import pl.drarilor.ecoharmonogram.stub.StubServer;

/**
 * Starts the stand-in server for a test, points the app at it and gives the test new stores.
 */
public class ServerRule extends ExternalResource {

    /**
     * The server of the running test; set in before and usable only until after stops it.
     */
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // Stores are reset before the server starts, so no store singleton keeps the context of an
        // earlier test into this one.
        Stores.reset();
        server = StubServer.start();
        // This property must be set before any activity or API client of the test is made, since
        // it is what points the app at the server.
        System.setProperty("ecoharmonogram.server", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("ecoharmonogram.server");
    }

    /**
     * Runs a request of an API client and waits for the answer its callback gets.
     */
    public static <T> T await(Consumer<UiCallback<Void, T>> request) throws InterruptedException {
        // Each answer is wrapped in an array so that a null data still arrives as an element; the
        // queue itself refuses null.
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        request.accept(new UiCallback<Void, T>() {
            @Override
            public Void call(T data) {
                answers.add(new Object[]{data});
                return null;
            }
        });
        // Waits at most 20 seconds, so a callback that never runs fails the test instead of
        // hanging it.
        Object[] answer = answers.poll(20, TimeUnit.SECONDS);
        if (answer == null) {
            throw new AssertionError("no answer from the server");
        }
        @SuppressWarnings("unchecked")
        T result = (T) answer[0];
        return result;
    }

    /**
     * Runs the main looper, letting its clock go on, until the condition holds; answers of the
     * server arrive on other threads and post their work to it.
     */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit of 20 seconds, separate from the looper's clock that idleFor moves
        // forward.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Moving the looper's clock 10 ms runs posted and delayed work; the sleep gives server
            // threads time to deliver their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the app to start an activity of the given class and returns its intent.
     */
    public static Intent waitForStarted(Class<? extends Activity> activity) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each started intent is taken off the queue when read, so intents of other classes
            // started in the meantime are dropped.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * setup runs create, start and resume, so the activity comes back already shown.
     */
    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Opens the activity with a plain intent, as a menu or the launcher does.
     */
    public static <T extends Activity> T open(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /**
     * The data update of the app for a main address at Leśna 5 in Dębina, as the dashboard's
     * update starts it, after the start page's choices (town, regulation) were stored and the
     * dashboard's notification prompt was allowed.
     */
    public static void downloadMainAddress() {
        // Granted first, so the dashboard's notification prompt counts as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ScheduleStoreManager storeManager = ScheduleStoreManager.getInstance(RuntimeEnvironment.getApplication());
        // Ids "10" and "100" match the community and city that Stores.address gives the address.
        storeManager.setCommunityId("10");
        storeManager.setTownId("100");
        StoreManager.Instance().getInternalOptionStore(RuntimeEnvironment.getApplication()).setRegulationAccepted();
        AddressModel address = Stores.address("Dębina", "Leśna", "5");
        // Period "7" matches the id that Stores.period gives.
        address.setPeriodId("7");
        address.setStreetId("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetActivity.class);
        intent.putExtra(BaseStreetActivity.START, address);
        intent.putExtra(BaseStreetActivity.STREET_NUMBER_REQUIRED, true);
        launch(StreetActivity.class, intent);
        // The download counts as done only once the street step has started the dashboard.
        waitForStarted(WebDashboardActivity.class);
    }

    /**
     * Clicks the view of the activity that shows the given text, as a user taps a button.
     */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Only shown views match, so a hidden view with the same text is passed over;
        // contentEquals also compares styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Depth-first search, so the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
