/*
 * Shows complaint and SLA-violation lists in three tabs that share a date-range and status filter.
 * The filter values are written to preferences through saveFilters under start_date, end_date and
 * complaint_status. onCreate does this first, using a start date shifted by the aging_filter
 * extra, and then builds the pager. The filter dialog keeps startDate, endDate and
 * selectedStatusIds in fields. Submitting saves them and sets a fresh SlaPagerAdapter on the
 * pager. Search text from the action bar is routed to the fragment on the current tab, and a
 * network call fills the dialog's status spinner. loadingDialog is static and shared with the
 * fragments.
 */
package com.calrotor.manacle.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.fragment.ComplaintListFragment;
import com.calrotor.manacle.fragment.SlaViolationListFragment;
import com.calrotor.manacle.fragment.SlaViolationListFragment2;
import com.calrotor.manacle.model.NamedId;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;
import com.calrotor.manacle.utils.AppUtils;
import com.calrotor.manacle.utils.ButtonView;
import com.calrotor.manacle.utils.MultiSelectSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SLAViolationActivity extends AppCompatActivity {
    private String tag = getClass().getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private ViewPager viewPager;
    private SlaPagerAdapter pagerAdapter;
    private Dialog filterDialog;
    private SearchView searchView;
    private MultiSelectSpinner statusSpinner;
    /**
     * Holds server status ids, not spinner positions; it stays {0} until the user picks in the
     * spinner.
     */
    private int[] selectedStatusIds;
    private TextView startDateView, endDateView;
    private ButtonView submitButton, cancelButton;
    private Calendar startCalendar, endCalendar;
    private SimpleDateFormat dateFormat;
    /**
     * Both startDate and endDate use this pattern, and applyStartDate and applyEndDate parse them
     * back with it.
     */
    private String datePattern = "yyyy-MM-dd";
    private String startDate = "";
    private String endDate = "";
    private ArrayList<NamedId> complaintStatuses;
    /**
     * Kept current by onPageSelected so that applySearch can find the fragment on screen.
     */
    private int currentPage = 0;
    private List<String> complaintStatusNames;
    /**
     * Public and static so code outside this activity can reach it; each onCreate replaces it with
     * a new dialog.
     */
    public static ProgressDialog loadingDialog;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Built once in onCreate and reused on every filter tap, so picked dates and spinner choices
     * persist between openings.
     */
    public void setupFilterDialog() {
        filterDialog = new Dialog(this, R.style.DialogLightSlideAnim);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.dialog_list);
        filterDialog.setCancelable(true);

        statusSpinner = (MultiSelectSpinner) filterDialog.findViewById(R.id.complaint_status_data);
        startDateView = (TextView) filterDialog.findViewById(R.id.complaint_start_date);
        endDateView = (TextView) filterDialog.findViewById(R.id.complaint_end_date);
        cancelButton = (ButtonView) filterDialog.findViewById(R.id.cancel_button);
        // The date fields cannot take focus, so a tap goes to the click listener that opens a
        // picker instead of raising a keyboard.
        startDateView.setFocusable(false);
        endDateView.setFocusable(false);

        submitButton = (ButtonView) filterDialog.findViewById(R.id.submit_button);
        startDateView.setText(AppUtils.formatDate(startDate));
        endDateView.setText(AppUtils.formatDate(endDate));

        // Listeners
        filterDialog.findViewById(R.id.close_dialog_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are joined without brackets or spaces, so {3, 5} becomes "[3, 5]" and is
                // saved as "3,5", and an empty selection is saved as an empty string.
                saveFilters(
                        startDate, endDate,
                        Arrays.toString(selectedStatusIds).replace("[", "").replace(" ", "").replace("]", "")
                );
                // A new adapter is set on the pager after the filters are saved, so the tabs are
                // rebuilt under the new values.
                setupViewPager();
                filterDialog.dismiss();
            }
        });

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(SLAViolationActivity.this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picked date goes into startCalendar first, and applyStartDate either
                        // keeps it or rolls it back to the last accepted startDate.
                        startCalendar.set(Calendar.YEAR, year);
                        startCalendar.set(Calendar.MONTH, monthOfYear);
                        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        applyStartDate();
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                // Future dates cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(SLAViolationActivity.this, R.style.DialogSlideAnim, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endCalendar.set(Calendar.YEAR, year);
                        endCalendar.set(Calendar.MONTH, monthOfYear);
                        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        applyEndDate();
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Not set to null: the fragments' late callbacks still call loadingDialog.dismiss().
        loadingDialog.dismiss();
        super.onDestroy();
    }

    // Handle Back Button Behaviour
    @Override
    public void onBackPressed() {
        // Handle the back button
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slaviolation);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("SLA Violation");

        // Get Filter From Intent
        Intent intent = getIntent();
        // The value is added to today's date in days, so an extra of -7 gives a start date seven
        // days back and an end date of today; without the extra the default is added as it stands.
        int daysFilter = intent.getIntExtra("aging_filter", -1927);

        // Initialize Days For Filters
        endCalendar = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        // Shift Start Date By The Filter Days
        startCalendar.add(Calendar.DATE, daysFilter);

        // Format Date According To Required Pattern
        dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        // Both dates are stored as yyyy-MM-dd strings, for example 2-digit months and days, which
        // is also the form saved to preferences.
        startDate = dateFormat.format(startCalendar.getTime());
        endDate = dateFormat.format(endCalendar.getTime());

        // The initial status filter is the single id 0, which saveFilters writes as "0".
        selectedStatusIds = new int[1];
        selectedStatusIds[0] = 0;

        // For 0 or -1 the range shrinks to one day: 0 gives today to today and -1 gives yesterday
        // to yesterday.
        if (daysFilter == 0 || daysFilter == -1) {
            endDate = startDate;
        }

        // Add Filters To SharedPrefs
        saveFilters(
                startDate, endDate,
                Arrays.toString(selectedStatusIds).replace("[", "").replace(" ", "").replace("]", "")
        );

        // Loading Dialog
        loadingDialog = new ProgressDialog(this, R.style.DialogSlideAnim);
        // The dialog cannot be cancelled by the user and stays up until a dismiss call.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.loading_dialog_msg));
        loadingDialog.show();

        // Initializing Views
        viewPager = (ViewPager) findViewById(R.id.container);
        // With three pages, a limit of 3 keeps every tab's fragment alive when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Keep tabs and pages in sync
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Together with the page-change listener above, this keeps tab taps and swipes pointing at
        // the same page.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.v(tag, "onPageScrolled: " + i);
            }

            @Override
            public void onPageSelected(int i) {
                Log.v(tag, "onPageSelected: " + i);
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.v(tag, "onPageScrollStateChanged: " + i);
            }
        });

        // View Pager Adapter
        setupViewPager();

        // Created after the dates are set, because the dialog shows startDate and endDate, and
        // before loadComplaintStatuses, whose callback fills statusSpinner.
        setupFilterDialog();

        // Load Status
        loadComplaintStatuses();
    }

    // Setup ViewPager
    private void setupViewPager() {
        // A new adapter is created each time, both on the first load and after a filter submit.
        pagerAdapter = new SlaPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    // Create Menu Layout
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_filter).setVisible(true);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        if (searchManager != null) {
            searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                // The search field is shown expanded rather than as an icon.
                searchView.setIconifiedByDefault(false);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String text) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String text) {
                        // The filter is applied on every keystroke, not only on submit.
                        applySearch(text);
                        return false;
                    }
                });

                ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clear Text
                        searchView.setQuery("", false);
                        // Setting the query with submit false triggers no submit, so the empty
                        // filter is applied here to restore the full list.
                        applySearch("");
                    }
                });
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    // Handle Actionbar Events
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // This shows the dialog built in onCreate; the event still goes on to the superclass.
            filterDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    // Apply Querystring To Fragment
    private void applySearch(String searchText) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // For a position the pager already holds, instantiateItem returns the existing
            // fragment instead of making a new one.
            Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, currentPage);
            // Returns early when fragment.isAdded() is false.
            if (!fragment.isAdded()) {
                return;
            }

            if (fragment instanceof ComplaintListFragment) {
                ComplaintListFragment list = (ComplaintListFragment) fragment;
                list.filterComplaints(searchText);
            } else if (fragment instanceof SlaViolationListFragment2) {
                SlaViolationListFragment2 list = (SlaViolationListFragment2) fragment;
                list.filterComplaints(searchText);
            } else if (fragment instanceof SlaViolationListFragment) {
                SlaViolationListFragment list = (SlaViolationListFragment) fragment;
                list.filterComplaints(searchText);
            }
        }
    }

    // Add Filters To SharedPrefs
    private void saveFilters(String startDate, String endDate, String statusIds) {
        AppUtils.savePreference(this, "start_date", startDate);
        AppUtils.savePreference(this, "end_date", endDate);
        AppUtils.savePreference(this, "complaint_status", statusIds);
    }

    // ViewPager Adapter Class
    public class SlaPagerAdapter extends FragmentPagerAdapter {
        SlaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to the three list fragments, in the same order as the tabs.
            switch (position) {
                case 0:
                    return new ComplaintListFragment();
                case 1:
                    return new SlaViolationListFragment2();
                case 2:
                    return new SlaViolationListFragment();
                default:
                    // getCount returns 3, so the pager never asks for any other position.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    // Load Complaint Statuses
    private void loadComplaintStatuses() {
        // The dialog from onCreate is shown again here and is dismissed by whichever callback
        // runs.
        loadingDialog.show();

        complaintStatuses = new ArrayList<>();
        complaintStatuses.clear();

        OfficerApiService apiService = ApiClient.getClient().create(OfficerApiService.class);

        apiService.getComplaintStatusList(AppUtils.getUserProfile(this).getId(), "Bearer " + AppUtils.getAuthToken(this), "application/json")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        loadingDialog.dismiss();
                        // A response with no body leaves the spinner without items and shows no
                        // message.
                        if (response != null && response.body() != null) {
                            JsonArray list = response.body().get("data").getAsJsonArray();
                            // An empty status array also leaves the spinner unset.
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    NamedId complaintStatus = new GsonBuilder().create().fromJson(list.get(i), NamedId.class);
                                    complaintStatuses.add(complaintStatus);
                                }

                                // Names are added in the same order as complaintStatuses, so a spinner
                                // index maps back to the matching status.
                                complaintStatusNames = new ArrayList<>();
                                for (int i = 0; i < complaintStatuses.size(); i++) {
                                    complaintStatusNames.add(complaintStatuses.get(i).getName());
                                }

                                setupStatusSpinner();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        loadingDialog.dismiss();
                        call.cancel();
                        e.printStackTrace();
                        String message = AppUtils.getErrorMessage(e);

                        // Every failure shows the text from AppUtils.getErrorMessage under the
                        // same title.
                        AppUtils.showSnackbar(coordinatorLayout, SLAViolationActivity.this, true, "Alert !", message);
                    }
                });
    }

    // Apply Start Date
    private void applyStartDate() {
        // The start date is accepted only if AppUtils.isDateBefore reports it before the current
        // end date.
        boolean isStartDateLower = AppUtils.isDateBefore(
                dateFormat.format(startCalendar.getTime()),
                dateFormat.format(endCalendar.getTime())
        );
        if (isStartDateLower) {
            startDate = dateFormat.format(startCalendar.getTime());
            startDateView.setText(AppUtils.formatDate(startDate));
        } else {
            // On rejection the calendar is reset from the last accepted startDate string, so the
            // next picker opens on that date.
            startCalendar.setTime(dateFormat.parse(startDate, new java.text.ParsePosition(0)));
            Toast.makeText(
                    SLAViolationActivity.this,
                    "Please Select Start Date Less Than End Date !",
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    // Apply End Date
    private void applyEndDate() {
        // The end date is accepted unless it comes before the start date, so an end date equal to
        // the start date is kept.
        boolean isEndDateLower = AppUtils.isDateBefore(
                dateFormat.format(endCalendar.getTime()),
                dateFormat.format(startCalendar.getTime())
        );
        if (!isEndDateLower) {
            endDate = dateFormat.format(endCalendar.getTime());
            endDateView.setText(AppUtils.formatDate(endDate));
        } else {
            // On rejection endCalendar is reset from the last accepted endDate string, so the
            // calendar and the shown text stay in agreement.
            endCalendar.setTime(dateFormat.parse(endDate, new java.text.ParsePosition(0)));
            Toast.makeText(
                    SLAViolationActivity.this,
                    "Please Select End Date Greater Than Start Date !",
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    // Setup Status Spinner
    private void setupStatusSpinner() {
        statusSpinner.setItems(complaintStatusNames);
        // The spinner starts with nothing selected, while selectedStatusIds keeps {0} until the
        // listener fires.
        statusSpinner.setSelection(new int[]{});
        statusSpinner.setListener(new MultiSelectSpinner.MultiSelectListener() {
            @Override
            public void selectedIndices(List<Integer> selectedIndices) {
                // The array is replaced on each change, so removing every choice leaves it empty,
                // and an empty string is saved on submit.
                selectedStatusIds = new int[selectedIndices.size()];

                for (int i = 0; i < selectedIndices.size(); i++) {
                    // The spinner index is looked up in complaintStatuses, so with statuses [A id
                    // 2, B id 7], choosing index 1 stores 7.
                    selectedStatusIds[i] = complaintStatuses.get(selectedIndices.get(i)).getId();
                }
            }

            @Override
            public void selectedStrings(List<String> selectedStrings) {

            }
        });
    }
}
