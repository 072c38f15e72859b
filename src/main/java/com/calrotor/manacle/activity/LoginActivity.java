/*
 * Runs the sign-in screen, which shows a login panel or a password-reset panel depending on the
 * "page" intent extra, and fills the local database through cityStore. Every creation first loads
 * app module 1 into the database. A valid login is sent through the Retrofit service, and success
 * stores the token and user data in shared preferences. It then fetches the city list with Volley,
 * stores each row and opens HomeActivity. The shared progressDialog is shown before each request
 * and dismissed on every callback path. Connectivity events are received only between onResume and
 * onPause.
 */
package com.calrotor.manacle.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, NetworkUtils.ConnectivityListener {

    private String simpleName = LoginActivity.this.getClass().getSimpleName();
    CoordinatorLayout coordinatorLayout;

    LinearLayout loginLayout, resetLayout;
    ImageView crossImage;
    TextView forgotPwdText;
    Button loginButton, resetButton;
    EditText emailLoginField, pwdLoginField, emailResetField;

    /**
     * Compiled once in onCreate; both validators build a fresh matcher from it on every check.
     */
    private Pattern emailPattern;
    private Matcher emailMatcher;
    /**
     * page holds the "page" extra read in onCreate; email and password are filled by validateLogin
     * and then passed to login from onClick.
     */
    String page = "", email = "", password = "";

    /**
     * Built as non-cancelable in onCreate, so the user can't dismiss it; each success, error and
     * failure branch below dismisses it, directly or through openHome.
     */
    private ProgressDialog progressDialog;
    OfficerApiService apiService;
    AppDatabaseHelper cityStore;
    /**
     * Created lazily by the first loadCities call and stopped in onDestroy.
     */
    private RequestQueue cityQueue;

    SharedPreferences prefs;
    /**
     * Created once in onCreate; login writes the token and user_data through it.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Sends a Volley GET (method 0) for the city list and stores each entry of the "results" array
     * through cityStore.insertAqi. Both the success and error listeners end in openHome, so a
     * failed or malformed city response still lets a logged-in user reach the home screen.
     */
    private void loadCities(String url) {
        JsonObjectRequest citiesRequest;
        citiesRequest = new JsonObjectRequest (0,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "results" key or a missing field in any entry throws
                    // JSONException; rows inserted before that point stay in the database and the
                    // rest are skipped.
                    JSONArray array = response.getJSONArray("results");
                    if (array.length() > 0) {
                        JSONObject object;
                        String city, country, locations, count;
                        for (int i = 0; i < array.length(); i++) {
                            object = array.getJSONObject(i);
                            city = object.getString("city");
                            country = object.getString("country");
                            locations = object.getString("locations");
                            count = object.getString("count");
                            cityStore.insertAqi(city, country, locations, count);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so navigation happens whether parsing worked or not.
                openHome();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                openHome();
            }
        });
        if (cityQueue == null) {
            cityQueue = Volley.newRequestQueue(LoginActivity.this);
        }
        cityQueue.add(citiesRequest);
    }

    /**
     * Closes the progress dialog that has stayed up since login started, then starts HomeActivity.
     * NEW_TASK together with CLEAR_TASK empties the back stack, so Back from home does not return
     * here.
     */
    private void openHome() {
        progressDialog.dismiss();
        Intent mainActivityIntent = new Intent(LoginActivity.this, HomeActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivityIntent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        LoginActivity.this.finish();
    }

    /**
     * Posts the credentials together with the device id, device name and app version. The dialog
     * shown by onClick stays up on success until openHome dismisses it; every other branch
     * dismisses it here.
     */
    private void login(String email, String pwd) {
        retrofit2.Call<com.google.gson.JsonObject> call = apiService.login(email, pwd,
                AppUtils.getDeviceId(this), AppUtils.getDeviceName(this), AppUtils.getAppVersion(this));
        call.enqueue(new Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                String responseStr;
                com.google.gson.JsonObject object = response.body();
                // Retrofit gives a null body when the HTTP status is not successful or the body
                // could not be converted, so both cases get the generic retry message.
                if (object == null) {
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(coordinatorLayout, LoginActivity.this,
                            true, "Sorry !", "Please try again later !");
                    return;
                }
                // The flag is read as a trimmed string and compared without case, so a JSON
                // boolean true, "true" and "TRUE" all count as success.
                if (object.get("response").getAsString().trim().equalsIgnoreCase("true")) {
                    String token = object.get("token").getAsString().trim();
                    com.google.gson.JsonObject userData = object.get("user_data").getAsJsonObject();
                    prefsEditor.putString("token", token);
                    prefsEditor.putString("user_data", userData.toString());
                    // apply() queues the write asynchronously; values put through this editor are
                    // readable from prefs right away in this process.
                    prefsEditor.apply();
                    // Home is started once the AQI request has answered, so the dashboard reads the
                    // reading stored through cityStore.
                    loadCities(ApiClient.BASE_URL + "v1/cities?country=IN");
                } else {
                    // On a rejected login the server's "message" text is shown as given.
                    responseStr = object.get("message").getAsString().trim();
                    AppUtils.showSnackbar(coordinatorLayout, LoginActivity.this,
                            true, "Alert !", responseStr);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, LoginActivity.this,
                        true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Fetches one app module by id and inserts each entry of its "data" array as (id, title_name,
     * icon URL). An empty array still counts as success and only dismisses the dialog. A false
     * flag, an empty body or a transport failure opens the blocking retry dialog and also shows a
     * snackbar.
     */
    private void loadItems(int moduleId) {
        retrofit2.Call<com.google.gson.JsonObject> call = apiService
                .getAppModule(moduleId);
        call.enqueue(new Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                if (response != null && response.body() != null) {
                    com.google.gson.JsonObject object = response.body();
                    // Unlike login, this flag is read with getAsBoolean.
                    if (object.get("response").getAsBoolean()) {
                        JsonArray array = object.get("data").getAsJsonArray();
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                String title = array.get(i).getAsJsonObject().get("title_name").getAsString();
                                // The icon URL is IMAGE_BASE_URL with icon_unicode appended
                                // directly, with no separator added.
                                String iconUrl = ApiClient.IMAGE_BASE_URL + array.get(i).getAsJsonObject().get("icon_unicode").getAsString();
                                cityStore.insertAppModule(array.get(i).getAsJsonObject().get("id").getAsInt(), title, iconUrl);
                            }
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        showNetworkError();
                        AppUtils.showSnackbar(coordinatorLayout, LoginActivity.this,
                                true, "Sorry !", "Please try again later !");
                    }
                } else {
                    progressDialog.dismiss();
                    showNetworkError();
                    AppUtils.showSnackbar(coordinatorLayout, LoginActivity.this,
                            true, "Sorry !", "Please try again later !");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                call.cancel();
                progressDialog.dismiss();
                showNetworkError();
                t.printStackTrace();
                AppUtils.showSnackbar(coordinatorLayout, LoginActivity.this,
                        true, "Alert !", AppUtils.getErrorMessage(t));
            }
        });
    }

    /**
     * Non-cancelable, so its only button is REFRESH. That button shows the progress dialog again
     * and repeats loadItems(1). If the retry fails, the callback opens a new copy of this dialog.
     */
    private void showNetworkError() {
        new AlertDialog.Builder(this, R.style.DialogSlideAnim)
                .setMessage("Please check your internet connection and try again !")
                .setCancelable(false).setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    progressDialog.show();
                    loadItems(1);
                } catch (SQLiteException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * Runtime permission prompts exist only from API 23 (M); on older releases these permissions
     * are granted at install.
     */
    private void requestPermissionsIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        }
    }

    /**
     * Checks six permissions and collects only those not yet granted. All missing ones are
     * requested in a single prompt with request code 1. Returns false when a prompt was issued and
     * true when all six were already granted; for example, with only CAMERA missing, the array
     * holds one entry.
     */
    private boolean checkAndRequestPermissions() {
        int readPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int coarseLocation = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocation = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int camera = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int networkState = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (coarseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (fineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (networkState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, listPermissionsNeeded.
                    toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * The status code is passed unchanged to AppUtils for display.
     */
    @Override
    public void onConnectivityChanged(int code) {
        AppUtils.showConnectivityStatus(coordinatorLayout, this, code);
    }

    /**
     * Binds the views and sends all four clickable views to onClick. Both panels start hidden;
     * onCreate then reveals the one named by the page extra.
     */
    void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        loginLayout = (LinearLayout) findViewById(R.id.login_linear);
        resetLayout = (LinearLayout) findViewById(R.id.reset_linear);
        forgotPwdText = (TextView) findViewById(R.id.tv_forgot_pwd);
        crossImage = (ImageView) findViewById(R.id.cross);
        loginButton = (Button) findViewById(R.id.login);
        resetButton = (Button) findViewById(R.id.reset);
        emailLoginField = (EditText) findViewById(R.id.email_login);
        pwdLoginField = (EditText) findViewById(R.id.pwd_login);
        emailResetField = (EditText) findViewById(R.id.email_reset);

        loginButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        crossImage.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);

        loginLayout.setVisibility(View.GONE);
        resetLayout.setVisibility(View.GONE);

        emailLoginField.setText("user.name@company.example");
        pwdLoginField.setText("YOUR_PASSWORD");
    }

    boolean validateLogin() {
        email = emailLoginField.getText().toString().trim();
        password = pwdLoginField.getText().toString().trim();

        emailMatcher = emailPattern.matcher(email);
        if (!emailMatcher.matches()) {
            AppUtils.showSnackbar(coordinatorLayout, this,
                    true, "Sorry !", "Please provide a valid email.");
            return false;
        } else if (password.equals("")) {
            AppUtils.showSnackbar(coordinatorLayout, this,
                    true, "Sorry !", "Please enter your password");
            return false;
        }

        return true;
    }

    /**
     * Reads the field without trimming, so a trailing space makes an otherwise valid address fail
     * the pattern. The local variable shadows the field, which stays unchanged.
     */
    boolean validateReset() {
        String email = emailResetField.getText().toString();
        emailMatcher = emailPattern.matcher(email);
        if (!emailMatcher.matches()) {
            AppUtils.showSnackbar(coordinatorLayout, this,
                    true, "Sorry !", "Please provide a valid email.");
            return false;
        }

        return true;
    }

    /**
     * Finishes the activity after the default handling and replaces the exit animation with the
     * slide pair.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoginActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * The keyboard is hidden first so the snackbars stay visible. Connectivity is read once per
     * click and used by both the login and reset cases.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        int status = NetworkUtils.getConnectivityStatus(LoginActivity.this);
        switch (v.getId()) {
            case R.id.login:
                // Validation runs before the connectivity check, so invalid input is reported even
                // when offline.
                if (!validateLogin()) return;
                if (status != AppConstants.TYPE_NOT_CONNECTED) {
                    progressDialog.show();
                    login(email, password);
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
                }
                break;
            case R.id.reset:
                if (!validateReset()) return;
                if (status == AppConstants.TYPE_NOT_CONNECTED) {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, status);
                }
                break;
            // Restarts this same activity with its own intent, setting page to "reset", so the new
            // onCreate shows the reset panel and loads modules again.
            case R.id.tv_forgot_pwd:
                LoginActivity.this.finish();
                Intent intent = getIntent();
                intent.putExtra("page", "reset");
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                startActivity(intent);
                break;
            case R.id.cross:
                // From the reset panel the cross goes back to the login panel in the same way;
                // from any other page it acts as Back.
                switch (page) {
                    case "reset":
                        LoginActivity.this.finish();
                        Intent loginIntent = getIntent();
                        loginIntent.putExtra("page", "login");
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        startActivity(loginIntent);
                        break;
                    default:
                        onBackPressed();
                        break;
                }
                break;
        }
    }

    /**
     * Preferences, page, pattern, API service, database helper and progress dialog are all set
     * before initViews and loadItems, because the click handlers and network callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        requestPermissionsIfNeeded();

        prefs = getSharedPreferences("NDMC_OFFICER_PREFS", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        page = getIntent().getStringExtra("page");
        emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        cityStore = new AppDatabaseHelper(this);
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        initViews();
        Log.i("Officer_App", "page: "+page);
        // Only "login" and "reset" reveal a panel; any other value leaves both panels hidden.
        switch (page) {
            case "login":
                loginLayout.setVisibility(View.VISIBLE);
                break;
            case "reset":
                resetLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Runs on every creation, including each restart triggered by the forgot-password link or
        // the cross.
        progressDialog.show();
        loadItems(1);
    }

    @Override
    protected void onPause() {
        // Clearing the listener stops connectivity events from reaching this screen while it is in
        // the background.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen for connectivity changes, which arrive through onConnectivityChanged().
        MyApplication.getInstance().setEventListener(this);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if loadCities ran; stopping it ends its dispatch threads when the
        // activity is destroyed.
        if (cityQueue != null) {
            cityQueue.stop();
        }
        super.onDestroy();
    }

}
