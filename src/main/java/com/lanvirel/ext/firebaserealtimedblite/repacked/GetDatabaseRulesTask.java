/*
 * Fetches the text at a rules path on a background thread and passes it unchanged to the rules
 * event, or raises the error event with the exception message. No parsing is done, so the event
 * receives the server's body as it is.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class GetDatabaseRulesTask extends AsyncTask<Void, Void, String> {
    public final FirebaseRealtimeDBLite database;
    public final String path;
    public String error;

    public GetDatabaseRulesTask(FirebaseRealtimeDBLite component, String path) {
        this.database = component;
        this.path = path;
    }

    @Override
    public final String doInBackground(Void... voids) {
        try {
            // A response of the text null is passed on as that text, not treated as an error.
            return FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "GET", null);
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return null;
        }
    }

    @Override
    public final void onPostExecute(String rules) {
        // rules is null only when the catch ran; error is null too if the exception had no message.
        if (rules == null) {
            database.FirebaseError("GetDatabaseRules", error);
        } else {
            database.GotDatabaseRules(rules);
        }
    }
}
