/*
 * Shows the activity_home_screen_ola layout when created and holds no state or input handling.
 */
package com.bravenix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivityOla extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen_ola);

    }
}
