/*
 * Writes a caller-supplied JSON string to a path with one PUT in the background. It then raises
 * the restored event with the tag, or the error event with the exception message.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class RestoreDatabaseTask extends AsyncTask<Void, Void, Boolean> {
    public final FirebaseRealtimeDBLite database;
    public final String path, value, tag;
    public String error;

    public RestoreDatabaseTask(FirebaseRealtimeDBLite component, String path, String json, String restoreTag) {
        this.database = component;
        this.path = path;
        this.value = json;
        this.tag = restoreTag;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        try {
            // The string is sent as given, with no parsing here, and it replaces whatever is
            // stored at the path; success means only that no exception was thrown.
            FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "PUT", this.value);
            return true;
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        if (!bool) {
            database.FirebaseError("RestoreDatabase", error);
        } else {
            database.DatabaseRestored(tag);
        }
    }
}
