/*
 * Sends a DELETE for one path in the background. It then raises the cleared event with the tag on
 * success, or the error event with the exception message on failure.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class ClearTagTask extends AsyncTask<Void, Void, Boolean> {
    public final FirebaseRealtimeDBLite database;
    public final String path, tag;
    public String error;

    public ClearTagTask(FirebaseRealtimeDBLite component, String path, String tag) {
        this.database = component;
        this.path = path;
        this.tag = tag;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        try {
            // The response body is ignored; only an exception counts as failure.
            FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "DELETE", null);
            return true;
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        // bool is false only when the catch ran, so error holds that exception's message, which
        // may be null.
        if (!bool) {
            database.FirebaseError("ClearTag", error);
        } else {
            database.TagCleared(tag);
        }
    }
}
