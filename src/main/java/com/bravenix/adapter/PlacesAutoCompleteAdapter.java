/*
 * Provides place suggestions for an auto-complete text field by querying the Google Places
 * autocomplete service with the typed text, biased toward the pickup coordinates stored in the
 * session. The adapter's filter runs autocomplete() on a background thread, and publishResults
 * then swaps in four parallel lists: display rows, titles, full descriptions and place ids. The
 * framework reads the rows through getCount and getItem. Callers use the position-based getters to
 * fetch the matching title, description or place id for a chosen row.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.bravenix.R;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private static final String TAG = "PlacesAutoCompleteAdapter";
    private static final String OUT_JSON = "/json";
    /**
     * Display rows, each a title followed by a line separator and the full description; the other
     * three lists share its indexes.
     */
    private ArrayList<String> resultDataList;
    private ArrayList<String> titleList = null;
    private ArrayList<String> descriptionList = null;
    private ArrayList<String> placeIdsDataList;
    private Context context;
    private Constant objConstant;
    private Utils objUtils;
    private SessionManager objSessionManager;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        objConstant = new Constant();
        objUtils = new Utils(context);
        objSessionManager = new SessionManager(context);
    }

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";

    /**
     * Fetches place predictions for the input, biased toward the stored pickup coordinates.
     * Returns the rows, titles, descriptions and place ids, or null on a bad URL or any I/O
     * failure, and null also if the body is not valid JSON or has no "predictions" array.
     */
    private List<ArrayList<String>> autocomplete(String input) {
        ArrayList<String> resultList = null;
        ArrayList<String> titles = null, descriptions = null, placeIds = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // Builds the location as "lat,lng" from the stored pickup values, so suggestions are
            // ranked around the pickup point.
            String latLng = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT) + "," + objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG);
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            String apiKey = getContext().getString(R.string.lbl_google_api_key);
            sb.append("?sensor=false&key=" + apiKey);
            // Only the user input is URL-encoded; the other query values are appended as they are.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));
            sb.append("&location=" + latLng);
            sb.append("&radius=" + context.getResources().getInteger(R.integer.place_api_radius));
            sb.append("&rankby=distance");
            String actual_url = sb.toString();
            // The API key is masked so it does not end up in the log
            Log.d("Place_Url", actual_url.replace("key=" + apiKey, "key=***"));
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads the body in 1024-char chunks until read() returns -1 at end of stream.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                // Runs on both success and the early null returns, so the connection is always
                // released.
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<>(predsJsonArray.length());
            titles = new ArrayList<>(predsJsonArray.length());
            descriptions = new ArrayList<>(predsJsonArray.length());
            placeIds = new ArrayList<>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                // The first comma-separated segment becomes the title; for example "Main St,
                // Springfield, USA" gives the title "Main St" and the row "Main St", a line break,
                // then the full text.
                String[] value = predsJsonArray.getJSONObject(i)
                        .getString("description").split(",");
                resultList.add(value[0] + System.getProperty("line.separator")
                        + predsJsonArray.getJSONObject(i).getString("description"));
                titles.add(value[0]);
                descriptions.add(predsJsonArray.getJSONObject(i)
                        .getString("description"));
                placeIds.add(predsJsonArray.getJSONObject(i)
                        .getString("place_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The four lists are returned in a fixed order that publishResults reads by index: 0 rows,
        // 1 titles, 2 descriptions, 3 place ids.
        return resultList == null ? null : Arrays.asList(resultList, titles, descriptions, placeIds);
    }

    /**
     * The position must be below getCount(); before any results are published the list is null.
     */
    public String getAddress(int position) {
        return resultDataList.get(position);
    }

    @Override
    public int getCount() {
        // Reports zero until the first successful lookup, so an empty dropdown shows before then.
        return resultDataList == null ? 0 : resultDataList.size();
    }

    /**
     * Indexes the descriptions in step with the rows; the same position precondition as getAddress
     * applies.
     */
    public String getDescription(int position) {
        return descriptionList.get(position);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // A null constraint skips the request and returns empty results with a count of
                // zero.
                if (constraint != null) {
                    // The lists are built here, off the main thread; publishResults hands them to
                    // the adapter on the main thread, where getCount and getItem read them.
                    List<ArrayList<String>> lists = autocomplete(constraint.toString());
                    if (lists != null) {
                        filterResults.values = lists;
                        // The count is the number of rows, which decides in publishResults whether
                        // the list is refreshed or invalidated.
                        filterResults.count = lists.get(0).size();
                    }
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (constraint != null) {
                    List<ArrayList<String>> lists = (List<ArrayList<String>>) results.values;
                    // A failed lookup clears the rows but leaves the title, description and place
                    // id lists from the previous result in place.
                    resultDataList = lists == null ? null : lists.get(0);
                    if (lists != null) {
                        titleList = lists.get(1);
                        descriptionList = lists.get(2);
                        placeIdsDataList = lists.get(3);
                    }
                }
                // A positive count redraws the dropdown; zero or missing results invalidate it so
                // it closes.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;

    }

    @Override
    public String getItem(int position) {
        String strIndItem = "";
        try {
            // Any failure, including a null list or an out-of-range position, is caught and yields
            // an empty string.
            strIndItem = resultDataList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strIndItem;
    }

    /**
     * Indexes the place ids in step with the rows; the position must be valid for the last
     * published result.
     */
    public String getPlaceId(int position) {
        return placeIdsDataList.get(position);
    }

    public String getTitle(int position) {
        return titleList.get(position);
    }
}
