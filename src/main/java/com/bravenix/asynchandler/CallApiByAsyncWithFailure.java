/*
 * Sends one HTTP request off the main thread and passes its outcome to one of two callbacks.
 * doInBackground asks GetJsonUrl for the response to url, sending the text and file maps, and
 * keeps null if that call throws. onPostExecute then runs on the UI thread. It gives a non-empty
 * string to onTaskComplete, and a null or empty one to OnTaskFailure with a null argument.
 */
package com.bravenix.asynchandler;

import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

public class CallApiByAsyncWithFailure extends AsyncTask<String, String, String> {

    private HashMap<String, String> textMap;
    private HashMap<String, File> textFile;
    private onTaskComplete mOnTaskComplete;
    private OnTaskFailure OnTaskFailure;
    private String url = "";

    public CallApiByAsyncWithFailure(String url, HashMap<String, String> textMap, HashMap<String, File> textFile, onTaskComplete mOnTaskComplete, OnTaskFailure OnTaskFailure) {
        this.textMap = textMap;
        this.textFile = textFile;
        this.url = url;
        this.mOnTaskComplete = mOnTaskComplete;
        this.OnTaskFailure = OnTaskFailure;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... param) {
        GetJsonUrl url_get = new GetJsonUrl();
        String json = null;
        try {
            json =  url_get.getJSONResponseFromUrl(url,textMap,textFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A failed request leaves result null, so it takes the same failure branch as an empty
        // reply.
        if (result != null && !result.equals("")) {
            try {
                mOnTaskComplete.onComplete(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            OnTaskFailure.onFailure(null);
        }
    }
}
