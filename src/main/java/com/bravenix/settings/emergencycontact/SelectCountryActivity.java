/*
 * Shows a searchable list of countries read from the bundled countries.json asset and returns the
 * chosen one to the caller. onCreate runs initControls, which sets up the toolbar and list, reads
 * the asset through readFileFromAssets, parses it with Gson in getCountryList and gives the sorted
 * list to the adapter. The search view built in onCreateOptionsMenu switches the adapter between
 * the full list and a filtered copy kept in mCountrySearchList. The item click reads from
 * whichever list matches the current query and sends back country_name and country_code through
 * setResult before finishing.
 */
package com.bravenix.settings.emergencycontact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SelectCountryActivity extends BaseActivity {

    /**
     * Full country list. When parsing succeeds it is the list from Arrays.asList, which is
     * fixed-size: it can be sorted but not added to or removed from.
     */
    private List<Country> mCountryList;
    /**
     * Result of the last non-blank query. The click listener reads this list instead of
     * mCountryList whenever the query is not blank, so its indices must match the rows the adapter
     * shows.
     */
    private List<Country> mCountrySearchList;
    private CountryAdapter mCountryAdapter;
    private Utils objUtils;
    /**
     * Assigned only in onCreateOptionsMenu. The item click listener reads its query, so row clicks
     * depend on the menu having been created.
     */
    private SearchView searchView;
    private MyTextView tvActionBarTitle;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Select Country");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // A blank or whitespace-only query such as "  " takes the else branch and restores
                // the full list instead of filtering on spaces.
                if (newText.trim().length() > 0) {
                    mCountrySearchList = getFilterCountry(newText);
                    mCountryAdapter.setCountries(mCountrySearchList);
                } else {
                    // Re-sorts by Country's natural ordering before the full list is shown again
                    // and focus leaves the search box.
                    Collections.sort(mCountryList);
                    mCountryAdapter.setCountries(mCountryList);
                    searchView.clearFocus();
                }
                // Returning false leaves default handling to the SearchView. Submit returns false
                // as well, so filtering happens only when the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Case-insensitive substring match that keeps the full list's order. For example, "IND"
     * matches "India" and "Indonesia". The text is not trimmed here, so a leading space becomes
     * part of the match. When nothing matches, the result is an empty list, never null.
     */
    private List<Country> getFilterCountry(String text) {

        List<Country> filterList = new ArrayList<>();
        for (int i = 0; i < mCountryList.size(); i++) {
            if (mCountryList.get(i).getName().toLowerCase().contains(text.toLowerCase())) {
                filterList.add(mCountryList.get(i));
            }
        }
        return filterList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        objUtils = new Utils(this);

        initControls();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Parses the asset's top-level object, takes its countries array, maps each entry to Country
     * with Gson, then sorts. Any failure, such as a missing file, bad JSON or a missing key, is
     * printed and an empty ArrayList is returned, so the screen shows no rows.
     */
    public List<Country> getCountryList() {
        // This local shadows the field. The caller assigns the returned list to the field.
        List<Country> mCountryList = new ArrayList<>();
        try {

            JSONObject obj = new JSONObject(readFileFromAssets("countries.json"));
            Gson mGson = new GsonBuilder().create();
            mCountryList = Arrays.asList(mGson.fromJson(obj.getJSONArray("countries").toString(), Country[].class));
            Collections.sort(mCountryList);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return mCountryList;
    }

    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    void initControls() {

        setupToolbar();
        tvActionBarTitle=(MyTextView)findViewById(R.id.tvActionBarTitle);
        ListView lvCountry = (ListView)findViewById(R.id.lvCountry);

        //set mCountryList data
        mCountryList = new ArrayList<>();
        // The adapter starts on an empty list so the ListView can be attached before the asset is
        // read.
        mCountryAdapter = new CountryAdapter(this, mCountryList);
        lvCountry.setAdapter(mCountryAdapter);

        lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(getCurrentFocus(), SelectCountryActivity.this);
                // Positions refer to the list the adapter currently shows. For example, with the
                // query "ind", position 1 is the second match, not the second country overall.
                Country pos = (TextUtils.isEmpty(searchView.getQuery().toString().trim())) ? mCountryList.get(position) : mCountrySearchList.get(position);
                Intent mIntent = new Intent();
                mIntent.putExtra("country_name", pos.getName());
                mIntent.putExtra("country_code", pos.getDialCode());
                // This is the only place a result is set, so leaving with back or home returns the
                // default canceled result.
                setResult(RESULT_OK, mIntent);
                finish();

            }
        });

        tvActionBarTitle.setText(getString(R.string.title_activity_select_country));
        //get mCountryList country data from file countries.json stored in asset folder
        mCountryList = getCountryList();
        // The field now points to a different list object than the one given to the constructor,
        // so the adapter must be handed the new one.
        mCountryAdapter.setCountries(mCountryList);
        onChangeLanguage();
    }
    /**
     * Applies the bold typeface from Utils to the title. initControls calls this last, after the
     * title view has been found.
     */
    void onChangeLanguage() {
        tvActionBarTitle.setTypeface(objUtils.getTypeface(), Typeface.BOLD);
    }
    /**
     * Reads an asset as UTF-8 text line by line and joins the lines with no separator, so line
     * breaks are lost. On a read error, the stack trace is printed and the text read so far is
     * returned, or an empty string if nothing was read.
     */
    public String readFileFromAssets(String fileName) {

        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = getResources().getAssets().open(fileName);
            isr = new InputStreamReader(fIn, "UTF-8");
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (fIn != null)
                    fIn.close();
                if (input != null)
                    input.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return returnString.toString();
    }


}
