/*
 * Both entry points run the same two helpers, which AdminScreenTest also uses: open builds a new
 * screen, settles and prints it, and start types into that screen, clicks Save, settles and opens
 * a second screen. settle must follow each step that starts work, or the printout can show the
 * screen before that work has reached it.
 */
package valvadex.ai_hamy_evy3.VirbleC;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts AdminScreen under Robolectric as a person would use it, against the database that
 * listens on localhost:9000: opens the screen and prints what it shows, types the text given as
 * -Dtext into the box, taps Save, waits for the store, then opens the screen again and prints
 * what it shows. Not one of the tests: the README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminScreenStart {
    @Test
    public void start() throws InterruptedException {
        AdminScreen screen = open();
        screen.txtValue.Text(System.getProperty("text", ""));
        System.out.println("Typed \"" + screen.txtValue.Text() + "\" and tapped " + screen.btnSave.Text());
        screen.btnSave.getView().performClick();
        // Lets the work started by the click finish, so the second screen opens only after the
        // save has gone out.
        settle();
        open();
    }

    static AdminScreen open() throws InterruptedException {
        AdminScreen screen = Robolectric.buildActivity(AdminScreen.class).setup().get();
        settle();
        System.out.println("AdminScreen \"" + screen.getTitle() + "\"");
        System.out.println("  text box: " + screen.txtValue.Text());
        System.out.println("  label:    " + screen.lblStatus.Text());
        return screen;
    }

    /** Waits until the tasks started so far have finished and their events have run. */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so this countdown runs only
        // after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Then runs what those tasks posted to the main looper, which Robolectric leaves queued
        // until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
