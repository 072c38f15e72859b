/*
 * Backend replacement, attendance module: the geofence status, marking attendance with its
 * photo, the monthly log, the hourly GPS log of a day and the staff attendance report, over the tables
 * "attendance" (the marks), "attendance_geofences" (each circle office's centre and radius in metres),
 * "attendance_staff" (staff besides the officers who sign in) and "attendance_roles" (seed/attendance.json).
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.byId;
import static com.calrotor.manacle.server.RouteSupport.missing;
import static com.calrotor.manacle.server.RouteSupport.rows;

final class AttendanceRoutes {

    private AttendanceRoutes() {
    }

    static void register(final BackendServer server) {
        // The circle office whose area holds the position: response true with its circle_id, else "Out of Office".
        server.route("get_geofenc_status", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            Double lat = number(request.field("lat"));
            Double lng = number(request.field("lng"));
            if (lat == null || lng == null || request.field("user_id") == null) {
                return reply(false, "Please provide your location !");
            }
            int circle = circleAt(server, lat, lng);
            if (circle == 0) {
                return reply(false, "Out of Office");
            }
            JsonObject answer = reply(true, "In Office");
            answer.addProperty("circle_id", circle);
            return answer;
        });

        // One attendance mark with its photo; IN (1) when the position lies in a circle office's area.
        server.route("attendance_submit", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            if (!request.files.containsKey("image_source")) {
                return reply(false, "Please capture your photo !");
            }
            String missing = missing(request, "remarks", "Please enter remark.",
                    "geo_address", "Please enter your address.", "submit_date", "Please provide the date !",
                    "submit_time", "Please provide the time !", "lat", "Please provide your location !",
                    "lng", "Please provide your location !");
            if (missing != null) {
                return reply(false, missing);
            }
            Double lat = number(request.field("lat"));
            Double lng = number(request.field("lng"));
            if (lat == null || lng == null) {
                return reply(false, "Please provide your location !");
            }
            int circle = circleAt(server, lat, lng);
            JsonArray marks = server.table("attendance");
            JsonObject mark = new JsonObject();
            mark.addProperty("id", marks.size() + 1);
            mark.addProperty("user_id", officer.get("id").getAsInt());
            mark.addProperty("remarks", request.field("remarks").trim());
            mark.addProperty("circle_id", circle);
            mark.addProperty("submit_date", request.field("submit_date"));
            mark.addProperty("submit_time", request.field("submit_time"));
            mark.addProperty("lat", lat);
            mark.addProperty("lng", lng);
            mark.addProperty("geo_address", request.field("geo_address").trim());
            mark.addProperty("in_out_status", circle != 0 ? 1 : 0);
            mark.addProperty("image_path", "uploads/");
            mark.addProperty("image_name", request.files.get("image_source"));
            marks.add(mark);
            return reply(true, "Attendance marked successfully");
        });

        // The officer's marks of one month (fields month and year, header userId).
        server.route("GetAttendanceLogs", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            int month = request.intField("month", 0);
            int year = request.intField("year", 0);
            int userId = request.intField("userId", 0);
            if (month < 1 || month > 12 || year == 0 || userId == 0) {
                return reply(false, "Please select a month !");
            }
            String prefix = String.format(Locale.US, "%04d-%02d-", year, month);
            JsonArray logs = new JsonArray();
            for (JsonObject mark : marks(server, userId, null)) {
                if (mark.get("submit_date").getAsString().startsWith(prefix)) {
                    logs.add(mark);
                }
            }
            if (logs.size() == 0) {
                return reply(false, "No attendance found for "
                        + new DateFormatSymbols(Locale.US).getMonths()[month - 1] + " " + year + " !");
            }
            JsonObject answer = reply(true, "Success");
            answer.add("attendance_logs", logs);
            return answer;
        });

        // The officer's marks of one day (field att_date, header userId), one entry per hour.
        server.route("HourlyAttendanceLogs", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            int userId = request.intField("userId", 0);
            String date = request.field("att_date");
            if (userId == 0 || date == null || date.trim().isEmpty()) {
                return reply(false, "Please select a date !");
            }
            JsonObject person = staff(server, userId);
            JsonArray hours = new JsonArray();
            JsonObject hour = null;
            for (JsonObject mark : person == null ? new ArrayList<JsonObject>() : marks(server, userId, date.trim())) {
                String time = mark.get("submit_time").getAsString().substring(0, 2) + ":00:00";
                if (hour == null || !hour.get("time").getAsString().equals(time)) {
                    hour = new JsonObject();
                    hour.addProperty("time", time);
                    hour.add("hourly_logs", new JsonArray());
                    hours.add(hour);
                }
                JsonObject log = mark.deepCopy();
                log.addProperty("first_name", person.get("first_name").getAsString());
                log.addProperty("last_name", person.get("last_name").getAsString());
                log.addProperty("location_2_id", mark.get("circle_id").getAsInt());
                hour.getAsJsonArray("hourly_logs").add(log);
            }
            if (hours.size() == 0) {
                return reply(false, "No hourly attendance found for this date !");
            }
            return reply(hours);
        });

        // The staff report of one date (header attnDate) by circle, role and department: for officers
        // with reporting access only.
        server.route("GetAttendance", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            if (!officer.has("reporting_access") || officer.get("reporting_access").getAsInt() != 1) {
                return reply(false, "You are not allowed to see the staff report !");
            }
            String date = request.field("attnDate");
            if (date == null || date.trim().isEmpty()) {
                return reply(false, "Please select a date !");
            }
            List<JsonObject> day = new ArrayList<>();
            List<Integer> present = new ArrayList<>();
            for (JsonObject mark : marks(server, 0, date.trim())) {
                JsonObject person = staff(server, mark.get("user_id").getAsInt());
                if (person != null) {
                    JsonObject record = mark.deepCopy();
                    record.addProperty("id", person.get("id").getAsInt());
                    for (String key : new String[]{"first_name", "last_name", "email", "mobile_no", "circle_id",
                            "role_id", "department_id"}) {
                        if (person.has(key)) {
                            record.add(key, person.get(key));
                        }
                    }
                    record.add("email_id", person.get("email"));
                    record.add("mobile", person.get("mobile_no"));
                    day.add(record);
                    if (!present.contains(person.get("id").getAsInt())) {
                        present.add(person.get("id").getAsInt());
                    }
                }
            }
            if (day.isEmpty()) {
                return reply(false, "No attendance found for this date !");
            }
            JsonArray circles = new JsonArray();
            for (JsonElement zone : server.table("zones")) {
                circles.addAll(zone.getAsJsonObject().getAsJsonArray("circle_data"));
            }
            JsonObject answer = reply(true, "Success");
            answer.addProperty("total_attendance", present.size());
            answer.add("circle", groups(server, circles, "circle_id", day));
            answer.add("role", groups(server, server.table("attendance_roles"), "role_id", day));
            answer.add("department", groups(server, server.table("departments"), "department_id", day));
            return answer;
        });
    }

    /** One StaffReport per entry of the master list: its staff strength and that day's records. */
    private static JsonArray groups(BackendServer server, JsonArray master, String key, List<JsonObject> day) {
        JsonArray groups = new JsonArray();
        for (JsonElement element : master) {
            int id = element.getAsJsonObject().get("id").getAsInt();
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.add("name", element.getAsJsonObject().get("name"));
            int count = 0;
            for (JsonObject person : rows(server, "officers", "attendance_staff")) {
                if (person.has(key) && person.get(key).getAsInt() == id) {
                    count++;
                }
            }
            group.addProperty("count", count);
            JsonArray records = new JsonArray();
            for (JsonObject record : day) {
                if (record.has(key) && record.get(key).getAsInt() == id) {
                    records.add(record);
                }
            }
            group.add("attendance_list", records);
            groups.add(group);
        }
        return groups;
    }

    /** Marks of one user (0: everyone) on one date (null: any), in date and time order. */
    private static List<JsonObject> marks(BackendServer server, int userId, String date) {
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement element : server.table("attendance")) {
            JsonObject mark = element.getAsJsonObject();
            if ((userId == 0 || mark.get("user_id").getAsInt() == userId)
                    && (date == null || mark.get("submit_date").getAsString().equals(date))) {
                marks.add(mark);
            }
        }
        marks.sort((a, b) -> (a.get("submit_date").getAsString() + a.get("submit_time").getAsString())
                .compareTo(b.get("submit_date").getAsString() + b.get("submit_time").getAsString()));
        return marks;
    }

    private static JsonObject staff(BackendServer server, int id) {
        return byId(rows(server, "officers", "attendance_staff"), id);
    }

    /** The circle whose office area (centre and radius in metres) holds the position, or 0. */
    private static int circleAt(BackendServer server, double lat, double lng) {
        for (JsonElement element : server.table("attendance_geofences")) {
            JsonObject fence = element.getAsJsonObject();
            double dLat = Math.toRadians(fence.get("lat").getAsDouble() - lat);
            double dLng = Math.toRadians(fence.get("lng").getAsDouble() - lng);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(fence.get("lat").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            if (2 * 6371000 * Math.asin(Math.sqrt(a)) <= fence.get("radius").getAsDouble()) {
                return fence.get("circle_id").getAsInt();
            }
        }
        return 0;
    }

    private static Double number(String value) {
        try {
            return value == null ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
