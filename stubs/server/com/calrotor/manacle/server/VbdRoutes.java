/*
 * Backend replacement: the VBD (vector borne disease) module's endpoints (the inspection masters,
 * inspections with their photo, drafts sync, the inspection and challan records, an inspection's comments
 * and replies, challans), over the tables of seed/vbd.json: vbd_severity_statuses, vbd_required_preventions,
 * vbd_infected_area_types, vbd_planned_actions, vbd_inspections, vbd_challans, vbd_comments. Sections come
 * from SectionActList (MchallanRoutes); bookmarks go through SubmitBookMarkStatus (HawkerRoutes, shared
 * bookmarks table) under module 37.
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.LOGIN_AGAIN;
import static com.calrotor.manacle.server.RouteSupport.addComment;
import static com.calrotor.manacle.server.RouteSupport.blank;
import static com.calrotor.manacle.server.RouteSupport.bookmarkStatus;
import static com.calrotor.manacle.server.RouteSupport.byId;
import static com.calrotor.manacle.server.RouteSupport.comments;
import static com.calrotor.manacle.server.RouteSupport.created;
import static com.calrotor.manacle.server.RouteSupport.draftFile;
import static com.calrotor.manacle.server.RouteSupport.failure;
import static com.calrotor.manacle.server.RouteSupport.now;
import static com.calrotor.manacle.server.RouteSupport.number;
import static com.calrotor.manacle.server.RouteSupport.pixel;
import static com.calrotor.manacle.server.RouteSupport.syncDrafts;
import static com.calrotor.manacle.server.RouteSupport.withModule;

final class VbdRoutes {

    /** The VBD module's id, as the dashboard tile and the bookmark calls name it. */
    static final int MODULE_ID = 37;

    private VbdRoutes() {
    }

    static void register(final BackendServer server) {
        // The seeded records' photo, so the screens have an image to load.
        for (JsonElement row : server.table("vbd_inspections")) {
            row.getAsJsonObject().addProperty("image_name", pixel(server, "vbd_" + row.getAsJsonObject().get("id") + ".png"));
        }
        for (JsonElement row : server.table("vbd_challans")) {
            row.getAsJsonObject().addProperty("offender_image", pixel(server, "vbd_challan_" + row.getAsJsonObject().get("id") + ".png"));
        }

        // The four masters of the inspection form, each a list of {id, title}.
        server.route("VBDAllMasterAPI", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonObject data = new JsonObject();
            data.add("severity_status", server.table("vbd_severity_statuses"));
            data.add("required_prevention", server.table("vbd_required_preventions"));
            data.add("infected_area_type", server.table("vbd_infected_area_types"));
            data.add("planned_action", server.table("vbd_planned_actions"));
            return reply(data);
        });

        // A new inspection with its photo (image_source); inspection_id is the app's unique id of it.
        server.route("CreateVBDInspection", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            return created(store(server, request.fields, officer, request.files.get("image_source")));
        });

        // Drafts sync: draft_data {"response":{"VBDInspection":[...]}} with files draft_files[<inspection_image_id>];
        // data_unique_id names the synced drafts (their inspection_id), comma separated.
        server.route("SyncVBDInspection", request -> syncDrafts(server, request, "VBDInspection", "inspection_id",
                (officer, fields) -> {
                    return failure(store(server, fields, officer, draftFile(request, fields, "inspection_image_id")));
                }));

        // The officer's inspections, newest first, created between from_date and to_date (yyyy-MM-dd; blank: no bound).
        server.route("VBDInspectionList", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonArray data = new JsonArray();
            for (JsonElement row : server.table("vbd_inspections")) {
                JsonObject inspection = row.getAsJsonObject();
                if (mine(inspection, officer) && within(inspection, request)) {
                    data.add(summary(server, inspection, officer));
                }
            }
            if (data.size() == 0) {
                return reply(false, "No inspection found !");
            }
            return withModule(reply(newestFirst(data)), MODULE_ID);
        });

        // The officer's challans, filtered like the inspections, with their section's name.
        server.route("VBDChallanList", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonArray data = new JsonArray();
            for (JsonElement row : server.table("vbd_challans")) {
                JsonObject challan = row.getAsJsonObject();
                if (mine(challan, officer) && within(challan, request)) {
                    JsonObject o = challan.deepCopy();
                    JsonObject section = byId(server.table("section_acts"), number(challan.get("section_act_id").getAsString()));
                    o.addProperty("section_act", section == null ? "" : section.get("name").getAsString());
                    data.add(o);
                }
            }
            if (data.size() == 0) {
                return reply(false, "No challan found !");
            }
            return reply(newestFirst(data));
        });

        // A challan against one of the officer's inspections, with the offender's photo (image_source).
        server.route("CreateVBDChallan", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonObject inspection = byId(server.table("vbd_inspections"), number(request.field("inspection_id")));
            if (inspection == null) {
                return reply(false, "Inspection not found !");
            }
            if (byId(server.table("section_acts"), number(request.field("section_act_id"))) == null) {
                return reply(false, "Please select a section !");
            }
            for (String key : new String[]{"offender_name", "fine_amount"}) {
                if (blank(request.field(key))) {
                    return reply(false, "Please enter " + key.replace('_', ' ') + " !");
                }
            }
            if (!request.files.containsKey("image_source")) {
                return reply(false, "Please attach the offender photo !");
            }
            JsonObject challan = new JsonObject();
            int id = server.table("vbd_challans").size() + 1;
            challan.addProperty("id", id);
            challan.addProperty("challan_no", String.format(Locale.US, "VBD-%04d", id));
            challan.addProperty("inspection_id", inspection.get("id").getAsString());
            challan.add("user_id", officer.get("id"));
            for (String key : new String[]{"section_act_id", "offender_salutation", "offender_name", "accused_of", "fine_imposed",
                    "fine_recived", "fine_amount", "challan_descriptions", "magistrate_office_id", "custom_address"}) {
                challan.addProperty(key, request.field(key) == null ? null : request.field(key).trim());
            }
            challan.addProperty("offender_image", "uploads/" + request.files.get("image_source"));
            challan.addProperty("created_at", now());
            server.table("vbd_challans").add(challan);
            JsonObject answer = reply(true, "Challan created successfully !");
            answer.addProperty("challan_no", challan.get("challan_no").getAsString());
            return answer;
        });

        // An inspection's comments, each with its replies (comment_reply), as Comment2 reads them.
        server.route("ListOfVBDCommentsWithReply", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonObject inspection = byId(server.table("vbd_inspections"), number(request.field("inspection_id")));
            if (inspection == null) {
                return reply(false, "Inspection not found !");
            }
            return reply(comments(server, "vbd_comments", inspection.get("id").getAsString(), "0"));
        });

        // A comment (parent_comment_id "0") or a reply (the parent comment's id), with an optional photo.
        server.route("AddVBDInspectionComments", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            if (byId(server.table("vbd_inspections"), number(request.field("inspection_id"))) == null) {
                return reply(false, "Inspection not found !");
            }
            if (blank(request.field("comment"))) {
                return reply(false, "Please enter your comment !");
            }
            String parent = request.field("parent_comment_id") == null ? "0" : request.field("parent_comment_id").trim();
            if (!parent.equals("0") && byId(server.table("vbd_comments"), number(parent)) == null) {
                return reply(false, "Comment not found !");
            }
            return addComment(server, request, "vbd_comments", officer, request.field("inspection_id").trim(), parent,
                    "lat", "lng", "geo_address", "data_unique_id");
        });
    }

    /** Stores one inspection: the stored record, or the message of the first missing or wrong field. */
    private static Object store(BackendServer server, Map<String, String> fields, JsonObject officer, String image) {
        for (String key : new String[]{"place", "contact_person_name", "population"}) {
            if (blank(fields.get(key))) {
                return "Please enter " + key.replace('_', ' ') + " !";
            }
        }
        if (byId(server.table("vbd_severity_statuses"), number(fields.get("severity_status"))) == null) {
            return "Please select the severity status !";
        }
        if (byId(server.table("vbd_infected_area_types"), number(fields.get("infected_area_type"))) == null) {
            return "Please select the infected area type !";
        }
        if (image == null) {
            return "Please attach the inspection photo !";
        }
        JsonObject inspection = new JsonObject();
        inspection.addProperty("id", 701 + server.table("vbd_inspections").size());
        inspection.add("user_id", officer.get("id"));
        for (String key : new String[]{"place", "contact_person_name", "population", "severity_status", "required_prevention",
                "infected_area_type", "planned_action", "action_taken", "remarks", "lat", "lng", "geo_address"}) {
            inspection.addProperty(key, fields.get(key) == null ? null : fields.get(key).trim());
        }
        inspection.addProperty("data_unique_id", fields.get("inspection_id"));
        inspection.addProperty("draft_date_time", fields.get("draft_date_time"));
        inspection.addProperty("circle", circle(server, officer));
        inspection.addProperty("created_at", now());
        inspection.addProperty("image_name", "uploads/" + image);
        server.table("vbd_inspections").add(inspection);
        return inspection;
    }

    /** An inspection as InspectionDetail reads it: its severity's name and the officer's bookmark. */
    private static JsonObject summary(BackendServer server, JsonObject inspection, JsonObject officer) {
        JsonObject o = inspection.deepCopy();
        o.addProperty("inspection_id", inspection.get("id").getAsString());
        JsonObject severity = byId(server.table("vbd_severity_statuses"), number(inspection.get("severity_status").getAsString()));
        o.addProperty("severity_status_name", severity == null ? "" : severity.get("title").getAsString());
        o.addProperty("is_bookmark", bookmarkStatus(server, MODULE_ID, officer.get("id").getAsInt(), inspection.get("id").getAsString()));
        return o;
    }

    private static boolean mine(JsonObject record, JsonObject officer) {
        return record.get("user_id").getAsInt() == officer.get("id").getAsInt();
    }

    /** Whether the record's creation day lies within the posted from_date and to_date (a blank one is no bound). */
    private static boolean within(JsonObject record, BackendServer.Request request) {
        String day = record.get("created_at").getAsString().substring(0, 10);
        String from = request.field("from_date");
        String to = request.field("to_date");
        return (from == null || from.trim().isEmpty() || day.compareTo(from.trim()) >= 0)
                && (to == null || to.trim().isEmpty() || day.compareTo(to.trim()) <= 0);
    }

    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray sorted = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            sorted.add(rows.get(i));
        }
        return sorted;
    }

    /** The officer's circle name, from the zones of ZoneCircleMaster. */
    private static String circle(BackendServer server, JsonObject officer) {
        for (JsonElement zone : server.table("zones")) {
            for (JsonElement circle : zone.getAsJsonObject().getAsJsonArray("circle_data")) {
                if (circle.getAsJsonObject().get("id").getAsInt() == officer.get("circle_id").getAsInt()) {
                    return circle.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }
}
