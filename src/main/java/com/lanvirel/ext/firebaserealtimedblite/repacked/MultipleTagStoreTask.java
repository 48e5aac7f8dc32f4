/*
 * Writes many tag/value pairs to one URL with a single PATCH built on a background thread, then
 * reports on the UI thread. Value i pairs with tag i, and if values is shorter, getString throws
 * and the whole write fails before any request is sent.
 */
package com.lanvirel.ext.firebaserealtimedblite.repacked;

import android.os.AsyncTask;

import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;
import com.google.appinventor.components.runtime.util.YailList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultipleTagStoreTask extends AsyncTask<Void, Void, Boolean> {
  public final String url;
  public final YailList tags;
  public final YailList values;
  public final FirebaseRealtimeDBLite owner;
  public String errorMessage;
  
  
  public MultipleTagStoreTask(FirebaseRealtimeDBLite owner, YailList tags, YailList values, String url){
    this.owner = owner;
    this.tags = tags;
    this.values = values;
    this.url = url;
  }
  
  
  @Override
  public final Boolean doInBackground(Void... voids) {
    try {
      JSONObject json = new JSONObject();
      for (int i = 0; i < tags.size(); i++) {
        final String tag = tags.getString(i);
        final String newValue = values.getString(i);
        // Store the value as a JSON object, else as a JSON array, else as a plain string
        try {
          // For example, {"a":1} nests as an object, [1,2] as an array, and hello stays a string;
          // a repeated tag keeps its last value because put replaces the key.
          json.put(tag, new JSONObject(newValue));
        } catch (Exception e) {
          try {
            json.put(tag, new JSONArray(newValue));
          } catch (Exception e2) {
            json.put(tag, newValue);
          }
        }
      }
      FirebaseRealtimeDBLite.sendRequest(owner, url, "PATCH", json.toString());
    } catch (Exception e) {
      errorMessage = e.getMessage();
      return false;
    }
    return true;
  }
  
  
  @Override
  public final void onPostExecute(Boolean successful) {
    if (!successful) {
      // errorMessage may be null if the exception carried no message.
      owner.FirebaseError("StoreMultipleTags", errorMessage);
      return;
    } 
    owner.MultipleTagsStored(tags);
  }
}
