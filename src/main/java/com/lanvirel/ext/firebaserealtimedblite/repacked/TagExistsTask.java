/*
 * Checks on a background thread whether a tag holds a value with one GET, then reports on the UI
 * thread.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

public final class TagExistsTask extends AsyncTask<Void, Void, Boolean> {
  public final String url;
  public final String tag;
  public final FirebaseRealtimeDBLite owner;
  public String errorMessage;
  
  
  public TagExistsTask(FirebaseRealtimeDBLite owner, String url, String tag) {
    this.owner = owner;
    this.url = url;
    this.tag = tag;
  }
  
  
  @Override
  public final Boolean doInBackground(Void... voids) {
    try {
      final String value = FirebaseRealtimeDBLite.sendRequest(owner, url, "GET", null);
      // An empty body or the text null both count as absent.
      return (!value.equals("null") && !value.isEmpty());
    } catch (Exception e) {
      errorMessage = String.valueOf(e.getMessage());
      return false;
    }
  }
  
  
  @Override
  public final void onPostExecute(Boolean exists) {
    // A failed request also returns false, so this message, made non-null by String.valueOf, is
    // what separates an error from a missing tag.
    if (errorMessage != null) {
      owner.FirebaseError("TagExists", errorMessage);
      return;
    }
    owner.TagExistResult(tag, exists);
  }
}
