/*
 * Builds the home dashboard for the signed-in user: a header from the stored profile, a grid of
 * modules, and current weather and AQI readouts. onCreateView reads the profile through AppUtils,
 * turns each of the user's module ids into a row from AppDatabaseHelper, and passes those rows to
 * DashboardAdapter. When a grid cell is tapped, onItemClick uses the same dashboardItems list to
 * turn the grid position back into a module id and picks the activity to launch. Weather comes
 * from a Volley JSON request sent through a queue that is created on first use and stopped in
 * onDestroy, while AQI is read synchronously from the local database.
 */
package com.calrotor.manacle.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.DashboardAdapter;
import com.calrotor.manacle.activity.AllModulesDraftsActivity;
import com.calrotor.manacle.activity.ComplaintsRedressalActivity;
import com.calrotor.manacle.activity.ContentListActivity;
import com.calrotor.manacle.activity.FieldInspectionsOptionsActivity;
import com.calrotor.manacle.activity.HawkerOptionsActivity;
import com.calrotor.manacle.activity.PTUTypesActivity;
import com.calrotor.manacle.activity.ParkingLotListActivity;
import com.calrotor.manacle.activity.ProjectTrackingActivity;
import com.calrotor.manacle.activity.UserNotificationActivity;
import com.calrotor.manacle.activity.VBDOptionsActivity;
import com.calrotor.manacle.activity.ViewUserProfileActivity;
import com.calrotor.manacle.activity.ZonalOptionsActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.AppModule;
import com.calrotor.manacle.model.UserProfile;
import com.calrotor.manacle.mchallan.MChallanActivity;
import com.calrotor.manacle.mchallan.MChallanNewActivity;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class DashboardFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Filled by the success callback in fetchWeather; the three readout views are bound in
     * onCreateView before any fetch starts.
     */
    private TextView temperatureView;
    private TextView temperatureTextView;
    private TextView aqiView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Loaded in onCreateView; onClick reads its user id when opening the profile screen.
     */
    private UserProfile user;
    private AppDatabaseHelper dbHelper;
    /**
     * One map per module row, in the same order as the grid, so a grid position indexes straight
     * into it; each map must carry an "id" entry that parses as an int.
     */
    private List<HashMap<String, String>> dashboardItems;
    /**
     * Null until the first fetchWeather call, and set back to null in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Shows the AQI stored for the literal city "Delhi". Every cursor row is written to the same
     * view, so with several rows the last row's "number" column stays on screen, e.g. rows "120"
     * then "135" leave "135AQI". With no rows the view keeps its layout text, and the cursor is
     * closed on both paths.
     */
    private void loadAqi() {
        Cursor aqiCursor = dbHelper.getAqiNumberByCity("Delhi");
        if (aqiCursor.getCount() > 0) {
            if (aqiCursor.moveToFirst()) {
                do {
                    String aqi = aqiCursor.getString(aqiCursor.getColumnIndex("number"));
                    aqiView.setText(aqi + "AQI");
                } while (aqiCursor.moveToNext());
            }
        }
        aqiCursor.close();
    }

    /**
     * Requests a JSON array from url and shows the weather text and metric temperature of its
     * first element. A non-cancelable progress dialog covers the screen until the response or
     * error callback dismisses it, and every branch below dismisses it.
     */
    private void fetchWeather(String url) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please hold on...");
        pd.setCancelable(false);
        pd.setIndeterminate(false);
        pd.show();
        // Method 0 is Volley's GET, and the null argument means the request has no body.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(0, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // Only element 0 is read; an empty array throws JSONException, which the catch
                    // turns into a dismiss with no message.
                    String weatherText = response.getJSONObject(0).getString("WeatherText");
                    JSONObject temperature = (JSONObject) response.getJSONObject(0).get("Temperature");
                    Log.v("ObjectValue:- ", temperature.toString());
                    if (temperature != null) {
                        JSONObject metricTemperature = temperature.getJSONObject("Metric");
                        // Joins value and unit with a degree sign, e.g. Value 31.5 and Unit C give
                        // "31.5° C".
                        String value = metricTemperature.getString("Value") + "\u00b0 " + metricTemperature.getString("Unit");
                        temperatureView.setText(value);
                        temperatureTextView.setText(weatherText);
                        pd.dismiss();
                    } else {
                        pd.dismiss();
                        AppUtils.showToast(getActivity(), "No data found !", 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                AppUtils.showToast(getActivity(), "Please check your internet !", 1);
            }
        });
        // The request queue is created once and reused by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(arrayRequest);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(R.id.user_profile_image_view);
        GridView dashboardGridView = (GridView) rootView.findViewById(R.id.gv_dashboard);
        temperatureView = (TextView) rootView.findViewById(R.id.tv_temperature);
        temperatureTextView = (TextView) rootView.findViewById(R.id.tv_temperature_text);
        aqiView = (TextView) rootView.findViewById(R.id.tv_aqi);

        TextView userNameTextView = (TextView) rootView.findViewById(R.id.tv_username_HomeActivity);
        TextView designationTextView = (TextView) rootView.findViewById(R.id.tv_designation_HomeActivity);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

        // The profile must be present, because its image name, names, designation and module list
        // are all read straight away.
        user = AppUtils.getUserProfile(getActivity());


        // The stored image name is appended to IMAGE_BASE_URL as it stands to form the image
        // address.
        Uri imageUri = Uri.parse(ApiClient.IMAGE_BASE_URL + user.getProfileImage());
        imageView.setImageURI(imageUri);
        userNameTextView.setText(user.getFirstName() + " " + user.getLastName());
        designationTextView.setText(user.getDesignation());

        dbHelper = new AppDatabaseHelper(getActivity());

        // Each module id from the profile is looked up in the local database, and the rows keep
        // the profile's order, which becomes the grid order.
        List<AppModule> moduleList = user.getModules();
        dashboardItems = new ArrayList<>();
        for (int i = 0; i < moduleList.size(); i++) {
            dashboardItems.add(dbHelper.getAppModuleById(moduleList.get(i).getModuleId()));
        }

        DashboardAdapter dashboardAdapter = new DashboardAdapter(getActivity(), dashboardItems);
        dashboardGridView.setAdapter(dashboardAdapter);
        dashboardGridView.setOnItemClickListener(this);

        imageView.setOnClickListener(this);
        String url = ApiClient.BASE_URL + "currentconditions/v1/187745.json?language=en&apikey=YOUR_ACCUWEATHER_API_KEY";
        // Weather is fetched on every view creation and fetched again in onResume(). The AQI comes
        // only from the local database.
        fetchWeather(url);
        loadAqi();
        return rootView;
    }

    /**
     * Only the profile image is registered with this listener; it opens the profile screen for the
     * current user id. The slide transition is applied after the id check, so it runs for any view
     * routed here.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.user_profile_image_view) {
            Intent intent = new Intent(getActivity(), ViewUserProfileActivity.class);
            intent.putExtra("user_id", user.getUserId());
            startActivity(intent);
        }
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position maps into dashboardItems because the adapter was built from that list; the
        // row's "id" string selects the target below.
        int moduleId = Integer.parseInt(dashboardItems.get(position).get("id"));
        Intent intent = null;
        // Titles and icons are parallel lists: entry i of each describes the same option on the
        // next screen.
        ArrayList<String> contentTitles = new ArrayList<>();
        ArrayList<Integer> contentIcons = new ArrayList<>();

        // Each listed module id opens a fixed activity; an id not listed leaves intent null, and
        // the tap does nothing.
        switch (moduleId) {

            case 31:
                intent = new Intent(getActivity(), ComplaintsRedressalActivity.class);
                break;

            case 32:
                intent = new Intent(getActivity(), HawkerOptionsActivity.class);
                break;

            case 36:
                intent = new Intent(getActivity(), ZonalOptionsActivity.class);
                break;

            case 33:
                intent = new Intent(getActivity(), ParkingLotListActivity.class);
                break;

            case 34:
                // Only icons are passed for this module; the target screen receives no title list.
                contentIcons.add(R.drawable.icon_ptu);
                contentIcons.add(R.drawable.icon_ctu);
                contentIcons.add(R.drawable.icon_petrol_pump);

                intent = new Intent(getActivity(), PTUTypesActivity.class);
                intent.putIntegerArrayListExtra("content_icon_list", contentIcons);
                break;

            case 35:
                intent = new Intent(getActivity(), MChallanNewActivity.class);
                break;

            case 40:
                contentIcons.add(R.drawable.icon_view);
                contentTitles.add("View m-Challan");

                contentIcons.add(R.drawable.icon_m_challan);
                contentTitles.add("Create m-Challan");

                intent = new Intent(getActivity(), MChallanActivity.class);
                intent.putStringArrayListExtra("content_title_list", contentTitles);
                intent.putIntegerArrayListExtra("content_icon_list", contentIcons);
                break;

            case 28:
                contentIcons.add(R.drawable.icon_mark_attendance);
                contentTitles.add("Mark Today Attendance");

                contentIcons.add(R.drawable.icon_attendance_log);
                contentTitles.add("My Attendance Log");

                contentIcons.add(R.drawable.icon_hourly_attendance);
                contentTitles.add("Hourly GPS Attendance");

                // The profile is read again here instead of using the user field. A reporting
                // access of 1 adds a fourth option, so the lists hold three or four entries.
                if (AppUtils.getUserProfile(getActivity()).getReportingAccess() == 1) {
                    contentIcons.add(R.drawable.icon_project_reports);
                    contentTitles.add("Staff Report");
                }

                intent = new Intent(getActivity(), ContentListActivity.class);
                intent.putExtra("category", "attendance");
                intent.putStringArrayListExtra("content_title_list", contentTitles);
                intent.putIntegerArrayListExtra("content_icon_list", contentIcons);
                break;

            case 30:
                contentIcons.add(R.drawable.icon_view);
                contentTitles.add("View Projects");

                contentIcons.add(R.drawable.icon_create_inspection);
                contentTitles.add("Add Project");

                contentIcons.add(R.drawable.icon_project_reports);
                contentTitles.add("My Reports");

                contentIcons.add(R.drawable.icon_bookmark);
                contentTitles.add("Bookmark");

                intent = new Intent(getActivity(), ProjectTrackingActivity.class);
                intent.putStringArrayListExtra("content_title_list", contentTitles);
                intent.putIntegerArrayListExtra("content_icon_list", contentIcons);
                break;

            case 29:
                intent = new Intent(getActivity(), FieldInspectionsOptionsActivity.class);
                break;


            case 39:
                intent = new Intent(getActivity(), AllModulesDraftsActivity.class);
                break;

            case 38:
                intent = new Intent(getActivity(), UserNotificationActivity.class);
                break;
            case 37:
                intent = new Intent(getActivity(), VBDOptionsActivity.class);
                break;
        }

        // Launched with request code 1 so a result can come back to this fragment; the transition
        // is applied only when something was launched.
        if (intent != null) {
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String url = ApiClient.BASE_URL + "currentconditions/v1/187745.json?language=en&apikey=YOUR_ACCUWEATHER_API_KEY";
        fetchWeather(url);
    }

    /**
     * Stopping the queue halts its dispatch threads, and setting it to null makes a later
     * fetchWeather build a new one.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
