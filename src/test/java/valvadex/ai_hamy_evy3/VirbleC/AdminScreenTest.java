/*
 * Each test starts its own database server on port 9000 before it runs and stops it afterwards,
 * then drives AdminScreen through AdminScreenStart's open and settle. The store is read and
 * written directly with REST calls sent through the screen's own FirebaseRealtimeDBLite1, so the
 * checks don't depend on what the screen shows.
 */
package valvadex.ai_hamy_evy3.VirbleC;

import static org.junit.Assert.assertEquals;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import realtimedb.RealtimeDatabase;

/** AdminScreen as Robolectric starts it, against the database stand-in on localhost:9000. */
@RunWith(RobolectricTestRunner.class)
public class AdminScreenTest {
    /**
     * A GET on this node answers with the node as JSON, so a stored string comes back in quotes,
     * as saveStoresWhatWasTyped expects.
     */
    private static final String TAG_URL = "http://localhost:9000/admin/AdminValue.json";

    private RealtimeDatabase server;

    @Before
    public void setUp() throws Exception {
        server = new RealtimeDatabase(9000, "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openingShowsTheStoredValue() throws Exception {
        AdminScreen screen = AdminScreenStart.open();
        // The first screen is only used to send this request, so only the second, newly opened
        // screen can have loaded the value.
        FirebaseRealtimeDBLite.sendRequest(screen.FirebaseRealtimeDBLite1, TAG_URL, "PUT", "\"hello\"");
        screen = AdminScreenStart.open();
        assertEquals("hello", screen.txtValue.Text());
        assertEquals("", screen.lblStatus.Text());
    }

    @Test
    public void saveStoresWhatWasTyped() throws Exception {
        AdminScreen screen = AdminScreenStart.open();
        screen.txtValue.Text("typed");
        screen.btnSave.getView().performClick();
        AdminScreenStart.settle();
        assertEquals("\"typed\"", FirebaseRealtimeDBLite.sendRequest(screen.FirebaseRealtimeDBLite1, TAG_URL, "GET", null));
    }

    @Test
    public void anErrorIsShownOnTheScreen() throws Exception {
        // With nothing listening on the port, the screen's first load fails, and the label must
        // show the connection error's message.
        server.stop();
        AdminScreen screen = AdminScreenStart.open();
        assertEquals("Connection refused", screen.lblStatus.Text());
    }
}
