package com.calrotor.manacle.activity;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.calrotor.manacle.R;
import com.calrotor.manacle.adapter.CommentAdapter3;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppConstants;
import com.calrotor.manacle.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * The comments of one VBD inspection (the "unique_id" extra, the inspection id), each with its
 * replies. The box at the bottom posts a new comment; CommentAdapter3's reply link calls
 * showReplyDialog, which posts a reply to that comment. Each post carries the officer's current
 * location and its address.
 */
public class VBDCommentActivity extends CommentThreadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_vbd_comment, "unique_id");
        setCommentAdapter(new CommentAdapter3(comments, this));

        int networkStatus = NetworkUtils.getConnectivityStatus(this);
        if (networkStatus != AppConstants.TYPE_NOT_CONNECTED) {
            loadNewestComments();
        } else {
            AppUtils.showConnectivityStatus(coordinatorLayout, this, networkStatus);
        }
    }

    /**
     * Replaces the list with all comments of the inspection.
     */
    @Override
    void loadNewestComments() {
        loadComments(apiService.getVBDCommentsWithReply(inspectionId, "Bearer  " + AppUtils.getAuthToken(this),
                "application/json"));
    }

    /**
     * Each post has a new data_unique_id.
     */
    @Override
    Call<JsonObject> addComment(MultipartBody.Part attachment, String parentId, String comment,
                                double latitude, double longitude, String address) {
        MediaType formData = MediaType.parse("multipart/form-data");
        return apiService.addVBDInspectionComments(attachment,
                RequestBody.create(formData, parentId),
                RequestBody.create(formData, String.valueOf(inspectionId)),
                RequestBody.create(formData, String.valueOf(latitude)),
                RequestBody.create(formData, String.valueOf(longitude)),
                RequestBody.create(formData, address),
                RequestBody.create(formData, AppUtils.generateUniqueId(userProfile.getId())),
                RequestBody.create(formData, comment),
                "Bearer  " + AppUtils.getAuthToken(this), "application/json");
    }
}
