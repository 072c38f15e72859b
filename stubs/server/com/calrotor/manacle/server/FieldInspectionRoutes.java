/*
 * Backend replacement: the field inspection endpoints over the store of BackendServer: create
 * (with its two photos, under a department and type of DepartmentAndSubType), the officer's list filtered by
 * zone, circles and dates, priority/severity update, draft sync, the comments of an inspection, and the heat
 * map's points (heatMap, which ComplaintRoutes' getHeapMapComplaints hands the category field_inspection).
 * Seed: seed/fieldinspection.json.
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.LOGIN_AGAIN;
import static com.calrotor.manacle.server.RouteSupport.byId;
import static com.calrotor.manacle.server.RouteSupport.draftFile;
import static com.calrotor.manacle.server.RouteSupport.missing;
import static com.calrotor.manacle.server.RouteSupport.name;
import static com.calrotor.manacle.server.RouteSupport.now;
import static com.calrotor.manacle.server.RouteSupport.number;
import static com.calrotor.manacle.server.RouteSupport.officer;
import static com.calrotor.manacle.server.RouteSupport.page;
import static com.calrotor.manacle.server.RouteSupport.rows;
import static com.calrotor.manacle.server.RouteSupport.upload;
import static com.calrotor.manacle.server.RouteSupport.withModule;

final class FieldInspectionRoutes {

    private FieldInspectionRoutes() {
    }

    static void register(final BackendServer server) {
        server.route("CreateFieldInspection", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            if (!request.files.containsKey("user_image") || !request.files.containsKey("image_source")) {
                return reply(false, "Inspection images are compulsory !");
            }
            String missing = missing(request, "remarks", "Please enter description !",
                    "custom_address", "Please enter Custom Address !",
                    "inspected_type_id", "Please select a category !", "data_unique_id", "Unique id is missing !");
            if (missing != null) {
                return reply(false, missing);
            }
            JsonObject inspection = create(server, officer, request.fields,
                    request.files.get("user_image"), request.files.get("image_source"));
            if (inspection == null) {
                return reply(false, "Please select a category !");
            }
            JsonObject answer = reply(true, "Inspection created successfully");
            answer.addProperty("inspection_id", inspection.get("inspection_id").getAsString());
            return answer;
        });

        // The officer's inspections between two dates (inclusive), of a zone (0: all) and circles ("0": all).
        server.route("GetFieldInspection", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            String from = request.field("from_date");
            String to = request.field("to_date");
            int userId = request.intField("user_id", 0);
            if (userId == 0 || from == null || to == null || from.isEmpty() || to.isEmpty()) {
                return reply(false, "Please select a date range !");
            }
            int zone = request.intField("zone", 0);
            List<String> circles = Arrays.asList(String.valueOf(request.field("circle")).split(","));
            JsonArray found = new JsonArray();
            for (JsonElement element : server.table("field_inspections")) {
                JsonObject inspection = element.getAsJsonObject();
                String day = inspection.get("created_at").getAsString().substring(0, 10);
                if (inspection.get("inspected_by").getAsInt() == userId && day.compareTo(from) >= 0 && day.compareTo(to) <= 0
                        && (zone == 0 || inspection.get("zone_id").getAsInt() == zone)
                        && (circles.contains("0") || circles.contains(inspection.get("circle_id").getAsString()))) {
                    found.add(inspection);
                }
            }
            return found.size() == 0 ? reply(false, "No inspection found !") : withModule(reply(found), 29);
        });

        server.route("UpdatePrioritySeverity", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonObject inspection = inspection(server, request.field("inspection_id"));
            if (inspection == null) {
                return reply(false, "Inspection not found !");
            }
            int priority = request.intField("priority_id", 0);
            int severity = request.intField("severity_id", 0);
            if (priority == 0 || severity == 0) {
                return reply(false, "Please select priority and severity !");
            }
            inspection.addProperty("priority_id", priority);
            inspection.addProperty("severity_id", severity);
            return reply(true, "Inspection updated successfully");
        });

        // Drafts: draft_data {"response":{"fieldInspection":[...]}}, photos as draft_files[<tag>].
        server.route("SyncFieldInspection", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonArray drafts;
            try {
                drafts = new JsonParser().parse(request.field("draft_data")).getAsJsonObject()
                        .getAsJsonObject("response").getAsJsonArray("fieldInspection");
            } catch (RuntimeException e) {
                return reply(false, "No draft data found !");
            }
            StringBuilder synced = new StringBuilder();
            for (JsonElement element : drafts) {
                JsonObject draft = element.getAsJsonObject();
                java.util.Map<String, String> fields = new java.util.HashMap<>();
                for (java.util.Map.Entry<String, JsonElement> entry : draft.entrySet()) {
                    fields.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
                }
                String front = draftFile(request, fields, "officer_image_id");
                String rear = draftFile(request, fields, "inspection_image_id");
                if (front == null || rear == null || create(server, officer, fields, front, rear) == null) {
                    continue;
                }
                synced.append(synced.length() > 0 ? "," : "").append(fields.get("data_unique_id"));
            }
            if (synced.length() == 0) {
                return reply(false, "No draft could be synced !");
            }
            JsonObject answer = reply(true, "Drafts synced successfully");
            answer.addProperty("data_unique_id", synced.toString());
            return answer;
        });

        // The action-taken history (comments with their status) of an inspection, or of a hawker under its id
        // (the hawker list's comment link): header compaintNo.
        server.route("GetFieldInspectionComments", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            String number = request.field("compaintNo");
            JsonArray history = new JsonArray();
            for (JsonElement element : server.table("field_inspection_comments")) {
                JsonObject comment = element.getAsJsonObject();
                if (comment.get("inspection_id").getAsString().equals(number)) {
                    JsonObject officer = byId(server.table("officers"), comment.get("user_id").getAsInt());
                    JsonObject item = new JsonObject();
                    item.add("comments", comment.get("comment"));
                    item.add("remarks", comment.get("comment"));
                    item.add("date_time", comment.get("created_at"));
                    item.add("complaint_status", comment.get("complaint_status"));
                    item.add("complaint_image", comment.get("comment_image"));
                    item.add("assigned_by", comment.get("user_id"));
                    item.addProperty("assigned_by_name", name(officer));
                    item.addProperty("designation", officer == null ? "" : officer.get("role_name").getAsString());
                    history.add(item);
                }
            }
            if (history.size() == 0) {
                return reply(false, "No action taken yet !");
            }
            JsonObject answer = reply(history);
            answer.add("complaint_status", server.table("field_inspection_statuses"));
            return answer;
        });

        server.route("AddFieldInspectionComments", request -> {
            JsonObject officer = server.officerFor(request);
            String missing = missing(request, "complaint_no", "Inspection number is missing !", "comments", "Please enter comment.");
            return officer == null ? reply(false, LOGIN_AGAIN) : missing != null ? reply(false, missing)
                    : addComment(server, officer, request, request.field("complaint_no"), "0", request.field("comments"));
        });

        server.route("AddNewFieldInspectionComments", request -> {
            JsonObject officer = server.officerFor(request);
            String missing = missing(request, "inspection_id", "Inspection number is missing !", "comment", "Comment Field Should not be Blank !");
            return officer == null ? reply(false, LOGIN_AGAIN) : missing != null ? reply(false, missing)
                    : addComment(server, officer, request, request.field("inspection_id"),
                    request.fields.containsKey("parent_inspection_id") ? request.field("parent_inspection_id") : "0",
                    request.field("comment"));
        });

        // One page (10 a page, newest first) of an inspection's comments, each with its replies.
        server.route("ListOfFieldInspectionCommentsWithReply", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            String number = request.field("inspection_id");
            JsonArray top = new JsonArray();
            for (int i = server.table("field_inspection_comments").size() - 1; i >= 0; i--) {
                JsonObject comment = server.table("field_inspection_comments").get(i).getAsJsonObject();
                if (comment.get("inspection_id").getAsString().equals(number) && "0".equals(comment.get("parent_id").getAsString())) {
                    JsonObject item = comment2(server, comment);
                    JsonArray replies = new JsonArray();
                    for (JsonElement reply : server.table("field_inspection_comments")) {
                        if (reply.getAsJsonObject().get("parent_id").getAsString().equals(comment.get("id").getAsString())) {
                            replies.add(comment2(server, reply.getAsJsonObject()));
                        }
                    }
                    item.add("comment_reply", replies);
                    top.add(item);
                }
            }
            if (top.size() == 0) {
                return reply(false, "No comments found !");
            }
            return page(top, request);
        });
    }

    /** The heat map's points (category field_inspection): the inspections of user_id on search_date (empty: all). */
    static JsonObject heatMap(BackendServer server, BackendServer.Request request) {
        String day = String.valueOf(request.field("search_date"));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject inspection : rows(server, "field_inspections")) {
            if (inspection.get("inspected_by").getAsInt() == request.intField("user_id", 0)
                    && inspection.get("created_at").getAsString().startsWith(day)) {
                shown.add(inspection);
            }
        }
        return points(shown, "inspection_id");   // shown as "Inspection No.: "
    }

    /** The heat map's points of the rows (numberKey as complaint_no, geo_address, lat, lng), or "No data found !". */
    static JsonObject points(List<JsonObject> rows, String numberKey) {
        JsonArray points = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject point = new JsonObject();
            point.add("complaint_no", row.get(numberKey));
            point.add("geo_address", row.get("geo_address"));
            point.addProperty("lat", row.get("lat").getAsDouble());
            point.addProperty("lng", row.get("lng").getAsDouble());
            points.add(point);
        }
        return points.size() == 0 ? reply(false, "No data found !") : reply(points);
    }

    /** Stores an inspection as the list returns it; null when its category is not a known type. */
    private static JsonObject create(BackendServer server, JsonObject officer, java.util.Map<String, String> fields,
                                     String frontImage, String rearImage) {
        JsonObject department = null;
        JsonObject type = null;
        // The departments and types the category dialog lists (DepartmentAndSubType, served by ComplaintRoutes).
        for (JsonElement group : server.table("complaint_departments")) {
            for (JsonElement sub : group.getAsJsonObject().getAsJsonArray("complaint_type")) {
                if (sub.getAsJsonObject().get("id").getAsString().equals(fields.get("inspected_type_id"))) {
                    department = group.getAsJsonObject();
                    type = sub.getAsJsonObject();
                }
            }
        }
        if (type == null) {
            return null;
        }
        JsonObject inspection = new JsonObject();
        inspection.addProperty("inspection_id", String.valueOf(1001 + server.table("field_inspections").size()));
        inspection.addProperty("data_unique_id", fields.get("data_unique_id"));
        inspection.add("inspected_by", officer.get("id"));
        inspection.add("first_name", officer.get("first_name"));
        inspection.add("last_name", officer.get("last_name"));
        inspection.add("mobile_no", officer.get("mobile_no"));
        inspection.add("email", officer.get("email"));
        inspection.add("zone_id", officer.get("zone_id"));
        inspection.add("circle_id", officer.get("circle_id"));
        inspection.addProperty("circle", circleName(server, officer.get("circle_id").getAsInt()));
        inspection.add("department", department.get("department_name"));
        inspection.add("inspection_category", type.get("name"));
        inspection.addProperty("remarks", fields.get("remarks"));
        inspection.addProperty("custom_address", fields.get("custom_address"));
        inspection.addProperty("geo_address", fields.get("geo_address"));
        inspection.addProperty("lat", fields.get("lat"));
        inspection.addProperty("lng", fields.get("lng"));
        inspection.addProperty("priority_id", number(fields.get("priority_id")));
        inspection.addProperty("severity_id", number(fields.get("severity_id")));
        inspection.addProperty("bookmark_status", 0);
        inspection.addProperty("inspected_officer_image", "uploads/" + frontImage);
        inspection.addProperty("inspection_image", "uploads/" + rearImage);
        String time = fields.get("inspection_date_time");
        inspection.addProperty("created_at", time != null && time.length() >= 10 ? time : now());
        server.table("field_inspections").add(inspection);
        return inspection;
    }

    private static String circleName(BackendServer server, int circleId) {
        for (JsonElement zone : server.table("zones")) {
            for (JsonElement circle : zone.getAsJsonObject().getAsJsonArray("circle_data")) {
                if (circle.getAsJsonObject().get("id").getAsInt() == circleId) {
                    return circle.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    private static JsonObject inspection(BackendServer server, String inspectionId) {
        for (JsonElement element : server.table("field_inspections")) {
            if (element.getAsJsonObject().get("inspection_id").getAsString().equals(inspectionId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject addComment(BackendServer server, JsonObject officer, BackendServer.Request request,
                                         String inspectionId, String parentId, String text) {
        if (inspection(server, inspectionId) == null && byId(server.table("hawkers"), number(inspectionId)) == null) {
            return reply(false, "Inspection not found !");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(server.table("field_inspection_comments").size() + 1));
        comment.addProperty("inspection_id", inspectionId);
        comment.addProperty("parent_id", parentId);
        comment.add("user_id", officer.get("id"));
        comment.addProperty("comment", text);
        comment.addProperty("complaint_status", number(request.field("complaint_status")));
        comment.addProperty("comment_image", upload(request, "image_source"));
        comment.addProperty("lat", request.field("lat"));
        comment.addProperty("lng", request.field("lng"));
        comment.addProperty("geo_address", request.field("geo_address"));
        comment.addProperty("created_at", now());
        server.table("field_inspection_comments").add(comment);
        return reply(true, "Comment added successfully");
    }

    /** A stored comment as Comment2 reads it. */
    private static JsonObject comment2(BackendServer server, JsonObject comment) {
        JsonObject officer = officer(server, comment.get("user_id").getAsInt());
        JsonObject item = new JsonObject();
        item.add("id", comment.get("id"));
        item.add("comment", comment.get("comment"));
        item.add("comment_image", comment.get("comment_image"));
        item.add("image_name", comment.get("comment_image"));
        item.add("created_at", comment.get("created_at"));
        item.add("first_name", officer.get("first_name"));
        item.add("last_name", officer.get("last_name"));
        return item;
    }
}
