/*
 * Backend replacement: the zonal task endpoints (module 36) of network.OfficerApiService, over the
 * tables of seed/zonal.json: zonal_tasks (one per task), zonal_assignments (one per officer a task
 * is assigned to), zonal_history, zonal_comments, zonal_views, bookmarks, plus the department roles
 * and task statuses the screens read. Officers are those of the core "officers" table and of
 * "zonal_officers". Served elsewhere and read here: DefaultMasterApi (departments with their roles,
 * AccountRoutes) and SubmitBookMarkStatus (the shared "bookmarks" table).
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.blank;
import static com.calrotor.manacle.server.RouteSupport.bookmark;
import static com.calrotor.manacle.server.RouteSupport.byId;
import static com.calrotor.manacle.server.RouteSupport.nameOf;
import static com.calrotor.manacle.server.RouteSupport.nextId;
import static com.calrotor.manacle.server.RouteSupport.now;
import static com.calrotor.manacle.server.RouteSupport.page;
import static com.calrotor.manacle.server.RouteSupport.rows;

final class ZonalRoutes {

    static final int MODULE_ID = 36;

    private ZonalRoutes() {
    }

    static void register(final BackendServer server) {
        server.route("ZonalTaskStatusList", request -> reply(server.table("zonal_task_statuses")));

        // Officers of the posted departments ("[1, 2]") holding the posted role.
        server.route("ZonalOfficerListing", request -> {
            List<Integer> departments = ids(request.field("department"));
            JsonArray data = new JsonArray();
            for (JsonObject officer : rows(server, "officers", "zonal_officers")) {
                if (departments.contains(officer.get("department_id").getAsInt())
                        && officer.get("role_id").getAsInt() == request.intField("role", -1)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("officer_id", officer.get("id").getAsInt());
                    row.addProperty("first_name", str(officer, "first_name"));
                    row.addProperty("last_name", str(officer, "last_name"));
                    row.addProperty("mobile_no", str(officer, "mobile_no"));
                    row.addProperty("email", str(officer, "email"));
                    row.addProperty("image_name", str(officer, "profile_image"));
                    row.addProperty("role", str(officer, "role_name"));
                    row.addProperty("department", nameOf(server.table("departments"), officer.get("department_id").getAsInt(), ""));
                    data.add(row);
                }
            }
            return data.size() == 0 ? reply(false, "No officer found !") : reply(data);
        });

        // A new task and one assignment per officer in assign_to ("2, 3").
        server.route("AddZonalTask", request -> {
            JsonObject me = server.officerFor(request);
            if (me == null) {
                return reply(false, "Please login again !");
            }
            if (blank(request.field("zonal_title")) || blank(request.field("zonal_description"))) {
                return reply(false, "Please enter task title and description !");
            }
            List<Integer> officers = ids(request.field("assign_to"));
            if (officers.isEmpty()) {
                return reply(false, "Please select an officer first !");
            }
            JsonArray tasks = server.table("zonal_tasks");
            JsonObject task = new JsonObject();
            task.addProperty("zonal_task_id", nextId(tasks, "zonal_task_id", 1));
            copy(request, task, "zonal_title", "zonal_description", "due_date", "lat", "lng", "geo_address",
                    "custom_address", "data_unique_id");
            task.addProperty("task_priority", request.intField("task_priority", 0));
            task.addProperty("is_due_date", request.intField("is_due_date", 0));
            String image = request.files.get("image_source");
            task.addProperty("image_name", image == null ? "" : "uploads/" + image);
            task.addProperty("created_by", me.get("id").getAsInt());
            task.addProperty("created_at", now());
            tasks.add(task);
            for (int officer : officers) {
                assign(server, task, me.get("id").getAsInt(), officer, me.get("id").getAsInt(), 1, "Task created");
            }
            return reply(true, "Task added successfully !");
        });

        server.route("ZonalTaskAssignByMe", request -> {
            JsonObject me = server.officerFor(request);
            int userId = request.intField("user_id", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : server.table("zonal_assignments")) {
                JsonObject a = e.getAsJsonObject();
                if (task(server, a).get("created_by").getAsInt() == userId
                        && (blank(request.field("task_status")) || a.get("task_status").getAsInt() == request.intField("task_status", -1))) {
                    rows.add(a);
                }
            }
            return grouped(server, me, rows);
        });

        // view_type 1: assigned to me, 2: my bookmarks, 3: tasks I commented on; one status.
        server.route("ZonalTaskAssignToMeList", request -> {
            JsonObject me = server.officerFor(request);
            if (me == null) {
                return reply(false, "Please login again !");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : visible(server, me.get("id").getAsInt(), request.intField("view_type", 1))) {
                if (a.get("task_status").getAsInt() == request.intField("task_status", -1)) {
                    rows.add(a);
                }
            }
            return grouped(server, me, rows);
        });

        server.route("GetZonalTaskSummary", request -> {
            List<JsonObject> rows = visible(server, request.intField("user_id", -1), request.intField("view_type", 1));
            JsonArray data = new JsonArray();
            for (JsonElement e : server.table("zonal_task_statuses")) {
                JsonObject status = e.getAsJsonObject();
                int count = 0;
                for (JsonObject a : rows) {
                    count += a.get("task_status").getAsInt() == status.get("task_status_id").getAsInt() ? 1 : 0;
                }
                JsonObject row = status.deepCopy();
                row.addProperty("counts", count);
                data.add(row);
            }
            return reply(data);
        });

        // Reassigns one assignment of the task (from assign_from) to assign_to and sets its status.
        server.route("UpdateZonalTaskStatus", request -> {
            JsonObject current = null;
            for (JsonElement e : server.table("zonal_assignments")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("zonal_task_id").getAsInt() == request.intField("zonal_task_id", -1)) {
                    if (a.get("assign_to").getAsInt() == request.intField("assign_to", -1)) {
                        return reply(false, "Task already assigned !");
                    }
                    if (a.get("task_assignment_id").getAsInt() == request.intField("task_assignment_id", -1)) {
                        current = a;
                    }
                }
            }
            if (current == null || officer(server, request.intField("assign_to", -1)) == null) {
                return reply(false, "Task not found !");
            }
            JsonObject task = task(server, current);
            if (request.intField("task_priority", 0) > 0) {
                task.addProperty("task_priority", request.intField("task_priority", 0));
            }
            current.addProperty("assign_by", request.intField("assign_by", -1));
            current.addProperty("assign_to", request.intField("assign_to", -1));
            current.addProperty("task_status", request.intField("task_status", 1));
            current.addProperty("updated_at", now());
            history(server, current, request.intField("assign_from", -1), request.field("remarks"));
            return reply(true, "Task assign to officer successfully !");
        });

        // The assignment (data), who the task is assigned to and who viewed it; the caller is
        // recorded as a viewer.
        server.route("ViewZonalTaskAssignmentDetails", request -> {
            JsonObject me = server.officerFor(request);
            int taskId = request.intField("zonal_task_id", -1);
            JsonObject assignment = null;
            JsonArray assignTo = new JsonArray();
            for (JsonElement e : server.table("zonal_assignments")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("zonal_task_id").getAsInt() == taskId) {
                    if (a.get("task_assignment_id").getAsInt() == request.intField("task_assignment_id", -1)) {
                        assignment = a;
                    }
                    assignTo.add(item(server, a.get("assign_to").getAsInt(), a.get("assign_by").getAsInt(), str(a, "updated_at")));
                }
            }
            if (assignment == null) {
                return reply(false, "Task not found !");
            }
            if (me != null) {
                JsonObject view = new JsonObject();
                view.addProperty("zonal_task_id", taskId);
                view.addProperty("user_id", me.get("id").getAsInt());
                view.addProperty("updated_at", now());
                server.table("zonal_views").add(view);
            }
            JsonArray viewedBy = new JsonArray();
            List<Integer> seen = new ArrayList<>();
            for (JsonElement e : server.table("zonal_views")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("zonal_task_id").getAsInt() == taskId && !seen.contains(v.get("user_id").getAsInt())) {
                    seen.add(v.get("user_id").getAsInt());
                    viewedBy.add(item(server, -1, v.get("user_id").getAsInt(), str(v, "updated_at")));
                }
            }
            JsonObject answer = reply(taskData(server, me, assignment));
            answer.add("assign_to", assignTo);
            answer.add("viewed_by", viewedBy);
            return answer;
        });

        server.route("DeleteZonalTaskAssignment", request -> {
            JsonArray assignments = server.table("zonal_assignments");
            for (int i = 0; i < assignments.size(); i++) {
                if (assignments.get(i).getAsJsonObject().get("task_assignment_id").getAsInt()
                        == request.intField("task_assignment_id", -1)) {
                    assignments.remove(i);
                    return reply(true, "Task deleted successfully !");
                }
            }
            return reply(false, "Task not found !");
        });

        server.route("ZonalTaskViewedHistory", request -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : server.table("zonal_history")) {
                if (e.getAsJsonObject().get("zonal_task_id").getAsInt() == request.intField("zonal_task_id", -1)) {
                    data.add(e);
                }
            }
            return data.size() == 0 ? reply(false, "No history found !") : reply(data);
        });

        server.route("ListOfZonalTaskCommentsWithReply", request -> {
            int taskId = request.intField("zonal_task_id", -1);
            JsonArray data = new JsonArray();
            for (JsonElement e : server.table("zonal_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("zonal_task_id").getAsInt() == taskId && "0".equals(str(c, "parent_comment_id"))) {
                    JsonObject row = c.deepCopy();
                    JsonArray replies = new JsonArray();
                    for (JsonElement r : server.table("zonal_comments")) {
                        if (str(r.getAsJsonObject(), "parent_comment_id").equals(str(c, "id"))) {
                            replies.add(r.getAsJsonObject().deepCopy());
                        }
                    }
                    row.add("comment_reply", replies);
                    data.add(row);
                }
            }
            if (data.size() == 0) {
                return reply(false, "No comments found !");
            }
            return page(data, request);
        });

        server.route("AddZonalTaskComments", request -> {
            JsonObject me = server.officerFor(request);
            if (me == null) {
                return reply(false, "Please login again !");
            }
            if (blank(request.field("comment"))) {
                return reply(false, "Comment Field Should not be Blank !");
            }
            if (findTask(server, request.intField("zonal_task_id", -1)) == null) {
                return reply(false, "Task not found !");
            }
            JsonArray comments = server.table("zonal_comments");
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(nextId(comments, "id", 1)));
            c.addProperty("zonal_task_id", request.intField("zonal_task_id", -1));
            c.addProperty("user_id", me.get("id").getAsInt());
            copy(request, c, "comment", "lat", "lng", "geo_address", "parent_comment_id", "data_unique_id");
            String image = request.files.get("image_source");
            c.addProperty("comment_image", image == null ? "" : "uploads/" + image);
            c.addProperty("image_name", str(me, "profile_image"));
            c.addProperty("first_name", str(me, "first_name"));
            c.addProperty("last_name", str(me, "last_name"));
            c.addProperty("created_at", now());
            comments.add(c);
            return reply(true, "Comment added successfully !");
        });

        // Zonal drafts: each becomes a task of its officer; the synced unique ids come back.
        server.route("SyncZonalTask", request -> {
            JsonObject me = server.officerFor(request);
            if (me == null || blank(request.field("draft_data"))) {
                return reply(false, "Please try again later !");
            }
            JsonArray drafts = new JsonParser().parse(request.field("draft_data")).getAsJsonObject()
                    .getAsJsonObject("response").getAsJsonArray("zonalTask");
            List<String> synced = new ArrayList<>();
            for (JsonElement e : drafts) {
                JsonObject d = e.getAsJsonObject();
                if (blank(str(d, "zonal_title"))) {
                    continue;
                }
                JsonObject task = d.deepCopy();
                task.addProperty("zonal_task_id", nextId(server.table("zonal_tasks"), "zonal_task_id", 1));
                String image = request.files.get("draft_files[" + str(d, "image_id") + "]");
                task.addProperty("image_name", image == null ? "" : "uploads/" + image);
                task.addProperty("created_by", me.get("id").getAsInt());
                task.addProperty("created_at", str(d, "inspection_date_time"));
                server.table("zonal_tasks").add(task);
                assign(server, task, me.get("id").getAsInt(), me.get("id").getAsInt(), me.get("id").getAsInt(), 1, "Task created");
                synced.add(str(d, "data_unique_id"));
            }
            if (synced.isEmpty()) {
                return reply(false, "Please try again later !");
            }
            JsonObject answer = reply(true, "Synced successfully !");
            answer.addProperty("data_unique_id", String.join(",", synced));
            return answer;
        });
    }

    /** Assignments a view type shows to an officer. */
    private static List<JsonObject> visible(BackendServer server, int me, int viewType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("zonal_assignments")) {
            JsonObject a = e.getAsJsonObject();
            int taskId = a.get("zonal_task_id").getAsInt();
            boolean mine = a.get("assign_to").getAsInt() == me || task(server, a).get("created_by").getAsInt() == me;
            if ((viewType == 1 && a.get("assign_to").getAsInt() == me)
                    || (viewType == 2 && mine && bookmarked(server, me, taskId))
                    || (viewType == 3 && mine && commented(server, me, taskId))) {
                rows.add(a);
            }
        }
        return rows;
    }

    /** One group per task, its assignments under "assined_data" as TaskData reads them. */
    private static JsonObject grouped(BackendServer server, JsonObject me, List<JsonObject> rows) {
        JsonArray groups = new JsonArray();
        List<Integer> taskIds = new ArrayList<>();
        for (JsonObject a : rows) {
            int taskId = a.get("zonal_task_id").getAsInt();
            if (!taskIds.contains(taskId)) {
                taskIds.add(taskId);
                JsonObject group = taskData(server, me, a);
                group.add("assined_data", new JsonArray());
                groups.add(group);
            }
            groups.get(taskIds.indexOf(taskId)).getAsJsonObject().getAsJsonArray("assined_data").add(taskData(server, me, a));
        }
        if (groups.size() == 0) {
            return reply(false, "No task found !");
        }
        JsonObject answer = reply(groups);
        answer.addProperty("module_id", MODULE_ID);
        return answer;
    }

    private static JsonObject taskData(BackendServer server, JsonObject me, JsonObject assignment) {
        JsonObject row = task(server, assignment).deepCopy();
        for (String key : assignment.keySet()) {
            row.add(key, assignment.get(key));
        }
        JsonObject status = status(server, assignment.get("task_status").getAsInt());
        row.addProperty("task_status_name", str(status, "task_status_name"));
        row.addProperty("color_code", str(status, "color_code"));
        row.addProperty("assign_to_name", name(server, assignment.get("assign_to").getAsInt()));
        row.addProperty("is_bookmark", me != null && bookmarked(server, me.get("id").getAsInt(),
                assignment.get("zonal_task_id").getAsInt()) ? 1 : 0);
        return row;
    }

    private static void assign(BackendServer server, JsonObject task, int by, int to, int from, int status, String remarks) {
        JsonArray assignments = server.table("zonal_assignments");
        JsonObject a = new JsonObject();
        a.addProperty("task_assignment_id", nextId(assignments, "task_assignment_id", 1));
        a.addProperty("zonal_task_id", task.get("zonal_task_id").getAsInt());
        a.addProperty("assign_by", by);
        a.addProperty("assign_to", to);
        a.addProperty("task_status", status);
        a.addProperty("assign_date", now().substring(0, 10));
        a.addProperty("updated_at", now());
        assignments.add(a);
        history(server, a, from, remarks);
    }

    private static void history(BackendServer server, JsonObject a, int from, String remarks) {
        JsonObject status = status(server, a.get("task_status").getAsInt());
        JsonObject h = new JsonObject();
        h.addProperty("zonal_task_id", a.get("zonal_task_id").getAsInt());
        h.addProperty("assign_from", from);
        h.addProperty("assign_to", a.get("assign_to").getAsInt());
        h.addProperty("assign_by", a.get("assign_by").getAsInt());
        h.addProperty("assign_from_name", name(server, from));
        h.addProperty("assign_to_name", name(server, a.get("assign_to").getAsInt()));
        h.addProperty("assign_by_name", name(server, a.get("assign_by").getAsInt()));
        h.addProperty("task_status_name", str(status, "task_status_name"));
        h.addProperty("color_code", str(status, "color_code"));
        h.addProperty("remarks", remarks == null ? "" : remarks);
        h.addProperty("image_name", "");
        h.addProperty("created_at", now());
        server.table("zonal_history").add(h);
    }

    /** A ZonalItem row: to_* for the assignee (none when to is -1), by_* for the assigner or viewer. */
    private static JsonObject item(BackendServer server, int to, int by, String updatedAt) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", to == -1 ? by : to);
        if (to != -1) {
            row.addProperty("to_name", name(server, to));
            row.addProperty("to_image", str(officer(server, to), "profile_image"));
        }
        row.addProperty("by_name", name(server, by));
        row.addProperty("by_image", str(officer(server, by), "profile_image"));
        row.addProperty("updated_at", updatedAt);
        return row;
    }

    private static boolean bookmarked(BackendServer server, int me, int taskId) {
        JsonObject b = bookmark(server, MODULE_ID, me, String.valueOf(taskId));
        return b != null && !"0".equals(str(b, "bookmark_status"));
    }

    private static boolean commented(BackendServer server, int me, int taskId) {
        for (JsonElement e : server.table("zonal_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsInt() == me && c.get("zonal_task_id").getAsInt() == taskId) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject task(BackendServer server, JsonObject assignment) {
        return findTask(server, assignment.get("zonal_task_id").getAsInt());
    }

    private static JsonObject findTask(BackendServer server, int taskId) {
        for (JsonElement e : server.table("zonal_tasks")) {
            if (e.getAsJsonObject().get("zonal_task_id").getAsInt() == taskId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(BackendServer server, int id) {
        for (JsonElement e : server.table("zonal_task_statuses")) {
            if (e.getAsJsonObject().get("task_status_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static JsonObject officer(BackendServer server, int id) {
        return byId(rows(server, "officers", "zonal_officers"), id);
    }

    private static String name(BackendServer server, int id) {
        JsonObject o = officer(server, id);
        return o == null ? "" : (str(o, "first_name") + " " + str(o, "last_name")).trim();
    }

    /** Ids out of "[1, 2]" or "2, 3". */
    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String part : String.valueOf(text).replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (part.matches("\\d+")) {
                ids.add(Integer.parseInt(part));
            }
        }
        return ids;
    }

    private static void copy(BackendServer.Request request, JsonObject into, String... keys) {
        for (String key : keys) {
            into.addProperty(key, request.field(key) == null ? "" : request.field(key));
        }
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
