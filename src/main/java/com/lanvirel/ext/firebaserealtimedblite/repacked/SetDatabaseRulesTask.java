/*
 * Sends a rules string to a path with one PUT on a background thread. It then raises the rules-set
 * event, or the error event with the exception message.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class SetDatabaseRulesTask extends AsyncTask<Void, Void, Boolean> {
    public final FirebaseRealtimeDBLite database;
    public final String path, rules;
    public String error;

    public SetDatabaseRulesTask(FirebaseRealtimeDBLite component, String path, String rules) {
        this.database = component;
        this.path = path;
        this.rules = rules;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        try {
            // The rules text goes out as given; success means only that the request did not throw,
            // and the response body is ignored.
            FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "PUT", this.rules);
            return true;
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        if (!bool) {
            database.FirebaseError("SetDatabaseRules", error);
        } else {
            database.DatabaseRulesSet();
        }
    }
}
