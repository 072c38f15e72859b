/*
 * Shows one AttendanceRecord from the "employee_detail" extra and uses the StaffReport list from
 * the "roleList" extra to find its role name. onCreate reads both extras before bindViews, because
 * bindViews both finds the views and fills them from those objects. Back and the up arrow both
 * close the screen with the same slide animation.
 */
package com.calrotor.manacle.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.AttendanceRecord;
import com.calrotor.manacle.model.StaffReport;
import com.calrotor.manacle.network.ApiClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EmployeeDetailActivity extends AppCompatActivity {

    TextView nameTextView,roleTextView,circleTextView,emailTextView,departmentTextView,phoneTextView;
    CircleImageView profileImageView;
    AttendanceRecord employee;
    ArrayList<StaffReport> roleList;

    /**
     * The photo URL joins ApiClient.BASE_URL, the image path and the image name with no separator
     * added, so the path must supply its own slashes. Picasso shows ic_person while loading and
     * when loading fails.
     */
    public void bindViews() {
        profileImageView = (CircleImageView) findViewById(R.id.image);
        emailTextView = (TextView) findViewById(R.id.tv_email_employeeDetails);
        nameTextView = (TextView) findViewById(R.id.tv_name_employeeDetails);
        phoneTextView = (TextView) findViewById(R.id.tv_phone_no_employeeDetails);
        circleTextView = (TextView) findViewById(R.id.tv_circle_employeeDetails);
        roleTextView = (TextView) findViewById(R.id.tv_role_employeeDetails);
        departmentTextView = (TextView) findViewById(R.id.tv_department_employeeDetails);

        Picasso.with(this).load(ApiClient.BASE_URL +employee.getImagePath()+employee.getImageName()).placeholder(R.drawable.ic_person).error(R.drawable.ic_person).into(profileImageView);
        nameTextView.setText(employee.getFirstName()+" "+employee.getLastName());
        emailTextView.setText(employee.getEmailId());
        phoneTextView.setText(employee.getMobile());

        // Searches each role's attendance list for an entry with the employee's id. The break
        // leaves only the inner loop, so if the id appears under several roles, the last matching
        // role's name is the one shown. With no match, the view keeps its layout text.
        for(int i=0;i<roleList.size();i++){
            for(int j=0;j<roleList.get(i).getAttendanceList().size();j++){
                if(employee.getId() ==roleList.get(i).getAttendanceList().get(j).getId()){
                    roleTextView.setText(roleList.get(i).getName());
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Employee Detail");
        employee = (AttendanceRecord) getIntent().getSerializableExtra("employee_detail");
        roleList = (ArrayList<StaffReport>) getIntent().getSerializableExtra("roleList");
        bindViews();
    }

    /**
     * android.R.id.home is the action bar up arrow; all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
