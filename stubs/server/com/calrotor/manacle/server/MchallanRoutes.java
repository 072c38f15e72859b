/*
 * Backend replacement, m-Challan module: acts for a new challan, the
 * section lookups, challan create (with its photo) and draft sync, the officer's challan reports,
 * one challan's details, its comments, and the older challan list. Seed: stubs/server/seed/mchallan.json.
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.LOGIN_AGAIN;
import static com.calrotor.manacle.server.RouteSupport.blank;
import static com.calrotor.manacle.server.RouteSupport.now;
import static com.calrotor.manacle.server.RouteSupport.page;
import static com.calrotor.manacle.server.RouteSupport.upload;
import static com.calrotor.manacle.server.RouteSupport.withModule;

final class MchallanRoutes {

    private MchallanRoutes() {
    }

    static void register(final BackendServer server) {
        // The sections (acts) a challan is written under; id is 0 or the asking officer's id.
        // CreateNewMChallanActivity also reads the hawkers it may be written against.
        server.route("SectionActList", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            int id = request.intField("id", request.intField("user_id", 0));
            if (id != 0 && id != officer.get("id").getAsInt()) {
                return reply(false, "Invalid user !");
            }
            JsonObject answer = reply(server.table("section_acts"));
            answer.add("hawker_list", server.table("hawkers"));
            return answer;
        });

        // DefaultMasterApi (departments for a new challan) is served by AccountRoutes.

        // The challan lookups; a section_id keeps that section's infractions only.
        server.route("mChallanAllDropdown", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            int sectionId = request.intField("section_id", 0);
            JsonObject answer = reply(true, "Success");
            for (String list : new String[]{"offender_relation", "offender_salutation", "magistrate_details",
                    "reason_of_obstruction"}) {
                answer.add(list, server.table(list));
            }
            JsonArray infractions = new JsonArray();
            for (JsonElement infraction : server.table("challan_infraction")) {
                if (sectionId <= 0 || infraction.getAsJsonObject().get("section_id").getAsInt() == sectionId) {
                    infractions.add(infraction);
                }
            }
            answer.add("challan_infraction", infractions);
            return answer;
        });

        // One challan from the preview screens: stored with its photo, answered with its number.
        server.route("CreateHawkerChallan", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonObject challan = new JsonObject();
            for (Map.Entry<String, String> field : request.fields.entrySet()) {
                challan.addProperty(field.getKey(), field.getValue());
            }
            String error = store(server, officer, challan, upload(request, "image_source"));
            if (error != null) {
                return reply(false, error);
            }
            JsonObject answer = reply(true, "Challan created successfully");
            answer.addProperty("challan_no", challan.get("challan_no").getAsString());
            return answer;
        });

        // Complete drafts synced at once: {"response":{"mchallan":[...]}} with image_source[<uid>] files.
        server.route("DraftHawkerChallan", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            JsonArray drafts;
            try {
                drafts = new JsonParser().parse(request.field("mchallan")).getAsJsonObject()
                        .getAsJsonObject("response").getAsJsonArray("mchallan");
            } catch (RuntimeException e) {
                return reply(false, "No m-challan sent !");
            }
            StringBuilder synced = new StringBuilder();
            for (JsonElement draft : drafts) {
                JsonObject challan = draft.getAsJsonObject().deepCopy();
                String uid = challan.has("data_unique_id") ? challan.get("data_unique_id").getAsString() : "";
                String error = store(server, officer, challan, upload(request, "image_source[" + uid + "]"));
                if (error != null) {
                    return reply(false, error);
                }
                synced.append(synced.length() > 0 ? "," : "").append(uid);
            }
            JsonObject answer = reply(true, "m-Challan draft(s) synced");
            answer.addProperty("data_unique_id", synced.toString());
            return answer;
        });

        // The officer's challans, by date range, status (filter 0 open, 1 closed, 2 all; a stored
        // challan's status is 1 while open, 0 once closed) and section (0 all).
        server.route("mChallanList", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null || request.intField("user_id", -1) != officer.get("id").getAsInt()) {
                return reply(false, LOGIN_AGAIN);
            }
            String from = String.valueOf(request.field("from_date"));
            String to = String.valueOf(request.field("to_date"));
            int status = request.intField("challan_status", 2);
            int section = request.intField("section_act_id", 0);
            JsonArray list = new JsonArray();
            for (JsonElement element : server.table("mchallans")) {
                JsonObject challan = element.getAsJsonObject();
                String day = text(challan, "challan_date_time");
                day = day.length() >= 10 ? day.substring(0, 10) : day;
                if (challan.get("created_by").getAsInt() == officer.get("id").getAsInt()
                        && (from.length() < 10 || day.compareTo(from) >= 0) && (to.length() < 10 || day.compareTo(to) <= 0)
                        && (status == 2 || challan.get("status").getAsInt() == (status == 0 ? 1 : 0))
                        && (section == 0 || challan.get("section_or_act").getAsInt() == section)) {
                    list.add(view(challan));
                }
            }
            JsonObject answer = withModule(reply(list), 35);
            answer.add("magistrate_details", server.table("magistrate_details"));
            return answer;
        });

        // One challan's details.
        server.route("mChallanPreviewList", request -> {
            JsonObject challan = find(server, request.field("challan_no"));
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            if (challan == null) {
                return reply(false, "No challan found !");
            }
            JsonArray data = new JsonArray();
            data.add(view(challan));
            return reply(data);
        });

        // One page (form field page) of a challan's comments, each with its replies.
        server.route("ListOfMchallanCommentsWithReply", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, LOGIN_AGAIN);
            }
            String challanNo = request.field("challan_no");
            if (find(server, challanNo) == null) {
                return reply(false, "No challan found !");
            }
            JsonArray comments = new JsonArray();
            for (JsonElement element : server.table("mchallan_comments")) {
                JsonObject comment = element.getAsJsonObject();
                if (text(comment, "challan_no").equals(challanNo) && comment.get("parent_comment_id").getAsInt() == 0) {
                    JsonObject copy = comment.deepCopy();
                    JsonArray replies = new JsonArray();
                    for (JsonElement other : server.table("mchallan_comments")) {
                        if (other.getAsJsonObject().get("parent_comment_id").getAsInt() == comment.get("id").getAsInt()) {
                            replies.add(other);
                        }
                    }
                    copy.add("comment_reply", replies);
                    comments.add(copy);
                }
            }
            return page(comments, request);
        });

        // A new comment (parent_comment_id 0) or a reply on a challan, with an optional photo.
        server.route("createMchallanComments", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, LOGIN_AGAIN);
            }
            if (find(server, request.field("challan_no")) == null) {
                return reply(false, "No challan found !");
            }
            if (blank(request.field("comment"))) {
                return reply(false, "Please enter comment !");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", server.table("mchallan_comments").size() + 1);
            comment.addProperty("challan_no", request.field("challan_no"));
            comment.addProperty("parent_comment_id", request.intField("parent_comment_id", 0));
            comment.addProperty("comment", request.field("comment").trim());
            comment.addProperty("comment_image", upload(request, "image_source"));
            comment.addProperty("first_name", text(officer, "first_name"));
            comment.addProperty("last_name", text(officer, "last_name"));
            comment.addProperty("geo_address", request.field("geo_address"));
            comment.addProperty("created_at", now());
            server.table("mchallan_comments").add(comment);
            return reply(true, "Comment added successfully");
        });

        // The older challan list: the officer's challans (hawker_id 0: all hawkers).
        server.route("ChallanList", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null || request.intField("user_id", -1) != officer.get("id").getAsInt()) {
                return reply(false, LOGIN_AGAIN);
            }
            int hawkerId = request.intField("hawker_id", 0);
            JsonArray list = new JsonArray();
            for (JsonElement element : server.table("mchallans")) {
                JsonObject challan = element.getAsJsonObject();
                if (challan.get("created_by").getAsInt() == officer.get("id").getAsInt()
                        && (hawkerId == 0 || text(challan, "hawker_id").equals(String.valueOf(hawkerId)))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("challan_no", text(challan, "challan_no"));
                    row.addProperty("section_act", text(challan, "section_or_act_name"));
                    row.addProperty("challan_amount", text(challan, "challan_amount"));
                    row.addProperty("image_name", text(challan, "image_name"));
                    row.addProperty("created_at", text(challan, "created_at"));
                    row.addProperty("custom_address", text(challan, "custom_address"));
                    row.addProperty("remarks", text(challan, "remarks"));
                    row.addProperty("created_by", text(officer, "first_name") + " " + text(officer, "last_name"));
                    row.addProperty("hawker_name", text(challan, "hawker_name"));
                    list.add(row);
                }
            }
            return reply(list);
        });
    }

    /**
     * Checks and stores one challan (fields as posted) with its photo's path ("": none); null when stored, else the
     * message shown.
     */
    private static String store(BackendServer server, JsonObject officer, JsonObject challan, String image) {
        if (text(challan, "user_id").isEmpty() || !text(challan, "user_id").equals(text(officer, "id"))) {
            return "Invalid user !";
        }
        if (text(challan, "data_unique_id").isEmpty()) {
            return "Unique id is required !";
        }
        JsonObject act = null;
        for (JsonElement element : server.table("section_acts")) {
            if (text(element.getAsJsonObject(), "id").equals(text(challan, "section_or_act"))) {
                act = element.getAsJsonObject();
            }
        }
        if (act == null) {
            return "Please select section or act !";
        }
        if (text(challan, "offender_name").isEmpty()) {
            return "Offender name is required !";
        }
        for (JsonElement element : server.table("mchallans")) {
            if (text(element.getAsJsonObject(), "data_unique_id").equals(text(challan, "data_unique_id"))) {
                return "This m-challan is already submitted !";
            }
        }
        JsonArray challans = server.table("mchallans");
        challan.addProperty("id", challans.size() + 1);
        challan.addProperty("challan_no", "MCH" + (1000 + challans.size() + 1));
        challan.addProperty("created_by", officer.get("id").getAsInt());
        challan.addProperty("challan_by", officer.get("id").getAsInt());
        challan.addProperty("status", 1);
        challan.addProperty("section_or_act_name", text(act, "name"));
        // The app sends the fine as the label of its choice; compounding collects Rs 50.
        challan.addProperty("challan_amount", text(challan, "challan_fine").matches("50|Compounds .*") ? "50" : "0");
        challan.addProperty("image_name", image);
        challan.addProperty("created_at", now());
        for (JsonElement element : server.table("departments")) {
            if (text(element.getAsJsonObject(), "id").equals(text(challan, "dept_id"))) {
                challan.addProperty("department_name", text(element.getAsJsonObject(), "name"));
            }
        }
        challans.add(challan);
        return null;
    }

    /** A stored challan as the app's ChallanModel reads it: its number fields only when they hold numbers. */
    private static JsonObject view(JsonObject challan) {
        JsonObject copy = challan.deepCopy();
        for (String key : new String[]{"hawker_id", "dept_id", "magistrate_office_id", "data_unique_id", "challan_amount"}) {
            if (!text(copy, key).matches("-?\\d+")) {
                copy.remove(key);
            }
        }
        return copy;
    }

    private static JsonObject find(BackendServer server, String challanNo) {
        for (JsonElement element : server.table("mchallans")) {
            if (text(element.getAsJsonObject(), "challan_no").equals(challanNo)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
