/*
 * Runs a form screen that registers a new plantation site and posts it as JSON. The location
 * button opens MapsActivity with request code 9, and its result fills the track, geometry type and
 * area fields. The photo checkboxes start the camera with request codes 1 to 3, and each capture
 * writes to its own timestamped file. On submit, the track is turned into a WKT-style geometry
 * string and the text fields are checked in a fixed order. Only when all checks pass is the body
 * built and sent with Volley through LcmRequest. The plantation type radio buttons swap the
 * sub-type spinner's items, so the sub-type offered depends on which button was tapped last.
 */
package com.ixnonex.plantationmodule;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click and checked-change listener for its own views, so onClick and
 * onCheckedChanged tell the source apart by comparing view ids or references.
 */
public class NewSiteRegActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextInputEditText stretnsrtextInputLayoutplntation, stretnsrtextInputLayoutraisingarea, stretnsrtextInputLayoutraisingloc, stretnsretraiseddate, stretnsretmobileno, stretnsretinchargedesig, stretnsretspnam, stretnsretplantcount, stretnsretextarea;
    private Spinner strspnsrspnameofscheme, strspnsrsplndtype, strspnsrespacementtype, strspnsrspsubtype;
    private RadioGroup strrgnsrrbplntype;
    private RadioButton strrbnsrrblinear, strrbnsrrbblock, strrbnsrrbgs;
    private CheckBox nsrfcbnsrcbphoto1, nsrfcbnsrcbphoto2, nsrfcbnsrcbphoto3;
    /**
     * Content URI handed to the camera for the latest capture; it is the only capture state
     * written to the saved-instance bundle.
     */
    private Uri plpicUri;
    /**
     * plmediaFile always points at the most recent capture, while the numbered fields keep one
     * file per photo slot for the upload body.
     */
    private File plmediaFile, plmediaFile1, plmediaFile2, plmediaFile3;
    /**
     * Supplies the token that postNewSite adds to the request body through getUjwt.
     */
    private Login userdetails;
    /**
     * track, geometrytime, mgeomtype and mlength come from the map result; geom is derived from
     * track and mgeomtype on submit and stays null until a recognised type has arrived.
     */
    private String geom, track, geometrytime, mgeomtype, mlength;
    /**
     * Area from the map result after dividing by 10000; it also prefills the extent field.
     */
    private double marea;
    private Button strbtnnsrbtnloc, strbtnnsrbtncollectnewreg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_site_reg);
        getSupportActionBar().setTitle("New Site Registration Module");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        userdetails = new Login(NewSiteRegActivity.this);
        // Each photo slot starts as a File with an empty path and name; postNewSite reads an empty
        // name as no photo and sends NA for that slot.
        plmediaFile1 = new File("");
        plmediaFile2 = new File("");
        plmediaFile3 = new File("");
        // Views must be bound here before any listener or submit path touches them.
        initnsrfFrame();
    }


    /**
     * Binds every view field and registers this activity as the listener. The photo checkboxes use
     * the checked-change callback, while the date field, the radio buttons and both buttons use
     * the click callback.
     */
    private void initnsrfFrame() {
        stretnsrtextInputLayoutplntation = findViewById(R.id.nsrtextInputLayoutplntation);
        stretnsrtextInputLayoutraisingarea = findViewById(R.id.nsrtextInputLayoutraisingarea);
        stretnsrtextInputLayoutraisingloc = findViewById(R.id.nsrtextInputLayoutraisingloc);
        strspnsrspnameofscheme = findViewById(R.id.nsrspnameofscheme);
        stretnsretraiseddate = findViewById(R.id.nsretraiseddate);
        strspnsrsplndtype = findViewById(R.id.nsrsplndtype);
        stretnsretmobileno = findViewById(R.id.nsretmobileno);
        stretnsretinchargedesig = findViewById(R.id.nsretinchargedesig);
        stretnsretspnam = findViewById(R.id.nsretspnam);
        strspnsrespacementtype = findViewById(R.id.nsrespacementtype);
        stretnsretplantcount = findViewById(R.id.nsretplantcount);
        stretnsretextarea = findViewById(R.id.nsretextarea);
        strrgnsrrbplntype = findViewById(R.id.nsrrbplntype);
        strrbnsrrblinear = findViewById(R.id.nsrrblinear);
        strrbnsrrbblock = findViewById(R.id.nsrrbblock);
        strrbnsrrbgs = findViewById(R.id.nsrrbgs);
        strspnsrspsubtype = findViewById(R.id.nsrspsubtype);
        nsrfcbnsrcbphoto1 = findViewById(R.id.nsrcbphoto1);
        nsrfcbnsrcbphoto2 = findViewById(R.id.nsrcbphoto2);
        nsrfcbnsrcbphoto3 = findViewById(R.id.nsrcbphoto3);
        strbtnnsrbtnloc = findViewById(R.id.nsrbtnloc);
        strbtnnsrbtncollectnewreg = findViewById(R.id.nsrbtncollectnewreg);

        nsrfcbnsrcbphoto1.setOnCheckedChangeListener(this);
        nsrfcbnsrcbphoto2.setOnCheckedChangeListener(this);
        nsrfcbnsrcbphoto3.setOnCheckedChangeListener(this);
        stretnsretraiseddate.setOnClickListener(this);
        strbtnnsrbtncollectnewreg.setOnClickListener(this);
        strrbnsrrblinear.setOnClickListener(this);
        strrbnsrrbblock.setOnClickListener(this);
        strrbnsrrbgs.setOnClickListener(this);
        strbtnnsrbtnloc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each plantation type button loads its own string array into the sub-type spinner,
        // replacing the previous adapter and with it the previous selection.
        if (v.getId() == strrbnsrrblinear.getId()) {
            ArrayAdapter sItems = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.linearsubtype));
            sItems.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            sItems.notifyDataSetChanged();
            strspnsrspsubtype.setAdapter(sItems);
        }
        if (v.getId() == strrbnsrrbblock.getId()) {
            ArrayAdapter sItems = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.blocksubtype));
            sItems.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            sItems.notifyDataSetChanged();
            strspnsrspsubtype.setAdapter(sItems);
        }
        if (v.getId() == strrbnsrrbgs.getId()) {
            ArrayAdapter sItems = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.gap_scattsubtype));
            sItems.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            sItems.notifyDataSetChanged();
            strspnsrspsubtype.setAdapter(sItems);
        }
        // Submit path: derive geom, read and trim the eight text fields, then validate; a
        // JSONException from building the body is caught here and only printed.
        if (v.getId() == strbtnnsrbtncollectnewreg.getId()) {

            // Commas become spaces, underscores become comma-space, then the bracket pairs become
            // the WKT wrapper. For a track such as [(77.1,12.9_77.2,13.0_77.1,12.9)] with type
            // mPoly this gives POLYGON((77.1 12.9, 77.2 13.0, 77.1 12.9)). The comma step must run
            // first, or the separators added by the underscore step would become spaces. If
            // mgeomtype matches none of the three, geom keeps its earlier value.
            if ("mPoly".equals(mgeomtype)) {
                geom = track.toString().replace(",", " ").replace("_", ", ").replace("[(", "POLYGON((").replace(")]", "))");
            } else if ("mLine".equals(mgeomtype)) {
                geom = track.toString().replace(",", " ").replace("_", ", ").replace("[(", "LINESTRING(").replace(")]", ")");
            } else if ("mPoint".equals(mgeomtype)) {
                geom = track.toString().replace(",", " ").replace("_", ", ").replace("[(", "POINT(").replace(")]", ")");
            }
            Log.i("responsetrk", String.valueOf(geom));

            // requireNonNull throws if an EditText returns a null Editable; the values are trimmed
            // here and trimmed again during validation.
            final String strPname = Objects.requireNonNull(stretnsrtextInputLayoutplntation.getText()).toString().trim();
            final String strPlocality = Objects.requireNonNull(stretnsrtextInputLayoutraisingloc.getText()).toString().trim();
            final String strParea = Objects.requireNonNull(stretnsrtextInputLayoutraisingarea.getText()).toString().trim();
            final String strIname = Objects.requireNonNull(stretnsretspnam.getText()).toString().trim();
            final String strIdesig = Objects.requireNonNull(stretnsretinchargedesig.getText()).toString().trim();
            final String strImnumber = Objects.requireNonNull(stretnsretmobileno.getText()).toString().trim();
            final String strPlantcount = Objects.requireNonNull(stretnsretplantcount.getText()).toString().trim();
            final String strPexarea = Objects.requireNonNull(stretnsretextarea.getText()).toString().trim();
            try {
                checkForNullValues(strPname, strPlocality, strParea, strIname, strIdesig, strImnumber, strPlantcount, strPexarea);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // The raised date field opens a picker on tap instead of taking typed text.
        if (v.getId() == stretnsretraiseddate.getId()) {
            datePopup(stretnsretraiseddate);
        }
        // Request code 9 is how onActivityResult recognises the map result.
        if (v.getId() == strbtnnsrbtnloc.getId()) {
            Intent g = new Intent(NewSiteRegActivity.this, MapsActivity.class);
            startActivityForResult(g, 9);
        }
    }

    /**
     * Clears all previous errors, then checks the fields in a fixed order and stops at the first
     * failure. Only one error shows at a time, and the upload runs only when every check passes.
     */
    private void checkForNullValues(String strPname, String strPlocality, String strParea, String strIname, String strIdesig, String strImnumber, String strPlantcount, String strPexarea) throws JSONException {
        stretnsrtextInputLayoutplntation.setError(null);
        stretnsrtextInputLayoutraisingarea.setError(null);
        stretnsrtextInputLayoutraisingloc.setError(null);
        stretnsretmobileno.setError(null);
        stretnsretinchargedesig.setError(null);
        stretnsretspnam.setError(null);
        stretnsretplantcount.setError(null);
        stretnsretextarea.setError(null);
        stretnsretraiseddate.setError(null);
        if (strPname.trim().isEmpty()) {
            stretnsrtextInputLayoutplntation.requestFocus();
            stretnsrtextInputLayoutplntation.setError("Please enter Plantation Name");
        } else if (strParea.trim().isEmpty()) {
            stretnsrtextInputLayoutraisingarea.requestFocus();
            stretnsrtextInputLayoutraisingarea.setError("Please enter Plantation Area");
        } else if (strPlocality.trim().isEmpty()) {
            stretnsrtextInputLayoutraisingloc.requestFocus();
            stretnsrtextInputLayoutraisingloc.setError("Please enter locality");
        } else if (Objects.requireNonNull(stretnsretraiseddate.getText()).toString().isEmpty()) {
            stretnsretraiseddate.setError("Please select raised date");
        } else if (strIname.trim().isEmpty()) {
            stretnsretspnam.requestFocus();
            stretnsretspnam.setError("Please enter Incharge name");
        } else if (strIdesig.trim().isEmpty()) {
            stretnsretinchargedesig.requestFocus();
            stretnsretinchargedesig.setError("Please enter Incharge designation");
        } else if (strImnumber.trim().isEmpty() || strImnumber.trim().length() < 10) {
            stretnsretmobileno.requestFocus();
            stretnsretmobileno.setError("Please enter Incharge mobile number");
        } else if (strPlantcount.trim().isEmpty()) {
            stretnsretplantcount.requestFocus();
            stretnsretplantcount.setError("Please enter required plant count");
        } else if (strPexarea.trim().isEmpty()) {
            stretnsretextarea.requestFocus();
            stretnsretextarea.setError("Please enter extent area");
        } else {
            // Spinner selections, plantation type, geometry and photos are not validated here;
            // they are read straight from the views and fields when the body is built.
            uploadNewSite(strPname, strPlocality, strParea, strIname, strIdesig, strImnumber, strPlantcount, strPexarea);

        }

    }

    /**
     * Shows a progress dialog and passes it down so the Volley callbacks can dismiss it however
     * the request ends.
     */
    private void uploadNewSite(final String strPname, final String strPlocality, final String strParea, final String strIname, final String strIdesig, final String strImnumber, final String strPlantcount, final String strPexarea) throws JSONException {
        final ProgressDialog progressDialog = new ProgressDialog(NewSiteRegActivity.this);
        progressDialog.setMessage("Uploading Data...");
        progressDialog.show();
        postNewSite(progressDialog, strPname, strPlocality, strParea, strIname, strIdesig, strImnumber, strPlantcount, strPexarea);
    }

    /**
     * Builds the JSON body from the validated text, the current spinner and radio selections, geom
     * and the three photo slots, then queues one POST. Several keys come from string resources
     * rather than literals, so renaming those resources changes the body.
     */
    private void postNewSite(final ProgressDialog progressDialog, final String strPname, final String strPlocality, final String strParea, final String strIname, final String strIdesig, final String strImnumber, final String strPlantcount, final String strPexarea) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("raising_of", "1");
        json.put("name_of_the_plantation", strPname);
        json.put("plantation_in", strParea);
        json.put("locality", strPlocality);
        json.put("name_of_the_scheme", strspnsrspnameofscheme.getSelectedItem().toString());
        // Picker text is year-month-day with no zero padding, so the first four characters are the
        // year; this needs a four-digit year, and substring throws on text shorter than four
        // characters.
        json.put("year_of_raising", stretnsretraiseddate.getText().toString().substring(0, 4));
        json.put("land_type", strspnsrsplndtype.getSelectedItem().toString());
        json.put("escapement", strspnsrespacementtype.getSelectedItem().toString());
        // If no plantation type button is checked, plantation_type is left out of the body rather
        // than sent empty.
        if (strrbnsrrblinear.isChecked()) {
            json.put("plantation_type", "Linear");
        } else if (strrbnsrrbblock.isChecked()) {
            json.put("plantation_type", "Block");
        } else if (strrbnsrrbgs.isChecked()) {
            json.put("plantation_type", "Gaps/Scattered");
        }
        json.put("sub_type", strspnsrspsubtype.getSelectedItem().toString());
        json.put("plants", strPlantcount);
        json.put("extent_of_area", strPexarea);
        json.put(getString(R.string.strIname), strIname);
        json.put(getString(R.string.strIdesig), strIdesig);
        json.put(getString(R.string.strImnumber), strImnumber);
        json.put("gnss", geom);
        // A slot whose file name is non-empty sends only the part after the last slash, such as
        // NewSiteRegistration_<timestamp>_1.jpeg; the image bytes are not part of this body.
        if (!plmediaFile1.getName().isEmpty()) {
            json.put(getString(R.string.strP1), plmediaFile1.toString().substring(plmediaFile1.toString().lastIndexOf("/") + 1));
        } else {
            json.put(getString(R.string.strP1), "NA");
        }
        if (!plmediaFile2.getName().isEmpty()) {
            json.put(getString(R.string.strP2), plmediaFile2.toString().substring(plmediaFile2.toString().lastIndexOf("/") + 1));
        } else {
            json.put(getString(R.string.strP2), "NA");
        }
        if (!plmediaFile3.getName().isEmpty()) {
            json.put(getString(R.string.strP3), plmediaFile3.toString().substring(plmediaFile3.toString().lastIndexOf("/") + 1));
        } else {
            json.put(getString(R.string.strP3), "NA");
        }
        // body without the session token, for the log and the toast
        final String mLoggedBody = json.toString();
        // The token is added after mLoggedBody is taken, so only mRequestBody carries it.
        json.put(getString(R.string.strToken), userdetails.getUjwt());
        final String mRequestBody = json.toString();
        Log.e("response/ -- i", "----" + mLoggedBody);
        Toast.makeText(getApplicationContext(), mLoggedBody, Toast.LENGTH_SHORT).show();
        // On success the raw response is shown, then its message field; a reply that is not JSON
        // or has no message is caught and only printed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api.newSiteRegistration, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response/ -- i", "----" + response);
                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                try {
                    JSONObject resObj = new JSONObject(response);
                    Toast.makeText(getApplicationContext(), resObj.get("message").toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }) {

            // Overriding the body and content type makes Volley send the JSON string as UTF-8
            // bytes instead of form parameters.
            @Override
            public byte[] getBody() throws AuthFailureError {
                return mRequestBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // The request runs asynchronously, so this method returns before either listener fires.
        LcmRequest.queue(NewSiteRegActivity.this).add(stringRequest);
    }

    /**
     * Opens a picker set to today. Its month is zero-based, so the +1 gives calendar numbering:
     * picking the seventh of March writes the year, then 3, then 7, with dashes and no padding.
     */
    private void datePopup(TextInputEditText dateField) {
        // calender class's instance and get current date , month and year from
        // calender
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) ->
            // set day of month , month and year value in the edit text
            dateField.setText(String.format(Locale.getDefault(), "%d-%d-%d", year, monthOfYear + 1, dayOfMonth)), mYear, mMonth, mDay);

        datePickerDialog.getDatePicker();

        datePickerDialog.show();
    }

    /**
     * Only a change to checked starts the camera; unchecking does nothing and leaves the earlier
     * file in its slot.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == nsrfcbnsrcbphoto1 && isChecked) {

            // For slot 1, the camera starts only when all five permissions are granted; otherwise
            // the permissions are requested and this tap captures nothing.
            if (checkPermission()) {
                capturePhoto(1);
            } else {
                requestPermission();
            }
        }
        if (buttonView == nsrfcbnsrcbphoto2 && isChecked) {
            capturePhoto(2);
        }
        if (buttonView == nsrfcbnsrcbphoto3 && isChecked) {
            capturePhoto(3);
        }
    }

    /**
     * Returns true only if storage read and write, camera, and both coarse and fine location are
     * all granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int result5 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED &&
                result5 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Identifies the permission request and is separate from the 1, 2, 3 and 9 used for activity
     * results.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE,
                CAMERA, ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Builds the photo file path for slot n, stores it in that slot, and starts the camera with
     * request code n so onActivityResult can tell the slots apart.
     */
    public void capturePhoto(int n) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go under a fixed folder in shared external storage; if the folder cannot be
        // created, no file is assigned and the camera is not started.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Field Survey/NewSiteRegistration");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Field Survey", "Oops! Failed create Field Survey directory");
                return;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
        // The slot number goes after a ddMMyyyy_HHmmss timestamp, so two slots captured in the
        // same second still get different names.
        String mImageName = "NewSiteRegistration_" + timeStamp + "_" + n + ".jpeg";
        // A value of n outside 1 to 3 assigns no file and leaves plmediaFile at its previous value
        // for the URI below.
        if (n == 1) {
            plmediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
            plmediaFile1 = plmediaFile;
        } else if (n == 2) {
            plmediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
            plmediaFile2 = plmediaFile;
        } else if (n == 3) {
            plmediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
            plmediaFile3 = plmediaFile;
        }
        Log.i("Imagepath", mediaStorageDir + "\n" + mImageName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus .fileprovider and must match a provider
            // declared for the app; getUriForFile throws if the file lies outside that provider's
            // configured paths.
            plpicUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", plmediaFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, plpicUri);
        } else {
            plpicUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", plmediaFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, plpicUri);
        }
        // If no app can handle the capture intent, nothing is started and no result comes back for
        // this slot.
        if (intent.resolveActivity(getPackageManager()) != null) {
            //start the image capture Intent
            startActivityForResult(intent, n);
            Log.i("Imagepath2", plpicUri + "\n");
        }
    }

    /**
     * Handles two kinds of result: code 9 from MapsActivity and codes 1 to 3 from the camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                // These extras fill the geometry state that onClick later converts; a result that
                // is not OK leaves the earlier values in place.
                track = data.getStringExtra("Geometry");
                geometrytime = data.getStringExtra("GeometryTime");
                mgeomtype = data.getStringExtra("MGeometryType");
                marea = data.getDoubleExtra("Marea", 0.0);
                // The area is divided by 10000 and shown to three decimals, so 25000 becomes 2.5
                // and is written as 2.500, using the decimal mark of the default locale.
                marea = marea / 10000;
                mlength = data.getStringExtra("mlnth");
                stretnsretextarea.setText(String.format(Locale.getDefault(), "%.3f", marea));

            }
            if (requestCode == 0) {
                track = null;

            }


            // Logs the current geometry state after every map result, whether or not it was OK.
            Log.i("geome", track + "\n" + geometrytime + "\n" + mgeomtype + "\n" + marea + "\n" + mlength);

        }
        // Photo results are acted on only when the result is OK and the returned intent carries a
        // data URI; otherwise the intent is only logged.
        if ((resultCode == RESULT_OK) && data != null && data.getData() != null) {
            try {
                if (requestCode == 1) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(plmediaFile), "image/jpeg");
                    startActivity(intent);
                } else if (requestCode == 2) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(plmediaFile), "image/jpeg");
                    startActivity(intent);
                } else if (requestCode == 3) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(plmediaFile), "image/jpeg");
                    startActivity(intent);
                }

            } catch (Exception e) {
                // A failure to open the viewer is logged, not rethrown, so the form stays open.
                Log.e("Error", e.toString());
            }
        } else {
            Log.e("requestcode", data + "else");


        }

    }

    // Save data to bundle
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the capture URI is saved, under plfile_uri, the key that onRestoreInstanceState
        // reads back.
        super.onSaveInstanceState(outState);
        // Save image capture uri
        outState.putParcelable("plfile_uri", plpicUri);
    }

    // Restore data from bundle
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The null check covers a missing bundle, so the URI is restored only when one was saved.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Get the capture image uri
            plpicUri = savedInstanceState.getParcelable("plfile_uri");
        }
    }
}
