package com.bravenix.settings.tip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;

/**
 * @description select tip amount.
 */

public class TipActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private SessionManager objSessionManager;
    private Constant objConstant;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app locale before the activity inflates anything, so the
        // resource strings follow the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        setToolbar();
        initControl();
    }

    /*
     *  Initialize
     * */
    private void initControl() {
        Spinner spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tip_array, R.layout.row_default_tip);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        // -1 means no tip has been saved yet, so the spinner keeps its first entry; otherwise the
        // saved value is the spinner position, not an amount.
        if (objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT) != -1) {
            // Restoring the selection here triggers onItemSelected, which writes the same position
            // back to the session.
            spinner.setSelection(objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
            LogUtil.e("Selected Position if" + objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
        }
    }

    /*
     * Used for setting toolbar data
     * */
    private void setToolbar() {
        Toolbar toolbar = findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_default_tip_amount).toUpperCase());
        ImageView imgBack = findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The only click listener registered here is the back arrow.
        onBackPressed();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Logs the previous stored value, read before it is overwritten below.
        LogUtil.e("Selected Position index" + objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
        // Stores the list index in the tip array, so reordering that array changes which tip a
        // saved value means.
        objSessionManager.setIntDetail(objConstant.KEY_TIP_DEFAULT, position);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
