/*
 * Fetches the value at a tag's path and decides whether to hand it to the retrieved event as an
 * expiring wrapper, a list or plain text. doInBackground only reads. onPostExecute unwraps the
 * data on the UI thread, and when a wrapper's expiry has passed it starts a DeleteExpiredValueTask
 * and reports an empty value instead. DeleteExpiredValueTask reads this task's database and path
 * fields.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;
import com.google.appinventor.components.runtime.util.YailList;

import org.json.JSONObject;

public final class GetValueTask extends AsyncTask<Void, Void, String> {
    public final FirebaseRealtimeDBLite database;
    public final String path, tag;
    public String error;

    public GetValueTask(FirebaseRealtimeDBLite component, String path, String tag) {
        this.database = component;
        this.path = path;
        this.tag = tag;
    }

    @Override
    public final String doInBackground(Void... voids) {
        try {
            String data = FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "GET", null);
            // An empty location becomes an empty string, so that null can mean failure.
            return data.equals("null") ? "" : data;
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return null;
        }
    }

    @Override
    public final void onPostExecute(String data) {
        if (data == null) {
            database.FirebaseError("GetValue", error);
        } else {
            try {
                JSONObject json = new JSONObject(data);
                // A stored object with both value and expiry fields is an expiring value. Any
                // other object, or text that is not a JSON object, falls through to the general
                // parse below.
                if (json.has("value") && json.has("expiry")) {
                    long expiry = json.getLong("expiry");
                    // expiry is compared as epoch milliseconds: with an expiry of 1000 and a clock
                    // of 2000, the value is expired.
                    if (System.currentTimeMillis() > expiry) {
                        // The deletion runs in the background and is not awaited; the caller gets
                        // an empty value at once.
                        new DeleteExpiredValueTask(this).execute();
                        this.database.ValueRetrieved(this.tag, "");
                        return;
                    }
                    String value = json.getString("value");
                    // The inner value is quoted as a JSON string before parsing, so parseValue
                    // sees it as text. A list result is reported as a list; otherwise the raw
                    // string is used.
                    Object v = FirebaseRealtimeDBLite.parseValue(this.database, JSONObject.quote(value));
                    if (v instanceof YailList) {
                        this.database.ValueRetrieved(this.tag, (YailList) v);
                    } else {
                        this.database.ValueRetrieved(this.tag, value);
                    }
                    return;
                }
            } catch (Exception ignored) {
                // Not JSON or invalid format, fall through
            }
            Object o = FirebaseRealtimeDBLite.parseValue(this.database, data);
            if (o instanceof YailList) {
                this.database.ValueRetrieved(this.tag, (YailList) o);
            } else {
                this.database.ValueRetrieved(this.tag, (String) o);
            }
        }
    }
}
