/*
 * Reports how many plants survive at one plantation. The spinner is filled from the server's
 * plantation names when that answer arrives. Submit checks that the count is not blank, then sends
 * the selected name with the trimmed count.
 */
package com.ixnonex.plantationmodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class PlantSurvivalActivity extends AppCompatActivity implements View.OnClickListener {

    private Spinner psspplantation;
    private TextInputEditText psetplants;
    private Button psbtnsubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_survival);
        getSupportActionBar().setTitle("Survival of Plantations");
        initSurvivalView();
        LcmRequest.fillSpinner(this, api.plantationName, psspplantation);
    }

    private void initSurvivalView() {
        psspplantation = findViewById(R.id.psspplantation);
        psetplants = findViewById(R.id.psetplants);
        psbtnsubmit = findViewById(R.id.psbtnsubmit);

        psbtnsubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == psbtnsubmit.getId()) {
            // Only the trimmed text counts; a count that is blank after trimming is flagged on the
            // field and nothing is sent.
            final String strPlants = Objects.requireNonNull(psetplants.getText()).toString().trim();
            psetplants.setError(null);
            if (strPlants.isEmpty()) {
                psetplants.requestFocus();
                psetplants.setError("Please enter the plants that survive");
            } else {
                // The keys differ from the progress report: plants_survived instead of plants, and
                // no species.
                LcmRequest.report(this, api.plantationSurvival,
                        "name_of_the_plantation", String.valueOf(psspplantation.getSelectedItem()),
                        "plants_survived", strPlants);
            }
        }
    }
}
