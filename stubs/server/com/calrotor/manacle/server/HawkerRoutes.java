/*
 * Backend replacement: the hawker module's endpoints (hawker list and QR look-up, inspections with their
 * photos, drafts sync, inspection list/detail, comments, bookmarks, the daily summary), over the tables of
 * seed/hawker.json: hawkers, hawker_statuses, hawker_inspections, hawker_comments, bookmarks.
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.addComment;
import static com.calrotor.manacle.server.RouteSupport.blank;
import static com.calrotor.manacle.server.RouteSupport.bookmark;
import static com.calrotor.manacle.server.RouteSupport.bookmarkStatus;
import static com.calrotor.manacle.server.RouteSupport.byId;
import static com.calrotor.manacle.server.RouteSupport.comments;
import static com.calrotor.manacle.server.RouteSupport.commentSummaries;
import static com.calrotor.manacle.server.RouteSupport.draftFile;
import static com.calrotor.manacle.server.RouteSupport.name;
import static com.calrotor.manacle.server.RouteSupport.now;
import static com.calrotor.manacle.server.RouteSupport.number;
import static com.calrotor.manacle.server.RouteSupport.officer;
import static com.calrotor.manacle.server.RouteSupport.page;
import static com.calrotor.manacle.server.RouteSupport.pixel;
import static com.calrotor.manacle.server.RouteSupport.syncDrafts;
import static com.calrotor.manacle.server.RouteSupport.withModule;

final class HawkerRoutes {

    /** The hawker module's id, as the dashboard tile and the bookmark calls name it. */
    static final int MODULE_ID = 32;

    private HawkerRoutes() {
    }

    static void register(final BackendServer server) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (String table : new String[]{"hawker_inspections", "hawker_comments"}) {
            for (JsonElement row : server.table(table)) {
                JsonObject o = row.getAsJsonObject();
                o.addProperty("created_at", o.get("created_at").getAsString().replace("TODAY", today));
            }
        }
        // The seeded hawkers' photo and QR image, so the profile and its PDF have images.
        for (JsonElement row : server.table("hawkers")) {
            JsonObject hawker = row.getAsJsonObject();
            hawker.addProperty("image_name", pixel(server, "hawker_" + hawker.get("id") + ".png"));
            hawker.addProperty("qrcode_path", pixel(server, "qr_" + hawker.get("id") + ".png"));
        }

        // Hawkers of one location (0: all); with the hawker_id header (a scanned QR code) just that hawker.
        // Each carries the officer's is_bookmark of it.
        server.route("HawkerList", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            String qr = request.headers.get("hawker_id");
            int location = request.intField("location_2_id", 0);
            JsonArray data = new JsonArray();
            for (JsonElement row : server.table("hawkers")) {
                JsonObject hawker = row.getAsJsonObject();
                if (qr != null ? qr.trim().equalsIgnoreCase(hawker.get("qr_code").getAsString())
                        : location == 0 || hawker.get("location_2_id").getAsInt() == location) {
                    JsonObject listed = hawker.deepCopy();
                    listed.addProperty("is_bookmark", bookmarkStatus(server, MODULE_ID, officer.get("id").getAsInt(), hawker.get("id").getAsString()));
                    data.add(listed);
                }
            }
            if (qr != null && data.size() == 0) {
                return reply(false, "No hawker is registered with this QR code !");
            }
            JsonObject answer = reply(true, data.size() > 0 ? "Success" : "No hawker found in your area !");
            answer.addProperty("module_id", MODULE_ID);
            answer.add("data", data);
            answer.add("hawker_status", server.table("hawker_statuses"));
            return answer;
        });

        // A new inspection (CreateHawkerInspection) or a hawker report (ReportCreationActivity), with its photos.
        server.route("AddHawkerInspection", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            String message = store(server, request.fields, officer.get("id").getAsInt(),
                    first(request.files, "officer_image", "image_source"), first(request.files, "hawker_image", "image_source"));
            return message == null ? reply(true, "Inspection created successfully !") : reply(false, message);
        });

        // Drafts sync: draft_data {"response":{"hawkerInspection":[...]}} with files draft_files[<key>].
        server.route("SyncHawkerInspection", request -> syncDrafts(server, request, "hawkerInspection", "data_unique_id",
                (officer, fields) -> {
                    fields.put("created_at", fields.get("inspection_date_time"));
                    return store(server, fields, officer.get("id").getAsInt(),
                            draftFile(request, fields, "officer_image_id"), draftFile(request, fields, "inspection_image_id"));
                }));

        // The officer's inspections from_date..to_date (or on report_date), of one status (0: all).
        server.route("HawkerInspectionList", request -> {
            int userId = request.intField("user_id", 0);
            if (server.officerFor(request) == null || userId == 0) {
                return reply(false, "Please login again !");
            }
            int status = request.intField("hawker_status", 0);
            String from = request.fields.containsKey("report_date") ? request.field("report_date") : request.field("from_date");
            String to = request.fields.containsKey("report_date") ? request.field("report_date") : request.field("to_date");
            JsonArray data = new JsonArray();
            for (JsonElement row : server.table("hawker_inspections")) {
                JsonObject inspection = row.getAsJsonObject();
                String day = inspection.get("created_at").getAsString().substring(0, 10);
                if (inspection.get("user_id").getAsInt() == userId
                        && (status == 0 || inspection.get("hawker_status").getAsInt() == status)
                        && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) {
                    JsonObject summary = new JsonObject();
                    summary.addProperty("inspection_id", inspection.get("id").getAsString());
                    summary.add("hawker_id", inspection.get("hawker_id"));
                    summary.add("site_image", inspection.get("site_image"));
                    summary.add("remarks", inspection.get("remarks"));
                    summary.add("hawker_status", inspection.get("hawker_status"));
                    summary.add("created_at", inspection.get("created_at"));
                    summary.addProperty("hawker_name", name(hawker(server, inspection.get("hawker_id").getAsInt())));
                    summary.addProperty("is_bookmark", bookmarkStatus(server, MODULE_ID, userId, inspection.get("id").getAsString()));
                    data.add(summary);
                }
            }
            if (data.size() == 0) {
                return reply(false, "No inspection found !");
            }
            return withModule(reply(data), MODULE_ID);
        });

        // One inspection of one hawker, with the hawker, the officer and the comments.
        server.route("HawkerInspectionDetails", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            JsonObject inspection = inspection(server, request.field("inspection_id"), request.intField("hawker_id", 0));
            if (inspection == null) {
                return reply(false, "Inspection not found !");
            }
            JsonObject hawker = hawker(server, inspection.get("hawker_id").getAsInt());
            JsonObject officer = officer(server, inspection.get("user_id").getAsInt());
            JsonObject detail = inspection.deepCopy();
            detail.add("officer_id", inspection.get("user_id"));
            detail.addProperty("hawker_name", name(hawker));
            detail.add("hawker_mob", hawker.get("mobile_no"));
            detail.add("valid_from", hawker.get("valid_from"));
            detail.add("valid_upto", hawker.get("valid_upto"));
            detail.addProperty("officer_name", name(officer));
            detail.add("officer_mob", officer.get("mobile_no"));
            detail.add("comments", commentSummaries(server, "hawker_comments", inspection.get("id").getAsString()));
            return reply(detail);
        });

        // One page (form field page) of an inspection's comments (header inspection_id), each with its replies.
        server.route("HawkerCommentList", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            JsonObject inspection = inspection(server, request.field("inspection_id"), request.intField("hawker_id", 0));
            if (inspection == null) {
                return reply(false, "Inspection not found !");
            }
            return page(comments(server, "hawker_comments", inspection.get("id").getAsString(), "0"), request);
        });

        server.route("AddHawkerComments", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            if (inspection(server, request.field("inspection_id"), 0) == null) {
                return reply(false, "Inspection not found !");
            }
            if (blank(request.field("comment"))) {
                return reply(false, "Please enter your comment !");
            }
            return addComment(server, request, "hawker_comments", officer, request.field("inspection_id"),
                    request.field("parent_comment_id") == null ? "0" : request.field("parent_comment_id"),
                    "lat", "lng", "geo_address", "data_unique_id");
        });

        // Bookmarks of any module's record: one row per officer, module and data_id.
        server.route("SubmitBookMarkStatus", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            String dataId = request.field("data_id");
            if (dataId == null || dataId.isEmpty()) {
                return reply(false, "Record not found !");
            }
            int userId = request.intField("user_id", 0);
            int module = request.intField("module_id", 0);
            JsonObject row = bookmark(server, module, userId, dataId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", userId);
                row.addProperty("module_id", module);
                row.addProperty("data_id", dataId);
                server.table("bookmarks").add(row);
            }
            row.addProperty("bookmark_status", request.intField("bookmark_status", 0));
            row.addProperty("data_unique_id", request.field("data_unique_id"));
            return reply(true, request.intField("bookmark_status", 0) == 1 ? "Bookmarked" : "Bookmark removed");
        });

        // The officer's inspections of one date, of one status (any other id, e.g. "All": every status).
        server.route("InspectionsSummary", request -> {
            int userId = request.intField("user_id", 0);
            if (server.officerFor(request) == null || userId == 0) {
                return reply(false, "Please login again !");
            }
            int status = request.intField("status_id", 0);
            boolean known = false;
            for (JsonElement s : server.table("hawker_statuses")) {
                known |= s.getAsJsonObject().get("id").getAsInt() == status;
            }
            JsonArray data = new JsonArray();
            for (JsonElement row : server.table("hawker_inspections")) {
                JsonObject inspection = row.getAsJsonObject();
                if (inspection.get("user_id").getAsInt() == userId
                        && inspection.get("created_at").getAsString().startsWith(String.valueOf(request.field("date")))
                        && (!known || inspection.get("hawker_status").getAsInt() == status)) {
                    JsonObject hawker = hawker(server, inspection.get("hawker_id").getAsInt());
                    JsonObject item = new JsonObject();
                    item.addProperty("hawker_name", name(hawker));
                    item.addProperty("officer_name", name(officer(server, userId)));
                    for (String key : new String[]{"valid_from", "valid_upto", "email", "mobile_no"}) {
                        item.add(key, hawker.get(key));
                    }
                    item.add("hawker_image", inspection.get("site_image"));
                    item.add("hawker_status", inspection.get("hawker_status"));
                    data.add(item);
                }
            }
            return data.size() == 0 ? reply(false, "No inspection found for this date !") : reply(data);
        });
    }

    /** Stores one inspection; the message of the first missing or wrong field, or null when stored. */
    private static String store(BackendServer server, java.util.Map<String, String> fields, int officerId,
                                String officerImage, String siteImage) {
        int hawkerId = number(fields.get("hawker_id"));
        if (hawker(server, hawkerId) == null) {
            return "Please select a valid hawker !";
        }
        if (blank(fields.get("remarks"))) {
            return "Please enter remarks !";
        }
        if (officerImage == null && siteImage == null) {
            return "Please attach the inspection photo !";
        }
        JsonObject inspection = new JsonObject();
        inspection.addProperty("id", 501 + server.table("hawker_inspections").size());
        inspection.addProperty("user_id", officerId);
        inspection.addProperty("hawker_id", hawkerId);
        inspection.addProperty("officer_image", officerImage == null ? "" : "uploads/" + officerImage);
        inspection.addProperty("site_image", siteImage == null ? "" : "uploads/" + siteImage);
        inspection.addProperty("hawker_status", fields.get("hawker_status") == null ? "0" : fields.get("hawker_status"));
        inspection.addProperty("is_smartcard", fields.get("is_smartcard") == null ? "0" : fields.get("is_smartcard"));
        for (String key : new String[]{"lat", "lng", "geo_address", "custom_address", "remarks", "data_unique_id"}) {
            inspection.addProperty(key, fields.get(key));
        }
        inspection.addProperty("created_at", fields.get("created_at") != null ? fields.get("created_at") : now());
        server.table("hawker_inspections").add(inspection);
        return null;
    }

    private static String first(java.util.Map<String, String> files, String name, String fallback) {
        return files.containsKey(name) ? files.get(name) : files.get(fallback);
    }

    /** The inspection with this id, of this hawker unless hawkerId is 0. */
    private static JsonObject inspection(BackendServer server, String id, int hawkerId) {
        for (JsonElement row : server.table("hawker_inspections")) {
            JsonObject inspection = row.getAsJsonObject();
            if (inspection.get("id").getAsString().equals(id)
                    && (hawkerId == 0 || inspection.get("hawker_id").getAsInt() == hawkerId)) {
                return inspection;
            }
        }
        return null;
    }

    private static JsonObject hawker(BackendServer server, int id) {
        return byId(server.table("hawkers"), id);
    }
}
