/*
 * Fetches the values of a list of tags on a background thread, one GET per tag in list order, then
 * reports on the UI thread. doInBackground fills two parallel lists and hands them over as a
 * two-element array. errorMessage, set before each null return, is the only state the two phases
 * share.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;
import com.google.appinventor.components.runtime.util.YailList;

import java.util.ArrayList;
import java.util.List;

public final class GetMultipleTagsTask extends AsyncTask<Void, Void, Object[]> {
  public final YailList tags;
  public final FirebaseRealtimeDBLite owner;
  public String errorMessage;
  
  
  public GetMultipleTagsTask(FirebaseRealtimeDBLite owner, YailList tags) {
    this.owner = owner;
    this.tags = tags;
  }
  
  
  @Override
  public final Object[] doInBackground(Void... voids) {
    final List<String> resultTags = new ArrayList<>();
    final List<String> resultValues = new ArrayList<>();
    String tag = null;
    try {
      for (int i = 0; i < tags.size(); i++) {
        tag = tags.getString(i);

        final String url = owner.getTagUrl(tag);
        if (url == null) {
          errorMessage = "URL or bucket not set.";
          // Returning here drops every value already fetched, so the batch succeeds whole or not
          // at all.
          return null;
        }
  
        String value = FirebaseRealtimeDBLite.sendRequest(owner, url, "GET", null);
        resultTags.add(tag);
        // A response of exactly "null" becomes an empty string, and both lists grow together so
        // value i stays paired with tag i.
        resultValues.add(value.equals("null") ? "" : value);
      }
    } catch (Exception e) {
      errorMessage = e.getMessage();
      return null;
    }
    return new Object[] { resultTags, resultValues };
  }
  
  
  @Override
  public final void onPostExecute(Object[] result) {
    // On failure, result is null; errorMessage is null too when the exception had no message.
    if (result == null) {
      owner.FirebaseError("GetMultipleTags", errorMessage);
      return;
    }
    owner.GotMultipleValues(YailList.makeList((List)result[0]), YailList.makeList((List)result[1]));
  }
}
