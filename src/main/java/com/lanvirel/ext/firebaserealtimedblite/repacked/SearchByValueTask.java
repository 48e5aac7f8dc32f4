/*
 * Searches the values stored under a path for a piece of text. The background step fetches the
 * JSON, walks its top-level entries, and keeps the keys and value texts that contain the term
 * regardless of case. The two lists are returned together in an Object array and unpacked on the
 * UI thread into the results event. A null array signals failure and raises the error event
 * instead.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;
import com.google.appinventor.components.runtime.util.YailList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public final class SearchByValueTask extends AsyncTask<Void, Void, Object[]> {
    public final FirebaseRealtimeDBLite database;
    public final String path, searchTerm, tag;
    public String error;

    public SearchByValueTask(FirebaseRealtimeDBLite component, String path, String term, String searchTag) {
        this.database = component;
        this.path = path;
        this.searchTerm = term;
        this.tag = searchTag;
    }

    @Override
    public final Object[] doInBackground(Void... voids) {
        try {
            String rawData = FirebaseRealtimeDBLite.sendRequest(this.database, this.path,"GET", null);
            ArrayList<String> matchingTags = new ArrayList<>();
            ArrayList<String> matchingValues = new ArrayList<>();

            // Only a JSON object body is searched; an empty location, an empty body or an array
            // yields two empty lists rather than an error.
            if (!rawData.equals("null") && !rawData.isEmpty() && rawData.startsWith("{")) {
                JSONObject jsonValues = new JSONObject(rawData);
                Iterator<String> tags = jsonValues.keys();

                // Convert search term to lowercase for case-insensitive comparison
                String searchTermLower = this.searchTerm.toLowerCase(Locale.US);

                // Iterate through all key-value pairs
                while (tags.hasNext()) {
                    String key = tags.next();
                    // Nested objects and arrays are matched on their JSON text, so a term can also
                    // hit a nested key name.
                    String value = jsonValues.get(key).toString();

                    // Search in the value (case-insensitive)
                    String valueLower = value.toLowerCase(Locale.US);
                    // For example, the term "Ab" is lowered to "ab" and matches the value "Cabin".
                    if (valueLower.contains(searchTermLower)) {
                        // The two lists grow together, so the same index in each gives a key and
                        // its value.
                        matchingTags.add(key);
                        matchingValues.add(value);
                    }
                }
            }

            // Index 0 holds the keys and index 1 the values; onPostExecute depends on this order.
            return new Object[]{matchingTags, matchingValues};

        } catch (Exception err) {
            this.error = err.getMessage();
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object[] results) {
        if (results == null) {
            database.FirebaseError("SearchByValue", this.error);
        } else {
            database.SearchResults(this.tag,
                                        this.searchTerm,
                                        YailList.makeList((ArrayList<String>)results[0]),
                                        YailList.makeList((ArrayList<String>)results[1]));
        }
    }
}
