/*
 * Exercises NewSiteRegActivity under Robolectric, with every permission it uses granted and the
 * LcmApiStandIn server running for the class. The full-form test plays the parts of the camera app
 * and of MapsActivity by answering their started-for-result intents, then submits and reads what
 * the server stored. The other tests check the sub-type spinner for each plantation type, and that
 * validation stops at the first empty field. Requests go out on Volley threads, so the stored site
 * is read only after StandIn.idleUntil sees the success toast.
 */
package com.ixnonex.plantationmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewSiteRegActivityTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    private NewSiteRegActivity activity;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.setupActivity(NewSiteRegActivity.class);
    }

    private void fill(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // the location as MapsActivity hands it back
    private void handBackLocation() {
        activity.findViewById(R.id.nsrbtnloc).performClick();
        // Takes the intent that the location tap started for a result; receiveResult needs it to
        // route the answer back.
        Intent maps = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        // Same extras and formats that MapsActivity.saveGeometry returns: a closed ring with its
        // first corner repeated, Marea as a double in m², and mlnth as text.
        Intent data = new Intent().putExtra("MGeometryType", "mPoly").putExtra("GeometryTime", "2026-12-16 10:00:00")
                .putExtra("Geometry", "[(78.0000000,17.0000000_78.0020000,17.0000000_78.0020000,17.0010000_78.0000000,17.0000000)]")
                .putExtra("Marea", 11784.5).putExtra("mlnth", "536.65");
        // Runs the activity's result handling as if the map screen had finished with RESULT_OK.
        shadowOf(activity).receiveResult(maps, Activity.RESULT_OK, data);
    }

    @Test
    public void eachPlantationTypeFillsItsSubTypes() {
        int[] types = {R.id.nsrrblinear, R.id.nsrrbblock, R.id.nsrrbgs};
        int[] arrays = {R.array.linearsubtype, R.array.blocksubtype, R.array.gap_scattsubtype};
        Spinner subtype = activity.findViewById(R.id.nsrspsubtype);
        for (int i = 0; i < types.length; i++) {
            // Clicking a type must replace the sub-type list at once, with no network step in
            // between.
            activity.findViewById(types[i]).performClick();
            String[] shown = new String[subtype.getAdapter().getCount()];
            for (int j = 0; j < shown.length; j++) {
                shown[j] = (String) subtype.getAdapter().getItem(j);
            }
            // Compares, in order, against the resource array for the clicked type.
            assertArrayEquals(activity.getResources().getStringArray(arrays[i]), shown);
        }
    }

    @Test
    public void filledRegistrationIsStored() throws Exception {
        // Signs in directly at the server, outside the app, to get a token the server will accept.
        JSONObject login = StandIn.post(api.userLogin, new JSONObject().put("email", "ravi.field@example.org").put("password", "plant@123"));
        String jwt = login.getJSONObject("login").getString("jwt");
        // Stored where the app's requests read it, so the registration carries this token.
        new Login(activity).setUjwt(jwt);
        // A made-up camera activity, so that an ACTION_IMAGE_CAPTURE intent resolves to something
        // in the shadow package manager.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // An implicit start matches only filters that include CATEGORY_DEFAULT.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);

        fill(R.id.nsrtextInputLayoutplntation, "Canal Bank Block 4");
        fill(R.id.nsrtextInputLayoutraisingarea, "Forest Land");
        fill(R.id.nsrtextInputLayoutraisingloc, "Alagadapa");
        fill(R.id.nsretraiseddate, "2026-7-15");
        fill(R.id.nsretspnam, "S. Rao");
        fill(R.id.nsretinchargedesig, "Forest Section Officer");
        fill(R.id.nsretmobileno, "9876501234");
        fill(R.id.nsretplantcount, "1200");
        activity.findViewById(R.id.nsrrbblock).performClick();
        activity.findViewById(R.id.nsrcbphoto1).performClick();
        // The activity points the camera at a content URI of its own FileProvider, whose authority
        // is the package name plus .fileprovider.
        Uri photo = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".fileprovider", photo.getAuthority());
        // the second box starts only its own camera, and the photo taken keeps the form open
        activity.findViewById(R.id.nsrcbphoto2).performClick();
        Intent second = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The second photo's intent has been taken; a null next one shows that the box started
        // only one camera.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Uri photo2 = second.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A successful photo result must not close the form.
        shadowOf(activity).receiveResult(second, Activity.RESULT_OK, new Intent().setData(photo2));
        assertFalse(activity.isFinishing());
        handBackLocation();
        // 11,784.5 m² is shown as 1.178: divided by 10,000 and printed with three decimals, in the
        // default locale like the field.
        assertEquals(String.format("%.3f", 1.178), ((TextView) activity.findViewById(R.id.nsretextarea)).getText().toString());
        activity.findViewById(R.id.nsrbtncollectnewreg).performClick();
        // The token must never show up in what the user is told.
        assertFalse(ShadowToast.getTextOfLatestToast().contains(jwt));

        // Waits for the server's own success toast, which names the plantation, before reading
        // what it stored.
        StandIn.idleUntil(() -> "New site \"Canal Bank Block 4\" registered.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject site = standIn.server.sites.get("Canal Bank Block 4");
        assertEquals("Forest Land", site.getString("plantation_in"));
        assertEquals("Alagadapa", site.getString("locality"));
        // The lon,lat track comes out as WKT: the comma inside each pair turns into a space, and
        // each underscore into a comma and a space.
        assertEquals("POLYGON((78.0000000 17.0000000, 78.0020000 17.0000000, 78.0020000 17.0010000, 78.0000000 17.0000000))", site.getString("gnss"));
        assertEquals("Block Plantation", site.getString("sub_type"));
        // Photos are stored by file name, the last segment of the URI the camera wrote to, under
        // the keys from R.string.strP1 and strP2.
        assertEquals(photo.getLastPathSegment(), site.getString(activity.getString(R.string.strP1)));
        assertEquals(photo2.getLastPathSegment(), site.getString(activity.getString(R.string.strP2)));
    }

    @Test
    public void emptyLocalityOrDateIsFlaggedOnItsField() {
        fill(R.id.nsrtextInputLayoutplntation, "Canal Bank Block 5");
        fill(R.id.nsrtextInputLayoutraisingarea, "Forest Land");
        // Only the name and the raising area are filled; the rest are empty.
        activity.findViewById(R.id.nsrbtncollectnewreg).performClick();

        // Locality is flagged, while the area above it, already filled, is not.
        assertEquals("Please enter locality", ((TextView) activity.findViewById(R.id.nsrtextInputLayoutraisingloc)).getError());
        assertNull(((TextView) activity.findViewById(R.id.nsrtextInputLayoutraisingarea)).getError());
        fill(R.id.nsrtextInputLayoutraisingloc, "Alagadapa");
        activity.findViewById(R.id.nsrbtncollectnewreg).performClick();
        // With locality filled, the next empty field in order, the raised date, is flagged.
        assertEquals("Please select raised date", ((TextView) activity.findViewById(R.id.nsretraiseddate)).getError());
        // No dialog means no submission was started.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
