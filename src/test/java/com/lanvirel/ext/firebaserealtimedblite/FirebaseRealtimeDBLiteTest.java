/*
 * Drives each block of FirebaseRealtimeDBLite against a RealtimeDatabase server started on a free
 * local port, and checks both the event raised and what the database then holds. setUp builds a
 * fresh server, an EventForm screen under Robolectric and a component pointed at the server's URL
 * and bucket; tearDown stops the server. EventForm records each event that reaches
 * dispatchGenericEvent, and await takes them out by name while idling the main looper so that
 * results posted there are delivered. The put and stored helpers call sendRequest directly on the
 * test thread, to set up data and to read it back without going through any block.
 */
package com.lanvirel.ext.firebaserealtimedblite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.util.YailList;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import realtimedb.RealtimeDatabase;

/** Each block, from the block through its task and the database stand-in to its event. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseRealtimeDBLiteTest {
    /**
     * Given to the server as its secret; the rules test sends it as the token, and the other tests
     * send no token.
     */
    private static final String SECRET = "test-secret";

    /** A screen that keeps every event its components fire, in order. */
    public static class EventForm extends Form {
        /**
         * Events in the order they reached the form; await removes each one it returns.
         */
        final List<Object[]> events = new ArrayList<>();

        @Override
        public void $define() {
        }

        @Override
        public boolean dispatchEvent(Component component, String componentName, String eventName, Object[] args) {
            // Returning false handles nothing here, and dispatchGenericEvent then receives every
            // event.
            return false;
        }

        @Override
        public void dispatchGenericEvent(Component component, String eventName, boolean notAlreadyHandled, Object[] args) {
            // Each record is {event name, argument array}.
            events.add(new Object[] {eventName, args});
        }
    }

    private RealtimeDatabase server;
    private EventForm form;
    private FirebaseRealtimeDBLite db;
    private String base;

    @Before
    public void setUp() throws Exception {
        // With port 0 the server picks a free port, which port() reads back.
        server = new RealtimeDatabase(0, SECRET);
        base = "http://localhost:" + server.port();
        form = Robolectric.buildActivity(EventForm.class).setup().get();
        // The form serves as the component's container.
        db = new FirebaseRealtimeDBLite(form);
        db.FirebaseURL(base);
        // No token is set here, so requests carry no auth query unless a test sets one.
        db.ProjectBucket("bucket");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The arguments of the first event of that name not yet awaited. */
    private Object[] await(String eventName) throws InterruptedException {
        // Waits up to ten seconds, idling the main looper on each 5 ms round so that work posted
        // there runs.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] event : form.events) {
                if (event[0].equals(eventName)) {
                    // The method returns right after this removal, so the loop never goes on over
                    // the changed list; a later await for the same name gets the next event.
                    form.events.remove(event);
                    return (Object[]) event[1];
                }
            }
        }
        // Ten seconds with no event of that name fails the test.
        throw new AssertionError("no " + eventName + " event");
    }

    private void put(String tag, String json) throws Exception {
        // Writes straight to the database before any block runs.
        FirebaseRealtimeDBLite.sendRequest(db, db.getTagUrl(tag), "PUT", json);
    }

    /** The JSON the database holds at the path under the bucket. */
    private String stored(String path) throws Exception {
        // The path is joined under the bucket: "" gives the whole bucket, and a node with no data
        // reads as null.
        return FirebaseRealtimeDBLite.sendRequest(db, base + "/bucket" + path + ".json", "GET", null);
    }

    private static YailList list(Object... values) {
        return YailList.makeList(asList(values));
    }

    @Test
    public void storeValue() throws Exception {
        // A list goes as a JSON array, with its text and number kept as their own JSON types.
        db.StoreValue("t", list("a", 1));
        assertArrayEquals(new Object[] {"t"}, await("ValueStored"));
        assertEquals("[\"a\",1]", stored("/t"));
    }

    @Test
    public void getValueHandsOnListsAndText() throws Exception {
        put("list", "[\"a\",\"b\"]");
        put("text", "\"hi\"");
        db.GetValue("list");
        db.GetValue("text");
        // A tag with no data is reported as empty text, not as an error.
        db.GetValue("missing");
        assertArrayEquals(new Object[] {"list", list("a", "b")}, await("ValueRetrieved"));
        assertArrayEquals(new Object[] {"text", "hi"}, await("ValueRetrieved"));
        assertArrayEquals(new Object[] {"missing", ""}, await("ValueRetrieved"));
    }

    @Test
    public void getValueUnwrapsLiveValuesAndDeletesExpiredOnes() throws Exception {
        // A value stored as {value, expiry} with a future expiry comes back as its value alone.
        put("live", "{\"value\":\"x\",\"expiry\":" + (System.currentTimeMillis() + 60000) + "}");
        put("old", "{\"value\":\"y\",\"expiry\":1}");
        db.GetValue("live");
        db.GetValue("old");
        assertArrayEquals(new Object[] {"live", "x"}, await("ValueRetrieved"));
        assertArrayEquals(new Object[] {"old", ""}, await("ValueRetrieved"));
        // The read deleted the expired entry, so the tag no longer exists.
        db.TagExists("old");
        assertArrayEquals(new Object[] {"old", false}, await("TagExistResult"));
    }

    @Test
    public void appendValueAddsOneItem() throws Exception {
        put("list", "[\"a\"]");
        db.AppendValue("list", "b");
        // A list is appended as one item, its text form c,d, and a missing tag starts a new
        // one-item array.
        db.AppendValue("list", list("c", "d"));
        db.AppendValue("new", "x");
        assertArrayEquals(new Object[] {"list"}, await("ValueAppended"));
        assertArrayEquals(new Object[] {"list"}, await("ValueAppended"));
        assertArrayEquals(new Object[] {"new"}, await("ValueAppended"));
        assertEquals("[\"a\",\"b\",\"c,d\"]", stored("/list"));
        assertEquals("[\"x\"]", stored("/new"));
    }

    @Test
    public void updateValueSetsOneKey() throws Exception {
        put("obj", "{\"a\":1}");
        db.UpdateValue("obj", "b", 2);
        db.UpdateValue("obj", "c", "hi");
        // Text holding a newline is stored as a JSON string with the newline escaped.
        db.UpdateValue("obj", "d", "two\nlines");
        assertArrayEquals(new Object[] {"obj"}, await("ValueUpdated"));
        assertArrayEquals(new Object[] {"obj"}, await("ValueUpdated"));
        assertArrayEquals(new Object[] {"obj"}, await("ValueUpdated"));
        assertEquals("{\"a\":1,\"b\":2,\"c\":\"hi\",\"d\":\"two\\nlines\"}", stored("/obj"));
    }

    @Test
    public void deleteTag() throws Exception {
        put("t", "1");
        db.DeleteTag("t");
        assertArrayEquals(new Object[] {"t"}, await("TagDeleted"));
        // A deleted node reads as null.
        assertEquals("null", stored("/t"));
    }

    @Test
    public void clearTag() throws Exception {
        put("t", "1");
        db.ClearTag("t");
        assertArrayEquals(new Object[] {"t"}, await("TagCleared"));
        // Clearing leaves the node reading null, the same as DeleteTag.
        assertEquals("null", stored("/t"));
    }

    @Test
    public void tagExists() throws Exception {
        put("t", "1");
        db.TagExists("t");
        db.TagExists("u");
        assertArrayEquals(new Object[] {"t", true}, await("TagExistResult"));
        assertArrayEquals(new Object[] {"u", false}, await("TagExistResult"));
    }

    @Test
    public void getTagList() throws Exception {
        put("a", "1");
        put("b", "2");
        db.GetTagList();
        // The tag names come back as a plain list, in the order a, b.
        assertArrayEquals(new Object[] {asList("a", "b")}, await("TagListReceived"));
    }

    @Test
    public void getMultipleTags() throws Exception {
        put("a", "1");
        db.GetMultipleTags(list("a", "missing"));
        // A number comes back as its text, since parseValue keeps JSON that is neither array nor
        // string as text, and a missing tag comes back as empty text.
        assertArrayEquals(new Object[] {list("a", "missing"), list("1", "")}, await("GotMultipleValues"));
    }

    @Test
    public void storeMultipleTags() throws Exception {
        // Text that parses as a JSON object is stored as an object, and other text as a JSON
        // string.
        db.StoreMultipleTags(list("a", "b"), list("{\"x\":1}", "text"));
        assertArrayEquals(new Object[] {list("a", "b")}, await("MultipleTagsStored"));
        assertEquals("{\"a\":{\"x\":1},\"b\":\"text\"}", stored(""));
    }

    @Test
    public void deleteMultipleTags() throws Exception {
        put("a", "1");
        put("b", "2");
        put("c", "3");
        db.DeleteMultipleTags(list("a", "b"));
        assertArrayEquals(new Object[] {list("a", "b")}, await("MultipleTagsDeleted"));
        // Only the named tags are gone; c stays.
        assertEquals("{\"c\":3}", stored(""));
    }

    @Test
    public void moveDataMovesAnExistingTagOnly() throws Exception {
        put("src", "\"v\"");
        db.MoveData("src", "dst");
        // The second move finds src already moved and fails through FirebaseError.
        db.MoveData("src", "other");
        assertArrayEquals(new Object[] {"src", "dst"}, await("TagMoved"));
        assertArrayEquals(new Object[] {"MoveData", "Source tag 'src' does not exist."}, await("FirebaseError"));
        // src is removed and dst holds its value; other was never written.
        assertEquals("{\"dst\":\"v\"}", stored(""));
    }

    @Test
    public void searchByValue() throws Exception {
        put("a", "\"Apple pie\"");
        put("b", "\"banana\"");
        db.SearchByValue("apple", "s1");
        // The match ignores case: apple finds Apple pie and not banana.
        assertArrayEquals(new Object[] {"s1", "apple", list("a"), list("Apple pie")}, await("SearchResults"));
    }

    @Test
    public void backupDatabaseOfAFullAndAnEmptyBucket() throws Exception {
        db.BackupDatabase("empty");
        // An empty bucket is an error, not an empty backup.
        assertArrayEquals(new Object[] {"BackupDatabase", "Bucket is empty, nothing to back up."}, await("FirebaseError"));
        put("a", "1");
        db.BackupDatabase("b1");
        assertArrayEquals(new Object[] {"b1", "{\"a\":1}"}, await("DatabaseBackedUp"));
    }

    @Test
    public void restoreDatabase() throws Exception {
        put("old", "1");
        db.RestoreDatabase("{\"a\":\"1\"}", "r1");
        assertArrayEquals(new Object[] {"r1"}, await("DatabaseRestored"));
        // The old tag is gone, so a restore replaces the whole bucket.
        assertEquals("{\"a\":\"1\"}", stored(""));
    }

    @Test
    public void setAndGetDatabaseRules() throws Exception {
        // The rules blocks are sent with the server's secret as the token.
        db.FirebaseToken(SECRET);
        db.SetDatabaseRules("{\"rules\":{\".read\":false}}");
        db.GetDatabaseRules();
        // DatabaseRulesSet carries no arguments.
        assertArrayEquals(new Object[0], await("DatabaseRulesSet"));
        assertArrayEquals(new Object[] {"{\"rules\":{\".read\":false}}"}, await("GotDatabaseRules"));
    }

    @Test
    public void getServerTimestamp() throws Exception {
        long before = System.currentTimeMillis();
        db.GetServerTimestamp();
        Object[] args = await("GotServerTimestamp");
        long timestamp = (Long) args[0];
        // The server's time must fall between the call and the event.
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
        assertTrue(((String) args[1]).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d UTC"));
        // The timestamp node was removed, leaving the bucket empty.
        assertEquals("null", stored(""));
    }

    @Test
    public void aMissingUrlOrBucketIsAnError() throws Exception {
        db.ProjectBucket("");
        db.StoreValue("t", "v");
        // GetMultipleTags fails the same way, even though the block builds no URL itself.
        db.GetMultipleTags(list("t"));
        assertArrayEquals(new Object[] {"StoreValue", "URL or bucket not set."}, await("FirebaseError"));
        assertArrayEquals(new Object[] {"GetMultipleTags", "URL or bucket not set."}, await("FirebaseError"));
    }

    @Test
    public void theServersErrorReachesFirebaseError() throws Exception {
        // With a wrong token the server refuses, and its error text reaches FirebaseError.
        db.FirebaseToken("wrong");
        db.StoreValue("t", "v");
        assertArrayEquals(new Object[] {"StoreValue", "Unauthorized request."}, await("FirebaseError"));
    }
}
