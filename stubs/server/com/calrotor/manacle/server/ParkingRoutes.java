/*
 * Backend replacement: the parking module's endpoints (the officer's parking lots, inspections with their
 * photo, drafts sync, an inspection's comments and replies), over the tables of seed/parking.json:
 * parking_lots, parking_inspections, parking_comments. Bookmarks go through SubmitBookMarkStatus
 * (HawkerRoutes, shared bookmarks table) under module 33.
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.addComment;
import static com.calrotor.manacle.server.RouteSupport.blank;
import static com.calrotor.manacle.server.RouteSupport.bookmarkStatus;
import static com.calrotor.manacle.server.RouteSupport.byId;
import static com.calrotor.manacle.server.RouteSupport.commentSummaries;
import static com.calrotor.manacle.server.RouteSupport.comments;
import static com.calrotor.manacle.server.RouteSupport.created;
import static com.calrotor.manacle.server.RouteSupport.draftFile;
import static com.calrotor.manacle.server.RouteSupport.failure;
import static com.calrotor.manacle.server.RouteSupport.number;
import static com.calrotor.manacle.server.RouteSupport.page;
import static com.calrotor.manacle.server.RouteSupport.pixel;
import static com.calrotor.manacle.server.RouteSupport.syncDrafts;
import static com.calrotor.manacle.server.RouteSupport.withModule;

final class ParkingRoutes {

    /** The parking module's id, as the dashboard tile and the bookmark calls name it. */
    static final int MODULE_ID = 33;

    private ParkingRoutes() {
    }

    static void register(final BackendServer server) {
        // The seeded lots' and inspections' photo, so the screens have images to load.
        for (String table : new String[]{"parking_lots", "parking_inspections"}) {
            for (JsonElement row : server.table(table)) {
                JsonObject o = row.getAsJsonObject();
                String key = table.equals("parking_lots") ? "parking_image" : "inspection_image";
                o.addProperty(key, pixel(server, table + "_" + o.get("id") + ".png"));
            }
        }

        // The parking lots assigned to the officer (user_id), one page (page, from 1) at a time.
        server.route("ParkingList", request -> {
            int userId = request.intField("user_id", 0);
            if (server.officerFor(request) == null || userId == 0) {
                return reply(false, "Please login again !");
            }
            JsonArray mine = new JsonArray();
            for (JsonElement row : server.table("parking_lots")) {
                if (row.getAsJsonObject().get("user_id").getAsInt() == userId) {
                    mine.add(row);
                }
            }
            if (mine.size() == 0) {
                return reply(false, "No parking lot is assigned to you !");
            }
            return withModule(page(mine, request), MODULE_ID);
        });

        // The officer's (header user_id) inspections of one parking lot (header parking_id), with bookmark and comments.
        server.route("ParkingInspectionList", request -> {
            int userId = request.intField("user_id", 0);
            if (server.officerFor(request) == null || userId == 0) {
                return reply(false, "Please login again !");
            }
            int parkingId = request.intField("parking_id", 0);
            if (byId(server.table("parking_lots"), parkingId) == null) {
                return reply(false, "Parking lot not found !");
            }
            JsonArray data = new JsonArray();
            for (JsonElement row : server.table("parking_inspections")) {
                JsonObject inspection = row.getAsJsonObject();
                if (inspection.get("user_id").getAsInt() == userId && inspection.get("parking_id").getAsInt() == parkingId) {
                    data.add(summary(server, inspection, userId));
                }
            }
            if (data.size() == 0) {
                return reply(false, "No inspection found for this parking lot !");
            }
            return withModule(reply(data), MODULE_ID);
        });

        // A new inspection with its photo (image_source); the reply carries its inspection_id.
        server.route("CreateParkingInspection", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            Map<String, String> fields = new HashMap<>(request.fields);
            fields.put("created_at", request.field("creation_date_time"));
            return created(store(server, fields, officer.get("id").getAsInt(), request.files.get("image_source")));
        });

        // Drafts sync: draft_data {"response":{"parkingInspection":[...]}} with files draft_files[<inspection_image_id>].
        server.route("SyncParkingInspection", request -> syncDrafts(server, request, "parkingInspection", "data_unique_id",
                (officer, fields) -> {
                    fields.put("created_at", fields.get("inspection_date_time"));
                    return failure(store(server, fields, officer.get("id").getAsInt(), draftFile(request, fields, "inspection_image_id")));
                }));

        // An inspection's (header inspection_id) comments, each with its replies, one page (form page) at a time.
        server.route("ListOfParkingInspectionCommentsWithReply", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            JsonObject inspection = inspection(server, request.field("inspection_id"));
            if (inspection == null) {
                return reply(false, "Inspection not found !");
            }
            JsonArray data = comments(server, "parking_comments", inspection.get("id").getAsString(), "0");
            if (data.size() == 0) {
                return reply(false, "No comments yet !");
            }
            return page(data, request);
        });

        // A comment (parent_inspection_id "0") or a reply (the parent comment's id), with an optional photo.
        server.route("AddParkingInspectionComments", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            if (inspection(server, request.field("inspection_id")) == null) {
                return reply(false, "Inspection not found !");
            }
            if (blank(request.field("comment"))) {
                return reply(false, "Please enter your comment !");
            }
            String parent = request.field("parent_inspection_id") == null ? "0" : request.field("parent_inspection_id");
            if (!parent.equals("0") && comment(server, parent) == null) {
                return reply(false, "Comment not found !");
            }
            return addComment(server, request, "parking_comments", officer, request.field("inspection_id"), parent,
                    "lat", "lng", "geo_address");
        });
    }

    /** Stores one inspection: the stored record, or the message of the first missing or wrong field. */
    private static Object store(BackendServer server, Map<String, String> fields, int officerId, String image) {
        int parkingId = number(fields.get("parking_id"));
        if (byId(server.table("parking_lots"), parkingId) == null) {
            return "Please select a valid parking lot !";
        }
        if (byId(server.table("maintenance_statuses"), number(fields.get("maintenance_status"))) == null) {
            return "Please select the maintenance status !";
        }
        if (blank(fields.get("remarks"))) {
            return "Please enter remarks !";
        }
        if (image == null) {
            return "Please attach the inspection photo !";
        }
        JsonObject inspection = new JsonObject();
        inspection.addProperty("id", 701 + server.table("parking_inspections").size());
        inspection.addProperty("user_id", officerId);
        inspection.addProperty("parking_id", parkingId);
        inspection.addProperty("maintenance_status", number(fields.get("maintenance_status")));
        for (String key : new String[]{"remarks", "lat", "lng", "geo_address", "custom_address", "data_unique_id", "created_at"}) {
            inspection.addProperty(key, fields.get(key));
        }
        inspection.addProperty("inspection_image", "uploads/" + image);
        server.table("parking_inspections").add(inspection);
        return inspection;
    }

    /** An inspection as the app's Inspection model reads it. */
    private static JsonObject summary(BackendServer server, JsonObject inspection, int userId) {
        JsonObject o = new JsonObject();
        o.addProperty("inspection_id", inspection.get("id").getAsString());
        for (String key : new String[]{"inspection_image", "maintenance_status", "remarks", "custom_address", "geo_address", "lat", "lng"}) {
            o.add(key, inspection.get(key));
        }
        o.addProperty("is_bookmark", bookmarkStatus(server, MODULE_ID, userId, inspection.get("id").getAsString()));
        o.add("comment", commentSummaries(server, "parking_comments", inspection.get("id").getAsString()));
        return o;
    }

    private static JsonObject inspection(BackendServer server, String id) {
        for (JsonElement row : server.table("parking_inspections")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id).trim())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject comment(BackendServer server, String id) {
        for (JsonElement row : server.table("parking_comments")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
