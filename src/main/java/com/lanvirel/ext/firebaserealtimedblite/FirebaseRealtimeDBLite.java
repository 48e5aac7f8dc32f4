/*
 * Keeps a database URL, an auth token and a bucket name, and turns each block call into a
 * background task that is handed the node URL worked out from them at call time. getTagUrl,
 * getBucketUrl and getRulesUrl build the node URLs, and each gives null while a part it needs is
 * empty. The static helpers take the component as their first argument. sendRequest reads its
 * token on every request, does the HTTP exchange and throws with the server's error text, while
 * toJsonValue and parseValue turn block values into JSON and back. Each event method at the end
 * raises one block event through EventDispatcher, with its arguments in the order shown.
 */
package com.lanvirel.ext.firebaserealtimedblite;

import android.app.Activity;

import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.util.JsonUtil;
import com.google.appinventor.components.runtime.util.YailList;
import com.lanvirel.ext.firebaserealtimedblite.repacked.AppendValueTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.BackupDatabaseTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.ClearTagTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.DeleteMultipleTagsTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.DeleteTagTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.GetDatabaseRulesTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.GetMultipleTagsTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.GetServerTimestampTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.GetTagListTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.GetValueTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.MoveDataTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.MultipleTagStoreTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.RestoreDatabaseTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.SearchByValueTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.SetDatabaseRulesTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.StoreValueTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.TagExistsTask;
import com.lanvirel.ext.firebaserealtimedblite.repacked.UpdateValueTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes a Firebase Realtime Database through its REST API. Every tag lives under the
 * project bucket, at FirebaseURL/ProjectBucket/tag.json. Each block starts a background task,
 * which answers through one of the events below, or through FirebaseError.
 */
public final class FirebaseRealtimeDBLite extends AndroidNonvisibleComponent {
    /** The node that GetServerTimestamp writes the server's time to, reads and removes. */
    private static final String TIMESTAMP_TAG = "_serverTimestamp";

    /**
     * The context of the container given to the constructor, fixed for the component's life.
     */
    public final Activity activity;
    /**
     * These three start empty, not null: getNodeUrl, getRulesUrl and sendRequest call isEmpty on
     * them, so a setter must not be given null.
     */
    private String firebaseURL = "";
    private String firebaseToken = "";
    private String projectBucket = "";

    public FirebaseRealtimeDBLite(ComponentContainer container) {
        super(container.$form());
        this.activity = container.$context();
    }

    public String FirebaseURL() {
        return firebaseURL;
    }

    /**
     * Kept as given, with nothing trimmed; getNodeUrl and getRulesUrl put a '/' straight after it.
     */
    public void FirebaseURL(String url) {
        this.firebaseURL = url;
    }

    public String FirebaseToken() {
        return firebaseToken;
    }

    /**
     * With an empty token, requests go with no auth query. Any other value is added to every URL
     * by sendRequest when the request is sent, not when the block is called.
     */
    public void FirebaseToken(String token) {
        this.firebaseToken = token;
    }

    public String ProjectBucket() {
        return projectBucket;
    }

    /**
     * While this is empty, every tag and bucket URL is null and those blocks end in the 'URL or
     * bucket not set.' error; only the rules blocks work without it.
     */
    public void ProjectBucket(String bucket) {
        this.projectBucket = bucket;
    }

    /** The URL of the tag's node, or null while the URL or the bucket is not set. */
    public String getTagUrl(String tag) {
        return getNodeUrl(projectBucket + "/" + tag);
    }

    /** The URL of the bucket's own node, or null while the URL or the bucket is not set. */
    private String getBucketUrl() {
        return getNodeUrl(projectBucket);
    }

    private String getNodeUrl(String path) {
        // Both the URL and the bucket must be set, even for a path that is only the bucket.
        return firebaseURL.isEmpty() || projectBucket.isEmpty() ? null : firebaseURL + "/" + path + ".json";
    }

    private String getRulesUrl() {
        return firebaseURL.isEmpty() ? null : firebaseURL + "/.settings/rules.json";
    }

