/*
 * Lists the top-level keys stored at a path. The JSON is fetched in the background, its object
 * keys are collected, and the list goes to the tag-list event on the UI thread. A null result from
 * the background step signals failure, and the error event then carries the exception message.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class GetTagListTask extends AsyncTask<Void, Void, List<String>> {
    public final FirebaseRealtimeDBLite database;
    public final String path;
    public String error;

    public GetTagListTask(FirebaseRealtimeDBLite component, String path) {
        this.database = component;
        this.path = path;
    }

    @Override
    public final List<String> doInBackground(Void... voids) {
        try {
            String rawData = FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "GET", null);
            List<String> arrayList = new ArrayList<>();

            // An empty location yields an empty list, not an error.
            if (rawData.equals("null")) {
                return arrayList;
            }

            // A body that is not a JSON object, such as an array or a single value, throws here
            // and is reported as an error.
            JSONObject jsonObject = new JSONObject(rawData);
            Iterator<String> tags = jsonObject.keys();

            // Only first-level keys are taken; a body of {"a":1,"b":{"c":2}} gives a and b.
            while (tags.hasNext()) {
                arrayList.add(tags.next());
            }

            return arrayList;
        } catch (Exception err) {
            this.error = err.getMessage();
            return null;
        }
    }

    @Override
    public final void onPostExecute(List<String> arrayList) {
        if (arrayList == null) {
            database.FirebaseError("GetTagList", error);
        } else {
            database.TagListReceived(arrayList);
        }
    }
}
