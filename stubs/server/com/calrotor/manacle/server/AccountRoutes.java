/*
 * Backend replacement: the account, home and dashboard endpoints: sign-up with its master
 * lists, an officer's profile and figures, profile update, notifications, FAQ, feedback, and the
 * weather and air-quality readings that stand in for the outside services (AccuWeather's
 * currentconditions and OpenAQ's cities). Seed tables in seed/account.json.
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.calrotor.manacle.server.BackendServer.reply;
import static com.calrotor.manacle.server.RouteSupport.blank;
import static com.calrotor.manacle.server.RouteSupport.nameOf;
import static com.calrotor.manacle.server.RouteSupport.nextId;
import static com.calrotor.manacle.server.RouteSupport.now;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(final BackendServer server) {
        // Departments with their roles and zones with their circles, for the sign-up form.
        server.route("DefaultMasterApi", request -> {
            JsonArray departments = new JsonArray();
            for (JsonElement element : server.table("departments")) {
                JsonObject department = element.getAsJsonObject().deepCopy();
                JsonArray roles = new JsonArray();
                for (JsonElement role : server.table("department_roles")) {
                    if (role.getAsJsonObject().get("department_id").getAsInt() == department.get("id").getAsInt()) {
                        roles.add(role);
                    }
                }
                department.add("role", roles);
                departments.add(department);
            }
            JsonObject answer = reply(true, "Success");
            answer.add("department_role", departments);
            answer.add("zone_circle", server.table("zones"));
            return answer;
        });

        // Sign-up: a new officer (with the photo kept as an upload) who can then log in.
        server.route("OfficerSignup", request -> {
            for (String name : new String[]{"first_name", "last_name", "email", "mobile_no", "department_id",
                    "role_id", "zone_id", "circle_id", "password"}) {
                if (blank(request.fields.get(name)) || "null".equals(request.fields.get(name))) {
                    return reply(false, "The " + name.replace('_', ' ') + " field is required.");
                }
            }
            if (!request.files.containsKey("image_source")) {
                return reply(false, "The profile picture is required.");
            }
            String email = request.fields.get("email").trim();
            if (officer(server, "email", email) != null) {
                return reply(false, "The email has already been taken.");
            }
            int id = nextId(server.table("officers"), "id", 1);
            JsonObject officer = new JsonObject();
            officer.addProperty("id", id);
            officer.addProperty("email", email);
            officer.addProperty("password", request.fields.get("password"));
            officer.addProperty("first_name", request.fields.get("first_name"));
            officer.addProperty("last_name", request.fields.get("last_name"));
            officer.addProperty("mobile_no", request.fields.get("mobile_no"));
            officer.addProperty("role_id", request.intField("role_id", 0));
            officer.addProperty("role_name", nameOf(server.table("department_roles"), request.intField("role_id", 0), ""));
            officer.addProperty("department_id", first(request.fields.get("department_id")));
            officer.addProperty("department_ids", request.fields.get("department_id"));
            officer.addProperty("zone_id", request.intField("zone_id", 0));
            officer.addProperty("circle_id", first(request.fields.get("circle_id")));
            officer.addProperty("circle_ids", request.fields.get("circle_id"));
            officer.addProperty("gender", request.intField("gender", 0));
            officer.addProperty("dob", request.fields.get("dob"));
            officer.addProperty("fcm_token", request.headers.get("fcmtoken"));
            officer.addProperty("profile_image", "uploads/" + request.files.get("image_source"));
            officer.addProperty("registration_date", now());
            officer.addProperty("registration_no", String.format("OFF%05d", id));
            officer.addProperty("reporting_access", 0);
            officer.add("app_module", new JsonArray());
            server.table("officers").add(officer);
            JsonObject answer = reply(true, "Registration successful");
            answer.addProperty("registration_no", officer.get("registration_no").getAsString());
            return answer;
        });

        // One officer's profile with the figures the profile screen shows.
        server.route("getUserDetails", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            JsonObject officer = officer(server, "id", String.valueOf(request.intField("user_id", 0)));
            if (officer == null) {
                return reply(false, "No officer found !");
            }
            JsonObject employee = Routes.profile(officer);
            employee.addProperty("personal_email_id", officer.get("email").getAsString());
            employee.addProperty("email", officer.has("alternate_email")
                    ? officer.get("alternate_email").getAsString() : officer.get("email").getAsString());
            employee.addProperty("department", nameOf(server.table("departments"), officer.get("department_id").getAsInt(), ""));
            int logins = 0;
            for (JsonObject holder : server.tokens.values()) {
                if (holder.get("id").getAsInt() == officer.get("id").getAsInt()) {
                    logins++;
                }
            }
            // Figures held for the officer (attendance, complaints, logins before this run, ...).
            for (JsonElement figures : server.table("officer_figures")) {
                if (figures.getAsJsonObject().get("user_id").getAsInt() == officer.get("id").getAsInt()) {
                    for (java.util.Map.Entry<String, JsonElement> figure : figures.getAsJsonObject().entrySet()) {
                        employee.add(figure.getKey(), figure.getValue());
                    }
                }
            }
            employee.addProperty("login_count", (employee.has("login_count") ? employee.get("login_count").getAsInt() : 0) + logins);
            return reply(employee);
        });

        // The signed-in officer edits name, mobile and photo (image_status 1 = new photo, 2 = remove).
        server.route("UpdateUserProfile", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null) {
                return reply(false, "Please login again !");
            }
            if (request.intField("user_id", 0) != officer.get("id").getAsInt()) {
                return reply(false, "You can update only your own profile !");
            }
            if (blank(request.fields.get("first_name"))) {
                return reply(false, "Please enter first name !");
            }
            String mobile = String.valueOf(request.fields.get("mobile")).trim();
            if (mobile.length() != 10) {
                return reply(false, "Please enter valid mobile number !");
            }
            officer.addProperty("first_name", request.fields.get("first_name").trim());
            officer.addProperty("last_name", String.valueOf(request.fields.get("last_name")).trim());
            officer.addProperty("mobile_no", mobile);
            if ("1".equals(request.fields.get("image_status")) && request.files.containsKey("image_source")) {
                officer.addProperty("profile_image", "uploads/" + request.files.get("image_source"));
            } else if ("2".equals(request.fields.get("image_status"))) {
                officer.addProperty("profile_image", "");
            }
            JsonObject answer = reply(true, "Profile updated successfully");
            answer.add("user_data", Routes.profile(officer));
            return answer;
        });

        // The officer's notifications: those sent to them and those sent to every officer (fcm_for_id 0).
        server.route("notification-list", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            JsonArray list = new JsonArray();
            for (JsonElement element : server.table("notifications")) {
                JsonObject notification = element.getAsJsonObject();
                int forId = notification.get("fcm_for_id").getAsInt();
                if (notification.get("app_type").getAsInt() == request.intField("app_type", 1)
                        && (forId == 0 || forId == request.intField("user_id", -1))) {
                    list.add(notification);
                }
            }
            JsonObject answer = reply(true, "Success");
            answer.add("list", list);
            return answer;
        });

        // FAQ: each question of the app type with its answers grouped under it.
        server.route("FrequentlyQuestionAnswer", request -> {
            if (server.officerFor(request) == null) {
                return reply(false, "Please login again !");
            }
            JsonArray questions = new JsonArray();
            for (JsonElement element : server.table("faq_questions")) {
                JsonObject question = element.getAsJsonObject();
                if (question.get("app_type").getAsInt() != request.intField("app_type", 1)) {
                    continue;
                }
                JsonArray answers = new JsonArray();
                for (JsonElement answer : server.table("faq_answers")) {
                    if (answer.getAsJsonObject().get("question_id").getAsInt() == question.get("id").getAsInt()) {
                        answers.add(answer);
                    }
                }
                JsonObject group = question.deepCopy();
                group.add("data_details", answers);
                questions.add(group);
            }
            return reply(questions);
        });

        // Feedback from the drawer, stored with its attachment when one is sent.
        server.route("AddFeedback", request -> {
            JsonObject officer = server.officerFor(request);
            if (officer == null || request.intField("user_id", 0) != officer.get("id").getAsInt()) {
                return reply(false, "Please login again !");
            }
            if (blank(request.fields.get("feedback"))) {
                return reply(false, "Feedback Field Should not be Blank !");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", server.table("feedback").size() + 1);
            feedback.addProperty("user_id", officer.get("id").getAsInt());
            feedback.addProperty("app_type", request.intField("app_type", 1));
            feedback.addProperty("feedback", request.fields.get("feedback").trim());
            feedback.addProperty("data_unique_id", request.fields.get("data_unique_id"));
            if (request.files.containsKey("image_source")) {
                feedback.addProperty("attachment", "uploads/" + request.files.get("image_source"));
            }
            server.table("feedback").add(feedback);
            return reply(true, "Thank you for your feedback !");
        });

        // Stand-in for AccuWeather's current conditions: one path per location key held.
        for (JsonElement element : server.table("weather")) {
            final JsonObject reading = element.getAsJsonObject();
            server.route("currentconditions/v1/" + reading.get("location_key").getAsString() + ".json", request -> {
                JsonObject metric = new JsonObject();
                metric.add("Value", reading.get("temperature"));
                metric.addProperty("Unit", "C");
                JsonObject temperature = new JsonObject();
                temperature.add("Metric", metric);
                JsonObject condition = new JsonObject();
                condition.add("WeatherText", reading.get("weather_text"));
                condition.add("Temperature", temperature);
                JsonArray conditions = new JsonArray();
                conditions.add(condition);
                return conditions;
            });
        }

        // Stand-in for OpenAQ's cities list, filtered by country.
        server.route("v1/cities", request -> {
            JsonArray results = new JsonArray();
            for (JsonElement element : server.table("aqi_cities")) {
                if (blank(request.fields.get("country"))
                        || element.getAsJsonObject().get("country").getAsString().equals(request.fields.get("country"))) {
                    results.add(element);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            return answer;
        });
    }

    private static int first(String ids) {
        try {
            return Integer.parseInt(ids.split(",")[0].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject officer(BackendServer server, String key, String value) {
        for (JsonElement element : server.table("officers")) {
            JsonObject officer = element.getAsJsonObject();
            if (officer.get(key).getAsString().equalsIgnoreCase(value)) {
                return officer;
            }
        }
        return null;
    }
}
