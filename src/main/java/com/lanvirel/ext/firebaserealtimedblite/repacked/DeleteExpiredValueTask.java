/*
 * Deletes the path of a GetValueTask in the background, reusing that task's database and path
 * fields, and reports nothing back.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class DeleteExpiredValueTask extends AsyncTask<Void, Void, Void> {
    public final GetValueTask valueTask;

    public DeleteExpiredValueTask(GetValueTask valueTask) {
        this.valueTask = valueTask;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        try {
            FirebaseRealtimeDBLite.sendRequest(this.valueTask.database, this.valueTask.path, "DELETE", null);
        } catch (Exception e) {
            // Best-effort cleanup; failures are ignored
        }
        // No onPostExecute is overridden, so this result is never used.
        return null;
    }
}
