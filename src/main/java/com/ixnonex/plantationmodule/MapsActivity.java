/*
 * Collects GPS fixes on tap and hands a point, line or polygon back to the screen that started it.
 * Location updates arrive about once a second from onCreate until onDestroy; each one only
 * replaces lastFix and refreshes the label. The add button copies the current lastFix into points.
 * Saving picks the shape from the radio buttons and checks the point count. It then returns the
 * shape as a bracketed lon,lat track, with its length or perimeter, its spherical area for
 * polygons and a timestamp, in the result Intent before finishing.
 */
package com.ixnonex.plantationmodule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MapsActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {

    // mean radius of the earth, in metres
    private static final double EARTH_RADIUS = 6371008.8;

    private RadioButton mapsrbpoint, mapsrbline;
    private TextView mapstvfix;
    private Button mapsbtnadd, mapsbtnsave;
    private LocationManager locationManager;
    /**
     * Latest fix from the provider, or null until the first one arrives; add refuses to take a
     * point while it is null.
     */
    private Location lastFix;
    /**
     * Points in the order they were taken. Nothing ever removes one, so all of them go into a line
     * or polygon.
     */
    private final List<Location> points = new ArrayList<>();

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        initMapsView();
        // MainActivity has asked for the location permission
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS only, at most one update per 1000 ms and no minimum distance, so a user standing
        // still still gets fresh fixes. Without the location grant this call throws
        // SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    @Override
    protected void onDestroy() {
        // Stops the updates so that the LocationManager no longer calls back into a destroyed
        // activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    private void initMapsView() {
        mapsrbpoint = findViewById(R.id.mapsrbpoint);
        mapsrbline = findViewById(R.id.mapsrbline);
        mapstvfix = findViewById(R.id.mapstvfix);
        mapsbtnadd = findViewById(R.id.mapsbtnadd);
        mapsbtnsave = findViewById(R.id.mapsbtnsave);

        mapsbtnadd.setOnClickListener(this);
        mapsbtnsave.setOnClickListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastFix = location;
        showFix();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void showFix() {
        // The label is for display only, so it follows the device locale; points.size() shows how
        // many taps have been kept.
        mapstvfix.setText(String.format(Locale.getDefault(), "Lat %.6f, Lng %.6f (±%.0f m)\nPoints taken: %d",
                lastFix.getLatitude(), lastFix.getLongitude(), lastFix.getAccuracy(), points.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mapsbtnadd.getId()) {
            if (lastFix == null) {
                Toast.makeText(this, "No GPS fix yet", Toast.LENGTH_SHORT).show();
            } else {
                // Stores the current fix object itself. Tapping again before a new fix arrives
                // adds the same location twice, which gives a zero-length edge.
                points.add(lastFix);
                showFix();
            }
        }
        if (v.getId() == mapsbtnsave.getId()) {
            saveGeometry();
        }
    }

    private void saveGeometry() {
        // Point and line need their radio button checked. Any other state, including none checked,
        // is treated as a polygon.
        String mgeomtype = mapsrbpoint.isChecked() ? "mPoint" : mapsrbline.isChecked() ? "mLine" : "mPoly";
        // Minimum points: 1 for a point, 2 for a line, 3 for a polygon.
        int needed = mapsrbpoint.isChecked() ? 1 : mapsrbline.isChecked() ? 2 : 3;
        if (points.size() < needed) {
            Toast.makeText(this, "Take at least " + needed + " points for this type", Toast.LENGTH_SHORT).show();
            return;
        }
        // A point keeps only the latest fix taken. Line and polygon copy the whole list, so the
        // closing point added below never lands in points.
        List<Location> shape = new ArrayList<>(mapsrbpoint.isChecked() ? points.subList(points.size() - 1, points.size()) : points);
        if (mgeomtype.equals("mPoly")) {
            // Closes the ring by repeating the first point. This adds the closing edge to the
            // length and lets area walk every edge.
            shape.add(points.get(0));
        }
        StringBuilder track = new StringBuilder();
        double length = 0;
        for (int i = 0; i < shape.size(); i++) {
            // Longitude first, with seven decimals. Locale.US keeps the decimal mark a dot, so it
            // never clashes with the comma inside each pair. The four corners of the test
            // rectangle give
            // [(78.0000000,17.0000000_78.0020000,17.0000000_..._78.0000000,17.0000000)].
            track.append(i == 0 ? "[(" : "_").append(String.format(Locale.US, "%.7f,%.7f", shape.get(i).getLongitude(), shape.get(i).getLatitude()));
            if (i > 0) {
                // distanceTo measures each edge on the WGS84 ellipsoid. A point has a single
                // entry, so its length stays 0.
                length += shape.get(i - 1).distanceTo(shape.get(i));
            }
        }
        track.append(")]");

        Intent data = new Intent();
        data.putExtra("MGeometryType", mgeomtype);
        data.putExtra("Geometry", track.toString());
        data.putExtra("GeometryTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // Both branches are doubles, so the extra is always a double; a line or point reports 0.0.
        data.putExtra("Marea", mgeomtype.equals("mPoly") ? area(shape) : 0.0);
        // Sent as text with two decimals. For the test rectangle the four edges 212.97 + 110.67 +
        // 212.97 + 110.67 give about 647.28.
        data.putExtra("mlnth", mgeomtype.equals("mPoint") ? "0" : String.format(Locale.US, "%.2f", length));
        setResult(RESULT_OK, data);
        finish();
    }

    // area of a closed ring on the sphere, in square metres
    private static double area(List<Location> ring) {
        // Sums each edge's longitude change in radians times (2 + the sines of both latitudes),
        // then scales by R²/2. For the 0.002° by 0.001° test rectangle at 17° N only the two
        // east-west edges count. The edge out adds 3.49e-5 × (2 + 2 sin 17°) and the edge back at
        // 17.001° takes off almost the same, leaving about -1.17e-9, which R²/2 turns into about
        // 23,650 m². The ring must be closed, or its last edge is left out.
        double sum = 0;
        for (int i = 1; i < ring.size(); i++) {
            Location a = ring.get(i - 1), b = ring.get(i);
            sum += Math.toRadians(b.getLongitude() - a.getLongitude())
                    * (2 + Math.sin(Math.toRadians(a.getLatitude())) + Math.sin(Math.toRadians(b.getLatitude())));
        }
        // The sign depends on which way the ring runs; the test's ring gives a negative sum.
        // Taking abs makes the area independent of the order in which the points were walked.
        return Math.abs(sum * EARTH_RADIUS * EARTH_RADIUS / 2);
    }
}
