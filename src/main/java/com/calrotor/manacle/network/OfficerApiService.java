package com.calrotor.manacle.network;

import com.google.a.o;

import d.aa;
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
    Call<o> getDefaultMaster();

    /**
     * lat and lng are turned into text with Double.toString. For example, 22.5 is sent as "22.5",
     * but 0.0001 is sent as "1.0E-4" because magnitudes below 0.001 use exponent form. NaN is sent
     * as "NaN". user_id is always sent.
     */
    @FormUrlEncoded
    @POST("get_geofenc_status")
    Call<o> getGeofenceStatus(@Field("lat") double lat,
                              @Field("lng") double lng,
                              @Field("user_id") int user_id,
                              @Header("Authorization") String auth_key,
                              @Header("Accept") String accept);


    /**
     * Every int key, plus lat and lng, is always sent, so a 0 cannot be left out. Only remarks,
     * geo_address and data_unique_id can be dropped, by passing null. The coordinates follow
     * Double.toString formatting, so 0.0001 becomes "1.0E-4".
     */
    @FormUrlEncoded
    @POST("UpdateZonalTaskStatus")
    Call<o> updateZonalTaskStatus(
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
            @Header("Authorization") String auth_key,
            @Header("Accept") String accept
            );


    /**
     * user_id and priority are always sent. A null start_date, end_date or complaint_status drops
     * that key.
     */
    @FormUrlEncoded
    @POST("FilterViolationComplaints")
    Call<o> filterViolationComplaints(@Field("user_id") int userId,
                           @Field("priority") int priority,
                           @Field("start_date") String startDate,
                           @Field("end_date") String endDate,
                           @Field("complaint_status") String complaintStatus,
                           @Header("Authorization") String auth_key,
                           @Header("Accept") String accept);

    /**
     * lat and lng are Strings here, unlike the double coordinates in updateZonalTaskStatus, so the
     * caller chooses their format and a null drops them. The end date goes under the key
     * project_end_date. project_id, user_id, circle_id, zone_id, department_id and
     * sub_department_id are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("UpdateProject")
    Call<o> updateProject(@Field("project_id") int projectId,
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
     * bookmark_status and module_id are ints and are always sent. data_id and data_unique_id drop
     * out when null.
     */
    @FormUrlEncoded
    @POST("SubmitBookMarkStatus")
    Call<o> submitBookmarkStatus(@Field("user_id") int userId,
                                @Field("data_id") String dataId,
                                @Field("module_id") int moduleId,
                                @Field("data_unique_id") String dataUniqueId,
                                @Field("bookmark_status") int bookmarkStatus,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept);

    /**
     * HawkerInspectionList has three callers. This one filters by a single report_date.
     * hawker_status is an int and is always sent. A null report_date drops that key.
     */
    @FormUrlEncoded
    @POST("HawkerInspectionList")
    Call<o> getHawkerInspectionList(@Field("user_id") int user_id,
                          @Field("report_date") String report_date,
                          @Field("hawker_status") int hawker_status,
                          @Header("Authorization") String auth_key,
                          @Header("Accept") String accept);

    /**
     * SectionActList is shared with getSectionActListForUser. This variant sends the key id, and
     * never user_id.
     */
    @FormUrlEncoded
    @POST("SectionActList")
    Call<o> getSectionActList(@Field("id") int id,
                                            @Header("Authorization") String auth_key,
                                            @Header("Accept") String accept);

    /**
     * view_type and task_status are ints and are always sent. task_priority, from_date and to_date
     * are Strings, and null drops them.
     */
    @FormUrlEncoded
    @POST("ZonalTaskAssignToMeList")
    Call<o> getZonalTaskAssignedToMe(@Field("view_type") int view_type,
                                  @Field("from_date") String from_date,
                                  @Field("to_date") String to_date,
                                  @Field("task_status") int task_status,
                                  @Field("task_priority") String task_priority,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);

    /**
     * task_status is a String here, unlike in getZonalTaskAssignedToMe, so passing null leaves the
     * status filter out entirely.
     */
    @FormUrlEncoded
    @POST("ZonalTaskAssignByMe")
    Call<o> getZonalTaskAssignedByMe(@Field("user_id") int user_id,
                                  @Field("from_date") String from_date,
                                  @Field("to_date") String to_date,
                                  @Field("task_status") String task_status,
                                  @Field("task_priority") String task_priority,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);


    /**
     * No body parameter, so the POST body is empty.
     */
    @POST("ZonalTaskStatusList")
    Call<o> getZonalTaskStatusList(@Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);
    /**
     * There is no body parameter, so Retrofit sends an empty POST body and all five values travel
     * as headers. If the email or password holds a character outside printable ASCII, OkHttp
     * throws before the request leaves. A null deviceId, fcmToken or versionName drops that header
     * rather than sending it empty.
     */
    @POST("login")
    Call<o> login(@Header("email") String email,
                                     @Header("password")String password,
                                     @Header("deviceId")String deviceId,
                                     @Header("fcmToken")String fcmToken,
                                     @Header("versionName") String versionName);


        /**
         * GetComplaints is shared with getComplaintsByType. This variant always sends
         * complaint_status and view_type, and the server sees only which keys arrive, not which
         * method was called.
         */
        @FormUrlEncoded
    @POST("GetComplaints")
    Call<o> getComplaints(@Field("user_id") int user_id,
                                    @Field("complaint_status") int complaint_status,
                                    @Field("view_type") int view_type,
                                    @Header("Authorization") String auth_key,
                                    @Header("Accept") String accept);

    /**
     * This variant hits the same GetComplaints path but sends complaint_type_id instead of
     * complaint_status and view_type. Both variants always send user_id.
     */
    @FormUrlEncoded
    @POST("GetComplaints")
    Call<o> getComplaintsByType(@Header("Authorization") String auth_key,
                                @Header("Accept") String accept,
                                @Field("user_id") int user_id,
                                @Field("complaint_type_id") int complaint_type_id);

    @FormUrlEncoded
    @POST("GetComplaintsSummary")
    Call<o> getComplaintsSummary(@Field("user_id") int user_id,
                                      @Field("view_type") int view_type,
                                      @Header("Authorization") String auth_key,
                                      @Header("Accept") String accept);

    @FormUrlEncoded
    @POST("ComplaintStatusList")
    Call<o> getComplaintStatusList(@Field("user_id") int user_id,
                                   @Header("Authorization") String auth_key,
                                   @Header("Accept") String accept);

    @FormUrlEncoded
    @POST("ComplaintPriorityMaster")
    Call<o> getComplaintPriorityMaster(@Header("Authorization") String auth_key,
                                       @Header("Accept") String accept,
                                       @Field("user_id") int user_id);

    /**
     * hawker_id is always sent. inspection_id is a String and drops out when null.
     */
    @FormUrlEncoded
    @POST("HawkerInspectionDetails")
    Call<o> getHawkerInspectionDetails(@Field("user_id") int user_id,
                                  @Field("hawker_id") int hawker_id,
                                  @Field("inspection_id") String inspection_id,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);

    /**
     * This uses the same SectionActList path as getSectionActList, but sends user_id in place of
     * id.
     */
    @FormUrlEncoded
    @POST("SectionActList")
    Call<o> getSectionActListForUser(@Field("user_id") int user_id,
                           @Header("Authorization") String auth_key,
                           @Header("Accept") String accept);


    /**
     * complaint_no travels as a header, not a form field, so it must be printable ASCII, and a
     * null value drops it. user_id is the only form field.
     */
    @FormUrlEncoded
    @POST("ViewComplaintDetails")
    Call<o> getComplaintDetails(@Field("user_id") int user_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept,
                           @Header("complaint_no")String complaint_no);

    @FormUrlEncoded
    @POST("ViewZonalTaskAssignmentDetails")
    Call<o> getZonalTaskAssignmentDetails(@Field("user_id") int user_id,
                                       @Field("task_assignment_id") int task_assignment_id,
                                       @Field("zonal_task_id") int zonal_task_id,
                                       @Header("Authorization") String auth_key,
                                       @Header("Accept") String accept
                           );

    @FormUrlEncoded
    @POST("DeleteZonalTaskAssignment")
    Call<o> deleteZonalTaskAssignment(@Field("task_assignment_id") int task_assignment_id,
                                      @Header("Authorization") String auth_key,
                                      @Header("Accept") String accept);

    @FormUrlEncoded
    @POST("GetZonalTaskSummary")
    Call<o> getZonalTaskSummary(@Field("user_id") int user_id,
                             @Field("view_type") int view_type,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept);

    /**
     * inspection_id is a header, while priority_id and severity_id are form fields that are always
     * sent.
     */
    @FormUrlEncoded
    @POST("UpdatePrioritySeverity")
    Call<o> updatePrioritySeverity(@Field("priority_id") int priority_id,
                                @Field("severity_id") int severity_id,
                                @Header("inspection_id") String inspection_id,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept);

    @FormUrlEncoded
    @POST("getUserDetails")
    Call<o> getUserDetails(@Field("user_id") int user_id,
                               @Header("Authorization") String auth_key,
                               @Header("Accept") String accept);

    /**
     * complaint_no is a header, as in getComplaintDetails. user_id alone fills the form body.
     */
    @FormUrlEncoded
    @POST("ComplaintViewedHistory")
    Call<o> getComplaintViewedHistory(@Field("user_id") int user_id,
                                   @Header("Authorization") String auth_key,
                                   @Header("Accept") String accept,
                                   @Header("complaint_no")String complaint_no);

    @FormUrlEncoded
    @POST("ChallanList")
    Call<o> getChallanList(@Header("Authorization") String auth_key,
                                         @Header("Accept") String accept,
                                         @Field("user_id") int user_id,
                                         @Field("hawker_id") int hawker_id);

    @FormUrlEncoded
    @POST("ZonalTaskViewedHistory")
    Call<o> getZonalTaskViewedHistory(@Field("user_id") int user_id,
                                  @Field("zonal_task_id") int zonal_task_id,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);

    @FormUrlEncoded
    @POST("ListOfZonalTaskCommentsWithReply")
    Call<o> getZonalTaskCommentsWithReply(@Field("user_id") int user_id,
                                          @Field("zonal_task_id") int zonal_task_id,
                                          @Header("Authorization") String auth_key,
                                          @Header("Accept") String accept);

    @FormUrlEncoded
    @POST("JuniorList")
    Call<o> getJuniorList(@Header("Authorization") String auth_key,
                                         @Header("Accept") String accept,
                                         @Field("user_id") int user_id);

    /**
     * search_date is the only form field. user_id goes in a header here, unlike most form calls,
     * where it goes in the body.
     */
    @FormUrlEncoded
    @POST("getHeapMapComplaints")
    Call<o> getHeapMapComplaints(@Field("search_date") String search_date,
                                         @Header("user_id") int user_id,
                                         @Header("Authorization") String auth_key,
                                         @Header("Accept") String accept);

    @FormUrlEncoded
    @POST("ZoneCircleMaster")
    Call<o> getZoneCircleMaster(@Header("Authorization") String auth_key,
                             @Header("Accept") String accept,
                             @Field("user_id") int user_id);

    @FormUrlEncoded
    @POST("DepartmentMaster")
    Call<o> getDepartmentMaster(@Header("Authorization") String auth_key,
                                @Header("Accept") String accept,
                                @Field("user_id") int user_id);


    @POST("DepartmentAndSubType")
    Call<o> getDepartmentAndSubType(@Header("Authorization") String auth_key,
                                 @Header("Accept") String accept);

    /**
     * This uses the same DepartmentAndSubType path as getDepartmentAndSubType, but with a form
     * body carrying user_id.
     */
    @FormUrlEncoded
    @POST("DepartmentAndSubType")
    Call<o> getDepartmentAndSubTypeForUser(@Header("Authorization") String auth_key,
                                        @Header("Accept") String accept,
                                        @Field("user_id") int user_id
                                 );

    /**
     * ProjectHistoryList is shared with getProjectHistoryListForUser. Only this variant sends
     * project_id.
     */
    @FormUrlEncoded
    @POST("ProjectHistoryList")
    Call<o> getProjectHistoryList(@Header("Authorization") String auth_key,
                               @Header("Accept") String accept,
                               @Field("user_id") int user_id,
                               @Field("project_id") int project_id);

    /**
     * This uses the same ProjectHistoryList path but sends only user_id, with no project_id key.
     */
    @FormUrlEncoded
    @POST("ProjectHistoryList")
    Call<o> getProjectHistoryListForUser(@Header("Authorization") String auth_key,
                                         @Header("Accept") String accept,
                                         @Field("user_id") int user_id);

    @FormUrlEncoded
    @POST("ProjectStatusMaster")
    Call<o> getProjectStatusMaster(@Header("Authorization") String auth_key,
                                   @Header("Accept") String accept,
                                   @Field("user_id") int user_id);

    @FormUrlEncoded
    @POST("projectSummaryList")
    Call<o> getProjectSummaryList(@Header("Authorization") String auth_key,
                                  @Header("Accept") String accept,
                                  @Field("user_id") int user_id);

    /**
     * user_id, task_id, project_id and assigned_to are ints and are always sent. lat and lng are
     * Strings and are formatted by the caller.
     */
    @FormUrlEncoded
    @POST("TaskReassign")
    Call<o> reassignTask(@Header("Authorization") String auth_key,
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

    @FormUrlEncoded
    @POST("FrequentlyQuestionAnswer")
    Call<o> getFrequentlyQuestionAnswer(@Field("user_id") int user_id,
                                     @Field("app_type") int app_type,
                                     @Header("Authorization") String auth_key,
                                     @Header("Accept") String accept);

    /**
     * zone is an int and is always sent. circle is a String, so null drops it.
     */
    @FormUrlEncoded
    @POST("GetFieldInspection")
    Call<o> getFieldInspection(@Header("Authorization") String auth_key,
                            @Header("Accept") String accept,
                            @Field("user_id") int user_id,
                            @Field("zone") int zone,
                            @Field("from_date") String from_date,
                            @Field("to_date") String to_date,
                            @Field("circle") String circle);

    /**
     * No body, so the POST body is empty. userId and attnDate are both headers, and attnDate must
     * be ASCII.
     */
    @POST("GetAttendance")
    Call<o> getAttendance(@Header("Authorization") String auth_key,
                                        @Header("Accept") String accept,
                                       @Header("userId") int userId,
                                       @Header("attnDate") String date);

    @FormUrlEncoded
    @POST("GetComplaintCommentsWithReply")
    Call<o> getComplaintCommentsWithReply(@Header("Authorization") String auth_key,
                                        @Header("Accept") String accept,
                                        @Header("user_id") int user_id,
                                        @Header("complaint_id") String complaint_id,
                                       @Field("page") int page);

    /**
     * This uses the same HawkerInspectionList path, with a from_date/to_date range instead of
     * report_date. user_id and hawker_status are always sent.
     */
    @FormUrlEncoded
    @POST("HawkerInspectionList")
    Call<o> getHawkerInspectionListByDate(@Header("Authorization") String auth_key,
                                       @Header("Accept") String accept,
                                       @Field("user_id") int user_id,
                                       @Field("from_date") String from_date,
                                       @Field("to_date") String to_date,
                                       @Field("hawker_status") int hawker_status);

    /**
     * This is the same as getHawkerInspectionListByDate, plus check_bookmark, which is an int and
     * is always sent.
     */
    @FormUrlEncoded
    @POST("HawkerInspectionList")
    Call<o> getHawkerInspectionListWithBookmark(@Header("Authorization") String auth_key,
                                       @Header("Accept") String accept,
                                       @Field("user_id") int user_id,
                                       @Field("from_date") String from_date,
                                       @Field("to_date") String to_date,
                                       @Field("hawker_status") int hawker_status,
                                       @Field("check_bookmark") int check_bookmark);
    /**
     * inspection_id is a header, while user_id and hawker_id are always-present form fields.
     */
    @FormUrlEncoded
    @POST("HawkerCommentList")
    Call<o> getHawkerCommentList(@Field("user_id") int user_id,
                                              @Field("hawker_id") int hawker_id,
                                              @Header("Authorization") String auth_key,
                                              @Header("Accept")  String accept,
                                              @Header("inspection_id")  String inspection_id);

    /**
     * No body parameter, so the POST body is empty. complaint_no must be ASCII because it is a
     * header.
     */
    @POST("ComplaintsHistory")
    Call<o> getComplaintsHistory(
                                  @Header("complaint_no") String complaint_no,
                                  @Header("Authorization") String auth_key,
                                  @Header("Accept") String accept);

    /**
     * HawkerList is shared with getHawkerListByLocation. This variant also sends hawker_id, as a
     * header rather than a form field. A null hawker_id drops that header.
     */
    @FormUrlEncoded
    @POST("HawkerList")
    Call<o> getHawkerList(@Header("Authorization") String auth_key,
                                         @Header("Accept") String accept,
                                         @Header("hawker_id") String hawker_id,
                                         @Field("user_id") int user_id,
                                         @Field("location_2_id") int location_2_id);

    /**
     * This uses the same HawkerList path, without the hawker_id header. user_id and location_2_id
     * are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("HawkerList")
    Call<o> getHawkerListByLocation(@Header("Authorization") String auth_key,
                                    @Header("Accept") String accept,
                                    @Field("user_id") int user_id,
                                    @Field("location_2_id") int location_2_id);

    /**
     * user_id is a String here, so null drops it. hawker_id, challan_status and section_act_id are
     * ints and are always sent.
     */
    @FormUrlEncoded
    @POST("mChallanList")
    Call<o> getMChallanList(@Header("Authorization") String auth_key,
                           @Header("Accept") String accept,
                           @Field("user_id") String user_id,
                           @Field("hawker_id") int hawker_id,
                           @Field("from_date") String from_date,
                           @Field("to_date") String to_date,
                           @Field("challan_status") int challan_status,
                           @Field("section_act_id") int section_act_id);

    /**
     * userId is a String header, so a null drops it. att_date is the only form field.
     */
    @FormUrlEncoded
    @POST("HourlyAttendanceLogs")
    Call<o> getHourlyAttendanceLogs(@Header("Authorization") String auth_key,
                         @Header("Accept") String accept,
                         @Header("userId") String userId,
                         @Field("att_date") String att_date);

    /**
     * Only the app_type header is sent. There is no Authorization header, and the body is empty.
     */
    @POST("GetAppModule")
    Call<o> getAppModule(@Header("app_type") int app_type);



    /**
     * month and year are always sent, exactly as passed. Nothing here checks their range, so 0 or
     * 13 reaches the server unchanged.
     */
    @FormUrlEncoded
    @POST("GetAttendanceLogs")
    Call<o> getAttendanceLogs(@Field("month") int month,
                           @Field("year") int year,
                           @Header("userId") int userId,
                           @Header("Authorization") String auth_key,
                           @Header("Accept") String accept);


    @FormUrlEncoded
    @POST("ZonalOfficerListing")
    Call<o> getZonalOfficerListing(@Field("department") String department,
                                @Field("role") int role,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept);

    /**
     * No body parameter, so the POST body is empty.
     */
    @POST("PtuTypeList")
    Call<o> getPtuTypeList(@Header("Authorization") String auth_key,
                                          @Header("Accept") String accept);

    /**
     * TaskList is shared with getTaskListAssignedByMe. This variant sends user_id.
     */
    @FormUrlEncoded
    @POST("TaskList")
    Call<o> getTaskList(@Header("Authorization") String auth_key,
                        @Header("Accept") String accept,
                        @Field("user_id") int user_id);

    /**
     * This uses the same TaskList path, but sends assign_by_me instead of user_id. As an int it is
     * always sent, 0 included.
     */
    @FormUrlEncoded
    @POST("TaskList")
    Call<o> getTaskListAssignedByMe(@Header("Authorization") String auth_key,
                                    @Header("Accept") String accept,
                                    @Field("assign_by_me") int assign_by_me);

    /**
     * ProjectList is shared with getProjectListForUser. Only this variant sends department_id, and
     * it is always present.
     */
    @FormUrlEncoded
    @POST("ProjectList")
    Call<o> getProjectList(@Header("Authorization") String auth_key,
                        @Header("Accept") String accept,
                        @Field("user_id") int user_id,
                        @Field("department_id") int department_id);


    /**
     * This uses the same ProjectList path, with user_id as the only form field.
     */
    @FormUrlEncoded
    @POST("ProjectList")
    Call<o> getProjectListForUser(@Header("Authorization") String auth_key,
                               @Header("Accept") String accept,
                               @Field("user_id") int user_id);


    /**
     * The user id goes in a header named userId, while getMChallanDropdownForUser uses user_id for
     * the same path. section_id is the only form field and is always sent.
     */
    @FormUrlEncoded
    @POST("mChallanAllDropdown")
    Call<o> getMChallanDropdown(@Header("Accept") String accept,
                             @Header("Authorization") String auth_key,
                             @Header("userId") int user_id,
                             @Field("section_id") int section_id);

    /**
     * No form body, so the POST body is empty and the user id travels in a header named user_id.
     */
    @POST("mChallanAllDropdown")
    Call<o> getMChallanDropdownForUser(@Header("Accept") String accept,
                             @Header("Authorization") String auth_key,
                             @Header("user_id") int user_id);

    /**
     * Method to get Parking list request
     */
    @FormUrlEncoded
    @POST("ParkingList")
    Call<o> getParkingList(@Header("Authorization") String auth_key,
                           @Header("Accept") String accept,
                           @Field("user_id") int user_id,
                           @Field("page") int page);

    /**
     * Method to get Parking inspection list request
     */
    @POST("ParkingInspectionList")
    Call<o> getParkingInspectionList(@Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept,
                                                      @Header("user_id") int user_id,
                                                      @Header("parking_id") int parking_id
    );

    /**
     * Method to get Ptu inspection list request
     */
    @POST("PtuInspectionList")
    Call<o> getPtuInspectionList(@Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept,
                                                      @Header("user_id") int user_id,
                                                      @Header("ptu_type_id") int ptu_type_id
    );

    /**
     * Method to get Ptu details list request
     */
    @POST("PtuDetailsList")
    Call<o> getPtuDetailsList(@Header("Authorization") String auth_key,
                                                              @Header("Accept") String accept,
                                                              @Header("user_id") int user_id,
                                                              @Header("ptu_type_id") int ptu_type_id
    );

    /**
     * Method to get Maintenance status list request
     */
    @FormUrlEncoded
    @POST("MaintenanceStatusList")
    Call<o> getMaintenanceStatusList(@Header("Authorization") String auth_key,
                                                             @Header("Accept") String accept,
                                                             @Field("user_id") int user_id
    );


    /**
     * Method to get Register Multipart request
     */
    @Multipart
    @POST("OfficerSignup")
    Call<o> officerSignup(@Part MultipartBody.Part profile_pic,
                                              @Part("first_name") aa first_name,
                                              @Part("last_name") aa last_name,
                                              @Part("email") aa email,
                                              @Part("mobile_no") aa mobile_no,
                                              @Part("department_id") aa department_id,
                                              @Part("role_id") aa role_id,
                                              @Part("zone_id") aa zone_id,
                                              @Part("circle_id") aa circle_id,
                                              @Part("password") aa password,
                                              @Part("gender") aa gender,
                                              @Part("dob") aa dob,
                                              @Header("fcmToken") aa fcmToken
    );

    /**
     * Method to get  Update User Profile request
     */
    @Multipart
    @POST("UpdateUserProfile")
    Call<o> updateUserProfile(@Part MultipartBody.Part profile_pic,
                                              @Header("Authorization") String auth_key,
                                              @Header("Accept") String accept,
                                              @Header("user_id") String user_id,
                                              @Part("image_status") aa image_status,
                                              @Part("mobile") aa mobile_no,
                                              @Part("first_name") aa email,
                                              @Part("last_name") aa last_name
                                                );


    /**
     * Method to get Inspection list request
     */
    @FormUrlEncoded
    @POST("VBDInspectionList")
    Call<o> getVBDInspectionList(
                                                      @Field("from_date") String fromDate,
                                                      @Field("to_date") String toDate,
                                                      @Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept);

    /**
     * Method to get VBD challan list request
     */
    @FormUrlEncoded
    @POST("VBDChallanList")
    Call<o> getVBDChallanList(
            @Field("from_date") String fromDate,
            @Field("to_date") String toDate,
            @Header("Authorization") String auth_key,
            @Header("Accept") String accept);

    /**
     * Method to get Notification list request
     */
    @FormUrlEncoded
    @POST("notification-list")
    Call<o> getNotifications(@Field("app_type") int app_type,
                                                      @Field("user_id") int user_id,
                                                      @Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept);


    /**
     * No body parameter, so the POST body is empty.
     */
    @POST("VBDAllMasterAPI")
    Call<o> getVBDAllMaster(@Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept);

    /**
     * The image array is added element by element in array order. A null array and null elements
     * add nothing. These parts take no name from the annotation, so each element must carry its
     * own form-data name. If the array adds nothing and draft_data is null, the body has no parts
     * and OkHttp throws IllegalStateException when building it. user_id is an int header, so it is
     * always present.
     */
    @Multipart
    @POST("SyncFieldInspection")
    Call<o> syncFieldInspection(@Part MultipartBody.Part[] imageArray,
                                    @Part("draft_data") aa draft_data,
                                    @Header("user_id") int user_id,
                                    @Header("Authorization") String auth_key,
                                    @Header("Accept") String accept);

    /**
     * Follows the same part rules as syncFieldInspection. An empty image array plus a null
     * draft_data leaves no parts, and the call fails before sending.
     */
    @Multipart
    @POST("SyncPtuInspection")
    Call<o> syncPtuInspection(@Part MultipartBody.Part[] imageArray,
                             @Part("draft_data") aa draft_data,
                             @Header("user_id") int user_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept);

    /**
     * Follows the same part rules as syncFieldInspection, and user_id is always sent as a header.
     */
    @Multipart
    @POST("SyncParkingInspection")
    Call<o> syncParkingInspection(@Part MultipartBody.Part[] imageArray,
                             @Part("draft_data") aa draft_data,
                             @Header("user_id") int user_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept);

    /**
     * Follows the same part rules as syncFieldInspection, and user_id is always sent as a header.
     */
    @Multipart
    @POST("SyncHawkerInspection")
    Call<o> syncHawkerInspection(@Part MultipartBody.Part[] imageArray,
                               @Part("draft_data") aa draft_data,
                               @Header("user_id") int user_id,
                               @Header("Authorization") String auth_key,
                               @Header("Accept") String accept);

    /**
     * Unlike the other sync calls, this one sends no user_id header, only the images, draft_data
     * and the two standard headers.
     */
    @Multipart
    @POST("SyncVBDInspection")
    Call<o> syncVBDInspection(@Part MultipartBody.Part[] imageArray,
                                @Part("draft_data") aa draft_data,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept);

    /**
     * attachmentPic is an unnamed part. It must carry its own form-data name, and null leaves it
     * out. The named parts follow in parameter order.
     */
    @Multipart
    @POST("AddFieldInspectionComments")
    Call<o> addFieldInspectionComments(@Part MultipartBody.Part attachmentPic,
                                                           @Part("user_id") aa user_id,
                                                           @Part("lat") aa lat,
                                                           @Part("lng") aa lng,
                                                           @Part("geo_address") aa geo_address,
                                                           @Part("comments") aa comments,
                                                           @Part("complaint_no") aa complaint_no,
                                                           @Part("complaint_status") aa complaint_status,
                                                           @Header("Authorization") String auth_key,
                                                           @Header("Accept") String accept);

    /**
     * attachmentPic follows the same rule as in addFieldInspectionComments. All the other values
     * are named parts, so a call with every argument null has no parts and fails before sending.
     */
    @Multipart
    @POST("AddComplaintComments")
    Call<o> addComplaintComments(@Part MultipartBody.Part attachmentPic,
                                 @Part("parent_comment_id") aa parent_comment_id,
                                 @Part("user_id") aa user_id,
                                 @Part("complaint_id") aa complaint_id,
                                 @Part("lat") aa lat,
                                 @Part("lng") aa lng,
                                 @Part("geo_address") aa geo_address,
                                 @Part("comment") aa comment,
                                 @Part("complaint_status") aa complaint_status,
                                 @Part("assigned_to") aa assigned_to,
                                 @Part("assigned_by") aa assigned_by,
                                 @Header("Authorization") String auth_key,
                                 @Header("Accept") String accept);

    /**
     * attachmentPic is optional, because null skips it. The named parts are written in the
     * declared order.
     */
    @Multipart
    @POST("ComplaintStatusUpdate")
    Call<o> updateComplaintStatus(@Part MultipartBody.Part attachmentPic,
                                                   @Part("user_id") aa user_id,
                                                   @Part("lat") aa lat,
                                                   @Part("lng") aa lng,
                                                   @Part("geo_address") aa geo_address,
                                                   @Part("comments") aa comments,
                                                   @Part("complaint_no") aa complaint_no,
                                                   @Part("complaint_status") aa complaint_status,
                                                   @Part("assigned_to") aa assigned_to,
                                                   @Header("Authorization") String auth_key,
                                                   @Header("Accept") String accept);

    /**
     * No body, so the POST body is empty. user_id and inspection_id are headers.
     */
    @POST("GetPtuIspectionCommentsListWithReply")
    Call<o> getPtuInspectionCommentsWithReply(@Header("Authorization") String auth_key,
                                                      @Header("Accept") String accept,
                                                      @Header("user_id") int user_id,
                                           @Header("inspection_id") String inspection_id);

    /**
     * The part rules are the same as for addFieldInspectionComments.
     */
    @Multipart
    @POST("AddNewFieldInspectionComments")
    Call<o> addNewFieldInspectionComments(@Part MultipartBody.Part attachmentPic,
                                                                   @Part("parent_inspection_id") aa parent_inspection_id,
                                                                   @Part("user_id") aa user_id,
                                                                   @Part("inspection_id") aa inspection_id,
                                                                   @Part("lat") aa lat,
                                                                   @Part("lng") aa lng,
                                                                   @Part("geo_address") aa geo_address,
                                                                   @Part("comment") aa comment,
                                                                   @Header("Authorization") String auth_key,
                                                                   @Header("Accept") String accept);

    /**
     * The part rules are the same as for addFieldInspectionComments.
     */
    @Multipart
    @POST("AddParkingInspectionComments")
    Call<o> addParkingInspectionComments(@Part MultipartBody.Part attachmentPic,
                                         @Part("parent_inspection_id") aa parent_inspection_id,
                                         @Part("user_id") aa user_id,
                                         @Part("inspection_id") aa inspection_id,
                                         @Part("lat") aa lat,
                                         @Part("lng") aa lng,
                                         @Part("geo_address") aa geo_address,
                                         @Part("comment") aa comment,
                                         @Header("Authorization") String auth_key,
                                         @Header("Accept") String accept);

    /**
     * page is the only form field and is always sent. user_id and inspection_id are headers, so a
     * null inspection_id drops the header and non-ASCII text makes OkHttp throw.
     */
    @FormUrlEncoded
    @POST("ListOfParkingInspectionCommentsWithReply")
    Call<o> getParkingInspectionCommentsWithReply(@Header("Authorization") String auth_key,
                                                  @Header("Accept") String accept,
                                                  @Header("user_id") int user_id,
                                                  @Header("inspection_id") String inspection_id,
                                                  @Field("page") int page);

    /**
     * Unlike the other comment listings, inspection_id travels here as a form field, so it is
     * URL-encoded rather than checked as a header. A null value leaves the form with no fields.
     */
    @FormUrlEncoded
    @POST("ListOfVBDCommentsWithReply")
    Call<o> getVBDCommentsWithReply(@Field("inspection_id") String inspection_id,
                                                     @Header("Authorization") String auth_key,
                                                     @Header("Accept") String accept);

    /**
     * This has the same layout as getParkingInspectionCommentsWithReply: page in the form body,
     * and user_id and inspection_id as headers.
     */
    @FormUrlEncoded
    @POST("ListOfFieldInspectionCommentsWithReply")
    Call<o> getFieldInspectionCommentsWithReply(@Header("Authorization") String auth_key,
                                 @Header("Accept") String accept,
                                 @Header("user_id") int user_id,
                                 @Header("inspection_id") String inspection_id,
                                 @Field("page") int page);


    /**
     * attachmentPic is optional. user_id, app_type, feedback and data_unique_id are named parts.
     */
    @Multipart
    @POST("AddFeedback")
    Call<o> addFeedback(@Part MultipartBody.Part attachmentPic,
                             @Part("user_id") aa user_id,
                             @Part("app_type") aa app_type,
                             @Part("feedback") aa feedback,
                             @Part("data_unique_id") aa data_unique_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept);

    /**
     * The form key is literally "field" and the header name is "compaintNo". Both reach the server
     * as spelled here.
     */
    @FormUrlEncoded
    @POST("GetFieldInspectionComments")
    Call<o> getFieldInspectionComments(@Field("field") int complainID,
                                            @Header("compaintNo") String compaintNo,
                                            @Header("Authorization") String auth_key,
                                            @Header("Accept") String accept);




    /**
     * This sends no user_id part. The rest of the layout matches the other comment uploads.
     */
    @Multipart
    @POST("AddVBDInspectionComments")
    Call<o> addVBDInspectionComments(@Part MultipartBody.Part attachmentPic,
                                                         @Part("parent_comment_id") aa parent_comment_id,
                                                         @Part("inspection_id") aa inspection_id,
                                                         @Part("lat") aa lat,
                                                         @Part("lng") aa lng,
                                                         @Part("geo_address") aa geo_address,
                                                         @Part("data_unique_id") aa data_unique_id,
                                                         @Part("comment") aa comment,
                                                         @Header("Authorization") String auth_key,
                                                         @Header("Accept") String accept);

    /**
     * Method to create Field Inspection request
     */
    @Multipart
    @POST("CreateFieldInspection")
    Call<o> createFieldInspection(
            @Part MultipartBody.Part attachmentPic,
            @Part MultipartBody.Part normalPic,
                               @Part("remarks") aa remarks,
                               @Part("lat") aa lat,
                               @Part("lng") aa lng,
                               @Part("geo_address") aa geo_address,
                               @Part("custom_address") aa custom_address,
                               @Part("dept_id") aa dept_id,
                               @Part("priority_id") aa priority_id,
                               @Part("severity_id") aa severity_id,
                               @Part("inspected_type_id") aa inspected_type_id,
                               @Part("data_unique_id") aa data_unique_id,
                               @Part("user_id") aa user_id,
                               @Header("Authorization") String auth_key,
                               @Header("Accept") String accept
                              );


    /**
     * Method to get Register Complain request
     */
    @Multipart
    @POST("RegisterComplaint")
    Call<o> registerComplaint(
            @Part MultipartBody.Part attachmentPic,
            @Part MultipartBody.Part normalPic,
                           @Part("remarks") aa remarks,
                           @Part("lat") aa lat,
                           @Part("lng") aa lng,
                           @Part("geo_address") aa geo_address,
                           @Part("complaint_address") aa complaint_address,
                           @Part("complaint_source") aa complaint_source,
                           @Part("dept_id") aa dept_id,
                           @Part("complaint_type_id") aa complaint_type_id,


                           @Header("complainedBy") String auth_key
                                   );

    /**
     * Two unnamed parts lead the body, and each must carry its own form-data name. A null one is
     * skipped. This variant sends user_id and is_smartcard, which addHawkerInspectionWithRemarks
     * does not.
     */
    @Multipart
    @POST("AddHawkerInspection")
    Call<o> addHawkerInspection(
            @Part MultipartBody.Part profile_pic,
            @Part MultipartBody.Part normalPic,

            @Part("user_id") aa user_id,
                             @Part("lat") aa lat,
                             @Part("lng") aa lng,
                             @Part("geo_address") aa geo_address,
                             @Part("hawker_id") aa hawker_id,
                             @Part("hawker_status") aa complaint_source,
                             @Part("custom_address") aa custom_address,
                             @Part("data_unique_id") aa data_unique_id,
                             @Part("is_smartcard") aa is_smartcard,
                             @Part("remarks") aa remarks,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
            );

    /**
     * This uses the same AddHawkerInspection path without user_id and is_smartcard. Parts follow
     * parameter order, so remarks comes first here.
     */
    @Multipart
    @POST("AddHawkerInspection")
    Call<o> addHawkerInspectionWithRemarks(
            @Part MultipartBody.Part profile_pic,
            @Part MultipartBody.Part normalPic,

            @Part("remarks") aa remarks,
                             @Part("hawker_id") aa hawker_id,
                             @Part("hawker_status") aa complaint_source,
                             @Part("custom_address") aa custom_address,
                             @Part("data_unique_id") aa data_unique_id,
                             @Part("lat") aa lat,
                             @Part("lng") aa lng,
                             @Part("geo_address") aa geo_address,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
            );

    /**
     * attachmentPic is optional. The text parts follow it in the declared order.
     */
    @Multipart
    @POST("AddHawkerComments")
    Call<o> addHawkerComments(
            @Part MultipartBody.Part attachmentPic,
                              @Part("user_id") aa user_id,
                              @Part("inspection_id") aa inspection_id,
                              @Part("lat") aa lat,
                              @Part("lng") aa lng,
                              @Part("geo_address") aa geo_address,
                              @Part("parent_comment_id") aa parent_comment_id,
                              @Part("comment") aa comment,
                              @Part("data_unique_id") aa data_unique_id,
                              @Header("Authorization") String auth_key,
                              @Header("Accept") String accept
    );

    /**
     * Method to add PTU inspection comment request
     */
    @Multipart
    @POST("AddPtuInspectionComment")
    Call<o> addPtuInspectionComment(
            @Part MultipartBody.Part attachmentPic,
                                 @Header("Authorization") String auth_key,
                                 @Header("Accept") String accept,
                                 @Part("parent_comment_id") aa parent_comment_id,
                                 @Part("user_id") aa user_id,
                                 @Part("ptu_id") aa ptu_id,
                                 @Part("inspection_id") aa inspection_id,
                                 @Part("lat") aa lat,
                                 @Part("lng") aa lng,
                                 @Part("geo_address") aa geo_address,
                                 @Part("data_unique_id") aa data_unique_id,
                                 @Part("comment") aa comment
    );

    /**
     * Method to get Register mChallan request
     */
    @Multipart
    @POST("CreateHawkerChallan")
    Call<o> createHawkerChallan(
            @Part MultipartBody.Part attachmentPic,
                             @Header("Accept") String accept,
                             @Header("Authorization") String auth_key,
                             @Part("user_id") aa user_id,
                             @Part("data_unique_id") aa data_unique_id,
                             @Part("section_or_act") aa section_or_act,
                             @Part("lat") aa lat,
                             @Part("lng") aa lng,
                             @Part("geo_address") aa geo_address,
                             @Part("custom_address") aa custom_address,
                             @Part("challan_date_time") aa challan_date_time,
                             @Part("dept_id") aa dept_id,
                             @Part("offender_salutation") aa offender_salutation,
                             @Part("offender_name") aa offender_name,
                             @Part("offender_mobile_no") aa offender_mobile_no,
                             @Part("offender_relation_id") aa offender_relation_id,
                             @Part("offender_relative_name") aa offender_relative_name,
                             @Part("occupation") aa occupation,
                             @Part("occupation_business") aa occupation_business,
                             @Part("occupation_address") aa occupation_address,
                             @Part("premises_no") aa premises_no,
                             @Part("position_of_obstacle") aa position_of_obstacle,
                             @Part("passage_type") aa passage_type,
                             @Part("reason_of_obstruction") aa reason_of_obstruction,
                             @Part("impending") aa impending,
                             @Part("causing_interference") aa causing_interference,
                             @Part("infraction") aa infraction,
                             @Part("infraction_action_name") aa infraction_action_name,
                             @Part("magistrate_office_id") aa magistrate_office_id,
                             @Part("room_no") aa room_no,
                             @Part("hearing_date") aa hearing_date,
                             @Part("challan_fine") aa challan_fine,
                             @Part("residence_of_offender") aa residence_of_offender,
                             @Part("owner_occupier") aa owner_occupier,
                             @Part("garbage_type") aa garbage_type,
                             @Part("garbage_remove_to") aa garbage_remove_to,
                             @Part("encroaching_object") aa encroaching_object,
                             @Part("encroaching_type") aa encroaching_type,
                             @Part("encroaching_done_by") aa encroaching_done_by,
                             @Part("occupied_portion") aa occupied_portion,
                             @Part("encroaching_object_others") aa encroaching_object_others,
                             @Part("garbage_to_be_accumulated") aa garbage_to_be_accumulated,
                             @Part("reason_of_insanitary_condition") aa reason_of_insanitary_condition,
                             @Part("other_encroachment_object") aa other_encroachment_object,
                             @Part("action_type") aa action_type,
                             @Part("drain_channel") aa drain_channel,
                             @Part("sub_name") aa sub_name
    );


    /**
     * Method to get Register mChallan Comments request
     */
    @Multipart
    @POST("createMchallanComments")
    Call<o> createMchallanComments(
            @Part MultipartBody.Part attachmentPic,
                              @Part("parent_comment_id") aa parent_comment_id,
                              @Part("user_id") aa user_id,
                              @Part("challan_no") aa challan_no,
                              @Part("lat") aa lat,
                              @Part("lng") aa lng,
                              @Part("geo_address") aa geo_address,
                              @Part("comment") aa comment,
                              @Part("data_unique_id") aa data_unique_id,
                              @Header("Authorization") String auth_key,
                              @Header("Accept") String accept

    );

    /**
     * No body, so the POST body is empty. challan_no is a header and must be ASCII.
     */
    @POST("ListOfMchallanCommentsWithReply")
    Call<o> getMChallanCommentsWithReply(
            @Header("Authorization") String auth_key,
            @Header("Accept") String accept,
            @Header("user_id") int user_id,
            @Header("challan_no") String challan_no
                             );

    /**
     * challan_no is a form field here, unlike getMChallanCommentsWithReply, which sends it as a
     * header.
     */
    @FormUrlEncoded
    @POST("mChallanPreviewList")
    Call<o> getMChallanPreviewList(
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
    Call<o> createPtuInspection(
            @Part MultipartBody.Part attachmentPic,
            @Part("maintenance_status") aa maintenance_status,
                             @Part("ptu_id") aa ptu_id,
                             @Part("creation_date_time") aa creation_date_time,
                             @Part("remarks") aa remarks,
                             @Part("inspection_address") aa inspection_address,
                             @Part("lat") aa lat,
                             @Part("lng") aa lng,
                             @Part("geo_address") aa geo_address,
                             @Part("data_unique_id") aa data_unique_id,
                             @Header("user_id") String user_id,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
    );

    /**
     * Method to get Register Update Project Status
     */
    @Multipart
    @POST("UpdateProjectStatus")
    Call<o> updateProjectStatusMultipart(
            @Part MultipartBody.Part attachmentPic,
            @Part("user_id") aa user_id,
                                      @Part("project_id") aa project_id,
                                      @Part("assigned_by") aa assigned_by,
                                      @Part("lat") aa lat,
                                      @Part("lng") aa lng,
                                      @Part("geo_address") aa geo_address,
                                      @Part("completion_percent") aa completion_percent,
                                      @Part("financial_progress") aa financial_progress,
                                      @Part("remarks") aa remarks,
                                      @Part("project_status") aa project_status,

                                      @Part MultipartBody.Part[] image_array,
                                      @Header("Authorization") String auth_key,
                                      @Header("Accept") String accept
    );

    /**
     * Method to draft Hawker challan request
     */
    @Multipart
    @POST("DraftHawkerChallan")
    Call<o> draftHawkerChallan(
            @Part MultipartBody.Part[] image_array,
                                      @Part("mchallan") aa mChallan,
                                       @Header("user_id")int user_id,
                                      @Header("Authorization") String auth_key,
                                      @Header("Accept") String accept
    );

    /**
     * Method to get Register Add Project
     */
    @Multipart
    @POST("CreateProject")
    Call<o> createProjectMultipart(@Part("user_id") aa user_id,
                                       @Part("title") aa title,
                                       @Part("remarks") aa remarks,
                                       @Part("start_datetime") aa start_datetime,
                                       @Part("project_end_date") aa project_end_date,
                                       @Part("expected_end_datetime") aa expected_end_datetime,
                                       @Part("circle_id") aa circle_id,
                                       @Part("zone_id") aa zone_id,
                                       @Part("lat") aa lat,
                                       @Part("lng") aa lng,
                                       @Part("geo_address") aa geo_address,
                                       @Part("work_order_no") aa work_order_no,
                                       @Part("project_cost") aa project_cost,
                                       @Part("department_id") aa department_id,
                                       @Part("sub_department_id") aa sub_department_id,
                                       @Part("completion_percent") aa completion_percent,
                                       @Part("financial_progress") aa financial_progress,
                                       @Part("project_incharge") aa project_incharge,
                                       @Part("data_unique_id") aa data_id,
                                       @Header("Authorization") String auth_key,
                                       @Header("Accept") String accept
    );

    /**
     * This uses the same UpdateProject path as updateProject, but sends multipart, and its end
     * date goes under project_end_datetime rather than project_end_date. Every parameter here is a
     * named part. If all of them are null the body has no parts and OkHttp throws
     * IllegalStateException.
     */
    @Multipart
    @POST("UpdateProject")
    Call<o> updateProjectMultipart(
            @Part("user_id") aa user_id,
                                @Part("project_id") aa project_id,
                                @Part("title") aa title,
                                @Part("remarks") aa remarks,
                                @Part("start_datetime") aa start_datetime,
                                @Part("project_end_datetime") aa project_end_datetime,
                                @Part("expected_end_datetime") aa expected_end_datetime,
                                @Part("circle_id") aa circle_id,
                                @Part("zone_id") aa zone_id,
                                @Part("lat") aa lat,
                                @Part("lng") aa lng,
                                @Part("geo_address") aa geo_address,
                                @Part("work_order_no") aa work_order_no,
                                @Part("project_cost") aa project_cost,
                                @Part("department_id") aa department_id,
                                @Part("sub_department_id") aa sub_department_id,
                                @Part("completion_percent") aa completion_percent,
                                @Part("financial_progress") aa financial_progress,
                                @Part("project_incharge") aa project_incharge,
                                @Part("data_unique_id") aa data_unique_id,
                                @Header("Authorization") String auth_key,
                                @Header("Accept") String accept
    );


    /**
     * image_array is declared after the named text parts, so its image parts come after them in
     * the body. Null elements in the array are skipped. A null or empty array still leaves the
     * text parts, so the body is not empty while any of them is non-null.
     */
    @Multipart
    @POST("CreateTask")
    Call<o> createTaskMultipart(@Part("project_id") aa project_id,
                                    @Part("user_id") aa user_id,
                                    @Part("is_repetitive") aa is_repetitive,
                                    @Part("title") aa title,
                                    @Part("remarks") aa remarks,
                                    @Part("descriptions") aa descriptions,
                                    @Part("start_datetime") aa start_datetime,
                                    @Part("end_datetime") aa end_datetime,
                                    @Part("circle_id") aa circle_id,
                                    @Part("zone_id") aa zone_id,
                                    @Part("lat") aa lat,
                                    @Part("lng") aa lng,
                                    @Part("geo_address") aa geo_address,
                                    @Part("priority") aa priority,
                                    @Part("department_id") aa department_id,
                                    @Part("completion_percent") aa completion_percent,
                                    @Part("current_status") aa current_status,
                                    @Part("assigned_to") aa assigned_to,
                                    @Part("data_unique_id") aa data_unique_id,
                                    @Part MultipartBody.Part[] image_array,
                                    @Header("Authorization") String auth_key,
                                    @Header("Accept") String accept
    );

    /**
     * Method to get Register Create VBD Inspection request
     */
    @Multipart
    @POST("CreateVBDInspection")
    Call<o> createVBDInspection(
            @Part MultipartBody.Part attachmentPic,
            @Part("inspection_id") aa inspection_id,
                             @Part("place") aa place,
                             @Part("contact_person_name") aa contact_person_name,
                             @Part("severity_status") aa severity_status,
                             @Part("required_prevention") aa required_prevention,
                             @Part("infected_area_type") aa infected_area_type,
                             @Part("planned_action") aa planned_action,
                             @Part("action_taken") aa action_taken,
                             @Part("remarks") aa remarks,
                             @Part("lat") aa lat,
                             @Part("lng") aa lng,
                             @Part("geo_address") aa geo_address,
                             @Part("population") aa population,
                             @Part("draft_date_time") aa draft_date_time,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
    );

    /**
     * Method to get Register VBD challan request
     */
    @Multipart
    @POST("CreateVBDChallan")
    Call<o> createVBDChallan(
            @Part MultipartBody.Part attachmentPic,
                          @Part("inspection_id") aa inspection_id,
                          @Part("section_act_id") aa section_act_id,
                          @Part("offender_name") aa offender_name,
                          @Part("accused_of") aa accused_of,
                          @Part("fine_imposed") aa fine_imposed,
                          @Part("fine_recived") aa fine_recived,
                          @Part("fine_amount") aa fine_amount,
                          @Part("challan_descriptions") aa challan_descriptions,
                          @Part("magistrate_office_id") aa magistrate_office_id,
                          @Part("custom_address") aa custom_address,
                          @Part("offender_salutation") aa offender_salutation,
                          @Header("Authorization") String auth_key,
                          @Header("Accept") String accept
    );

    /**
     * Method to get Register Add Parking Inspection request
     */
    @Multipart
    @POST("CreateParkingInspection")
    Call<o> createParkingInspection(
            @Part MultipartBody.Part attachmentPic,
            @Part("maintenance_status") aa maintenance_status,
                                 @Part("parking_id") aa parking_id,
                                 @Part("creation_date_time") aa creation_date_time,
                                 @Part("remarks") aa remarks,
                                 @Part("lat") aa lat,
                                 @Part("lng") aa lng,
                                 @Part("geo_address") aa geo_address,
                                 @Part("custom_address") aa custom_address,
                                 @Part("data_unique_id") aa data_unique_id,
                                 @Header("user_id") String user_id,
                                 @Header("Authorization") String auth_key,
                                 @Header("Accept") String accept

    );

    /**
     * Method to get Add Zonal task request
     */
    @Multipart
    @POST("AddZonalTask")
    Call<o> addZonalTask(
            @Part MultipartBody.Part attachmentPic,
            @Part("zonal_title") aa zonal_title,
                      @Part("zonal_description") aa zonal_description,
                      @Part("task_priority") aa task_priority,
                      @Part("is_due_date") aa is_due_date,
                      @Part("due_date") aa due_date,
                      @Part("lat") aa lat,
                      @Part("lng") aa lng,
                      @Part("geo_address") aa geo_address,
                      @Part("custom_address") aa custom_address,
                      @Part("data_unique_id") aa data_unique_id,
                      @Part("assign_to") aa assign_to,
                      @Part("user_id") aa user_id,

                      @Header("Authorization") String auth_key,
                      @Header("Accept") String accept
    );

    /**
     * Method to add Zonal task comments request
     */
    @Multipart
    @POST("AddZonalTaskComments")
    Call<o> addZonalTaskComments(
            @Part MultipartBody.Part attachmentPic,
            @Part("user_id") aa user_id,
                      @Part("zonal_task_id") aa zonal_task_id,
                      @Part("lat") aa lat,
                      @Part("lng") aa lng,
                      @Part("geo_address") aa geo_address,
                      @Part("parent_comment_id") aa parent_comment_id,
                      @Part("data_unique_id") aa data_unique_id,
                      @Part("comment") aa comment,
                      @Header("Authorization") String auth_key,
                      @Header("Accept") String accept
    );

    /**
     * Method to get  Update Project Status
     */
    @Multipart
    @POST("UpdateProjectStatus")
    Call<o> updateProjectStatus(
            @Part MultipartBody.Part[] image_array,
            @Part("user_id") aa user_id,
                             @Part("completion_percent") aa completion_percent,
                             @Part("financial_progress") aa financial_progress,
                             @Part("project_id") aa project_id,
                             @Part("remarks") aa remarks,
                             @Part("physical_progress") aa physical_progress,
                             @Part("lat") aa lat,
                             @Part("lng") aa lng,
                             @Part("geo_address") aa geo_address,
                             @Header("Authorization") String auth_key,
                             @Header("Accept") String accept
    );

    /**
     * Method to get  Submit Attendance
     */
    @Multipart
    @POST("attendance_submit")
    Call<o> submitAttendance(
            @Part MultipartBody.Part attachmentPic,
            @Part("remarks") aa verify_key,
                          @Part("circle_id") aa circle_id,
                          @Part("user_id") aa user_id,
                          @Part("submit_date") aa SubmitDate,
                          @Part("submit_time") aa SubmitTime,
                          @Part("lat") aa lat,
                          @Part("lng") aa lng,
                          @Part("geo_address") aa geo_address,
                          @Header("Authorization") String auth_key,
                          @Header("Accept") String accept
    );

}
