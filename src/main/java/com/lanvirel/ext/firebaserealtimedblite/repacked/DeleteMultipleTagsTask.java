/*
 * Deletes a list of tags one DELETE at a time on a background thread and reports which ones
 * succeeded. Each tag is turned into a URL by getTagUrl. A failed request raises an error event
 * for that tag and the loop moves on, while a missing URL stops the whole run. onPostExecute then
 * raises either a single error event or the deleted event with the tags that succeeded.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;
import com.google.appinventor.components.runtime.util.YailList;

import java.util.ArrayList;

public final class DeleteMultipleTagsTask extends AsyncTask<Void, Void, ArrayList<String>> {
    public final FirebaseRealtimeDBLite database;
    public final YailList tags;
    /**
     * Set only when a tag's URL cannot be built; per-request failures are reported directly and
     * leave this null.
     */
    public String error;

    public DeleteMultipleTagsTask(FirebaseRealtimeDBLite component, YailList yailList) {
        this.database = component;
        this.tags = yailList;
    }

    public final ArrayList<String> deleteTags() {
        ArrayList<String> deletedTags = new ArrayList<>();

        for (int i = 0; i < tags.size(); ++i) {
            final String tag = tags.getString(i);
            String urlPath = this.database.getTagUrl(tag);
            // Stops at the first tag with no URL and returns null; tags deleted before it are not
            // reported in a deleted event.
            if (urlPath == null) {
                this.error = "URL or bucket not set.";
                return null;
            }

            try {
                FirebaseRealtimeDBLite.sendRequest(this.database, urlPath, "DELETE", null);
                deletedTags.add(tag);
            } catch (Exception e) {
                final String errMsg = e.getMessage();
                // This runs on the background thread, so the event is posted to the UI thread, and
                // the tag is left out of deletedTags. For tags a, b, c where b fails, the deleted
                // event gets [a, c].
                this.database.activity.runOnUiThread(() -> this.database.FirebaseError("DeleteMultipleTags", "Failed on '" + tag + "': " + errMsg));
            }
        }

        return deletedTags;
    }

    @Override
    public final ArrayList<String> doInBackground(Void... voids) {
        return this.deleteTags();
    }

    @Override
    public final void onPostExecute(ArrayList<String> deletedTags) {
        // Checks error rather than the list, because a run that has only request failures still
        // returns a list.
        if (error != null) {
            database.FirebaseError("DeleteMultipleTags", error);
        } else {
            database.MultipleTagsDeleted(YailList.makeList(deletedTags));
        }
    }
}
