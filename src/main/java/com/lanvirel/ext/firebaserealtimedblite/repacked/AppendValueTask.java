/*
 * Reads the JSON at a path, appends one item to it as a list, and writes the whole list back with
 * a PUT. The network work runs on a background thread and the outcome is reported on the UI
 * thread. doInBackground does the read, the rebuild and the write, and it records any exception
 * message in error. onPostExecute then raises either the error event or the appended event with
 * the caller's tag.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;
import com.google.appinventor.components.runtime.util.JsonUtil;
import com.google.appinventor.components.runtime.util.YailList;

import java.util.ArrayList;
import java.util.List;

public final class AppendValueTask extends AsyncTask<Void, Void, Boolean> {
    public final FirebaseRealtimeDBLite database;
    public final String path, tag;
    public final Object value;
    /**
     * Set only in the catch block; onPostExecute reads it when the background result is false.
     */
    public String error;

    public AppendValueTask(FirebaseRealtimeDBLite component, String path, Object value, String tag) {
        this.database = component;
        this.path = path;
        this.value = value;
        this.tag = tag;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        String data;
        try {
            data = FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "GET", null);
            // A missing location comes back as the text null, so the list starts out empty
            // instead.
            if (data.equals("null")) {
                data = "[]";
            }
            ArrayList arrayList = new ArrayList();
            Object parsed = JsonUtil.getObjectFromJson(data);

            // A stored value that is not a JSON array, such as an object or a number, is dropped,
            // and the result holds only the new item.
            if (parsed instanceof List) {
                arrayList.addAll((List) parsed);
            }

            Object item;
            // A list is stored as one comma-joined string, not as a nested array: a list of a, b,
            // c becomes the single item "a,b,c".
            if (value instanceof YailList) {
                YailList yailList = (YailList) value;
                String separator = ",";

                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < yailList.size(); ++i) {
                    if (i > 0) {
                        stringBuilder.append(separator);
                    }
                    stringBuilder.append(yailList.getString(i));
                }
                item = stringBuilder.toString();
            } else {
                String text = value.toString();
                // Text shaped like a JSON array is parsed and appended as a nested list. Anything
                // else goes through a JSON string round trip, so it is appended as plain text.
                if (text.startsWith("[") && text.endsWith("]")) {
                    item = JsonUtil.getObjectFromJson(text);
                } else {
                    item = JsonUtil.getObjectFromJson(JsonUtil.getJsonRepresentation(text));
                }
            }

            arrayList.add(item);

            data = JsonUtil.getJsonRepresentation(arrayList);
            // The PUT replaces the whole location with the rebuilt list.
            FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "PUT", data);
            return true;

        } catch (Exception err) {
            this.error = err.getMessage();
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        if (!bool) {
            database.FirebaseError("AppendValue", error);
        }
        else  
            database.ValueAppended(tag);
    }
}
