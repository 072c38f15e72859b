/*
 * Backend replacement: the endpoints of network.OfficerApiService, each with real behaviour over the
 * in-memory store of BackendServer (see its header).
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.master;

final class Routes {

    private Routes() {
    }

    static void register(final BackendServer server) {
        HawkerRoutes.register(server);
        FieldInspectionRoutes.register(server);
        AttendanceRoutes.register(server);
        ProjectRoutes.register(server);
        ComplaintRoutes.register(server);
        ZonalRoutes.register(server);
        ParkingRoutes.register(server);
        PtuRoutes.register(server);
        VbdRoutes.register(server);
        // login: email and password come as headers; the officer's profile goes back as user_data.
        server.route("login", request -> {
            String email = request.field("email");
            String password = request.field("password");
            if (password == null || password.trim().isEmpty()) {
                return reply(false, "Please provide your password !");
            }
            for (JsonElement element : server.table("officers")) {
                JsonObject officer = element.getAsJsonObject();
                if (officer.get("email").getAsString().equalsIgnoreCase(String.valueOf(email).trim())) {
                    if (!officer.get("password").getAsString().equals(password)) {
                        return reply(false, "Invalid password !");
                    }
                    JsonObject answer = reply(true, "Login successful");
                    answer.addProperty("token", server.issueToken(officer));
                    answer.add("user_data", profile(officer));
                    return answer;
                }
            }
            return reply(false, "No officer is registered with this email !");
        });

        // The app's modules for one app type (header app_type), as the dashboard tiles show them.
        server.route("GetAppModule", request -> {
            JsonArray modules = new JsonArray();
            for (JsonElement module : server.table("modules")) {
                if (module.getAsJsonObject().get("app_type").getAsInt() == request.intField("app_type", 1)) {
                    modules.add(module);
                }
            }
            return reply(modules);
        });

        // Master lists that Home downloads into its local tables after login.
        master(server, "DepartmentMaster", "departments");
        master(server, "ZoneCircleMaster", "zones");
        master(server, "ComplaintPriorityMaster", "priorities");
        master(server, "ProjectStatusMaster", "project_statuses");
        master(server, "MaintenanceStatusList", "maintenance_statuses");
        server.route("mChallanAllDropdown", request -> {
            JsonObject answer = reply(true, "Success");
            for (String list : new String[]{"offender_relation", "offender_salutation", "magistrate_details",
                    "reason_of_obstruction", "challan_infraction"}) {
                answer.add(list, server.table(list));
            }
            return answer;
        });
        AccountRoutes.register(server);
        MchallanRoutes.register(server); // after mChallanAllDropdown above, which it narrows by section_id
    }

    /** The officer as the app reads it: everything but the password. */
    static JsonObject profile(JsonObject officer) {
        JsonObject copy = officer.deepCopy();
        copy.remove("password");
        return copy;
    }
}
