/*
 * Backend replacement: the helpers the module routes share (row look-ups, paging, bookmarks, comments with
 * replies, drafts sync, placeholder photos), over the in-memory store of BackendServer (see its header).
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.calrotor.manacle.server.BackendServer.reply;

final class RouteSupport {

    static final String LOGIN_AGAIN = "Please login again !";

    static final int PER_PAGE = 10;

    /** A 1x1 PNG, kept as the seeded records' photos so the screens have images to load. */
    private static final String PIXEL_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** Stores one draft: the message of the first missing or wrong field, or null when stored. */
    interface DraftStore {
        String store(JsonObject officer, Map<String, String> fields);
    }

    private RouteSupport() {
    }

    /** The path (under the image base URL) of an uploaded part, or "" when none was sent. */
    static String upload(BackendServer.Request request, String part) {
        return request.files.containsKey(part) ? "uploads/" + request.files.get(part) : "";
    }

    /** Keeps the 1x1 PNG as an upload named fileName; its image URL. */
    static String pixel(BackendServer server, String fileName) {
        return "uploads/" + server.keepUpload(fileName, Base64.getDecoder().decode(PIXEL_PNG));
    }

    /** A master list: only an officer with a valid token gets it. */
    static void master(final BackendServer server, String path, final String table) {
        server.route(path, request -> server.officerFor(request) == null
                ? reply(false, LOGIN_AGAIN) : reply(server.table(table)));
    }

    static JsonObject byId(Iterable<? extends JsonElement> rows, int id) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The name of the row with this id, or none. */
    static String nameOf(JsonArray table, int id, String none) {
        JsonObject row = byId(table, id);
        return row == null ? none : row.get("name").getAsString();
    }

    /** The rows of the tables, one after the other. */
    static List<JsonObject> rows(BackendServer server, String... tables) {
        List<JsonObject> all = new ArrayList<>();
        for (String table : tables) {
            for (JsonElement e : server.table(table)) {
                all.add(e.getAsJsonObject());
            }
        }
        return all;
    }

    /** One more than the highest key of the table, and at least first. */
    static int nextId(JsonArray table, String key, int first) {
        int next = first;
        for (JsonElement e : table) {
            next = Math.max(next, e.getAsJsonObject().get(key).getAsInt() + 1);
        }
        return next;
    }

    static int number(String value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The first name whose value is blank: its message, or null. */
    static String missing(BackendServer.Request request, String... namesAndMessages) {
        for (int i = 0; i < namesAndMessages.length; i += 2) {
            if (blank(request.field(namesAndMessages[i]))) {
                return namesAndMessages[i + 1];
            }
        }
        return null;
    }

    static String name(JsonObject person) {
        return person == null || !person.has("first_name") ? "" : person.get("first_name").getAsString() + " " + person.get("last_name").getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static JsonObject withModule(JsonObject answer, int moduleId) {
        answer.addProperty("module_id", moduleId);
        return answer;
    }

    /**
     * The page of the rows that the request's form field page asks for (from 1; missing or below 1: the
     * first), with per_page, total and current_page as the paged screens read them.
     */
    static JsonObject page(JsonArray rows, BackendServer.Request request) {
        int page = Math.max(1, request.intField("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(rows.size(), page * PER_PAGE); i++) {
            data.add(rows.get(i));
        }
        return paged(data, rows.size(), page);
    }

    private static JsonObject paged(JsonArray data, int total, int page) {
        JsonObject answer = reply(data);
        answer.addProperty("per_page", PER_PAGE);
        answer.addProperty("total", total);
        answer.addProperty("current_page", page);
        return answer;
    }

    /** The officer's bookmark row of a module's record (SubmitBookMarkStatus keeps one), or null. */
    static JsonObject bookmark(BackendServer server, int moduleId, int userId, String dataId) {
        JsonObject row = null;
        for (JsonElement e : server.table("bookmarks")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("user_id").getAsInt() == userId && b.get("module_id").getAsInt() == moduleId
                    && b.get("data_id").getAsString().equals(dataId)) {
                row = b;
            }
        }
        return row;
    }

    /** The officer's bookmark_status of a module's record, 0 without a bookmark. */
    static int bookmarkStatus(BackendServer server, int moduleId, int userId, String dataId) {
        JsonObject row = bookmark(server, moduleId, userId, dataId);
        return row == null ? 0 : row.get("bookmark_status").getAsInt();
    }

    /** The comments of a record (inspection_id) under one parent ("0": top level), as Comment2 reads them. */
    static JsonArray comments(BackendServer server, String table, String inspectionId, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement row : server.table(table)) {
            JsonObject comment = row.getAsJsonObject();
            if (comment.get("inspection_id").getAsString().equals(inspectionId)
                    && comment.get("parent_comment_id").getAsString().equals(parentId)) {
                JsonObject officer = officer(server, comment.get("user_id").getAsInt());
                JsonObject c = new JsonObject();
                c.addProperty("id", comment.get("id").getAsString());
                for (String key : new String[]{"comment", "comment_image", "created_at"}) {
                    c.add(key, comment.get(key));
                }
                c.add("first_name", officer.get("first_name"));
                c.add("last_name", officer.get("last_name"));
                c.add("image_name", officer.get("profile_image"));
                c.add("comment_reply", comments(server, table, inspectionId, comment.get("id").getAsString()));
                list.add(c);
            }
        }
        return list;
    }

    /** Every comment of a record, as the inspection lists show them under it. */
    static JsonArray commentSummaries(BackendServer server, String table, String inspectionId) {
        JsonArray list = new JsonArray();
        for (JsonElement row : server.table(table)) {
            JsonObject comment = row.getAsJsonObject();
            if (comment.get("inspection_id").getAsString().equals(inspectionId)) {
                JsonObject c = new JsonObject();
                c.add("comment", comment.get("comment"));
                c.add("created_at", comment.get("created_at"));
                c.add("comment_by", comment.get("user_id"));
                c.addProperty("comment_by_name", name(officer(server, comment.get("user_id").getAsInt())));
                list.add(c);
            }
        }
        return list;
    }

    /** Stores a comment or reply (parent "0": a comment) with its optional photo (image_source) and the posted keys. */
    static JsonObject addComment(BackendServer server, BackendServer.Request request, String table, JsonObject officer,
                                 String inspectionId, String parent, String... keys) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", server.table(table).size() + 1);
        comment.addProperty("inspection_id", inspectionId);
        comment.add("user_id", officer.get("id"));
        comment.addProperty("parent_comment_id", parent);
        comment.addProperty("comment", request.field("comment").trim());
        comment.addProperty("comment_image", request.files.containsKey("image_source") ? "uploads/" + request.files.get("image_source") : "");
        for (String key : keys) {
            comment.addProperty(key, request.field(key));
        }
        comment.addProperty("created_at", now());
        server.table(table).add(comment);
        return reply(true, "Comment added successfully !");
    }

    /**
     * Drafts sync: draft_data {"response":{"LIST":[...]}}, each draft stored in turn; data_unique_id names the
     * synced drafts (their idKey), comma separated.
     */
    static JsonObject syncDrafts(BackendServer server, BackendServer.Request request, String list, String idKey, DraftStore store) {
        JsonObject officer = server.officerFor(request);
        if (officer == null || request.field("draft_data") == null) {
            return reply(false, officer == null ? LOGIN_AGAIN : "No draft data !");
        }
        JsonArray drafts = new JsonParser().parse(request.field("draft_data")).getAsJsonObject()
                .getAsJsonObject("response").getAsJsonArray(list);
        StringBuilder synced = new StringBuilder();
        for (JsonElement element : drafts) {
            Map<String, String> fields = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
            String message = store.store(officer, fields);
            if (message != null) {
                return reply(false, message);
            }
            synced.append(synced.length() > 0 ? "," : "").append(fields.get(idKey));
        }
        JsonObject answer = reply(true, "Drafts synced");
        answer.addProperty("data_unique_id", synced.toString());
        return answer;
    }

    /** The file a draft sent as draft_files[<its idKey>]. */
    static String draftFile(BackendServer.Request request, Map<String, String> fields, String idKey) {
        return request.files.get("draft_files[" + fields.get(idKey) + "]");
    }

    /** A store's message (it returns the message or the stored record), or null when stored. */
    static String failure(Object stored) {
        return stored instanceof String ? (String) stored : null;
    }

    /** The reply to a create: the store's message, or success with the new record's inspection_id. */
    static JsonObject created(Object stored) {
        if (stored instanceof String) {
            return reply(false, (String) stored);
        }
        JsonObject answer = reply(true, "Inspection created successfully !");
        answer.addProperty("inspection_id", ((JsonObject) stored).get("id").getAsString());
        return answer;
    }

    /** The officer with this id, or an empty record. */
    static JsonObject officer(BackendServer server, int id) {
        JsonObject officer = byId(server.table("officers"), id);
        return officer != null ? officer : new JsonObject();
    }
}
