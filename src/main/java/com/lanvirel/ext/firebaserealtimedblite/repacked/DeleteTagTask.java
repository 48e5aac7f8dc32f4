/*
 * Sends a DELETE for one tag's path in the background. It then raises the deleted event with the
 * tag, or the error event with the exception message if the request threw.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class DeleteTagTask extends AsyncTask<Void, Void, Boolean> {
    public final FirebaseRealtimeDBLite database;
    public final String path, tag;
    public String error;

    public DeleteTagTask(FirebaseRealtimeDBLite component, String path, String tag) {
        this.database = component;
        this.path = path;
        this.tag = tag;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        try {
            // Any response body counts as success; only an exception makes the result false.
            FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "DELETE", null);
            return true;
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        // error may itself be null when the exception carried no message.
        if (!bool) {
            database.FirebaseError("DeleteTag", error);
        } else {
            database.TagDeleted(tag);
        }
    }
}
