/*
 * Backend replacement: the complaint-redressal endpoints over the tables of seed/complaint.json:
 * complaints (one record each, seeded with days_ago, stored with date_time), complaint_statuses,
 * complaint_departments (with their complaint types), complaint_officers (officers besides the core ones),
 * and the tables the calls fill: complaint_history, complaint_views, complaint_comments. Bookmarks are the rows
 * of module 31 in the shared "bookmarks" table that SubmitBookMarkStatus (registered by another module) keeps.
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.LOGIN_AGAIN;
import static com.calrotor.manacle.server.RouteSupport.blank;
import static com.calrotor.manacle.server.RouteSupport.bookmarkStatus;
import static com.calrotor.manacle.server.RouteSupport.byId;
import static com.calrotor.manacle.server.RouteSupport.now;
import static com.calrotor.manacle.server.RouteSupport.page;
import static com.calrotor.manacle.server.RouteSupport.rows;
import static com.calrotor.manacle.server.RouteSupport.upload;
import static com.calrotor.manacle.server.RouteSupport.withModule;

final class ComplaintRoutes {

    static final int MODULE_ID = 31;
    private static final int CLOSED = 4;

    private ComplaintRoutes() {
    }

    static void register(final BackendServer server) {
        // Seeded complaints carry their age in days; they are stored with a date relative to today.
        for (JsonElement element : server.table("complaints")) {
            JsonObject complaint = element.getAsJsonObject();
            if (complaint.has("days_ago")) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DATE, -complaint.remove("days_ago").getAsInt());
                complaint.addProperty("date_time", stamp(day.getTime()));
            }
        }

        // The pie of one view: the count of each status among the complaints the view holds.
        server.route("GetComplaintsSummary", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            int viewType = request.intField("view_type", 0);
            JsonArray counts = new JsonArray();
            int total = 0;
            for (JsonElement status : server.table("complaint_statuses")) {
                int count = 0;
                for (JsonObject complaint : rows(server, "complaints")) {
                    if (inView(server, complaint, viewType, officerId(officer))
                            && complaint.get("current_status").getAsInt() == status.getAsJsonObject().get("id").getAsInt()) {
                        count++;
                    }
                }
                JsonObject row = new JsonObject();
                row.add("complaint_status", status.getAsJsonObject().get("id"));
                row.add("name", status.getAsJsonObject().get("name"));
                row.add("color_code", status.getAsJsonObject().get("color_code"));
                row.addProperty("count", count);
                counts.add(row);
                total += count;
            }
            return total == 0 ? reply(false, "No complaints found !") : reply(counts);
        });

        // One status of one view (complaint_status, view_type), or every complaint of one type (complaint_type_id).
        server.route("GetComplaints", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonArray list = new JsonArray();
            int typeId = request.intField("complaint_type_id", -1);
            for (JsonObject complaint : rows(server, "complaints")) {
                boolean wanted = typeId >= 0 ? complaint.get("complaint_type_id").getAsInt() == typeId
                        : inView(server, complaint, request.intField("view_type", 0), officerId(officer))
                        && complaint.get("current_status").getAsInt() == request.intField("complaint_status", 0);
                if (wanted) {
                    list.add(view(server, complaint, officerId(officer)));
                }
            }
            if (list.size() == 0) {
                return reply(false, "No complaints found !");
            }
            JsonObject answer = withModule(reply(list), MODULE_ID);
            answer.add("complaint_status", server.table("complaint_statuses"));
            return answer;
        });

        // SLA violations: escalated complaints of one priority, dated within the range, of the chosen statuses.
        server.route("FilterViolationComplaints", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            String from = request.field("start_date");
            String to = request.field("end_date");
            String statuses = request.field("complaint_status");
            List<String> chosen = statuses == null ? null : Arrays.asList(statuses.split(","));
            JsonArray list = new JsonArray();
            for (JsonObject complaint : rows(server, "complaints")) {
                String day = complaint.get("date_time").getAsString().substring(0, 10);
                if (complaint.get("escalation_status").getAsBoolean()
                        && complaint.get("priority").getAsInt() == request.intField("priority", 0)
                        && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)
                        && (chosen == null || chosen.contains("0") || chosen.contains(complaint.get("current_status").getAsString()))) {
                    list.add(view(server, complaint, officerId(officer)));
                }
            }
            return list.size() == 0 ? reply(false, "No complaints found !") : withModule(reply(list), MODULE_ID);
        });

        server.route("ComplaintStatusList", request -> server.officerFor(request) == null
                ? reply(false, LOGIN_AGAIN) : reply(server.table("complaint_statuses")));

        server.route("DepartmentAndSubType", request -> server.officerFor(request) == null
                ? reply(false, LOGIN_AGAIN) : reply(server.table("complaint_departments")));

        // One complaint in full; the officer who opens it is added to its "viewed by" list.
        server.route("ViewComplaintDetails", request -> {
            JsonObject officer = server.officerFor(request);
            JsonObject complaint = find(server, request.field("complaint_no"));
            if (officer == null || complaint == null) {
                return reply(false, officer == null ? LOGIN_AGAIN : "Invalid complaint number !");
            }
            JsonObject seen = new JsonObject();
            seen.addProperty("complaint_no", complaint.get("complaint_no").getAsString());
            seen.addProperty("complaint_status_name", status(server, complaint).get("name").getAsString());
            seen.addProperty("color_code", status(server, complaint).get("color_code").getAsString());
            seen.addProperty("date_time", now());
            seen.addProperty("user_id", officerId(officer));
            seen.addProperty("viewer_name", name(server, officerId(officer)));
            seen.addProperty("viewer_image", "");
            server.table("complaint_views").add(seen);
            return reply(view(server, complaint, officerId(officer)));
        });

        server.route("ComplaintViewedHistory", request -> {
            JsonObject complaint = find(server, request.field("complaint_no"));
            if (complaint == null) {
                return reply(false, "Invalid complaint number !");
            }
            JsonArray views = entries(server, "complaint_views", complaint);
            return views.size() == 0 ? reply(false, "Nobody has viewed this complaint yet !") : reply(views);
        });

        server.route("ComplaintsHistory", request -> {
            JsonObject complaint = find(server, request.field("complaint_no"));
            if (complaint == null) {
                return reply(false, "Invalid complaint number !");
            }
            JsonArray history = entries(server, "complaint_history", complaint);
            if (history.size() == 0) {
                return reply(false, "No history found !");
            }
            JsonObject answer = reply(history);
            answer.add("complaint_status", server.table("complaint_statuses"));
            return answer;
        });

        // The officers a complaint can be reassigned to, and the statuses it can take.
        server.route("ComplaintUpdateData", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonArray officers = new JsonArray();
            for (JsonObject element : rows(server, "officers", "complaint_officers")) {
                JsonObject row = new JsonObject();
                row.add("id", element.get("id"));
                row.addProperty("name", name(server, element.get("id").getAsInt()));
                officers.add(row);
            }
            JsonObject answer = reply(officers);
            answer.add("complaint_status", server.table("complaint_statuses"));
            return answer;
        });

        // A status change or reassignment with a remark: the complaint changes and its history grows.
        server.route("ComplaintStatusUpdate", request -> {
            JsonObject officer = server.officerFor(request);
            JsonObject complaint = find(server, request.field("complaint_no"));
            int status = request.intField("complaint_status", 0);
            int assignTo = request.intField("assigned_to", 0);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            } else if (complaint == null) {
                return reply(false, "Invalid complaint number !");
            } else if (blank(request.field("comments"))) {
                return reply(false, "Please enter remarks !");
            } else if (byId(server.table("complaint_statuses"), status) == null) {
                return reply(false, "Please select a valid status !");
            } else if (assignTo > 0 && name(server, assignTo) == null) {
                return reply(false, "Please select a valid officer !");
            }
            complaint.addProperty("current_status", status);
            if (status == CLOSED) {
                complaint.addProperty("closed_by", officerId(officer));
            }
            if (assignTo > 0 && assignTo != complaint.get("assigned_to").getAsInt()) {
                complaint.addProperty("assigned_to", assignTo);
                complaint.addProperty("assigned_by", officerId(officer));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("complaint_no", complaint.get("complaint_no").getAsString());
            entry.addProperty("comments", request.field("comments").trim());
            entry.addProperty("remarks", request.field("comments").trim());
            entry.addProperty("date_time", now());
            entry.addProperty("designation", String.valueOf(officer.has("role_name") ? officer.get("role_name").getAsString() : ""));
            entry.addProperty("assigned_to", complaint.get("assigned_to").getAsInt());
            entry.addProperty("assigned_by", officerId(officer));
            entry.addProperty("assigned_to_name", name(server, complaint.get("assigned_to").getAsInt()));
            entry.addProperty("assigned_by_name", name(server, officerId(officer)));
            entry.addProperty("assigned_to_image", "");
            entry.addProperty("complaint_status", status);
            entry.addProperty("complaint_image", upload(request, "image_source"));
            server.table("complaint_history").add(entry);
            return reply(true, "Complaint status updated successfully !");
        });

        // A complaint's comments, ten to a page, newest first, each with its replies.
        server.route("GetComplaintCommentsWithReply", request -> {
            JsonObject complaint = find(server, request.field("complaint_id"));
            if (complaint == null) {
                return reply(false, "Invalid complaint number !");
            }
            JsonArray top = new JsonArray();
            JsonArray all = entries(server, "complaint_comments", complaint);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject comment = all.get(i).getAsJsonObject();
                if ("0".equals(comment.get("parent_comment_id").getAsString())) {
                    JsonObject shown = comment.deepCopy();
                    JsonArray replies = new JsonArray();
                    for (JsonElement reply : all) {
                        if (reply.getAsJsonObject().get("parent_comment_id").getAsString().equals(comment.get("id").getAsString())) {
                            replies.add(reply);
                        }
                    }
                    shown.add("comment_reply", replies);
                    top.add(shown);
                }
            }
            if (top.size() == 0) {
                return reply(false, "No comments yet !");
            }
            return page(top, request);
        });

        // A comment, or a reply to one (parent_comment_id), with its photo kept.
        server.route("AddComplaintComments", request -> {
            JsonObject officer = server.officerFor(request);
            JsonObject complaint = find(server, request.field("complaint_id"));
            String text = request.field("comment");
            String parent = request.field("parent_comment_id");
            parent = blank(parent) ? "0" : parent.trim();
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            } else if (complaint == null) {
                return reply(false, "Invalid complaint number !");
            } else if (blank(text)) {
                return reply(false, "Please enter comment.");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(server.table("complaint_comments").size() + 1));
            comment.addProperty("complaint_no", complaint.get("complaint_no").getAsString());
            comment.addProperty("parent_comment_id", parent);
            comment.addProperty("comment", text.trim());
            comment.addProperty("comment_by", officerId(officer));
            comment.addProperty("first_name", officer.get("first_name").getAsString());
            comment.addProperty("last_name", officer.get("last_name").getAsString());
            comment.addProperty("created_at", now());
            comment.addProperty("lat", String.valueOf(request.field("lat")));
            comment.addProperty("lng", String.valueOf(request.field("lng")));
            comment.addProperty("geo_address", String.valueOf(request.field("geo_address")));
            String image = upload(request, "image_source");
            comment.addProperty("image_name", image);
            comment.addProperty("comment_image", image);
            server.table("complaint_comments").add(comment);
            return reply(true, "Comment added successfully !");
        });

        // A new complaint from its two photos, position and address.
        server.route("RegisterComplaint", request -> {
            JsonObject type = null;
            for (JsonElement dept : server.table("complaint_departments")) {
                JsonObject found = byId(dept.getAsJsonObject().getAsJsonArray("complaint_type"), request.intField("complaint_type_id", 0));
                type = found != null ? found : type;
            }
            int by = request.intField("complainedBy", 0);
            if (blank(request.field("remarks"))) {
                return reply(false, "Please enter description.");
            } else if (type == null) {
                return reply(false, "Please select a complaint type !");
            } else if (request.field("lat") == null || request.field("geo_address") == null) {
                return reply(false, "Location not found !");
            }
            JsonObject complaint = new JsonObject();
            complaint.addProperty("complaint_no", "C" + (1001 + server.table("complaints").size()));
            complaint.addProperty("complaint_type_id", type.get("id").getAsInt());
            complaint.addProperty("priority", 1);
            complaint.addProperty("remarks", request.field("remarks").trim());
            complaint.addProperty("channel", "Mobile App");
            complaint.addProperty("circle", "");
            complaint.addProperty("current_status", 1);
            complaint.addProperty("escalation_status", false);
            complaint.addProperty("date_time", now());
            complaint.addProperty("civilian_id", by);
            complaint.addProperty("civilian_name", String.valueOf(name(server, by)));
            complaint.addProperty("civilian_mob", "");
            complaint.addProperty("civilian_email", "");
            complaint.addProperty("civilian_image", upload(request, "image_source"));
            complaint.addProperty("complaint_image", upload(request, "user_image"));
            complaint.addProperty("assigned_to", 0);
            complaint.addProperty("assigned_by", 0);
            complaint.addProperty("closed_by", 0);
            complaint.addProperty("lat", request.field("lat"));
            complaint.addProperty("lng", request.field("lng"));
            complaint.addProperty("geo_address", request.field("geo_address"));
            complaint.addProperty("complaint_address", String.valueOf(request.field("complaint_address")));
            server.table("complaints").add(complaint);
            return reply(true, "Complaint registered: " + complaint.get("complaint_no").getAsString());
        });

        // The complaints of one day (search_date, yyyy-MM-dd; empty: all) as points for the heat map.
        server.route("getHeapMapComplaints", request -> {
            if ("field_inspection".equals(request.field("category"))) {   // the same call from the inspection list
                return FieldInspectionRoutes.heatMap(server, request);
            }
            String day = request.field("search_date");
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject complaint : rows(server, "complaints")) {
                if (day == null || day.isEmpty() || complaint.get("date_time").getAsString().startsWith(day)) {
                    shown.add(complaint);
                }
            }
            return FieldInspectionRoutes.points(shown, "complaint_no");
        });
    }

    /** The complaint as the app's models read it (Complaint, Complaint2, ComplaintItem, ComplaintSummary). */
    private static JsonObject view(BackendServer server, JsonObject complaint, int userId) {
        JsonObject out = complaint.deepCopy();
        JsonObject status = status(server, complaint);
        for (JsonElement dept : server.table("complaint_departments")) {
            JsonObject type = byId(dept.getAsJsonObject().getAsJsonArray("complaint_type"), complaint.get("complaint_type_id").getAsInt());
            if (type != null) {
                out.add("department", dept.getAsJsonObject().get("department_name"));
                out.add("complaint_type", type.get("name"));
            }
        }
        out.add("complaint_status", status.get("name"));
        out.add("complaint_status_id", status.get("id"));
        out.add("color_code", status.get("color_code"));
        out.addProperty("assigned_to_name", name(server, complaint.get("assigned_to").getAsInt()));
        out.addProperty("assigned_by_name", name(server, complaint.get("assigned_by").getAsInt()));
        String civilian = complaint.get("civilian_name").getAsString();
        out.addProperty("first_name", civilian.contains(" ") ? civilian.substring(0, civilian.indexOf(' ')) : civilian);
        out.addProperty("last_name", civilian.contains(" ") ? civilian.substring(civilian.indexOf(' ') + 1) : "");
        out.add("mobile_no", complaint.get("civilian_mob"));
        out.add("email", complaint.get("civilian_email"));
        out.add("complaint_date", complaint.get("date_time"));
        out.add("created_at", complaint.get("date_time"));
        out.add("comp_description", complaint.get("remarks"));
        out.add("complainer_image", complaint.get("civilian_image"));
        out.addProperty("complaint_duration", complaint.get("escalation_status").getAsBoolean() ? "Resolve time over" : "Within resolve time");
        out.addProperty("escalation_duration", complaint.get("escalation_status").getAsBoolean() ? "Respond time over" : "Within respond time");
        out.addProperty("bookmark_status", bookmarked(server, complaint, userId) ? 1 : 0);
        JsonArray comments = new JsonArray();
        JsonArray all = entries(server, "complaint_comments", complaint);
        for (int i = all.size() - 1; i >= 0 && comments.size() < 2; i--) {
            JsonObject comment = all.get(i).getAsJsonObject();
            JsonObject shown = new JsonObject();
            shown.add("comment", comment.get("comment"));
            shown.add("created_at", comment.get("created_at"));
            shown.add("comment_by", comment.get("comment_by"));
            shown.addProperty("comment_by_name", name(server, comment.get("comment_by").getAsInt()));
            comments.add(shown);
        }
        out.add("comments", comments);
        return out;
    }

    /** Whether a complaint is in a view: 1 assigned to me, 2 closed by me, 3 assigned by me, 4 bookmarks, 5 all. */
    private static boolean inView(BackendServer server, JsonObject complaint, int viewType, int userId) {
        switch (viewType) {
            case 1:
                return complaint.get("assigned_to").getAsInt() == userId;
            case 2:
                return complaint.get("closed_by").getAsInt() == userId;
            case 3:
                return complaint.get("assigned_by").getAsInt() == userId;
            case 4:
                return bookmarked(server, complaint, userId);
            case 5:
                return true;
            default:
                return false;
        }
    }

    private static boolean bookmarked(BackendServer server, JsonObject complaint, int userId) {
        return bookmarkStatus(server, MODULE_ID, userId, complaint.get("complaint_no").getAsString()) == 1;
    }

    private static JsonObject find(BackendServer server, String complaintNo) {
        for (JsonObject complaint : rows(server, "complaints")) {
            if (complaint.get("complaint_no").getAsString().equals(String.valueOf(complaintNo).trim())) {
                return complaint;
            }
        }
        return null;
    }

    /** The rows of a table that belong to one complaint, in the order they were added. */
    private static JsonArray entries(BackendServer server, String table, JsonObject complaint) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : server.table(table)) {
            if (row.getAsJsonObject().get("complaint_no").equals(complaint.get("complaint_no"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject status(BackendServer server, JsonObject complaint) {
        return byId(server.table("complaint_statuses"), complaint.get("current_status").getAsInt());
    }

    /** An officer's full name, from the core officers or this module's; null if there is none. */
    private static String name(BackendServer server, int id) {
        JsonObject officer = byId(server.table("officers"), id);
        officer = officer != null ? officer : byId(server.table("complaint_officers"), id);
        return officer == null ? null : officer.get("first_name").getAsString() + " " + officer.get("last_name").getAsString();
    }

    private static int officerId(JsonObject officer) {
        return officer.get("id").getAsInt();
    }

    private static String stamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
