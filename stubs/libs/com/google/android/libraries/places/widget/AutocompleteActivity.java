/*
 * Stand-in for the Places SDK for Android AutocompleteActivity, which can't be had here. A plain
 * search screen: typed text is sent to the Places web service autocomplete endpoint, and the
 * picked prediction's details come back to the caller as a Place. It must be declared in the
 * app manifest.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutocompleteActivity extends Activity {
    /** Result code when the place could not be fetched; the intent carries a Status. */
    public static final int RESULT_ERROR = 2;

    private static final String BASE_URL = "https://maps.googleapis.com/maps/api/place/";
    /** Typing pause before a query is sent. */
    private static final long QUERY_DELAY_MS = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<String> placeIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvMessage;
    private List<Place.Field> fields;
    private String types;
    /** Bumped for every new query so answers to older ones are dropped. */
    private int queryNumber;
    private Runnable pendingQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fields = new ArrayList<>();
        for (String name : intent.getStringArrayListExtra(Autocomplete.EXTRA_FIELDS)) {
            fields.add(Place.Field.valueOf(name));
        }
        String filter = intent.getStringExtra(Autocomplete.EXTRA_TYPE_FILTER);
        types = filter == null ? null : TypeFilter.valueOf(filter).getWebServiceType();

        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        EditText edtSearch = new EditText(this);
        edtSearch.setId(android.R.id.edit);
        edtSearch.setSingleLine(true);
        edtSearch.setHint("Search");
        root.addView(edtSearch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tvMessage = new TextView(this);
        tvMessage.setVisibility(View.GONE);
        root.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView lvPredictions = new ListView(this);
        lvPredictions.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvPredictions.setAdapter(adapter);
        root.addView(lvPredictions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only the text after the change matters.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Handled once the change is complete.
            }

            @Override
            public void afterTextChanged(Editable s) {
                scheduleQuery(s.toString().trim());
            }
        });
        lvPredictions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fetchPlace(placeIds.get(position));
            }
        });
        edtSearch.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        worker.shutdownNow();
    }

    private void scheduleQuery(final String input) {
        if (pendingQuery != null) {
            mainHandler.removeCallbacks(pendingQuery);
        }
        final int number = ++queryNumber;
        if (input.isEmpty()) {
            showPredictions(new ArrayList<String>(), new ArrayList<String>(), null);
            return;
        }
        pendingQuery = new Runnable() {
            @Override
            public void run() {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        queryPredictions(number, input);
                    }
                });
            }
        };
        mainHandler.postDelayed(pendingQuery, QUERY_DELAY_MS);
    }

    /** Runs on the worker thread. */
    private void queryPredictions(final int number, String input) {
        final List<String> descriptions = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        String message = null;
        try {
            Uri.Builder uri = Uri.parse(BASE_URL + "autocomplete/json").buildUpon()
                    .appendQueryParameter("input", input)
                    .appendQueryParameter("key", Places.getApiKey());
            if (types != null) {
                uri.appendQueryParameter("types", types);
            }
            JSONObject response = new JSONObject(get(uri.build().toString()));
            String status = response.optString("status");
            if ("OK".equals(status)) {
                JSONArray predictions = response.getJSONArray("predictions");
                for (int i = 0; i < predictions.length(); i++) {
                    JSONObject prediction = predictions.getJSONObject(i);
                    descriptions.add(prediction.optString("description"));
                    ids.add(prediction.optString("place_id"));
                }
            } else if ("ZERO_RESULTS".equals(status)) {
                message = "No results";
            } else {
                message = response.optString("error_message", status);
            }
        } catch (Exception e) {
            message = "Search failed: " + e.getMessage();
        }
        final String shownMessage = message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (number == queryNumber) {
                    showPredictions(descriptions, ids, shownMessage);
                }
            }
        });
    }

    private void showPredictions(List<String> descriptions, List<String> ids, String message) {
        placeIds.clear();
        placeIds.addAll(ids);
        adapter.clear();
        adapter.addAll(descriptions);
        tvMessage.setText(message);
        tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Looks up the picked prediction with only the asked-for fields and returns it with RESULT_OK,
     * or a Status with RESULT_ERROR when the lookup fails.
     */
    private void fetchPlace(final String placeId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                int resultCode;
                try {
                    StringBuilder webFields = new StringBuilder();
                    for (Place.Field field : fields) {
                        if (webFields.length() > 0) {
                            webFields.append(',');
                        }
                        webFields.append(field.getWebServiceField());
                    }
                    String url = Uri.parse(BASE_URL + "details/json").buildUpon()
                            .appendQueryParameter("place_id", placeId)
                            .appendQueryParameter("fields", webFields.toString())
                            .appendQueryParameter("key", Places.getApiKey())
                            .build().toString();
                    JSONObject response = new JSONObject(get(url));
                    String status = response.optString("status");
                    if ("OK".equals(status)) {
                        data.putExtra(Autocomplete.EXTRA_PLACE, toPlace(response.getJSONObject("result")));
                        resultCode = RESULT_OK;
                    } else {
                        data.putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR,
                                response.optString("error_message", status)));
                        resultCode = RESULT_ERROR;
                    }
                } catch (Exception e) {
                    data.putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
                    resultCode = RESULT_ERROR;
                }
                final int code = resultCode;
                final Intent result = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setResult(code, result);
                        finish();
                    }
                });
            }
        });
    }

    private Place toPlace(JSONObject result) throws Exception {
        String id = fields.contains(Place.Field.ID) ? result.optString("place_id", null) : null;
        String name = fields.contains(Place.Field.NAME) ? result.optString("name", null) : null;
        LatLng latLng = null;
        if (fields.contains(Place.Field.LAT_LNG) && result.has("geometry")) {
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
        }
        return new Place(id, name, latLng);
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
