/*
 * Stores one value at a tag's path. The value is converted to JSON by toJsonValue and written with
 * a PUT in the background. onPostExecute then raises the stored event with the tag, or the error
 * event with the exception message.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class StoreValueTask extends AsyncTask<Void, Void, Boolean> {
    public final FirebaseRealtimeDBLite database;
    public final String path, tag;
    public final Object value;
    public String error;

    public StoreValueTask(FirebaseRealtimeDBLite component, String path, Object value, String tag) {
        this.database = component;
        this.path = path;
        this.value = value;
        this.tag = tag;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        try {
            // PUT replaces whatever was at the path, unlike the PATCH that UpdateValueTask sends.
            FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "PUT", FirebaseRealtimeDBLite.toJsonValue(this.database, this.value));
            return true;
        } catch (Exception ex) {
            this.error = ex.getMessage();
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        if (!bool) {
            database.FirebaseError("StoreValue", error);
        }
        else
             database.ValueStored(tag);
    }
}
