/*
 * Fetches the raw JSON at a path on a background thread and hands it to the backed-up event with
 * the caller's tag, or raises the error event. An empty location is treated as a failure rather
 * than as an empty backup.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class BackupDatabaseTask extends AsyncTask<Void, Void, String> {
    public final FirebaseRealtimeDBLite database;
    public final String path, tag;
    public String error;

    public BackupDatabaseTask(FirebaseRealtimeDBLite component, String path, String backupTag) {
        this.database = component;
        this.path = path;
        this.tag = backupTag;
    }

    @Override
    public final String doInBackground(Void... voids) {
        try {
            String responseData = FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "GET", null);
            // Firebase answers an empty location with the text null; returning null here sends it
            // to the error event with this message.
            if (responseData.equals("null")) {
                this.error = "Bucket is empty, nothing to back up.";
                return null;
            }
            // The text is passed on unparsed, so the backup is exactly the JSON body the server
            // returned.
            return responseData;
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return null;
        }
    }

    @Override
    public final void onPostExecute(String backup) {
        if (backup == null) {
            database.FirebaseError("BackupDatabase", error);
        } else {
            database.DatabaseBackedUp(tag, backup);
        }
    }
}
