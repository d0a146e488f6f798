/*
 * Runs the app's entry screen: after a short delay it plays a splash animation and either jumps to
 * MainActivity, when a saved token exists, or reveals the login form. On submit, the trimmed user
 * id and password are checked for emptiness and then posted as a JSON body to api.userLogin, using
 * the queue from LcmRequest.queue. On a success message the token is saved through Login and the
 * user moves on to MainActivity. Otherwise the server message, a parse error or a network error is
 * shown in a toast. A ProgressDialog covers the request and is dismissed on every outcome.
 */
package com.ixnonex.plantationmodule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText editTextLoginMobileNo, editTextLoginPassword;
    Button buttonLoginActivity;
    String loginstatus,loginMobileNo, loginPassword;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private ImageView xlimage,trackimage;
    private EditText userName, userPass;
    private Button btnlogin;
    private Login userdetails;
    /**
     * Screen size in pixels, filled by loadsplashscreen and read when the logo is moved.
     */
    private int width, height;
    LinearLayout lologin;
    int duration = Toast.LENGTH_SHORT;

    /**
     * Fades the first logo out over 2000 ms, then shows the second logo and the form and shrinks
     * that logo while lifting it; for example, on a screen 1920 px tall it rises 1920 / 3.7 ≈ 519
     * px.
     */
    public void loadsplashscreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        // The size has to be read here, before the end action runs, because the action uses
        // height.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        Runnable action = new Runnable() {
            @Override
            public void run() {
                trackimage.setVisibility(View.VISIBLE);
                lologin.setVisibility(View.VISIBLE);
                // scaleXBy and scaleYBy with -0.7 take a logo at scale 1.0 down to 0.3 on each
                // axis.
                trackimage.animate().scaleXBy(-0.7f).scaleYBy(-0.7f).translationY(-height / 3.7f);

            }
        };

        // withEndAction runs the reveal only after the fade finishes, so the form stays hidden for
        // the first two seconds.
        xlimage.animate().alpha(0f).setDuration(2000).withEndAction(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        defLoginView();
        userdetails = new Login(this);

        // Both the animation and the token check wait 500 ms after the layout is set.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadsplashscreen();

                // A non-empty stored token is enough to skip the form; finish() removes this
                // screen so Back from MainActivity does not return to it.
                if (userdetails != null && !userdetails.getUjwt().isEmpty()){
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 500);
    }

    private void defLoginView() {
        xlimage = findViewById(R.id.ivexcellogo);
        trackimage = findViewById(R.id.ivtrackerlogo);
        lologin = findViewById(R.id.lologin);

        userName = findViewById(R.id.editText_login_username);
        userPass = findViewById(R.id.editText_login_password);
        btnlogin = findViewById(R.id.button_login_activity);
        btnlogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Matches on the view id because this activity is the click listener for the button.
        if (view.getId() == btnlogin.getId()) {
            // Both values are trimmed here, so surrounding spaces are neither validated nor sent.
            userSignIn(userName.getText().toString().trim(), userPass.getText().toString().trim());
        }
    }

    /**
     * Old errors are cleared first so a field fixed since the last attempt stops showing one. The
     * user id is checked first, so when both fields are empty only the user id error shows and
     * that field takes focus.
     */
    private void userSignIn(String userId, String password) {

        userName.setError(null);
        userPass.setError(null);

        if (userId.trim().isEmpty()) {
            userName.requestFocus();
            userName.setError("Please enter User Id");
        } else if (password.trim().isEmpty()) {
            userPass.requestFocus();
            userPass.setError("Please Enter Password");
        } else {
            postLogin(userId, password);
        }
    }

    /**
     * The first parameter holds the user id field's text, which is sent under the key "email".
     */
    private void postLogin(String email, String password){
        // A new dialog is made for each attempt, and every branch below dismisses it.
        ProgressDialog progdailog = new ProgressDialog(this);
        progdailog.setMessage("Signing Up...");
        progdailog.show();
        try {
            RequestQueue requestQueue = LcmRequest.queue(this);
            JSONObject postData = new JSONObject();
            postData.put("email",email);
            postData.put("password",password);
            // Serialized once and declared final so the anonymous getBody override can capture it.
            final String requestBody = postData.toString();

            StringRequest postRequest = new StringRequest(Request.Method.POST, api.userLogin,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String stringjson) {
                            // The response must hold "login", "data" and "district" objects. If
                            // any one is missing, a JSONException goes to the catch toast, even
                            // when the login itself succeeded.
                            try {
                                // response
                                JSONObject mainObject = new JSONObject(stringjson);

                                // Get Login Information
                                JSONObject loginInfo = mainObject.getJSONObject("login");

                                // Get Data Infomation
                                JSONObject userinfo = mainObject.getJSONObject("data");

                                // Geting Districts Info
                                JSONObject districsinfo = mainObject.getJSONObject("district");

                                // Success is found by a substring match on the server message; any
                                // other message is shown to the user unchanged.
                                if (loginInfo.getString("message").contains("Successful login."))
                                {
                                    // This writes the token to the same "userinfo" store that
                                    // onCreate checks at the next launch.
                                    Login login = new Login(LoginActivity.this);
                                    login.setUjwt(loginInfo.getString("jwt"));
                                    // The profile values are held only in this object and are used
                                    // for the greeting below.
                                    login.setUname(userinfo.getString("name"));
                                    login.setUemail(userinfo.getString("email"));
                                    login.setUmobile(userinfo.getString("mobile"));
                                    login.setUdepartment(userinfo.getString("department"));
                                    login.setUdist(districsinfo.getString("distric_name"));
                                    login.setUmandal(districsinfo.getString("mandal_name"));
                                    login.setUgpanchayat(districsinfo.getString("gp_name"));
                                    login.setUvillage(districsinfo.getString("vill_name"));

                                    String message = "Congratulations, " + "\"" + login.getUname() + "\"" +  " You have successfully logged in with\n E-mailID : \t" + login.getUemail();
                                    Toast tmessage = Toast.makeText(LoginActivity.this, message, duration);

                                    // The dialog is dismissed before this activity finishes.
                                    progdailog.dismiss();

                                    myToast(tmessage);

                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);

                                    // Finishing removes the login screen from the back stack.
                                    LoginActivity.this.finish();

                                }else{
                                    String message = loginInfo.getString("message");

                                    progdailog.dismiss();
                                    Toast tmessage = Toast.makeText(LoginActivity.this, message, duration);
                                    myToast(tmessage);
                                }

                            } catch (JSONException jsonException) {
                                // The parse error text is shown directly to the user.
                                Toast.makeText(LoginActivity.this, jsonException.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                progdailog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            Toast.makeText(LoginActivity.this,error.toString(),Toast.LENGTH_SHORT).show();
                            // Volley sends connection failures and non-2xx HTTP responses here.
                            progdailog.dismiss();
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes(StandardCharsets.UTF_8);
                }
            };
            requestQueue.add(postRequest);
        } catch (JSONException je) {
            Log.e("VOLLEY", je.toString());
            Toast.makeText(this, je.getMessage().toString(), Toast.LENGTH_SHORT).show();
            progdailog.dismiss();
        }
    }

    /**
     * Toast.getView can return null for plain text toasts on newer Android versions, so the
     * background is cleared only when a view exists; the toast is shown either way.
     */
    public void myToast(Toast toast){
        View view = toast.getView();
        if (view != null){
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        toast.show();
    }
}
