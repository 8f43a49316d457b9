package com.bravenix.asynchandler;

import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Runs a request off the main thread and hands the response body to onComplete on the main
 * thread. Unlike CallApiByAsyncWithFailure there is no failure callback: a failed request reaches
 * onComplete with null, so callers check for null themselves.
 */
public class CallApiByAsync extends AsyncTask<String, String, String> {

    private HashMap<String, String> textMap;
    private HashMap<String, File> textFile;
    private onTaskComplete mOnTaskComplete;
    private String url = "";

    public CallApiByAsync(String url, HashMap<String, String> textMap, HashMap<String, File> textFile, onTaskComplete mOnTaskComplete) {
        this.textMap = textMap;
        this.textFile = textFile;
        this.url = url;
        this.mOnTaskComplete = mOnTaskComplete;
    }

    protected String doInBackground(String... param) {
        GetJsonUrl url_get = new GetJsonUrl();
        String json = null;
        try {
            // Any exception from the request is only printed, so json stays null.
            json = url_get.getJSONResponseFromUrl(url, textMap, textFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Not reached after cancel(true): AsyncTask then calls onCancelled instead.
        try {
            mOnTaskComplete.onComplete(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
