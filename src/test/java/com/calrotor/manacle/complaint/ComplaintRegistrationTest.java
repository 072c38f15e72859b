package com.calrotor.manacle.complaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.CommentsActivity;
import com.calrotor.manacle.activity.ComplaintsActivity;
import com.calrotor.manacle.activity.ComplaintsCategoryActivity;
import com.calrotor.manacle.activity.NewComplaintActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.server.BackendServer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.calrotor.manacle.AppTestSupport.*;
import static com.calrotor.manacle.complaint.ComplaintJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A complaint registered from two photos and seen in details mode; CommentsActivity. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintRegistrationTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
        feedLocation(28.6304, 77.2177);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Public Health → Dead animal (type 12), then the confirm dialog's button. */
    static Activity pickDeadAnimal(int button) throws Exception {
        ComplaintsCategoryActivity categories = (ComplaintsCategoryActivity) menu(5);
        ExpandableListView groups = categories.findViewById(R.id.expandable_list_view);
        waitUntil(() -> groups.getExpandableListAdapter() != null);
        categories.onChildClick(groups, null, 0, 1, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        return openNext(categories);
    }

    @Test
    public void complaintFromTwoPhotosIsRegisteredAndShownWithItsMap() throws Exception {
        NewComplaintActivity form = takeStillShot(takeStillShot(pickDeadAnimal(DialogInterface.BUTTON_NEUTRAL)));
        EditText address = form.findViewById(R.id.et_geo_address);
        waitUntil(() -> address.length() > 0);
        form.findViewById(R.id.btn_submit_complaint).performClick();
        waitForText(form, "Please enter description.");
        typeText(form, R.id.et_complaint_description, "Dead dog on the footpath");
        form.findViewById(R.id.btn_submit_complaint).performClick();
        waitForText(form, "Complaint send");
        JsonObject stored = server.table("complaints").get(3).getAsJsonObject();
        assertEquals(12, stored.get("complaint_type_id").getAsInt());
        assertEquals("28.6304", stored.get("lat").getAsString());
        assertUploaded(server, stored.get("complaint_image").getAsString());

        ComplaintsActivity list = (ComplaintsActivity) pickDeadAnimal(DialogInterface.BUTTON_POSITIVE);
        ListView complaints = waitForRows(list.findViewById(R.id.list_view), 1);
        clickInRow(complaints, 0, R.id.indicator_icon);
        NewComplaintActivity details = openNext(list);
        assertEquals("Comp No: C1004", details.getSupportActionBar().getTitle().toString());
        assertTrue(((SimpleDraweeView) details.findViewById(R.id.iv_complaint)).getController().toString()
                .contains(ApiClient.IMAGE_BASE_URL + stored.get("complaint_image").getAsString()));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        assertEquals(77.2177, map[0].getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void commentsListLeadsToANewCommentOnTheSameNumber() throws Exception {
        CommentsActivity comments = open(CommentsActivity.class, new Intent().putExtra("complaint_no", "1001").putExtra("status", 2));
        waitForRows(comments.findViewById(R.id.list_view), 1);
        comments.findViewById(R.id.fab).performClick();
        Activity add = openNext(comments);
        typeText(add, R.id.et_comment, "Debris cleared from the site");
        add.findViewById(R.id.btn_submit_comment).performClick();
        CommentsActivity after = openNext(add);
        waitForRows(after.findViewById(R.id.list_view), 2);
        waitForText(after, "Debris cleared from the site");
    }
}
