package com.calrotor.manacle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.CommentAdapter;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * The comments of one field inspection (the "complaint_no" extra), a page at a time, each with
 * its replies. The box at the bottom posts a new comment; CommentAdapter's reply link calls
 * showReplyDialog, which posts a reply to that comment. Each post carries the officer's current
 * location and its address.
 */
public class InspectionCommentActivity extends CommentThreadActivity {

    private TextView nextTextView, previousTextView;
    private int currentPage = 0;
    private int perPage, totalCount, pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_inspection_comment, "complaint_no");
        nextTextView = (TextView) findViewById(R.id.tv_next);
        previousTextView = (TextView) findViewById(R.id.tv_previous);

        nextTextView.setOnClickListener(this);
        previousTextView.setOnClickListener(this);

        setCommentAdapter(new CommentAdapter(comments, this));

        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
            // The pre-increment makes the first request page 1.
            loadComments(++currentPage);
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
        }
    }

    /**
     * Replaces the list with one page of comments.
     */
    private void loadComments(int page) {
        loadComments(apiService.getFieldInspectionCommentsWithReply("Bearer  " + AppUtils.getAuthToken(this), "application/json",
                userProfile.getId(), inspectionId, page));
    }

    /**
     * The page count is the ceiling of total / per_page.
     */
    @Override
    void onCommentsLoaded(JsonObject body) {
        totalCount = body.has("total") ? body.get("total").getAsInt() : comments.size();
        perPage = body.has("per_page") ? body.get("per_page").getAsInt() : comments.size();
        pageCount = perPage > 0 ? totalCount / perPage : 1;
        if (perPage > 0 && totalCount % perPage > 0) {
            pageCount++;
        }
    }

    @Override
    void loadNewestComments() {
        // The newest comments are on the first page.
        currentPage = 1;
        loadComments(currentPage);
    }

    @Override
    Call<JsonObject> addComment(MultipartBody.Part attachment, String parentId, String comment,
                                double latitude, double longitude, String address) {
        MediaType formData = MediaType.parse("multipart/form-data");
        return apiService.addNewFieldInspectionComments(attachment,
                RequestBody.create(formData, parentId),
                RequestBody.create(formData, String.valueOf(userProfile.getId())),
                RequestBody.create(formData, String.valueOf(inspectionId)),
                RequestBody.create(formData, String.valueOf(latitude)),
                RequestBody.create(formData, String.valueOf(longitude)),
                RequestBody.create(formData, address),
                RequestBody.create(formData, comment),
                "Bearer  " + AppUtils.getAuthToken(this), "application/json");
    }

    @Override
    public void onClick(View v) {
        // CommentThreadActivity handles the send button.
        super.onClick(v);
        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        switch (v.getId()) {
            case R.id.tv_next:
                if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    if (currentPage < pageCount) {
                        loadComments(++currentPage);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
                }
                break;
            case R.id.tv_previous:
                // Paging back stops at page 1.
                if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
                    if (currentPage > 1) {
                        loadComments(--currentPage);
                    }
                } else {
                    AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
                }
                break;
        }
    }
}
