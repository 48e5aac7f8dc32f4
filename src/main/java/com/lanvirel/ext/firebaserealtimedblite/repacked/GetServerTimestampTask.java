/*
 * Learns the server clock by writing the Firebase server-timestamp placeholder to a scratch path,
 * reading back the number the server stored, and deleting it again. The millisecond value is then
 * formatted as UTC text on the UI thread, and both forms go to the timestamp event.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class GetServerTimestampTask extends AsyncTask<Void, Void, Long> {
    public final FirebaseRealtimeDBLite database;
    public final String path;
    public String error;

    public GetServerTimestampTask(FirebaseRealtimeDBLite component, String path) {
        this.database = component;
        this.path = path;
    }

    @Override
    public final Long doInBackground(Void... voids) {
        try {
            // The server replaces this placeholder with its own time in milliseconds since the
            // epoch, so the GET below returns a plain number.
            FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "PUT", "{\".sv\":\"timestamp\"}");
            String response = FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "GET", null);
            FirebaseRealtimeDBLite.sendRequest(this.database, this.path, "DELETE", null);
            // The DELETE runs before parsing, so a non-numeric reply is reported as an error after
            // the scratch value is already gone.
            return Long.parseLong(response.trim());
        } catch (Exception ex) {
            this.error = ex.getMessage();
            // -1 marks failure for onPostExecute, which compares against it instead of against
            // null.
            return -1L;
        }
    }

    @Override
    public final void onPostExecute(Long timestamp) {
        if (timestamp == -1L) {
            database.FirebaseError("GetServerTimestamp", error);
            return;
        }
        Date date = new Date(timestamp);
        // Locale.US and the UTC zone keep the text independent of device settings; a timestamp of
        // 0 becomes "1970-01-01 00:00:00 UTC".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = sdf.format(date) + " UTC";
        database.GotServerTimestamp(timestamp, formattedDate);
    }
}
