/*
 * Feeds MapsActivity simulated GPS fixes through Robolectric's LocationManager shadow and checks
 * the result Intent it finishes with. Each test starts a fresh activity after granting fine
 * location, takes points with takePoint, then taps save. Areas and lengths are checked within 1%,
 * because the code computes area on a sphere while the reference values are ellipsoidal.
 */
package com.ixnonex.plantationmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    private MapsActivity activity;

    @Before
    public void start() {
        // Granted before setupActivity, because onCreate registers for GPS updates straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.setupActivity(MapsActivity.class);
    }

    private void takePoint(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Advances the clock a second so that the 1000 ms minimum interval set in onCreate has
        // passed since the previous fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stamped after the clock moves, so the fix counts as current.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Delivers the queued update to onLocationChanged before the add tap reads lastFix.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.mapsbtnadd).performClick();
    }

    @Test
    public void polygonGivesClosedRingAreaAndPerimeter() {
        // 0.002 deg of longitude by 0.001 deg of latitude at 17 deg N: 212.97 m by 110.67 m on the ellipsoid
        takePoint(17.000, 78.000);
        takePoint(17.000, 78.002);
        takePoint(17.001, 78.002);
        takePoint(17.001, 78.000);
        activity.findViewById(R.id.mapsbtnsave).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("mPoly", data.getStringExtra("MGeometryType"));
        // Four fixes come back as five pairs: longitude first, with the first corner repeated to
        // close the ring.
        assertEquals("[(78.0000000,17.0000000_78.0020000,17.0000000_78.0020000,17.0010000_78.0000000,17.0010000_78.0000000,17.0000000)]",
                data.getStringExtra("Geometry"));
        // The spherical area comes to about 23,650 m², within 1% of the ellipsoid's 212.97 ×
        // 110.67 = 23,569.
        assertEquals(23569, data.getDoubleExtra("Marea", 0), 23569 * 0.01);
        // Perimeter 2 × (212.97 + 110.67) = 647.28 m, with the closing edge included.
        assertEquals(647.3, Double.parseDouble(data.getStringExtra("mlnth")), 647.3 * 0.01);
        assertTrue(data.getStringExtra("GeometryTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void lineGivesItsLengthAndNoArea() {
        // Without this click the save would be treated as a polygon.
        activity.findViewById(R.id.mapsrbline).performClick();
        takePoint(17.000, 78.000);
        takePoint(17.001, 78.000);
        activity.findViewById(R.id.mapsbtnsave).performClick();

        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("mLine", data.getStringExtra("MGeometryType"));
        // The default of -1 shows that the extra was really set to zero and was not just missing.
        assertEquals(0, data.getDoubleExtra("Marea", -1), 0);
        // 0.001° of latitude near 17° N is about 110.67 m.
        assertEquals(110.67, Double.parseDouble(data.getStringExtra("mlnth")), 110.67 * 0.01);
    }

    @Test
    public void tooFewPointsOrNoFixHandNothingBack() {
        // Tapped before any fix, so lastFix is still null.
        activity.findViewById(R.id.mapsbtnadd).performClick();
        assertEquals("No GPS fix yet", ShadowToast.getTextOfLatestToast());
        takePoint(17.000, 78.000);
        takePoint(17.001, 78.000);
        activity.findViewById(R.id.mapsbtnsave).performClick();

        // No radio button was clicked, so two points fall short of the polygon's three.
        assertEquals("Take at least 3 points for this type", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getResultIntent());
        assertFalse(activity.isFinishing());
    }
}
