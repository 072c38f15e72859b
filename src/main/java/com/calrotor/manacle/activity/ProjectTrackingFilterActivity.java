/*
 * Collects a project filter made of two status rows, Open and Closed, shown in a list, plus a date
 * range picked from a footer under that list. Apply returns the checked status ids and the range
 * as activity-result extras and closes the screen. Cancel closes it without setting a result. The
 * header and footer are added in onCreate before initViews, because initViews looks up the date
 * views inside the footer and loadStatuses needs statusList to exist.
 */
package com.calrotor.manacle.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.ProjectFilterAdapter;
import com.calrotor.manacle.model.FilterStatus;

import java.util.ArrayList;
import java.util.Calendar;

public class ProjectTrackingFilterActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Holds the status rows; ProjectFilterAdapter displays them, and Apply reads their checked
     * flags.
     */
    ArrayList<FilterStatus> statuses;
    ListView statusList;
    ProjectFilterAdapter adapter;
    TextView fromDateText, toDateText;
    Button cancelButton, applyButton;
    RelativeLayout dateLayout;
    View headerView, footerView;
    // The chosen range as yyyy-MM-dd, handed back on Apply.
    String fromDay = "", toDay = "";

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {

        // The picker reports zero-based months, so one is added for display; monthStart 0 with
        // dayStart 5 shows as "5/1/" followed by the year.
        Spanned fromDate = Html.fromHtml("<b>From Date : </b>" + dayStart + "/" + (monthStart + 1) + "/" + yearStart);
        Spanned toDate = Html.fromHtml("<b>To Date : </b>" + dayEnd + "/" + (monthEnd + 1) + "/" + yearEnd);
        fromDateText.setText(fromDate);
        toDateText.setText(toDate);
        // Locale.US keeps the digits ASCII whatever the device locale is; the same example becomes
        // the zero-padded four-digit year followed by "-01-05".
        fromDay = String.format(java.util.Locale.US, "%04d-%02d-%02d", yearStart, monthStart + 1, dayStart);
        toDay = String.format(java.util.Locale.US, "%04d-%02d-%02d", yearEnd, monthEnd + 1, dayEnd);

    }

    public void initViews() {
        dateLayout = footerView.findViewById(R.id.date_layout);
        fromDateText = footerView.findViewById(R.id.tv_from);
        toDateText = footerView.findViewById(R.id.tv_to);
        cancelButton = findViewById(R.id.btn_cancel);
        applyButton = findViewById(R.id.btn_apply);
        statuses = new ArrayList<>();
        loadStatuses();

        // The labels start with no date, and fromDay and toDay stay empty until a range is picked,
        // so Apply can return empty strings.
        Spanned fromDate = Html.fromHtml("<b>From Date : </b>");
        Spanned toDate = Html.fromHtml("<b>To Date : </b>");
        fromDateText.setText(fromDate);
        toDateText.setText(toDate);
        dateLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    public void loadStatuses() {
        // Apply returns the ids "1" and "2" for Open and Closed; both rows start unchecked.
        FilterStatus status1 = new FilterStatus("1", "Open", false);
        statuses.add(status1);

        FilterStatus status2 = new FilterStatus("2", "Closed", false);
        statuses.add(status2);

        adapter = new ProjectFilterAdapter(this, statuses);
        statusList.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.date_layout:
                // The picker opens on today's date and reports both ends of the chosen range to
                // onDateSet.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                // The dialog is shown through the platform fragment manager, not the support one.
                dpd.show(getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_apply:
                // The checked status ids and the range go back to the list that opened this screen.
                ArrayList<String> statusIds = new ArrayList<>();
                // The result keeps list order: with both rows checked it is ["1", "2"], and with
                // none checked it is an empty list.
                for (FilterStatus status : statuses) {
                    if (status.isChecked()) {
                        statusIds.add(status.getId());
                    }
                }
                setResult(RESULT_OK, new android.content.Intent().putStringArrayListExtra("status_ids", statusIds)
                        .putExtra("from_date", fromDay).putExtra("to_date", toDay));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projecttrackingfilter);

        statusList = findViewById(R.id.lv_selectStatus);
        LayoutInflater inflater = getLayoutInflater();
        // Passing the list as parent with attachToRoot false gives the header the list's layout
        // params without attaching it; addHeaderView does the attaching.
        headerView = inflater.inflate(R.layout.layout_projecttrackingheader, statusList, false);
        statusList.addHeaderView(headerView);
        footerView = inflater.inflate(R.layout.layout_projecttrackingfooter, statusList, false);
        statusList.addFooterView(footerView);

        initViews();


    }
}
