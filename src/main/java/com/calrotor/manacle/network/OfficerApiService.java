/*
 * Declares the officer app's HTTP API as a Retrofit interface: each method describes one POST
 * request and returns an unexecuted Call whose reply is read as a Gson JsonObject. Three request
 * shapes appear. Form-encoded methods put @Field values in the body, multipart methods send
 * RequestBody text parts and MultipartBody.Part files, and a few bare POSTs carry their data only
 * in headers. Most methods take the Authorization and Accept values as arguments, so the caller
 * supplies them on every call. Several paths are shared by two or three methods that send
 * different key sets, so the method a caller picks decides which keys the server receives.
 */
package com.calrotor.manacle.network;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface OfficerApiService {

    /**
     * Method to get All Master request
     */

    @POST("DefaultMasterApi")
    Call<JsonObject> getDefaultMaster();

    /**
     * The form body carries lat, lng and user_id. Each double is written with toString, so 12.5
     * goes out as "12.5", 77.0 as "77.0" and 0.0001 as "1.0E-4", which the server has to accept in
     * that form. Primitives cannot be null, so all three keys are always present. If a header
     * value is null, Retrofit leaves that header out of the request.
     */
    @FormUrlEncoded
    @POST("get_geofenc_status")
    Call<JsonObject> getGeofenceStatus(@Field("lat") double lat,
                              @Field("lng") double lng,
                              @Field("user_id") int user_id,
                              @Header("Authorization") String auth_key,
                              @Header("Accept") String accept);


    /**
     * Sends twelve form fields in parameter order. The eight ints and two doubles are always
     * present, and a taskStatus of 3 is written as task_status=3. The strings remarks, geoAddress
     * and uniqueId drop out of the body when null, and an empty string still sends the key with no
     * value. OkHttp's form encoder percent-encodes reserved characters, so an '&' or '=' typed
     * into remarks cannot split the field or start a new one.
     */
    @FormUrlEncoded
    @POST("UpdateZonalTaskStatus")
    Call<JsonObject> updateZonalTaskStatus(
            @Field("task_priority") int taskPriority,
            @Field("zonal_task_id") int zonalTaskId,
            @Field("task_status") int taskStatus,
            @Field("assign_by") int assignBy,
            @Field("assign_to") int assignTo,
            @Field("assign_from") int assignFrom,
            @Field("remarks") String remarks,
            @Field("geo_address") String geoAddress,
            @Field("lat") double latitude,
            @Field("lng") double longitude,
            @Field("data_unique_id") String uniqueId,
            @Field("task_assignment_id") int taskAssignmentId,
            @Header("Authorization") String auth_key,
            @Header("Accept") String accept
            );


    /**
     * The dates and complaint_status go out exactly as the caller formats them. Nothing here
     * checks their format or whether startDate comes before endDate. complaint_status is a String,
     * so a null value omits it. priority is an int, so it is always sent, and 0 goes out as "0".
     */
    @FormUrlEncoded
    @POST("FilterViolationComplaints")
    Call<JsonObject> filterViolationComplaints(@Field("user_id") int userId,
                           @Field("priority") int priority,
                           @Field("start_date") String startDate,
                           @Field("end_date") String endDate,
                           @Field("complaint_status") String complaintStatus,
                           @Header("Authorization") String auth_key,
                           @Header("Accept") String accept);

    /**
     * The form-encoded form of the UpdateProject endpoint. lat, lng and the progress and cost
     * values are Strings here, unlike the doubles in getGeofenceStatus, so the caller controls
     * their exact text and any null one is left out. The four int ids are always sent.
     */
    @FormUrlEncoded
    @POST("UpdateProject")
    Call<JsonObject> updateProject(@Field("project_id") int projectId,
                           @Field("user_id") int userId,
                           @Field("title") String title,
                           @Field("remarks") String remarks,
                           @Field("start_datetime") String startDateTime,
                           @Field("project_end_date") String endDateTime,
                           @Field("expected_end_datetime") String expectedEndDate,
                           @Field("circle_id") int circleId,
                           @Field("zone_id") int zoneId,
                           @Field("lat") String lat,
                           @Field("lng") String lng,
                           @Field("geo_address") String geoAddress,
                           @Field("department_id") int departmentId,
                           @Field("sub_department_id") int subDepartmentId,
                           @Field("completion_percent") String completionPercent,
                           @Field("financial_progress") String financialProgress,
                           @Field("work_order_no") String workOrderNo,
                           @Field("project_incharge") String projectIncharge,
                           @Field("project_cost") String projectCost,
                           @Field("data_unique_id") String dataUniqueId,

                           @Header("Authorization") String auth_key,
                           @Header("Accept") String accept);


    /**
     * user_id, module_id and bookmark_status are ints and are always sent; a bookmark_status of 1
     * is written as bookmark_status=1. data_id and data_unique_id are Strings and are omitted when
     * null. An empty data_id still sends the key with an empty value.
     */
    @FormUrlEncoded
    @POST("SubmitBookMarkStatus")
    Call<JsonObject> submitBookmarkStatus(@Field("user_id") int userId,
                                @Field("data_id") String dataId,
                                @Field("module_id") int moduleId,
                                @Field("data_unique_id") String dataUniqueId,
                                @Field("bookmark_status") int bookmarkStatus,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept);

    /**
     * One of three methods that post to HawkerInspectionList. This one filters by a single
     * report_date. getHawkerInspectionListByDate sends a from_date/to_date range instead, and
     * getHawkerInspectionListWithBookmark adds check_bookmark to that range. The choice of method
     * alone decides which of these keys the request carries.
     */
    @FormUrlEncoded
    @POST("HawkerInspectionList")
    Call<JsonObject> getHawkerInspectionList(@Field("user_id") int user_id,
                          @Field("report_date") String report_date,
                          @Field("hawker_status") int hawker_status,
                          @Header("Authorization") String auth_key,
                          @Header("Accept") String accept);

    /**
     * Sends its number under the key id. getSectionActListForUser posts to the same SectionActList
     * path under the key user_id, so passing the same number to the two methods does not produce
     * the same request.
     */
    @FormUrlEncoded
    @POST("SectionActList")
    Call<JsonObject> getSectionActList(@Field("id") int id,
                                            @Header("Authorization") String auth_key,
                                            @Header("Accept") String accept);

    /**
     * Sends view_type and no user_id, and task_status goes out as an int that is always present.
     * task_priority is a String, so a null priority removes that key and an empty one sends
     * task_priority= with nothing after it.
     */
    @FormUrlEncoded
    @POST("ZonalTaskAssignToMeList")
    Call<JsonObject> getZonalTaskAssignedToMe(@Field("view_type") int view_type,
                                  @Field("from_date") String from_date,
                                  @Field("to_date") String to_date,
                                  @Field("task_status") int task_status,
                                  @Field("task_priority") String task_priority,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);

    /**
     * Unlike getZonalTaskAssignedToMe, this sends user_id, and task_status is a String here. A
     * null status leaves the key out, and "" sends task_status= empty. from_date and to_date pass
     * through unformatted.
     */
    @FormUrlEncoded
    @POST("ZonalTaskAssignByMe")
    Call<JsonObject> getZonalTaskAssignedByMe(@Field("user_id") int user_id,
                                  @Field("from_date") String from_date,
                                  @Field("to_date") String to_date,
                                  @Field("task_status") String task_status,
                                  @Field("task_priority") String task_priority,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);


    @POST("ZonalTaskStatusList")
    Call<JsonObject> getZonalTaskStatusList(@Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);
    /**
     * Every value travels as a header rather than in the body, and no Authorization header is
     * sent. OkHttp rejects header values that contain characters outside printable ASCII or a line
     * break. Such an email or password makes the request fail before it is sent: execute() throws,
     * and enqueue() reports the error to onFailure. A null argument drops only its own header.
     */
    @POST("login")
    Call<JsonObject> login(@Header("email") String email,
                                     @Header("password")String password,
                                     @Header("deviceId")String deviceId,
                                     @Header("fcmToken")String fcmToken,
                                     @Header("versionName") String versionName);


        /**
         * Posts user_id, complaint_status and view_type, all ints, so every key is always in the
         * body and complaint_status cannot be left out through this method. getComplaintsByType
         * posts to the same GetComplaints path with complaint_type_id in place of the last two.
         */
        @FormUrlEncoded
    @POST("GetComplaints")
    Call<JsonObject> getComplaints(@Field("user_id") int user_id,
                                    @Field("complaint_status") int complaint_status,
                                    @Field("view_type") int view_type,
                                    @Header("Authorization") String auth_key,
                                    @Header("Accept") String accept);

    /**
     * The headers come first in the parameter list here, but Retrofit maps each argument by its
     * annotation, not its position. The request therefore has the same two headers as
     * getComplaints, with a body of user_id followed by complaint_type_id.
     */
    @FormUrlEncoded
    @POST("GetComplaints")
    Call<JsonObject> getComplaintsByType(@Header("Authorization") String auth_key,
                                @Header("Accept") String accept,
                                @Field("user_id") int user_id,
                                @Field("complaint_type_id") int complaint_type_id);

    /**
     * Sends the same user_id/view_type pair as getZonalTaskSummary, but to the complaints summary
     * path. Both are ints and always present.
     */
    @FormUrlEncoded
    @POST("GetComplaintsSummary")
    Call<JsonObject> getComplaintsSummary(@Field("user_id") int user_id,
                                      @Field("view_type") int view_type,
                                      @Header("Authorization") String auth_key,
                                      @Header("Accept") String accept);

    @FormUrlEncoded
    @POST("ComplaintStatusList")
    Call<JsonObject> getComplaintStatusList(@Field("user_id") int user_id,
                                   @Header("Authorization") String auth_key,
                                   @Header("Accept") String accept);

    /**
     * Takes its arguments headers first, and user_id is the sole form field. Because it is an int,
     * the body is never empty; a user id of 0 still sends user_id=0.
     */
    @FormUrlEncoded
    @POST("ComplaintPriorityMaster")
    Call<JsonObject> getComplaintPriorityMaster(@Header("Authorization") String auth_key,
                                       @Header("Accept") String accept,
                                       @Field("user_id") int user_id);

    /**
     * hawker_id is an int but inspection_id is a String, so a null inspection_id leaves a body of
     * only user_id and hawker_id. getHawkerCommentList sends inspection_id as a header instead.
     */
    @FormUrlEncoded
    @POST("HawkerInspectionDetails")
    Call<JsonObject> getHawkerInspectionDetails(@Field("user_id") int user_id,
                                  @Field("hawker_id") int hawker_id,
                                  @Field("inspection_id") String inspection_id,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);

    /**
     * Posts to the same path as getSectionActList but keys the number as user_id rather than id.
     * Callers choose between the two keys by choosing the method.
     */
    @FormUrlEncoded
    @POST("SectionActList")
    Call<JsonObject> getSectionActListForUser(@Field("user_id") int user_id,
                           @Header("Authorization") String auth_key,
                           @Header("Accept") String accept);


    /**
     * user_id is a form field but complaint_no is a header. Only printable ASCII survives in a
     * header value, so a complaint number with other characters fails the call, and a null one
     * drops the header while user_id is still posted.
     */
    @FormUrlEncoded
    @POST("ViewComplaintDetails")
    Call<JsonObject> getComplaintDetails(@Field("user_id") int user_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept,
                           @Header("complaint_no")String complaint_no);

    /**
     * Names the record by two ints, task_assignment_id and zonal_task_id, plus user_id. All three
     * are primitives and are always sent, so a caller that lacks one of them must still pass a
     * number.
     */
    @FormUrlEncoded
    @POST("ViewZonalTaskAssignmentDetails")
    Call<JsonObject> getZonalTaskAssignmentDetails(@Field("user_id") int user_id,
                                       @Field("task_assignment_id") int task_assignment_id,
                                       @Field("zonal_task_id") int zonal_task_id,
                                       @Header("Authorization") String auth_key,
                                       @Header("Accept") String accept
                           );

    /**
     * The body holds only task_assignment_id; no user_id is sent. Executing the Call twice is not
     * possible, so repeating the delete needs clone() or a fresh call.
     */
    @FormUrlEncoded
    @POST("DeleteZonalTaskAssignment")
    Call<JsonObject> deleteZonalTaskAssignment(@Field("task_assignment_id") int task_assignment_id,
                                      @Header("Authorization") String auth_key,
                                      @Header("Accept") String accept);

    /**
     * Same user_id/view_type shape as getComplaintsSummary, aimed at the zonal task summary; both
     * values are ints and always present.
     */
    @FormUrlEncoded
    @POST("GetZonalTaskSummary")
    Call<JsonObject> getZonalTaskSummary(@Field("user_id") int user_id,
                             @Field("view_type") int view_type,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept);

    /**
     * priority_id and severity_id go in the form body, while inspection_id rides in a header. A
     * null inspection_id leaves that header out but still posts the two ids, and a non-ASCII one
     * fails the call.
     */
    @FormUrlEncoded
    @POST("UpdatePrioritySeverity")
    Call<JsonObject> updatePrioritySeverity(@Field("priority_id") int priority_id,
                                @Field("severity_id") int severity_id,
                                @Header("inspection_id") String inspection_id,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept);

    /**
     * A single int form field, user_id, plus the two standard headers.
     */
    @FormUrlEncoded
    @POST("getUserDetails")
    Call<JsonObject> getUserDetails(@Field("user_id") int user_id,
                               @Header("Authorization") String auth_key,
                               @Header("Accept") String accept);

    /**
     * Has the same layout as getComplaintDetails: user_id in the body and complaint_no as a
     * header, under the same ASCII rule and with the header dropped when null.
     */
    @FormUrlEncoded
    @POST("ComplaintViewedHistory")
    Call<JsonObject> getComplaintViewedHistory(@Field("user_id") int user_id,
                                   @Header("Authorization") String auth_key,
                                   @Header("Accept") String accept,
                                   @Header("complaint_no")String complaint_no);

    /**
     * Sends user_id and hawker_id as int form fields, both always present. getMChallanList posts
     * to a different path with date, status and section filters and a String user_id.
     */
    @FormUrlEncoded
    @POST("ChallanList")
    Call<JsonObject> getChallanList(@Header("Authorization") String auth_key,
                                         @Header("Accept") String accept,
                                         @Field("user_id") int user_id,
                                         @Field("hawker_id") int hawker_id);

    /**
     * Pairs user_id with zonal_task_id, both ints, so both keys are always in the body.
     */
    @FormUrlEncoded
    @POST("ZonalTaskViewedHistory")
    Call<JsonObject> getZonalTaskViewedHistory(@Field("user_id") int user_id,
                                  @Field("zonal_task_id") int zonal_task_id,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);

    /**
     * page is an int form field written as given, so page 2 goes out as page=2. Nothing here
     * bounds it, so 0 or a negative number is sent unchanged.
     */
    @FormUrlEncoded
    @POST("ListOfZonalTaskCommentsWithReply")
    Call<JsonObject> getZonalTaskCommentsWithReply(@Field("user_id") int user_id,
                                          @Field("zonal_task_id") int zonal_task_id,
                                          @Header("Authorization") String auth_key,
                                          @Header("Accept") String accept,
                                          @Field("page") int page);

    /**
     * Headers come first, and user_id is the sole form field.
     */
    @FormUrlEncoded
    @POST("JuniorList")
    Call<JsonObject> getJuniorList(@Header("Authorization") String auth_key,
                                         @Header("Accept") String accept,
                                         @Field("user_id") int user_id);

    /**
     * search_date and category are the form fields. user_id goes in a header here, unlike most form calls,
     * where it goes in the body.
     */
    @FormUrlEncoded
    @POST("getHeapMapComplaints")
    Call<JsonObject> getHeapMapComplaints(@Field("search_date") String search_date,
                                         @Field("category") String category,
                                         @Header("user_id") int user_id,
                                         @Header("Authorization") String auth_key,
                                         @Header("Accept") String accept);

    /**
     * Headers first, then the int user_id as the only form field.
     */
    @FormUrlEncoded
    @POST("ZoneCircleMaster")
    Call<JsonObject> getZoneCircleMaster(@Header("Authorization") String auth_key,
                             @Header("Accept") String accept,
                             @Field("user_id") int user_id);

    /**
     * Has the same shape as getZoneCircleMaster: two headers and a single int user_id field.
     */
    @FormUrlEncoded
    @POST("DepartmentMaster")
    Call<JsonObject> getDepartmentMaster(@Header("Authorization") String auth_key,
                                @Header("Accept") String accept,
                                @Field("user_id") int user_id);


    /**
     * A bare POST with an empty body and only the two headers. getDepartmentAndSubTypeForUser
     * posts to the same path but adds a user_id form field.
     */
    @POST("DepartmentAndSubType")
    Call<JsonObject> getDepartmentAndSubType(@Header("Authorization") String auth_key,
                                 @Header("Accept") String accept);

    /**
     * Unlike getDepartmentAndSubType, this is form-encoded and always posts user_id, so the server
     * sees a body on this variant only.
     */
    @FormUrlEncoded
    @POST("DepartmentAndSubType")
    Call<JsonObject> getDepartmentAndSubTypeForUser(@Header("Authorization") String auth_key,
                                        @Header("Accept") String accept,
                                        @Field("user_id") int user_id
                                 );

    /**
     * Sends both user_id and project_id. getProjectHistoryListForUser posts to the same
     * ProjectHistoryList path without project_id.
     */
    @FormUrlEncoded
    @POST("ProjectHistoryList")
    Call<JsonObject> getProjectHistoryList(@Header("Authorization") String auth_key,
                               @Header("Accept") String accept,
                               @Field("user_id") int user_id,
                               @Field("project_id") int project_id);

    /**
     * Omits project_id, so the body is user_id alone. This is the only difference from
     * getProjectHistoryList at the same path.
     */
    @FormUrlEncoded
    @POST("ProjectHistoryList")
    Call<JsonObject> getProjectHistoryListForUser(@Header("Authorization") String auth_key,
                                         @Header("Accept") String accept,
                                         @Field("user_id") int user_id);

    /**
     * Headers first, then the int user_id as the only form field.
     */
    @FormUrlEncoded
    @POST("ProjectStatusMaster")
    Call<JsonObject> getProjectStatusMaster(@Header("Authorization") String auth_key,
                                   @Header("Accept") String accept,
                                   @Field("user_id") int user_id);

    /**
     * Same shape as getProjectStatusMaster: two headers and user_id.
     */
    @FormUrlEncoded
    @POST("projectSummaryList")
    Call<JsonObject> getProjectSummaryList(@Header("Authorization") String auth_key,
                                  @Header("Accept") String accept,
                                  @Field("user_id") int user_id);

    /**
     * The four ints (user_id, task_id, project_id and assigned_to) are always sent, so a caller
     * with no assignee must still choose a number such as 0. The five Strings drop out when null,
     * which lets the body shrink to the four ints alone.
     */
    @FormUrlEncoded
    @POST("TaskReassign")
    Call<JsonObject> reassignTask(@Header("Authorization") String auth_key,
                      @Header("Accept") String accept,
                      @Field("user_id") int user_id,
                      @Field("task_id") int task_id,
                      @Field("current_status") String current_status,
                      @Field("project_id") int project_id,
                      @Field("lat") String lat,
                      @Field("lng") String lng,
                      @Field("geo_address") String geo_address,
                      @Field("completion_percent") String completion_percent,
                      @Field("assigned_to") int assigned_to
                               );

    /**
     * app_type goes beside user_id as an int form field. getNotifications also sends an app_type
     * field, whereas getAppModule passes app_type as a header.
     */
    @FormUrlEncoded
    @POST("FrequentlyQuestionAnswer")
    Call<JsonObject> getFrequentlyQuestionAnswer(@Field("user_id") int user_id,
                                     @Field("app_type") int app_type,
                                     @Header("Authorization") String auth_key,
                                     @Header("Accept") String accept);

    /**
     * zone is an int and always sent, but circle is a String and is omitted when null. A caller
     * can therefore filter by zone with no circle, but cannot leave zone out.
     */
    @FormUrlEncoded
    @POST("GetFieldInspection")
    Call<JsonObject> getFieldInspection(@Header("Authorization") String auth_key,
                            @Header("Accept") String accept,
                            @Field("user_id") int user_id,
                            @Field("zone") int zone,
                            @Field("from_date") String from_date,
                            @Field("to_date") String to_date,
                            @Field("circle") String circle);

    /**
     * A bare POST whose data travel only in headers: the int userId, written as decimal text, and
     * attnDate, passed through unformatted. The header names are camelCase here, unlike the
     * user_id header used elsewhere.
     */
    @POST("GetAttendance")
    Call<JsonObject> getAttendance(@Header("Authorization") String auth_key,
                                        @Header("Accept") String accept,
                                       @Header("userId") int userId,
                                       @Header("attnDate") String date);

    @FormUrlEncoded
    @POST("GetComplaintCommentsWithReply")
    Call<JsonObject> getComplaintCommentsWithReply(@Header("Authorization") String auth_key,
                                        @Header("Accept") String accept,
                                        @Header("user_id") int user_id,
                                        @Header("complaint_id") String complaint_id,
                                       @Field("page") int page);

    /**
     * Sends a from_date/to_date range in place of the single report_date used by
     * getHawkerInspectionList. hawker_status is an int and always present.
     */
    @FormUrlEncoded
    @POST("HawkerInspectionList")
    Call<JsonObject> getHawkerInspectionListByDate(@Header("Authorization") String auth_key,
                                       @Header("Accept") String accept,
                                       @Field("user_id") int user_id,
                                       @Field("from_date") String from_date,
                                       @Field("to_date") String to_date,
                                       @Field("hawker_status") int hawker_status);

    /**
     * Same range query as getHawkerInspectionListByDate, plus check_bookmark as an int. A value of
     * 0 therefore still sends check_bookmark=0 and is not omitted.
     */
    @FormUrlEncoded
    @POST("HawkerInspectionList")
    Call<JsonObject> getHawkerInspectionListWithBookmark(@Header("Authorization") String auth_key,
                                       @Header("Accept") String accept,
                                       @Field("user_id") int user_id,
                                       @Field("from_date") String from_date,
                                       @Field("to_date") String to_date,
                                       @Field("hawker_status") int hawker_status,
                                       @Field("check_bookmark") int check_bookmark);
    /**
     * user_id, hawker_id and page are form fields, and inspection_id is a header. A null
     * inspection_id drops only that header, leaving the request keyed by hawker_id.
     */
    @FormUrlEncoded
    @POST("HawkerCommentList")
    Call<JsonObject> getHawkerCommentList(@Field("user_id") int user_id,
                                              @Field("hawker_id") int hawker_id,
                                              @Header("Authorization") String auth_key,
                                              @Header("Accept")  String accept,
                                              @Header("inspection_id")  String inspection_id,
                                              @Field("page") int page);

    /**
     * A bare POST with an empty body; complaint_no reaches the server only as a header, so it must
     * be printable ASCII.
     */
    @POST("ComplaintsHistory")
    Call<JsonObject> getComplaintsHistory(
                                  @Header("complaint_no") String complaint_no,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);

    /**
     * hawker_id travels as a String header, while user_id and location_2_id are int form fields.
     * getHawkerListByLocation posts to the same path without the hawker_id header, which is also
     * what a null hawker_id here produces.
     */
    @FormUrlEncoded
    @POST("HawkerList")
    Call<JsonObject> getHawkerList(@Header("Authorization") String auth_key,
                                         @Header("Accept") String accept,
                                         @Header("hawker_id") String hawker_id,
                                         @Field("user_id") int user_id,
                                         @Field("location_2_id") int location_2_id);

    /**
     * Posts user_id and location_2_id to HawkerList with no hawker_id header.
     */
    @FormUrlEncoded
    @POST("HawkerList")
    Call<JsonObject> getHawkerListByLocation(@Header("Authorization") String auth_key,
                                    @Header("Accept") String accept,
                                    @Field("user_id") int user_id,
                                    @Field("location_2_id") int location_2_id);

    /**
     * user_id is a String here, unlike the int user_id in getChallanList, so a null user_id is
     * omitted. hawker_id, challan_status and section_act_id are ints and always present.
     */
    @FormUrlEncoded
    @POST("mChallanList")
    Call<JsonObject> getMChallanList(@Header("Authorization") String auth_key,
                           @Header("Accept") String accept,
                           @Field("user_id") String user_id,
                           @Field("hawker_id") int hawker_id,
                           @Field("from_date") String from_date,
                           @Field("to_date") String to_date,
                           @Field("challan_status") int challan_status,
                           @Field("section_act_id") int section_act_id);

    /**
     * userId is a String header, and att_date is the only form field. A null userId therefore
     * leaves the request identified only by the Authorization header.
     */
    @FormUrlEncoded
    @POST("HourlyAttendanceLogs")
    Call<JsonObject> getHourlyAttendanceLogs(@Header("Authorization") String auth_key,
                         @Header("Accept") String accept,
                         @Header("userId") String userId,
                         @Field("att_date") String att_date);

    /**
     * Sends no Authorization and no Accept header, only app_type as a header, whose int is written
     * as decimal text, in an otherwise empty POST.
     */
    @POST("GetAppModule")
    Call<JsonObject> getAppModule(@Header("app_type") int app_type);



    /**
     * month and year are int form fields written with no zero padding, so month 3 goes out as
     * month=3. userId is an int header, and nothing here checks that month lies between 1 and 12.
     */
    @FormUrlEncoded
    @POST("GetAttendanceLogs")
    Call<JsonObject> getAttendanceLogs(@Field("month") int month,
                           @Field("year") int year,
                           @Header("userId") int userId,
                           @Header("Authorization") String auth_key,
                           @Header("Accept") String accept);


    /**
     * department is a String form field and is omitted when null. role is an int and always sent.
     * No user_id is sent at all.
     */
    @FormUrlEncoded
    @POST("ZonalOfficerListing")
    Call<JsonObject> getZonalOfficerListing(@Field("department") String department,
                                @Field("role") int role,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept);

    /**
     * A bare POST carrying only the two headers.
     */
    @POST("PtuTypeList")
    Call<JsonObject> getPtuTypeList(@Header("Authorization") String auth_key,
                                          @Header("Accept") String accept);

    /**
     * Posts user_id as the single form field. getTaskListAssignedByMe uses the same TaskList path
     * with a different key.
     */
    @FormUrlEncoded
    @POST("TaskList")
    Call<JsonObject> getTaskList(@Header("Authorization") String auth_key,
                        @Header("Accept") String accept,
                        @Field("user_id") int user_id);

    /**
     * Posts assign_by_me in place of user_id to the same TaskList path. The body then carries no
     * user_id, whatever number is passed.
     */
    @FormUrlEncoded
    @POST("TaskList")
    Call<JsonObject> getTaskListAssignedByMe(@Header("Authorization") String auth_key,
                                    @Header("Accept") String accept,
                                    @Field("assign_by_me") int assign_by_me);

    /**
     * Sends user_id and department_id, both ints. getProjectListForUser at the same path sends
     * user_id alone.
     */
    @FormUrlEncoded
    @POST("ProjectList")
    Call<JsonObject> getProjectList(@Header("Authorization") String auth_key,
                        @Header("Accept") String accept,
                        @Field("user_id") int user_id,
                        @Field("department_id") int department_id);


    /**
     * The same ProjectList path as getProjectList but without department_id, so the body is
     * user_id only.
     */
    @FormUrlEncoded
    @POST("ProjectList")
    Call<JsonObject> getProjectListForUser(@Header("Authorization") String auth_key,
                               @Header("Accept") String accept,
                               @Field("user_id") int user_id);


    /**
     * The user goes in a header named userId and section_id in the form body. The Accept header is
     * listed before Authorization, which does not change the request.
     */
    @FormUrlEncoded
    @POST("mChallanAllDropdown")
    Call<JsonObject> getMChallanDropdown(@Header("Accept") String accept,
                             @Header("Authorization") String auth_key,
                             @Header("userId") int user_id,
                             @Field("section_id") int section_id);

    /**
     * A bare POST to the same dropdown path, whose user header is named user_id, not userId as in
     * getMChallanDropdown, and which has no section_id.
     */
    @POST("mChallanAllDropdown")
    Call<JsonObject> getMChallanDropdownForUser(@Header("Accept") String accept,
                             @Header("Authorization") String auth_key,
                             @Header("user_id") int user_id);

    /**
     * Method to get Parking list request
     */
    @FormUrlEncoded
    @POST("ParkingList")
    Call<JsonObject> getParkingList(@Header("Authorization") String auth_key,
                           @Header("Accept") String accept,
                           @Field("user_id") int user_id,
                           @Field("page") int page);

    /**
     * Method to get Parking inspection list request
     */
    @POST("ParkingInspectionList")
    Call<JsonObject> getParkingInspectionList(@Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept,
                                                      @Header("user_id") int user_id,
                                                      @Header("parking_id") int parking_id
    );

    /**
     * Method to get Ptu inspection list request
     */
    @POST("PtuInspectionList")
    Call<JsonObject> getPtuInspectionList(@Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept,
                                                      @Header("user_id") int user_id,
                                                      @Header("ptu_type_id") int ptu_type_id
    );

    /**
     * Method to get Ptu details list request
     */
    @POST("PtuDetailsList")
    Call<JsonObject> getPtuDetailsList(@Header("Authorization") String auth_key,
                                                              @Header("Accept") String accept,
                                                              @Header("user_id") int user_id,
                                                              @Header("ptu_type_id") int ptu_type_id
    );

    /**
     * Method to get Maintenance status list request
     */
    @FormUrlEncoded
    @POST("MaintenanceStatusList")
    Call<JsonObject> getMaintenanceStatusList(@Header("Authorization") String auth_key,
                                                             @Header("Accept") String accept,
                                                             @Field("user_id") int user_id
    );


    /**
     * Method to get Register Multipart request
     */
    @Multipart
    @POST("OfficerSignup")
    Call<JsonObject> officerSignup(@Part MultipartBody.Part profile_pic,
                                              @Part("first_name") RequestBody first_name,
                                              @Part("last_name") RequestBody last_name,
                                              @Part("email") RequestBody email,
                                              @Part("mobile_no") RequestBody mobile_no,
                                              @Part("department_id") RequestBody department_id,
                                              @Part("role_id") RequestBody role_id,
                                              @Part("zone_id") RequestBody zone_id,
                                              @Part("circle_id") RequestBody circle_id,
                                              @Part("password") RequestBody password,
                                              @Part("gender") RequestBody gender,
                                              @Part("dob") RequestBody dob,
                                              @Header("fcmToken") String fcmToken
    );

    /**
     * Method to get  Update User Profile request
     */
    @Multipart
    @POST("UpdateUserProfile")
    Call<JsonObject> updateUserProfile(@Part MultipartBody.Part profile_pic,
                                              @Header("Authorization") String auth_key,
                                              @Header("Accept") String accept,
                                              @Header("user_id") String user_id,
                                              @Part("image_status") RequestBody image_status,
                                              @Part("mobile") RequestBody mobile_no,
                                              @Part("first_name") RequestBody first_name,
                                              @Part("last_name") RequestBody last_name
                                                );


    /**
     * Method to get Inspection list request
     */
    @FormUrlEncoded
    @POST("VBDInspectionList")
    Call<JsonObject> getVBDInspectionList(
                                                      @Field("from_date") String fromDate,
                                                      @Field("to_date") String toDate,
                                                      @Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept);

    /**
     * Method to get VBD challan list request
     */
    @FormUrlEncoded
    @POST("VBDChallanList")
    Call<JsonObject> getVBDChallanList(
            @Field("from_date") String fromDate,
            @Field("to_date") String toDate,
            @Header("Authorization") String auth_key,
            @Header("Accept") String accept);

    /**
     * Method to get Notification list request
     */
    @FormUrlEncoded
    @POST("notification-list")
    Call<JsonObject> getNotifications(@Field("app_type") int app_type,
                                                      @Field("user_id") int user_id,
                                                      @Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept);


    /**
     * A bare POST with only the two headers.
     */
    @POST("VBDAllMasterAPI")
    Call<JsonObject> getVBDAllMaster(@Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept);

    /**
     * Multipart: each element of imageArray becomes its own part in array order, carrying the name
     * and filename set when that Part was built. A null array adds no image parts. draft_data is
     * one part named draft_data, with the media type of the RequestBody the caller passes. The int
     * user_id is sent as a header.
     */
    @Multipart
    @POST("SyncFieldInspection")
    Call<JsonObject> syncFieldInspection(@Part MultipartBody.Part[] imageArray,
                                    @Part("draft_data") RequestBody draft_data,
                                    @Header("user_id") int user_id,
                                    @Header("Authorization") String auth_key,
                                    @Header("Accept") String accept);

    /**
     * Has the same part and header layout as syncFieldInspection, posted to SyncPtuInspection.
     */
    @Multipart
    @POST("SyncPtuInspection")
    Call<JsonObject> syncPtuInspection(@Part MultipartBody.Part[] imageArray,
                             @Part("draft_data") RequestBody draft_data,
                             @Header("user_id") int user_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept);

    /**
     * Has the same layout as syncFieldInspection, posted to SyncParkingInspection.
     */
    @Multipart
    @POST("SyncParkingInspection")
    Call<JsonObject> syncParkingInspection(@Part MultipartBody.Part[] imageArray,
                             @Part("draft_data") RequestBody draft_data,
                             @Header("user_id") int user_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept);

    /**
     * Has the same layout as syncFieldInspection, posted to SyncHawkerInspection.
     */
    @Multipart
    @POST("SyncHawkerInspection")
    Call<JsonObject> syncHawkerInspection(@Part MultipartBody.Part[] imageArray,
                               @Part("draft_data") RequestBody draft_data,
                               @Header("user_id") int user_id,
                               @Header("Authorization") String auth_key,
                               @Header("Accept") String accept);

    /**
     * Differs from the other sync calls in that no user_id header is sent. Only the image parts,
     * draft_data and the two standard headers go out.
     */
    @Multipart
    @POST("SyncVBDInspection")
    Call<JsonObject> syncVBDInspection(@Part MultipartBody.Part[] imageArray,
                                @Part("draft_data") RequestBody draft_data,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept);

    /**
     * Zonal task drafts, with the same part rules as syncFieldInspection.
     */
    @Multipart
    @POST("SyncZonalTask")
    Call<JsonObject> syncZonalTask(@Part MultipartBody.Part[] imageArray,
                                @Part("draft_data") RequestBody draft_data,
                                @Header("user_id") int user_id,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept);

    /**
     * attachmentPic is an unnamed part, so the Part itself must carry its form-data name; if it is
     * null, Retrofit leaves it out. Each named RequestBody becomes a part with Content-Disposition
     * form-data; name="…" and Retrofit's default Content-Transfer-Encoding of binary. Any null
     * RequestBody is skipped.
     */
    @Multipart
    @POST("AddFieldInspectionComments")
    Call<JsonObject> addFieldInspectionComments(@Part MultipartBody.Part attachmentPic,
                                                           @Part("user_id") RequestBody user_id,
                                                           @Part("lat") RequestBody lat,
                                                           @Part("lng") RequestBody lng,
                                                           @Part("geo_address") RequestBody geo_address,
                                                           @Part("comments") RequestBody comments,
                                                           @Part("complaint_no") RequestBody complaint_no,
                                                           @Part("complaint_status") RequestBody complaint_status,
                                                           @Header("Authorization") String auth_key,
                                                           @Header("Accept") String accept);

    /**
     * Sends ten named text parts after the optional attachment, in parameter order. The complaint
     * is keyed by complaint_id and the text by the part name comment. updateComplaintStatus uses
     * complaint_no and comments instead.
     */
    @Multipart
    @POST("AddComplaintComments")
    Call<JsonObject> addComplaintComments(@Part MultipartBody.Part attachmentPic,
                                 @Part("parent_comment_id") RequestBody parent_comment_id,
                                 @Part("user_id") RequestBody user_id,
                                 @Part("complaint_id") RequestBody complaint_id,
                                 @Part("lat") RequestBody lat,
                                 @Part("lng") RequestBody lng,
                                 @Part("geo_address") RequestBody geo_address,
                                 @Part("comment") RequestBody comment,
                                 @Part("complaint_status") RequestBody complaint_status,
                                 @Part("assigned_to") RequestBody assigned_to,
                                 @Part("assigned_by") RequestBody assigned_by,
                                 @Header("Authorization") String auth_key,
                                 @Header("Accept") String accept);

    /**
     * Uses the part names complaint_no and comments (plural), plus assigned_to. If attachmentPic
     * is null, the request still goes out with only the text parts.
     */
    @Multipart
    @POST("ComplaintStatusUpdate")
    Call<JsonObject> updateComplaintStatus(@Part MultipartBody.Part attachmentPic,
                                                   @Part("user_id") RequestBody user_id,
                                                   @Part("lat") RequestBody lat,
                                                   @Part("lng") RequestBody lng,
                                                   @Part("geo_address") RequestBody geo_address,
                                                   @Part("comments") RequestBody comments,
                                                   @Part("complaint_no") RequestBody complaint_no,
                                                   @Part("complaint_status") RequestBody complaint_status,
                                                   @Part("assigned_to") RequestBody assigned_to,
                                                   @Header("Authorization") String auth_key,
                                                   @Header("Accept") String accept);

    /**
     * page is the only form field. user_id and inspection_id are headers.
     */
    @FormUrlEncoded
    @POST("GetPtuIspectionCommentsListWithReply")
    Call<JsonObject> getPtuInspectionCommentsWithReply(@Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept,
                                                      @Header("user_id") int user_id,
                                           @Header("inspection_id") String inspection_id,
                                                      @Field("page") int page);

    /**
     * Keys the record by inspection_id and parent_inspection_id, with the text under comment.
     * addFieldInspectionComments instead sends complaint_no, complaint_status and comments.
     */
    @Multipart
    @POST("AddNewFieldInspectionComments")
    Call<JsonObject> addNewFieldInspectionComments(@Part MultipartBody.Part attachmentPic,
                                                                   @Part("parent_inspection_id") RequestBody parent_inspection_id,
                                                                   @Part("user_id") RequestBody user_id,
                                                                   @Part("inspection_id") RequestBody inspection_id,
                                                                   @Part("lat") RequestBody lat,
                                                                   @Part("lng") RequestBody lng,
                                                                   @Part("geo_address") RequestBody geo_address,
                                                                   @Part("comment") RequestBody comment,
                                                                   @Header("Authorization") String auth_key,
                                                                   @Header("Accept") String accept);

    /**
     * Has the same part names and order as addNewFieldInspectionComments, posted to
     * AddParkingInspectionComments.
     */
    @Multipart
    @POST("AddParkingInspectionComments")
    Call<JsonObject> addParkingInspectionComments(@Part MultipartBody.Part attachmentPic,
                                         @Part("parent_inspection_id") RequestBody parent_inspection_id,
                                         @Part("user_id") RequestBody user_id,
                                         @Part("inspection_id") RequestBody inspection_id,
                                         @Part("lat") RequestBody lat,
                                         @Part("lng") RequestBody lng,
                                         @Part("geo_address") RequestBody geo_address,
                                         @Part("comment") RequestBody comment,
                                         @Header("Authorization") String auth_key,
                                         @Header("Accept") String accept);

    /**
     * user_id and inspection_id go as headers, and page is the only form field, which makes up the
     * whole body.
     */
    @FormUrlEncoded
    @POST("ListOfParkingInspectionCommentsWithReply")
    Call<JsonObject> getParkingInspectionCommentsWithReply(@Header("Authorization") String auth_key,
                                                  @Header("Accept") String accept,
                                                  @Header("user_id") int user_id,
                                                  @Header("inspection_id") String inspection_id,
                                                  @Field("page") int page);

    /**
     * Sends inspection_id as the only form field, with no user_id and no page. The parking and
     * field comment lists instead carry inspection_id as a header.
     */
    @FormUrlEncoded
    @POST("ListOfVBDCommentsWithReply")
    Call<JsonObject> getVBDCommentsWithReply(@Field("inspection_id") String inspection_id,
                                                     @Header("Authorization") String auth_key,
                                                     @Header("Accept") String accept);

    /**
     * Has the same shape as getParkingInspectionCommentsWithReply: user_id and inspection_id as
     * headers, and page as the sole form field.
     */
    @FormUrlEncoded
    @POST("ListOfFieldInspectionCommentsWithReply")
    Call<JsonObject> getFieldInspectionCommentsWithReply(@Header("Authorization") String auth_key,
                                 @Header("Accept") String accept,
                                 @Header("user_id") int user_id,
                                 @Header("inspection_id") String inspection_id,
                                 @Field("page") int page);


    /**
     * Sends the optional attachment, then user_id, app_type, feedback and data_unique_id as text
     * parts. Any null part is skipped.
     */
    @Multipart
    @POST("AddFeedback")
    Call<JsonObject> addFeedback(@Part MultipartBody.Part attachmentPic,
                             @Part("user_id") RequestBody user_id,
                             @Part("app_type") RequestBody app_type,
                             @Part("feedback") RequestBody feedback,
                             @Part("data_unique_id") RequestBody data_unique_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept);

    /**
     * The int argument is posted under the form key "field", and the complaint number goes in a
     * header named compaintNo. The server therefore receives exactly those names, whatever the
     * Java parameters are called.
     */
    @FormUrlEncoded
    @POST("GetFieldInspectionComments")
    Call<JsonObject> getFieldInspectionComments(@Field("field") int complainID,
                                            @Header("compaintNo") String compaintNo,
                                            @Header("Authorization") String auth_key,
                                            @Header("Accept") String accept);




    /**
     * Sends no user_id part, unlike the other comment uploads, and keys the comment by
     * inspection_id and parent_comment_id.
     */
    @Multipart
    @POST("AddVBDInspectionComments")
    Call<JsonObject> addVBDInspectionComments(@Part MultipartBody.Part attachmentPic,
                                                         @Part("parent_comment_id") RequestBody parent_comment_id,
                                                         @Part("inspection_id") RequestBody inspection_id,
                                                         @Part("lat") RequestBody lat,
                                                         @Part("lng") RequestBody lng,
                                                         @Part("geo_address") RequestBody geo_address,
                                                         @Part("data_unique_id") RequestBody data_unique_id,
                                                         @Part("comment") RequestBody comment,
                                                         @Header("Authorization") String auth_key,
                                                         @Header("Accept") String accept);

    /**
     * Method to create Field Inspection request
     */
    @Multipart
    @POST("CreateFieldInspection")
    Call<JsonObject> createFieldInspection(
            @Part MultipartBody.Part attachmentPic,
            @Part MultipartBody.Part normalPic,
                               @Part("remarks") RequestBody remarks,
                               @Part("lat") RequestBody lat,
                               @Part("lng") RequestBody lng,
                               @Part("geo_address") RequestBody geo_address,
                               @Part("custom_address") RequestBody custom_address,
                               @Part("dept_id") RequestBody dept_id,
                               @Part("priority_id") RequestBody priority_id,
                               @Part("severity_id") RequestBody severity_id,
                               @Part("inspected_type_id") RequestBody inspected_type_id,
                               @Part("data_unique_id") RequestBody data_unique_id,
                               @Part("user_id") RequestBody user_id,
                               @Header("Authorization") String auth_key,
                               @Header("Accept") String accept
                              );


    /**
     * Method to get Register Complain request
     */
    @Multipart
    @POST("RegisterComplaint")
    Call<JsonObject> registerComplaint(
            @Part MultipartBody.Part attachmentPic,
            @Part MultipartBody.Part normalPic,
                           @Part("remarks") RequestBody remarks,
                           @Part("lat") RequestBody lat,
                           @Part("lng") RequestBody lng,
                           @Part("geo_address") RequestBody geo_address,
                           @Part("complaint_address") RequestBody complaint_address,
                           @Part("complaint_source") RequestBody complaint_source,
                           @Part("dept_id") RequestBody dept_id,
                           @Part("complaint_type_id") RequestBody complaint_type_id,


                           @Header("complainedBy") String complainedBy
                                   );

    /**
     * The two unnamed file parts are written first, profile_pic then normalPic, in parameter
     * order, and either can be null and skipped. The ten named text parts follow, including
     * user_id and is_smartcard.
     */
    @Multipart
    @POST("AddHawkerInspection")
    Call<JsonObject> addHawkerInspection(
            @Part MultipartBody.Part profile_pic,
            @Part MultipartBody.Part normalPic,

            @Part("user_id") RequestBody user_id,
                             @Part("lat") RequestBody lat,
                             @Part("lng") RequestBody lng,
                             @Part("geo_address") RequestBody geo_address,
                             @Part("hawker_id") RequestBody hawker_id,
                             @Part("hawker_status") RequestBody hawker_status,
                             @Part("custom_address") RequestBody custom_address,
                             @Part("data_unique_id") RequestBody data_unique_id,
                             @Part("is_smartcard") RequestBody is_smartcard,
                             @Part("remarks") RequestBody remarks,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
            );

    /**
     * Posts to the same AddHawkerInspection path as addHawkerInspection but sends neither user_id
     * nor is_smartcard, and puts remarks first among the text parts. Its two file parts keep the
     * same order.
     */
    @Multipart
    @POST("AddHawkerInspection")
    Call<JsonObject> addHawkerInspectionWithRemarks(
            @Part MultipartBody.Part profile_pic,
            @Part MultipartBody.Part normalPic,

            @Part("remarks") RequestBody remarks,
                             @Part("hawker_id") RequestBody hawker_id,
                             @Part("hawker_status") RequestBody hawker_status,
                             @Part("custom_address") RequestBody custom_address,
                             @Part("data_unique_id") RequestBody data_unique_id,
                             @Part("lat") RequestBody lat,
                             @Part("lng") RequestBody lng,
                             @Part("geo_address") RequestBody geo_address,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
            );

    /**
     * Sends the optional attachment and eight text parts, including parent_comment_id and
     * data_unique_id. Any null part is left out.
     */
    @Multipart
    @POST("AddHawkerComments")
    Call<JsonObject> addHawkerComments(
            @Part MultipartBody.Part attachmentPic,
                              @Part("user_id") RequestBody user_id,
                              @Part("inspection_id") RequestBody inspection_id,
                              @Part("lat") RequestBody lat,
                              @Part("lng") RequestBody lng,
                              @Part("geo_address") RequestBody geo_address,
                              @Part("parent_comment_id") RequestBody parent_comment_id,
                              @Part("comment") RequestBody comment,
                              @Part("data_unique_id") RequestBody data_unique_id,
                              @Header("Authorization") String auth_key,
                              @Header("Accept") String accept
    );

    /**
     * Method to add PTU inspection comment request
     */
    @Multipart
    @POST("AddPtuInspectionComment")
    Call<JsonObject> addPtuInspectionComment(
            @Part MultipartBody.Part attachmentPic,
                                 @Header("Authorization") String auth_key,
                                 @Header("Accept") String accept,
                                 @Part("parent_comment_id") RequestBody parent_comment_id,
                                 @Part("user_id") RequestBody user_id,
                                 @Part("ptu_id") RequestBody ptu_id,
                                 @Part("inspection_id") RequestBody inspection_id,
                                 @Part("lat") RequestBody lat,
                                 @Part("lng") RequestBody lng,
                                 @Part("geo_address") RequestBody geo_address,
                                 @Part("data_unique_id") RequestBody data_unique_id,
                                 @Part("comment") RequestBody comment
    );

    /**
     * Method to get Register mChallan request
     */
    @Multipart
    @POST("CreateHawkerChallan")
    Call<JsonObject> createHawkerChallan(
            @Part MultipartBody.Part attachmentPic,
                             @Header("Accept") String accept,
                             @Header("Authorization") String auth_key,
                             @Part("user_id") RequestBody user_id,
                             @Part("data_unique_id") RequestBody data_unique_id,
                             @Part("section_or_act") RequestBody section_or_act,
                             @Part("lat") RequestBody lat,
                             @Part("lng") RequestBody lng,
                             @Part("geo_address") RequestBody geo_address,
                             @Part("custom_address") RequestBody custom_address,
                             @Part("challan_date_time") RequestBody challan_date_time,
                             @Part("dept_id") RequestBody dept_id,
                             @Part("offender_salutation") RequestBody offender_salutation,
                             @Part("offender_name") RequestBody offender_name,
                             @Part("offender_mobile_no") RequestBody offender_mobile_no,
                             @Part("offender_relation_id") RequestBody offender_relation_id,
                             @Part("offender_relative_name") RequestBody offender_relative_name,
                             @Part("occupation") RequestBody occupation,
                             @Part("occupation_business") RequestBody occupation_business,
                             @Part("occupation_address") RequestBody occupation_address,
                             @Part("premises_no") RequestBody premises_no,
                             @Part("position_of_obstacle") RequestBody position_of_obstacle,
                             @Part("passage_type") RequestBody passage_type,
                             @Part("reason_of_obstruction") RequestBody reason_of_obstruction,
                             @Part("impending") RequestBody impending,
                             @Part("causing_interference") RequestBody causing_interference,
                             @Part("infraction") RequestBody infraction,
                             @Part("infraction_action_name") RequestBody infraction_action_name,
                             @Part("magistrate_office_id") RequestBody magistrate_office_id,
                             @Part("room_no") RequestBody room_no,
                             @Part("hearing_date") RequestBody hearing_date,
                             @Part("challan_fine") RequestBody challan_fine,
                             @Part("residence_of_offender") RequestBody residence_of_offender,
                             @Part("owner_occupier") RequestBody owner_occupier,
                             @Part("garbage_type") RequestBody garbage_type,
                             @Part("garbage_remove_to") RequestBody garbage_remove_to,
                             @Part("encroaching_object") RequestBody encroaching_object,
                             @Part("encroaching_type") RequestBody encroaching_type,
                             @Part("encroaching_done_by") RequestBody encroaching_done_by,
                             @Part("occupied_portion") RequestBody occupied_portion,
                             @Part("encroaching_object_others") RequestBody encroaching_object_others,
                             @Part("garbage_to_be_accumulated") RequestBody garbage_to_be_accumulated,
                             @Part("reason_of_insanitary_condition") RequestBody reason_of_insanitary_condition,
                             @Part("other_encroachment_object") RequestBody other_encroachment_object,
                             @Part("action_type") RequestBody action_type,
                             @Part("drain_channel") RequestBody drain_channel,
                             @Part("sub_name") RequestBody sub_name
    );


    /**
     * Method to get Register mChallan Comments request
     */
    @Multipart
    @POST("createMchallanComments")
    Call<JsonObject> createMchallanComments(
            @Part MultipartBody.Part attachmentPic,
                              @Part("parent_comment_id") RequestBody parent_comment_id,
                              @Part("user_id") RequestBody user_id,
                              @Part("challan_no") RequestBody challan_no,
                              @Part("lat") RequestBody lat,
                              @Part("lng") RequestBody lng,
                              @Part("geo_address") RequestBody geo_address,
                              @Part("comment") RequestBody comment,
                              @Part("data_unique_id") RequestBody data_unique_id,
                              @Header("Authorization") String auth_key,
                              @Header("Accept") String accept

    );

    /**
     * page is the only form field. challan_no is a header and must be ASCII.
     */
    @FormUrlEncoded
    @POST("ListOfMchallanCommentsWithReply")
    Call<JsonObject> getMChallanCommentsWithReply(
            @Header("Authorization") String auth_key,
            @Header("Accept") String accept,
            @Header("user_id") int user_id,
            @Header("challan_no") String challan_no,
            @Field("page") int page
                             );

    /**
     * challan_no is a form field here, not a header as in getMChallanCommentsWithReply. Non-ASCII
     * characters are therefore percent-encoded as UTF-8 instead of failing the request.
     */
    @FormUrlEncoded
    @POST("mChallanPreviewList")
    Call<JsonObject> getMChallanPreviewList(
            @Header("Authorization") String auth_key,
            @Header("Accept") String accept,
            @Field("user_id") int user_id,
            @Field("challan_no") String challan_no
                             );

    /**
     * Method to get Register PTU inspection request
     */
    @Multipart
    @POST("CreatePtuInspection")
    Call<JsonObject> createPtuInspection(
            @Part MultipartBody.Part attachmentPic,
            @Part("maintenance_status") RequestBody maintenance_status,
                             @Part("ptu_id") RequestBody ptu_id,
                             @Part("creation_date_time") RequestBody creation_date_time,
                             @Part("remarks") RequestBody remarks,
                             @Part("inspection_address") RequestBody inspection_address,
                             @Part("lat") RequestBody lat,
                             @Part("lng") RequestBody lng,
                             @Part("geo_address") RequestBody geo_address,
                             @Part("data_unique_id") RequestBody data_unique_id,
                             @Header("user_id") String user_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
    );

    /**
     * Method to get Register Update Project Status
     */
    @Multipart
    @POST("UpdateProjectStatus")
    Call<JsonObject> updateProjectStatusMultipart(
            @Part MultipartBody.Part attachmentPic,
            @Part("user_id") RequestBody user_id,
                                      @Part("project_id") RequestBody project_id,
                                      @Part("assigned_by") RequestBody assigned_by,
                                      @Part("lat") RequestBody lat,
                                      @Part("lng") RequestBody lng,
                                      @Part("geo_address") RequestBody geo_address,
                                      @Part("completion_percent") RequestBody completion_percent,
                                      @Part("financial_progress") RequestBody financial_progress,
                                      @Part("remarks") RequestBody remarks,
                                      @Part("project_status") RequestBody project_status,

                                      @Part MultipartBody.Part[] image_array,
                                      @Header("Authorization") String auth_key,
                                      @Header("Accept") String accept
    );

    /**
     * Method to draft Hawker challan request
     */
    @Multipart
    @POST("DraftHawkerChallan")
    Call<JsonObject> draftHawkerChallan(
            @Part MultipartBody.Part[] image_array,
                                      @Part("mchallan") RequestBody mChallan,
                                       @Header("user_id")int user_id,
                                      @Header("Authorization") String auth_key,
                                      @Header("Accept") String accept
    );

    /**
     * Method to get Register Add Project
     */
    @Multipart
    @POST("CreateProject")
    Call<JsonObject> createProjectMultipart(@Part("user_id") RequestBody user_id,
                                       @Part("title") RequestBody title,
                                       @Part("remarks") RequestBody remarks,
                                       @Part("start_datetime") RequestBody start_datetime,
                                       @Part("project_end_date") RequestBody project_end_date,
                                       @Part("expected_end_datetime") RequestBody expected_end_datetime,
                                       @Part("circle_id") RequestBody circle_id,
                                       @Part("zone_id") RequestBody zone_id,
                                       @Part("lat") RequestBody lat,
                                       @Part("lng") RequestBody lng,
                                       @Part("geo_address") RequestBody geo_address,
                                       @Part("work_order_no") RequestBody work_order_no,
                                       @Part("project_cost") RequestBody project_cost,
                                       @Part("department_id") RequestBody department_id,
                                       @Part("sub_department_id") RequestBody sub_department_id,
                                       @Part("completion_percent") RequestBody completion_percent,
                                       @Part("financial_progress") RequestBody financial_progress,
                                       @Part("project_incharge") RequestBody project_incharge,
                                       @Part("data_unique_id") RequestBody data_id,
                                       @Part MultipartBody.Part[] documents,
                                       @Header("Authorization") String auth_key,
                                       @Header("Accept") String accept
    );

    /**
     * The named text parts go first, then each Part of documents in array order. A null documents
     * array just omits the files. The end-date part here is named project_end_datetime.
     */
    @Multipart
    @POST("UpdateProject")
    Call<JsonObject> updateProjectMultipart(
            @Part("user_id") RequestBody user_id,
                                @Part("project_id") RequestBody project_id,
                                @Part("title") RequestBody title,
                                @Part("remarks") RequestBody remarks,
                                @Part("start_datetime") RequestBody start_datetime,
                                @Part("project_end_datetime") RequestBody project_end_datetime,
                                @Part("expected_end_datetime") RequestBody expected_end_datetime,
                                @Part("circle_id") RequestBody circle_id,
                                @Part("zone_id") RequestBody zone_id,
                                @Part("lat") RequestBody lat,
                                @Part("lng") RequestBody lng,
                                @Part("geo_address") RequestBody geo_address,
                                @Part("work_order_no") RequestBody work_order_no,
                                @Part("project_cost") RequestBody project_cost,
                                @Part("department_id") RequestBody department_id,
                                @Part("sub_department_id") RequestBody sub_department_id,
                                @Part("completion_percent") RequestBody completion_percent,
                                @Part("financial_progress") RequestBody financial_progress,
                                @Part("project_incharge") RequestBody project_incharge,
                                @Part("data_unique_id") RequestBody data_unique_id,
                                @Part MultipartBody.Part[] documents,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept
    );


    /**
     * Nineteen named text parts are written in parameter order, followed by each image_array
     * element. Any null text part or a null array is skipped, so the body can omit a field the
     * server expects without any error on the client side.
     */
    @Multipart
    @POST("CreateTask")
    Call<JsonObject> createTaskMultipart(@Part("project_id") RequestBody project_id,
                                    @Part("user_id") RequestBody user_id,
                                    @Part("is_repetitive") RequestBody is_repetitive,
                                    @Part("title") RequestBody title,
                                    @Part("remarks") RequestBody remarks,
                                    @Part("descriptions") RequestBody descriptions,
                                    @Part("start_datetime") RequestBody start_datetime,
                                    @Part("end_datetime") RequestBody end_datetime,
                                    @Part("circle_id") RequestBody circle_id,
                                    @Part("zone_id") RequestBody zone_id,
                                    @Part("lat") RequestBody lat,
                                    @Part("lng") RequestBody lng,
                                    @Part("geo_address") RequestBody geo_address,
                                    @Part("priority") RequestBody priority,
                                    @Part("department_id") RequestBody department_id,
                                    @Part("completion_percent") RequestBody completion_percent,
                                    @Part("current_status") RequestBody current_status,
                                    @Part("assigned_to") RequestBody assigned_to,
                                    @Part("data_unique_id") RequestBody data_unique_id,
                                    @Part MultipartBody.Part[] image_array,
                                    @Header("Authorization") String auth_key,
                                    @Header("Accept") String accept
    );

    /**
     * Method to get Register Create VBD Inspection request
     */
    @Multipart
    @POST("CreateVBDInspection")
    Call<JsonObject> createVBDInspection(
            @Part MultipartBody.Part attachmentPic,
            @Part("inspection_id") RequestBody inspection_id,
                             @Part("place") RequestBody place,
                             @Part("contact_person_name") RequestBody contact_person_name,
                             @Part("severity_status") RequestBody severity_status,
                             @Part("required_prevention") RequestBody required_prevention,
                             @Part("infected_area_type") RequestBody infected_area_type,
                             @Part("planned_action") RequestBody planned_action,
                             @Part("action_taken") RequestBody action_taken,
                             @Part("remarks") RequestBody remarks,
                             @Part("lat") RequestBody lat,
                             @Part("lng") RequestBody lng,
                             @Part("geo_address") RequestBody geo_address,
                             @Part("population") RequestBody population,
                             @Part("draft_date_time") RequestBody draft_date_time,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
    );

    /**
     * Method to get Register VBD challan request
     */
    @Multipart
    @POST("CreateVBDChallan")
    Call<JsonObject> createVBDChallan(
            @Part MultipartBody.Part attachmentPic,
                          @Part("inspection_id") RequestBody inspection_id,
                          @Part("section_act_id") RequestBody section_act_id,
                          @Part("offender_name") RequestBody offender_name,
                          @Part("accused_of") RequestBody accused_of,
                          @Part("fine_imposed") RequestBody fine_imposed,
                          @Part("fine_recived") RequestBody fine_recived,
                          @Part("fine_amount") RequestBody fine_amount,
                          @Part("challan_descriptions") RequestBody challan_descriptions,
                          @Part("magistrate_office_id") RequestBody magistrate_office_id,
                          @Part("custom_address") RequestBody custom_address,
                          @Part("offender_salutation") RequestBody offender_salutation,
                          @Header("Authorization") String auth_key,
                          @Header("Accept") String accept
    );

    /**
     * Method to get Register Add Parking Inspection request
     */
    @Multipart
    @POST("CreateParkingInspection")
    Call<JsonObject> createParkingInspection(
            @Part MultipartBody.Part attachmentPic,
            @Part("maintenance_status") RequestBody maintenance_status,
                                 @Part("parking_id") RequestBody parking_id,
                                 @Part("creation_date_time") RequestBody creation_date_time,
                                 @Part("remarks") RequestBody remarks,
                                 @Part("lat") RequestBody lat,
                                 @Part("lng") RequestBody lng,
                                 @Part("geo_address") RequestBody geo_address,
                                 @Part("custom_address") RequestBody custom_address,
                                 @Part("data_unique_id") RequestBody data_unique_id,
                                 @Header("user_id") String user_id,
                                 @Header("Authorization") String auth_key,
                                 @Header("Accept") String accept

    );

    /**
     * Method to get Add Zonal task request
     */
    @Multipart
    @POST("AddZonalTask")
    Call<JsonObject> addZonalTask(
            @Part MultipartBody.Part attachmentPic,
            @Part("zonal_title") RequestBody zonal_title,
                      @Part("zonal_description") RequestBody zonal_description,
                      @Part("task_priority") RequestBody task_priority,
                      @Part("is_due_date") RequestBody is_due_date,
                      @Part("due_date") RequestBody due_date,
                      @Part("lat") RequestBody lat,
                      @Part("lng") RequestBody lng,
                      @Part("geo_address") RequestBody geo_address,
                      @Part("custom_address") RequestBody custom_address,
                      @Part("data_unique_id") RequestBody data_unique_id,
                      @Part("assign_to") RequestBody assign_to,
                      @Part("user_id") RequestBody user_id,

                      @Header("Authorization") String auth_key,
                      @Header("Accept") String accept
    );

    /**
     * Method to add Zonal task comments request
     */
    @Multipart
    @POST("AddZonalTaskComments")
    Call<JsonObject> addZonalTaskComments(
            @Part MultipartBody.Part attachmentPic,
            @Part("user_id") RequestBody user_id,
                      @Part("zonal_task_id") RequestBody zonal_task_id,
                      @Part("lat") RequestBody lat,
                      @Part("lng") RequestBody lng,
                      @Part("geo_address") RequestBody geo_address,
                      @Part("parent_comment_id") RequestBody parent_comment_id,
                      @Part("data_unique_id") RequestBody data_unique_id,
                      @Part("comment") RequestBody comment,
                      @Header("Authorization") String auth_key,
                      @Header("Accept") String accept
    );

    /**
     * Method to get  Update Project Status
     */
    @Multipart
    @POST("UpdateProjectStatus")
    Call<JsonObject> updateProjectStatus(
            @Part MultipartBody.Part[] image_array,
            @Part("user_id") RequestBody user_id,
                             @Part("completion_percent") RequestBody completion_percent,
                             @Part("financial_progress") RequestBody financial_progress,
                             @Part("project_id") RequestBody project_id,
                             @Part("remarks") RequestBody remarks,
                             @Part("physical_progress") RequestBody physical_progress,
                             @Part("lat") RequestBody lat,
                             @Part("lng") RequestBody lng,
                             @Part("geo_address") RequestBody geo_address,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
    );

    /**
     * Method to get  Submit Attendance
     */
    @Multipart
    @POST("attendance_submit")
    Call<JsonObject> submitAttendance(
            @Part MultipartBody.Part attachmentPic,
            @Part("remarks") RequestBody remarks,
                          @Part("circle_id") RequestBody circle_id,
                          @Part("user_id") RequestBody user_id,
                          @Part("submit_date") RequestBody SubmitDate,
                          @Part("submit_time") RequestBody SubmitTime,
                          @Part("lat") RequestBody lat,
                          @Part("lng") RequestBody lng,
                          @Part("geo_address") RequestBody geo_address,
                          @Header("Authorization") String auth_key,
                          @Header("Accept") String accept
    );

    /**
     * The officers and statuses UpdateComplaintStatusActivity offers when a complaint is updated.
     */
    @FormUrlEncoded
    @POST("ComplaintUpdateData")
    Call<JsonObject> getComplaintUpdateData(@Header("Authorization") String auth_key,
                                            @Header("Accept") String accept,
                                            @Field("user_id") int user_id);

    /**
     * The user's inspection counts for one date ("yyyy-MM-dd"), filtered by status id.
     */
    @FormUrlEncoded
    @POST("InspectionsSummary")
    Call<JsonObject> getInspectionsSummary(@Field("user_id") int user_id,
                                           @Field("date") String date,
                                           @Field("status_id") int status_id,
                                           @Header("Authorization") String auth_key,
                                           @Header("Accept") String accept);

    /**
     * The reports the user has created.
     */
    @FormUrlEncoded
    @POST("MyReports")
    Call<JsonObject> getMyReports(@Header("Authorization") String auth_key,
                                  @Header("Accept") String accept,
                                  @Field("user_id") int user_id);
}
