/*
 * Sets one child key under a path without touching its siblings, by sending a PATCH with a
 * single-entry object. The value is first converted to JSON text. It is then turned back into a
 * typed value by trying object, array, boolean, whole number, decimal and finally string, so the
 * child keeps its JSON type instead of becoming quoted text. onPostExecute raises the updated
 * event with the tag, or the error event.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class UpdateValueTask extends AsyncTask<Void, Void, Boolean> {
    public final FirebaseRealtimeDBLite database;
    public final Object value;
    public final String key, path, tag;
    public String error;

    public UpdateValueTask(FirebaseRealtimeDBLite component, Object value, String key, String path, String tag) {
        this.database = component;
        this.value = value;
        this.key = key;
        this.path = path;
        this.tag = tag;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        try {
            JSONObject update = new JSONObject();
            String json = FirebaseRealtimeDBLite.toJsonValue(this.database, value);

            // Each failed parse falls through to the next type: "{\"a\":1}" becomes an object,
            // "[1,2]" an array, "42" a long and "3.5" a double.
            try {
                update.put(this.key, new JSONObject(json));
            } catch (Exception objectException) {
                try {
                    update.put(this.key, new JSONArray(json));
                } catch (Exception arrayException) {
                    // Booleans are matched by exact text, so "True" fails every typed parse and is
                    // stored as a string.
                    if (json.equals("true")) {
                        update.put(this.key, true);
                    } else if (json.equals("false")) {
                        update.put(this.key, false);
                    } else {
                        try {
                            update.put(this.key, Long.parseLong(json));
                        } catch (Exception longException) {
                            try {
                                update.put(this.key, Double.parseDouble(json));
                            } catch (Exception doubleException) {
                                // A JSON string is read back as its text, escapes undone. For
                                // example, "\"hi\\n\"" is sent as hi and a newline.
                                String cleanValue = json;
                                if (json.startsWith("\"") && json.endsWith("\"")) {
                                    cleanValue = (String) new JSONTokener(json).nextValue();
                                }
                                update.put(this.key, cleanValue);
                            }
                        }
                    }
                }
            }

            // Only the named key is written; other children at the path stay as they are.
            FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "PATCH", update.toString());
            return true;
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        if (!bool) {
            database.FirebaseError("UpdateValue", error);
        } else {
            database.ValueUpdated(tag);
        }
    }
}
