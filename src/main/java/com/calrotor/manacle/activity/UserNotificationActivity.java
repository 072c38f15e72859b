/*
 * Fetches the signed-in user's notifications once when the screen opens, and shows them in a list
 * or shows a no-data text. onCreate binds the views, creates the Retrofit service, the empty list
 * and the dialog, then calls loadNotifications. Its callback parses each element of "list" into a
 * ServerNotification with Gson and attaches a new NotificationAdapter. The shared notifications
 * field is appended to without being cleared, so it collects items from every call.
 */
package com.calrotor.manacle.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.NotificationAdapter;
import com.calrotor.manacle.model.ServerNotification;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class UserNotificationActivity extends AppCompatActivity {

    // views
    ListView notificationList;
    TextView noDataText;
    CoordinatorLayout layout;

    private ProgressDialog progressDialog;
    private OfficerApiService apiService;

    // vars
    private ArrayList<ServerNotification> notifications;

    /**
     * Sends the constant 1 with the user's id, a Bearer header built from the stored token, and a
     * JSON accept value. The dialog shown here is dismissed on each callback path.
     */
    private void loadNotifications() {
        progressDialog.show();
        Call<JsonObject> getNotificationCall = apiService
                .getNotifications(1,
                        AppUtils.getUserProfile(this).getId(),
                        "Bearer " + AppUtils.getAuthToken(this),
                        "application/json");

        getNotificationCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Retrofit leaves body() null for non-2xx responses, which shows "Something went
                // wrong !".
                JsonObject responseJson = response.body();
                if (responseJson != null) {
                    boolean isSuccess = responseJson.get("response").getAsBoolean();

                    if (isSuccess) {
                        JsonArray notificationArray = responseJson.getAsJsonArray("list");

                        // Each array element is converted separately with a fresh Gson instance
                        // and added in server order.
                        if (notificationArray.size() > 0) {
                            for (int i = 0; i < notificationArray.size(); i++) {
                                ServerNotification serverNotification = new GsonBuilder().create().fromJson(notificationArray.get(i), ServerNotification.class);
                                notifications.add(serverNotification);
                            }
                        }

                        // Visibility depends on the total collected count. For example, an empty
                        // "list" with "response" true hides the list and shows the no-data text.
                        if (notifications.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            notificationList.setVisibility(View.VISIBLE);
                            NotificationAdapter adapter = new NotificationAdapter(UserNotificationActivity.this, notifications);
                            notificationList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            Log.v(AppUtils.getLogTag(UserNotificationActivity.this), notifications.toString());
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            notificationList.setVisibility(View.GONE);
                            Log.v(AppUtils.getLogTag(UserNotificationActivity.this), "No data found !");
                        }

                        progressDialog.dismiss();
                    } else {
                        // A false "response" only shows a toast and leaves both views as laid out.
                        progressDialog.dismiss();
                        AppUtils.showToast(UserNotificationActivity.this, "No data found !", 2);
                    }
                } else {
                    progressDialog.dismiss();
                    AppUtils.showToast(UserNotificationActivity.this, "Something went wrong !", 2);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The throwable's text from getErrorMessage is shown as is in a toast.
                call.cancel();
                progressDialog.dismiss();
                t.printStackTrace();
                AppUtils.showToast(UserNotificationActivity.this, AppUtils.getErrorMessage(t), 0);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, then the slide animation replaces the default exit
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");

        layout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        notificationList = (ListView) findViewById(R.id.notification_list_view);
        noDataText = (TextView) findViewById(R.id.no_data_found_text_view);

        // retrofit init
        apiService = ApiClient.getClient().create(OfficerApiService.class);

        // vars init
        notifications = new ArrayList<>();

        // progress
        progressDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        progressDialog.setMessage(getString(R.string.loading_dialog_msg));
        progressDialog.setCancelable(false);

        // load notifications
        loadNotifications();

        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
