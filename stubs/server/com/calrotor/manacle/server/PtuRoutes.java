/*
 * Backend replacement: the PTU module's endpoints (PTU types and the PTUs of a type, inspections with their
 * photo, drafts sync, the inspections of a type, an inspection's comments and replies), over the tables of
 * seed/ptu.json: ptu_types, ptus, ptu_inspections, ptu_comments. Bookmarks go through SubmitBookMarkStatus
 * (HawkerRoutes, shared bookmarks table) under module 34.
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

final class PtuRoutes {

    /** The PTU module's id, as the dashboard tile and the bookmark calls name it. */
    static final int MODULE_ID = 34;

    private PtuRoutes() {
    }

    static void register(final BackendServer server) {
        // The seeded inspections' photo, so the screens have an image to load.
        for (JsonElement row : server.table("ptu_inspections")) {
            JsonObject o = row.getAsJsonObject();
            o.addProperty("site_image", pixel(server, "ptu_" + o.get("id") + ".png"));
        }

        // The PTU types (PTU, CTU, petrol pump) as DepartmentModel reads them: id, name, short_name.
        RouteSupport.master(server, "PtuTypeList", "ptu_types");

        // The PTUs of one type (header ptu_type_id), read by the app as data.data[] (id, title, address).
        server.route("PtuDetailsList", request -> {
            if (server.officerFor(request) == null || request.intField("user_id", 0) == 0) {
                return reply(false, "Please login again !");
            }
            JsonArray list = new JsonArray();
            for (JsonElement row : server.table("ptus")) {
                if (row.getAsJsonObject().get("ptu_type_id").getAsInt() == request.intField("ptu_type_id", 0)) {
                    list.add(row);
                }
            }
            if (list.size() == 0) {
                return reply(false, "No PTU found for this type !");
            }
            JsonObject data = new JsonObject();
            data.add("data", list);
            return reply(data);
        });

        // The officer's (header user_id) inspections of the PTUs of one type (header ptu_type_id).
        server.route("PtuInspectionList", request -> {
            int userId = request.intField("user_id", 0);
            if (server.officerFor(request) == null || userId == 0) {
                return reply(false, "Please login again !");
            }
            JsonArray data = new JsonArray();
            for (JsonElement row : server.table("ptu_inspections")) {
                JsonObject inspection = row.getAsJsonObject();
                JsonObject ptu = byId(server.table("ptus"), inspection.get("ptu_id").getAsInt());
                if (inspection.get("user_id").getAsInt() == userId
                        && ptu.get("ptu_type_id").getAsInt() == request.intField("ptu_type_id", 0)) {
                    data.add(summary(server, inspection, ptu, userId));
                }
            }
            if (data.size() == 0) {
                return reply(false, "No inspection found !");
            }
            return withModule(reply(data), MODULE_ID);
        });

        // A new inspection with its photo (image_source); the reply carries its inspection_id.
        server.route("CreatePtuInspection", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            Map<String, String> fields = new HashMap<>(request.fields);
            fields.put("created_at", request.field("creation_date_time"));
            return created(store(server, fields, officer.get("id").getAsInt(), request.files.get("image_source")));
        });

        // Drafts sync: draft_data {"response":{"ptuInspection":[...]}} with files draft_files[<inspection_image_id>].
        server.route("SyncPtuInspection", request -> syncDrafts(server, request, "ptuInspection", "data_unique_id",
                (officer, fields) -> {
                    fields.put("created_at", fields.get("inspection_date_time"));
                    fields.put("inspection_address", fields.get("custom_address"));
                    return failure(store(server, fields, officer.get("id").getAsInt(), draftFile(request, fields, "inspection_image_id")));
                }));

        // One page (form field page) of an inspection's (header inspection_id) comments, each with its replies, with the paging fields the screen reads.
        server.route("GetPtuIspectionCommentsListWithReply", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            JsonObject inspection = byId(server.table("ptu_inspections"), number(request.field("inspection_id")));
            if (inspection == null) {
                return reply(false, "Inspection not found !");
            }
            return page(comments(server, "ptu_comments", inspection.get("id").getAsString(), "0"), request);
        });

        // A comment (parent_comment_id "0") or a reply (the parent comment's id), with an optional photo.
        server.route("AddPtuInspectionComment", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            if (byId(server.table("ptu_inspections"), number(request.field("inspection_id"))) == null) {
                return reply(false, "Inspection not found !");
            }
            if (blank(request.field("comment"))) {
                return reply(false, "Please enter your comment !");
            }
            String parent = request.field("parent_comment_id") == null ? "0" : request.field("parent_comment_id").trim();
            if (!parent.equals("0") && byId(server.table("ptu_comments"), number(parent)) == null) {
                return reply(false, "Comment not found !");
            }
            return addComment(server, request, "ptu_comments", officer, request.field("inspection_id").trim(), parent,
                    "ptu_id", "lat", "lng", "geo_address", "data_unique_id");
        });
    }

    /** Stores one inspection: the stored record, or the message of the first missing or wrong field. */
    private static Object store(BackendServer server, Map<String, String> fields, int officerId, String image) {
        int ptuId = number(fields.get("ptu_id"));
        if (byId(server.table("ptus"), ptuId) == null) {
            return "Please select a valid PTU !";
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
        inspection.addProperty("id", 901 + server.table("ptu_inspections").size());
        inspection.addProperty("user_id", officerId);
        inspection.addProperty("ptu_id", ptuId);
        inspection.addProperty("maintenance_status", number(fields.get("maintenance_status")));
        inspection.addProperty("priority", 0);
        for (String key : new String[]{"remarks", "lat", "lng", "geo_address", "inspection_address", "data_unique_id", "created_at"}) {
            inspection.addProperty(key, fields.get(key));
        }
        inspection.addProperty("site_image", "uploads/" + image);
        server.table("ptu_inspections").add(inspection);
        return inspection;
    }

    /** An inspection as the app's InspectionModel reads it, with its PTU, bookmark and comments. */
    private static JsonObject summary(BackendServer server, JsonObject inspection, JsonObject ptu, int userId) {
        JsonObject o = new JsonObject();
        o.addProperty("inspection_id", inspection.get("id").getAsString());
        for (String key : new String[]{"lat", "lng", "geo_address", "inspection_address", "priority", "site_image",
                "maintenance_status", "remarks"}) {
            o.add(key, inspection.get(key));
        }
        o.add("ptu_name", ptu.get("title"));
        o.add("circle", ptu.get("circle"));
        o.addProperty("is_bookmark", bookmarkStatus(server, MODULE_ID, userId, inspection.get("id").getAsString()));
        o.add("comments", commentSummaries(server, "ptu_comments", inspection.get("id").getAsString()));
        return o;
    }
}