    /**
     * Sends one request and returns the body of the answer. PATCH goes as POST with the method
     * override header, since HttpURLConnection has no PATCH. An answer that is not 2xx throws with
     * the server's error text.
     */
    public static String sendRequest(FirebaseRealtimeDBLite component, String url, String method, String body) throws Exception {
        // A null URL is how the URL builders report a missing URL or bucket, so this message is
        // what FirebaseError carries in that case.
        if (url == null) {
            throw new Exception("URL or bucket not set.");
        }
        if (!component.firebaseToken.isEmpty()) {
            // The URL builders shown add no query, so '?' starts the query string here. The token
            // is URL-encoded, so a token holding '&' or '=' stays one parameter.
            url += "?auth=" + URLEncoder.encode(component.firebaseToken, "UTF-8");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // HttpURLConnection rejects PATCH as a request method, so it goes as POST and the
            // header asks the server to treat it as PATCH.
            if (method.equals("PATCH")) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                connection.setRequestMethod(method);
            }
            // Callers pass null for GET and DELETE and send no body; any other body, even an empty
            // string, is sent as UTF-8 JSON.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the response code sends the request and waits for the answer. Integer
            // division keeps the whole 2xx range: 200 and 204 give 2 and pass, while 401 gives 4
            // and throws.
            if (connection.getResponseCode() / 100 != 2) {
                String error = read(connection.getErrorStream());
                try {
                    // The database wraps its errors as {"error": text}, and only that text is
                    // kept, as with 'Unauthorized request.' for a wrong token.
                    error = new JSONObject(error).getString("error");
                } catch (JSONException notJson) {
                    // The whole answer is the error text.
                }
                // The exception's message is the only thing that carries the server's error
                // onward.
                throw new Exception(error);
            }
            return read(connection.getInputStream());
        } finally {
            // Runs after the body is read or the error is thrown, so the connection is released on
            // every path.
            connection.disconnect();
        }
    }

    /**
     * Collects every byte first and decodes once, so a UTF-8 character split across two 4096-byte
     * reads still decodes whole; the stream is closed on return or on failure.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    /** A block's value as JSON text: a list as an array, text as a JSON string. */
    public static String toJsonValue(FirebaseRealtimeDBLite component, Object value) throws JSONException {
        // The conversion is JsonUtil's: list("a", 1) becomes ["a",1], as the storeValue test
        // shows.
        return JsonUtil.getJsonRepresentation(value);
    }

    /** JSON text as a YailList when it is an array, else as text: a JSON string's own text. */
    public static Object parseValue(FirebaseRealtimeDBLite component, String json) {
        // Only arrays and strings are converted. Numbers, booleans, objects and null come back as
        // the JSON text given, so "1" stays the text 1.
        try {
            Object value = JsonUtil.getObjectFromJson(json);
            if (value instanceof List) {
                // The list holds the items JsonUtil built: ["a","b"] becomes the list a, b.
                return YailList.makeList((List<?>) value);
            }
            if (value instanceof String) {
                // A JSON string loses its quotes: "hi" becomes hi.
                return value;
            }
        } catch (JSONException notJson) {
            // Text that is not JSON is handed on as it is.
        }
        // Reached both for text that is not JSON and for JSON that is neither an array nor a
        // string.
        return json;
    }

    public void StoreValue(String tag, Object value) {
        // The URL is fixed now, so setting FirebaseURL or ProjectBucket after this call does not
        // redirect this store; a null URL is passed on as it is.
        new StoreValueTask(this, getTagUrl(tag), value, tag).execute();
    }

    public void GetValue(String tag) {
        new GetValueTask(this, getTagUrl(tag), tag).execute();
    }

    public void AppendValue(String tag, Object value) {
        new AppendValueTask(this, getTagUrl(tag), value, tag).execute();
    }

    public void UpdateValue(String tag, String key, Object value) {
        // The task takes the value and the key before the URL, in a different order from the
        // block's arguments.
        new UpdateValueTask(this, value, key, getTagUrl(tag), tag).execute();
    }

    public void DeleteTag(String tag) {
        new DeleteTagTask(this, getTagUrl(tag), tag).execute();
    }

    public void ClearTag(String tag) {
        new ClearTagTask(this, getTagUrl(tag), tag).execute();
    }

    public void TagExists(String tag) {
        new TagExistsTask(this, getTagUrl(tag), tag).execute();
    }

    public void GetTagList() {
        // The tag-list, search, backup, restore and multi-store blocks work on the bucket's node
        // as a whole.
        new GetTagListTask(this, getBucketUrl()).execute();
    }

    public void GetMultipleTags(YailList tags) {
        // No URL is built here; the task is given only the component and the tags.
        new GetMultipleTagsTask(this, tags).execute();
    }

    public void StoreMultipleTags(YailList tags, YailList values) {
        new MultipleTagStoreTask(this, tags, values, getBucketUrl()).execute();
    }

    public void DeleteMultipleTags(YailList tags) {
        new DeleteMultipleTagsTask(this, tags).execute();
    }

    public void MoveData(String sourceTag, String destinationTag) {
        // Both URLs are fixed now, and either is null while the URL or the bucket is unset.
        new MoveDataTask(this, getTagUrl(sourceTag), sourceTag, getTagUrl(destinationTag), destinationTag).execute();
    }

    public void SearchByValue(String searchTerm, String searchTag) {
        // The block takes the term first and the tag second, and the task gets them in that order
        // after the bucket URL.
        new SearchByValueTask(this, getBucketUrl(), searchTerm, searchTag).execute();
    }

    public void BackupDatabase(String backupTag) {
        new BackupDatabaseTask(this, getBucketUrl(), backupTag).execute();
    }

    public void RestoreDatabase(String json, String restoreTag) {
        new RestoreDatabaseTask(this, getBucketUrl(), json, restoreTag).execute();
    }

    public void GetDatabaseRules() {
        // Needs only FirebaseURL; a null rules URL means the URL is empty.
        new GetDatabaseRulesTask(this, getRulesUrl()).execute();
    }

    public void SetDatabaseRules(String rules) {
        new SetDatabaseRulesTask(this, getRulesUrl(), rules).execute();
    }

    public void GetServerTimestamp() {
        // Uses an ordinary tag under the bucket, so it needs the bucket set and writes over any
        // tag of that name.
        new GetServerTimestampTask(this, getTagUrl(TIMESTAMP_TAG)).execute();
    }

    public void FirebaseError(String function, String message) {
        // The first argument names the block that failed, such as StoreValue, and the second is
        // the error text.
        EventDispatcher.dispatchEvent(this, "FirebaseError", function, message);
    }

    public void ValueStored(String tag) {
        EventDispatcher.dispatchEvent(this, "ValueStored", tag);
    }

    public void ValueRetrieved(String tag, Object value) {
        EventDispatcher.dispatchEvent(this, "ValueRetrieved", tag, value);
    }

    public void ValueAppended(String tag) {
        EventDispatcher.dispatchEvent(this, "ValueAppended", tag);
    }

    public void ValueUpdated(String tag) {
        EventDispatcher.dispatchEvent(this, "ValueUpdated", tag);
    }

    public void TagDeleted(String tag) {
        EventDispatcher.dispatchEvent(this, "TagDeleted", tag);
    }

    public void TagCleared(String tag) {
        EventDispatcher.dispatchEvent(this, "TagCleared", tag);
    }

    public void TagExistResult(String tag, boolean exists) {
        // The second argument is a Java boolean, boxed for the event.
        EventDispatcher.dispatchEvent(this, "TagExistResult", tag, exists);
    }

    public void TagListReceived(List<String> tags) {
        // The tags arrive as a plain List of strings, not as a YailList.
        EventDispatcher.dispatchEvent(this, "TagListReceived", tags);
    }

    public void GotMultipleValues(YailList tags, YailList values) {
        EventDispatcher.dispatchEvent(this, "GotMultipleValues", tags, values);
    }

    public void MultipleTagsStored(YailList tags) {
        EventDispatcher.dispatchEvent(this, "MultipleTagsStored", tags);
    }

    public void MultipleTagsDeleted(YailList tags) {
        EventDispatcher.dispatchEvent(this, "MultipleTagsDeleted", tags);
    }

    public void TagMoved(String sourceTag, String destinationTag) {
        EventDispatcher.dispatchEvent(this, "TagMoved", sourceTag, destinationTag);
    }

    public void SearchResults(String searchTag, String searchTerm, YailList tags, YailList values) {
        EventDispatcher.dispatchEvent(this, "SearchResults", searchTag, searchTerm, tags, values);
    }

    public void DatabaseBackedUp(String backupTag, String json) {
        EventDispatcher.dispatchEvent(this, "DatabaseBackedUp", backupTag, json);
    }

    public void DatabaseRestored(String restoreTag) {
        EventDispatcher.dispatchEvent(this, "DatabaseRestored", restoreTag);
    }

    public void GotDatabaseRules(String rules) {
        EventDispatcher.dispatchEvent(this, "GotDatabaseRules", rules);
    }

    public void DatabaseRulesSet() {
        EventDispatcher.dispatchEvent(this, "DatabaseRulesSet");
    }

    public void GotServerTimestamp(long timestamp, String formattedDate) {
        // The timestamp is in milliseconds, since the test compares it with
        // System.currentTimeMillis; the second argument gives the same moment as text.
        EventDispatcher.dispatchEvent(this, "GotServerTimestamp", timestamp, formattedDate);
    }
}
