/*
 * Reports how many plants of one species went into a plantation. onCreate asks the server for the
 * plantation names and for the species, and each answer fills its own spinner whenever it arrives,
 * in either order. Submit checks only that the count is not blank, then sends the two current
 * selections with the trimmed count.
 */
package com.ixnonex.plantationmodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class PlantProgressActivity extends AppCompatActivity implements View.OnClickListener {

    private Spinner ppspplantation, ppspspecies;
    private TextInputEditText ppetplants;
    private Button ppbtnsubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_progress);
        getSupportActionBar().setTitle("Progress of Plantation");
        initProgressView();
        LcmRequest.fillSpinner(this, api.plantationName, ppspplantation);
        LcmRequest.fillSpinner(this, api.plantationSpecies, ppspspecies);
    }

    private void initProgressView() {
        ppspplantation = findViewById(R.id.ppspplantation);
        ppspspecies = findViewById(R.id.ppspspecies);
        ppetplants = findViewById(R.id.ppetplants);
        ppbtnsubmit = findViewById(R.id.ppbtnsubmit);

        ppbtnsubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ppbtnsubmit.getId()) {
            // requireNonNull throws if the field has no text object. The count is trimmed but not
            // parsed, so any non-blank text is sent.
            final String strPlants = Objects.requireNonNull(ppetplants.getText()).toString().trim();
            // Clears an error left by an earlier blank submit before checking again.
            ppetplants.setError(null);
            if (strPlants.isEmpty()) {
                ppetplants.requestFocus();
                ppetplants.setError("Please enter the plants planted");
            } else {
                // Before a spinner's list arrives its selection is null, and String.valueOf then
                // sends the word null for it.
                LcmRequest.report(this, api.plantationProgress,
                        "name_of_the_plantation", String.valueOf(ppspplantation.getSelectedItem()),
                        "species", String.valueOf(ppspspecies.getSelectedItem()),
                        "plants", strPlants);
            }
        }
    }
}
