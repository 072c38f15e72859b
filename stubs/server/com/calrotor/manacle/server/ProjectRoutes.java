/*
 * Backend replacement: the Project Tracking endpoints over the in-memory store of BackendServer:
 * projects (per department, with per-officer bookmarks), their tasks, progress updates and the history
 * they make. Tables: projects, project_tasks, project_progress and project_officers (seed/project.json); bookmarks is HawkerRoutes' table.
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.bookmark;
import static com.calrotor.manacle.server.RouteSupport.byId;
import static com.calrotor.manacle.server.RouteSupport.missing;
import static com.calrotor.manacle.server.RouteSupport.name;
import static com.calrotor.manacle.server.RouteSupport.nameOf;
import static com.calrotor.manacle.server.RouteSupport.nextId;
import static com.calrotor.manacle.server.RouteSupport.now;

final class ProjectRoutes {

    /** The module id the project screens keep and send back with a bookmark. */
    static final int MODULE_ID = 30;

    private ProjectRoutes() {
    }

    static void register(final BackendServer server) {
        // Project counts per department, with the department's name.
        server.route("projectSummaryList", request -> {
            if (request.intField("user_id", 0) <= 0) {
                return reply(false, "user_id is required !");
            }
            JsonArray counts = new JsonArray();
            for (JsonElement element : server.table("departments")) {
                JsonObject department = element.getAsJsonObject();
                int count = 0;
                for (JsonElement project : server.table("projects")) {
                    if (project.getAsJsonObject().get("department_id").getAsInt() == department.get("id").getAsInt()) {
                        count++;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", department.get("id").getAsInt());
                row.addProperty("department_name", department.get("name").getAsString());
                row.addProperty("count", count);
                counts.add(row);
            }
            return reply(counts);
        });

        // The projects of one department (department_id), or all of them; is_bookmark is the asking officer's.
        server.route("ProjectList", request -> {
            int userId = request.intField("user_id", 0);
            if (userId <= 0) {
                return reply(false, "user_id is required !");
            }
            int departmentId = request.intField("department_id", 0);
            JsonArray projects = new JsonArray();
            for (JsonElement element : server.table("projects")) {
                JsonObject project = element.getAsJsonObject();
                if (request.field("department_id") == null || project.get("department_id").getAsInt() == departmentId) {
                    JsonObject copy = project.deepCopy();
                    copy.addProperty("is_bookmark", bookmarked(server, userId, project.get("id").getAsString()) ? 1 : 0);
                    projects.add(copy);
                }
            }
            JsonObject answer = reply(projects);
            answer.addProperty("module_id", MODULE_ID);
            if (projects.size() == 0) {
                answer.addProperty("message", "No project found !");
            }
            return answer;
        });

        // DepartmentAndSubType (the category dialog's departments and their types) is the complaints' route.

        // The officers a task can be given to: every officer but the asking one.
        server.route("JuniorList", request -> {
            int userId = request.intField("user_id", 0);
            if (userId <= 0) {
                return reply(false, "user_id is required !");
            }
            JsonArray officers = new JsonArray();
            for (JsonElement element : server.table("officers")) {
                JsonObject officer = element.getAsJsonObject();
                if (officer.get("id").getAsInt() != userId) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", officer.get("id").getAsInt());
                    row.addProperty("name", name(officer));
                    officers.add(row);
                }
            }
            for (JsonElement officer : server.table("project_officers")) {
                if (officer.getAsJsonObject().get("id").getAsInt() != userId) {
                    officers.add(officer);
                }
            }
            return reply(officers);
        });

        server.route("CreateProject", request -> {
            String missing = missing(request, "user_id", "Please enter user_id", "title", "Please enter Project Name",
                    "start_datetime", "Please enter Start-Date", "project_end_date", "Please enter End-Date",
                    "project_cost", "Please enter Project Cost", "remarks", "Please enter Remarks");
            if (missing != null) {
                return reply(false, missing);
            }
            JsonObject project = new JsonObject();
            project.addProperty("id", nextId(server.table("projects"), "id", 1));
            project.addProperty("current_status", 1);
            project.addProperty("user_id", request.intField("user_id", 0));
            project.addProperty("data_unique_id", request.field("data_unique_id"));
            writeProject(server, project, request);
            project.add("documents", documents(request));
            server.table("projects").add(project);
            JsonObject answer = reply(project);
            answer.addProperty("message", "Project created successfully !");
            return answer;
        });

        // Edits a project or a task (project_id names either): the form (UpdateProject from the edit screen)
        // or multipart with more documents; the end date comes as project_end_date or project_end_datetime.
        server.route("UpdateProject", request -> {
            JsonObject project = byId(server.table("projects"), request.intField("project_id", 0));
            JsonObject task = project == null ? byId(server.table("project_tasks"), request.intField("project_id", 0)) : null;
            if (project == null && task == null) {
                return reply(false, "Project not found !");
            }
            String missing = missing(request, "title", "Please enter Project Name", "remarks", "Please enter Remarks");
            if (missing != null) {
                return reply(false, missing);
            }
            if (request.field("project_end_date") == null && request.field("project_end_datetime") != null) {
                request.fields.put("project_end_date", request.field("project_end_datetime"));
            }
            if (task != null) {
                // The task form's remarks are the task's description.
                String[][] names = {{"title", "title"}, {"remarks", "remarks"}, {"remarks", "descriptions"},
                        {"start_datetime", "start_datetime"}, {"project_end_date", "end_datetime"}};
                for (String[] name : names) {
                    if (request.field(name[0]) != null) {
                        task.addProperty(name[1], request.field(name[0]));
                    }
                }
                task.addProperty("completion_percent", String.valueOf(whole(request.field("completion_percent"))));
                task.addProperty("department_id", request.intField("department_id", task.get("department_id").getAsInt()));
                task.addProperty("updated_at", now());
                return reply(true, "Task updated successfully !");
            }
            writeProject(server, project, request);
            project.getAsJsonArray("documents").addAll(documents(request));
            JsonObject answer = reply(project);
            answer.addProperty("message", "Project updated successfully !");
            return answer;
        });

        server.route("CreateTask", request -> {
            String missing = missing(request, "user_id", "Please enter user_id", "title", "Please enter Task Name",
                    "start_datetime", "Please enter Start-Date", "end_datetime", "Please enter End-Date",
                    "remarks", "Please enter Remarks");
            if (missing != null) {
                return reply(false, missing);
            }
            JsonObject project = byId(server.table("projects"), request.intField("project_id", 0));
            if (project == null) {
                return reply(false, "Project not found !");
            }
            if (!isOfficer(server, request.intField("assigned_to", 0))) {
                return reply(false, "Please select the officer to assign !");
            }
            JsonObject task = new JsonObject();
            // Task ids follow their own range, so a progress update's project_id names one record only.
            task.addProperty("id", nextId(server.table("project_tasks"), "id", 1001));
            task.addProperty("project_id", project.get("id").getAsInt());
            for (String key : new String[]{"title", "remarks", "descriptions", "start_datetime", "end_datetime", "lat",
                    "lng", "geo_address", "is_repetitive", "current_status"}) {
                task.addProperty(key, request.field(key));
            }
            task.addProperty("status", request.field("current_status"));
            task.addProperty("priority", request.intField("priority", 0));
            task.addProperty("department_id", request.intField("department_id", 0));
            task.addProperty("circle_id", request.intField("circle_id", 0));
            task.addProperty("zone_id", request.intField("zone_id", 0));
            task.addProperty("completion_percent", request.field("completion_percent"));
            task.addProperty("assigned_to", request.intField("assigned_to", 0));
            task.addProperty("created_by", request.intField("user_id", 0));
            task.addProperty("created_at", now());
            task.addProperty("updated_at", now());
            server.table("project_tasks").add(task);
            JsonObject answer = reply(task);
            answer.addProperty("message", "Task created successfully !");
            return answer;
        });

        // Tasks given to an officer (user_id), or given by one (assign_by_me).
        server.route("TaskList", request -> {
            String key = request.field("assign_by_me") != null ? "created_by" : "assigned_to";
            int officer = request.intField(request.field("assign_by_me") != null ? "assign_by_me" : "user_id", 0);
            if (officer <= 0) {
                return reply(false, "user_id is required !");
            }
            JsonArray tasks = new JsonArray();
            for (JsonElement task : server.table("project_tasks")) {
                if (task.getAsJsonObject().get(key).getAsInt() == officer) {
                    tasks.add(task);
                }
            }
            JsonObject answer = reply(tasks);
            if (tasks.size() == 0) {
                answer.addProperty("message", "No task found !");
            }
            return answer;
        });

        server.route("TaskReassign", request -> {
            JsonObject task = byId(server.table("project_tasks"), request.intField("task_id", 0));
            if (task == null) {
                return reply(false, "Task not found !");
            }
            int officer = request.intField("assigned_to", 0);
            if (!isOfficer(server, officer)) {
                return reply(false, "Please select the officer to assign !");
            }
            task.addProperty("assigned_to", officer);
            task.addProperty("updated_at", now());
            return reply(true, "Task re-assigned successfully !");
        });

        // A progress update of a project or a task (project_id names either); it goes into the history and
        // moves the record's percentages.
        server.route("UpdateProjectStatus", request -> {
            int id = request.intField("project_id", 0);
            JsonObject record = byId(server.table("projects"), id);
            boolean isProject = record != null;
            if (record == null) {
                record = byId(server.table("project_tasks"), id);
            }
            if (record == null) {
                return reply(false, "Project not found !");
            }
            String missing = missing(request, "completion_percent", "Please enter completion percent",
                    "remarks", "Please enter remarks");
            if (missing != null) {
                return reply(false, missing);
            }
            JsonObject officer = server.officerFor(request);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", nextId(server.table("project_progress"), "id", 1));
            entry.addProperty("project_id", id);
            entry.addProperty("user_id", request.intField("user_id", 0));
            entry.addProperty("user_name", name(officer));
            entry.addProperty("project_name", record.get("title").getAsString());
            for (String key : new String[]{"lat", "lng", "geo_address", "completion_percent", "financial_progress",
                    "physical_progress", "remarks"}) {
                entry.addProperty(key, request.field(key));
            }
            String image = request.files.get("image_source");
            entry.addProperty("image_name", image == null ? null : "uploads/" + image);
            entry.addProperty("handling_image", image == null ? null : "uploads/" + image);
            entry.add("documents", documents(request));
            int status = request.intField("project_status", record.has("current_status") ? whole(record.get("current_status").getAsString()) : 0);
            entry.addProperty("status", String.valueOf(status));
            entry.addProperty("status_name", nameOf(server.table("project_statuses"), status, "NA"));
            entry.addProperty("color_code", "#388E3C");
            entry.addProperty("created_at", now());
            entry.addProperty("updated_at", now());
            server.table("project_progress").add(entry);
            record.addProperty("completion_percent", request.field("completion_percent"));
            if (isProject) {
                record.addProperty("current_financial_progress", request.intField("financial_progress", 0));
                record.addProperty("current_status", status);
            } else {
                record.addProperty("updated_at", now());
            }
            return reply(true, "Status updated successfully !");
        });

        // The history of one project or task (project_id), or every update an officer made (user_id).
        server.route("ProjectHistoryList", request -> history(server, request.field("project_id") != null
                ? "project_id" : "user_id", request.intField(request.field("project_id") != null ? "project_id" : "user_id", 0)));

        server.route("MyReports", request -> history(server, "user_id", request.intField("user_id", 0)));
        // SubmitBookMarkStatus (the bookmark row's toggle) is HawkerRoutes' generic one, over the same bookmarks table.
    }

    private static JsonObject history(BackendServer server, String key, int value) {
        if (value <= 0) {
            return reply(false, key + " is required !");
        }
        JsonArray entries = new JsonArray();
        for (JsonElement entry : server.table("project_progress")) {
            if (entry.getAsJsonObject().get(key).getAsInt() == value) {
                entries.add(entry);
            }
        }
        JsonObject answer = reply(entries);
        if (entries.size() == 0) {
            answer.addProperty("response", false);
            answer.addProperty("message", "No history found !");
        }
        return answer;
    }

    /** Writes the posted project fields (those present) into the record, as the Project model names them. */
    private static void writeProject(BackendServer server, JsonObject project, BackendServer.Request request) {
        String[][] names = {{"title", "title"}, {"remarks", "remarks"}, {"start_datetime", "start_datetime"},
                {"project_end_date", "expected_end_datetime"}, {"expected_end_datetime", "actual_end_date"},
                {"work_order_no", "work_order_no"}, {"project_incharge", "project_incharge"},
                {"project_cost", "project_cost"}, {"lat", "lat"}, {"lng", "lng"}, {"geo_address", "geo_address"}};
        for (String[] name : names) {
            if (request.field(name[0]) != null) {
                project.addProperty(name[1], request.field(name[0]));
            }
        }
        String[][] numbers = {{"zone_id", "zone"}, {"circle_id", "circle"}, {"department_id", "department_id"},
                {"sub_department_id", "sub_department_id"}};
        for (String[] name : numbers) {
            if (request.field(name[0]) != null) {
                project.addProperty(name[1], request.intField(name[0], 0));
            }
        }
        // Percentages are kept as whole numbers, as the app reads them back ("0.0" from the add form is 0).
        if (request.field("completion_percent") != null) {
            project.addProperty("completion_percent", String.valueOf(whole(request.field("completion_percent"))));
        }
        if (request.field("financial_progress") != null) {
            project.addProperty("current_financial_progress", whole(request.field("financial_progress")));
        }
        project.addProperty("department", nameOf(server.table("departments"), project.has("department_id")
                ? project.get("department_id").getAsInt() : 0, "NA"));
    }

    /** The documents[i] parts of the request, as the upload paths they are kept under. */
    private static JsonArray documents(BackendServer.Request request) {
        JsonArray documents = new JsonArray();
        for (java.util.Map.Entry<String, String> file : request.files.entrySet()) {
            if (file.getKey().startsWith("documents[")) {
                documents.add("uploads/" + file.getValue());
            }
        }
        return documents;
    }

    /** The whole number a posted or stored value holds ("0.0" is 0), or 0. */
    private static int whole(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean bookmarked(BackendServer server, int userId, String dataId) {
        JsonObject mark = bookmark(server, MODULE_ID, userId, dataId);
        return mark != null && (!mark.has("bookmark_status") || mark.get("bookmark_status").getAsInt() == 1);
    }

    private static boolean isOfficer(BackendServer server, int id) {
        return byId(server.table("officers"), id) != null || byId(server.table("project_officers"), id) != null;
    }
}
