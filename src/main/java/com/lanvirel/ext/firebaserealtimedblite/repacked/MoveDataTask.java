/*
 * Moves data from one path to another with three requests in order: read the source, write it to
 * the destination, then delete the source. The background step records why it stopped in error.
 * onPostExecute raises either the moved event with both tags or the error event.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class MoveDataTask extends AsyncTask<Void, Void, Boolean> {
    public final FirebaseRealtimeDBLite database;
    public final String sourcePath, destinationPath;
    public final String sourceTag, destinationTag;
    public String error;

    public MoveDataTask(FirebaseRealtimeDBLite component, String sourcePath, String sourceTag, String destinationPath, String destinationTag) {
        this.database = component;
        this.sourcePath = sourcePath;
        this.sourceTag = sourceTag;
        this.destinationPath = destinationPath;
        this.destinationTag = destinationTag;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        try {
            String data = FirebaseRealtimeDBLite.sendRequest(this.database, this.sourcePath, "GET", null);
            // A missing source is reported by name instead of the text null being written to the
            // destination.
            if (data.equals("null")) {
                this.error = "Source tag '" + sourceTag + "' does not exist.";
                return false;
            }
            // The write comes before the delete, so a failed PUT throws before anything is
            // removed. If the DELETE then fails, the data exists at both paths and the error event
            // is raised.
            FirebaseRealtimeDBLite.sendRequest(this.database, this.destinationPath, "PUT", data);
            FirebaseRealtimeDBLite.sendRequest(this.database, this.sourcePath, "DELETE", null);
            return true;
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        if (!bool) {
            database.FirebaseError("MoveData", error);
        } else {
            database.TagMoved(sourceTag, destinationTag);
        }
    }
}
