/*
 * Shows the home screen after login, where three buttons each open one activity:
 * NewSiteRegActivity, PlantProgressActivity or PlantSurvivalActivity. On creation it checks five
 * runtime permissions: read and write external storage, coarse and fine location, and camera. If
 * any one is missing, it asks for all five in a single request with code 200. The buttons open
 * their screens whatever the user grants.
 */
package com.ixnonex.plantationmodule;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnNewSiteReg, btnProgress, btnSurvival;

    private String geometrytime, mgeomtype, mlength, track, geom;
    private double marea;

    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initMainview();

        // The request is made only when at least one of the five permissions is not yet granted.
        if (!checkPermission()) {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);

        // True only when all five are granted, so one denial leads to a request for the whole set
        // on the next creation.
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The array lists all five permissions; the system prompts only for those not already
        // granted.
        ActivityCompat.requestPermissions(this, new String[]
                {
                        READ_EXTERNAL_STORAGE,
                        ACCESS_COARSE_LOCATION,
                        WRITE_EXTERNAL_STORAGE,
                        CAMERA,
                        ACCESS_FINE_LOCATION
                },
                PERMISSION_REQUEST_CODE
        );
    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout.
     */
    private void initMainview()
    {
        btnNewSiteReg = findViewById(R.id.plntbtnnsr);
        btnProgress = findViewById(R.id.plntbtnprogress);
        btnSurvival = findViewById(R.id.plntbtnsurvival);

        btnNewSiteReg.setOnClickListener(this);
        btnProgress.setOnClickListener(this);
        btnSurvival.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are separate if blocks rather than else-if, but the button ids differ, so a click
        // matches at most one.
        if (v.getId() == btnNewSiteReg.getId()) {

            Intent intent = new Intent(MainActivity.this, NewSiteRegActivity.class);
            startActivity(intent);
        }

        if (v.getId() == btnProgress.getId()) {

            Intent intent = new Intent(MainActivity.this, PlantProgressActivity.class);
            startActivity(intent);

        }

        if (v.getId() == btnSurvival.getId()) {

            Intent intent = new Intent(MainActivity.this, PlantSurvivalActivity.class);
            startActivity(intent);

        }
    }
}
