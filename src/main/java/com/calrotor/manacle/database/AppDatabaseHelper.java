/*
 * Local SQLite store for the app. It creates and upgrades its tables, fills lookup tables
 * (departments, zones, circles, priorities, statuses and others) from id and name pairs, and saves
 * draft inspections and challan form parts keyed by a unique_id. It reads these back either as
 * Slot or HawkerRecord lists or as raw cursors. Every column is declared TEXT except each table's
 * auto-increment _id and default_form_fill_status, so numbers passed in are stored and compared
 * under SQLite's text affinity rules. Most methods fetch the helper's database, run one statement
 * and close it again; the methods that return a Cursor leave the closing to the caller.
 */
package com.calrotor.manacle.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrotor.manacle.model.HawkerRecord;
import com.calrotor.manacle.model.Slot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The framework calls onCreate the first time the database file is opened, and calls onUpgrade
 * when the version stored in the file is lower than the one passed to super in the constructor.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    public AppDatabaseHelper(Context context) {
        // Fixed file name, default cursor factory, schema version 1; raising this number is what
        // makes the framework run onUpgrade on devices that already have the file.
        super(context, "new_delhi_municipal_council_officer_app_database_v1.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each lookup table pairs an auto-increment _id with an id declared TEXT UNIQUE, so
        // inserting an id already present fails and the insert method returns -1 instead of adding
        // a second row; reloading a list therefore needs clearTable or deleteAllRows first.
        db.execSQL("CREATE TABLE IF NOT EXISTS app_module_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT, icon_url TEXT )");
        // section_id links an infraction to a section and is the column that
        // getInfractionsBySection filters on; it carries no unique or foreign key rule, so many
        // infractions may share one section.
        db.execSQL("CREATE TABLE IF NOT EXISTS challan_infraction_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT, section_id TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS reason_of_obstruction_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS magistrate_details_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS relation_name_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT )");
        // sub_name is stored with each salutation; getSalutations leaves it out of its Slot
        // objects, while getAllSalutations returns it through SELECT *.
        db.execSQL("CREATE TABLE IF NOT EXISTS salutation_name_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT, sub_name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS department_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS zone_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT )");
        // zone_id is a plain TEXT column with no constraint, so a circle may name a zone that
        // zone_table does not hold; getCirclesByZone simply returns no row for such a zone.
        db.execSQL("CREATE TABLE IF NOT EXISTS circle_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, zone_id TEXT, id TEXT UNIQUE, name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS priority_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS status_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS is_repetitive_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT )");
        // The drafts tables key each row by unique_id TEXT UNIQUE; latitude and longitude are
        // TEXT, so the doubles passed to the insert methods are saved as their text form and read
        // back with getString.
        db.execSQL("CREATE TABLE IF NOT EXISTS drafts_ptu_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT UNIQUE, ptu_type_id TEXT, ptu_id TEXT, maintenance_status_id TEXT, remarks TEXT, creation_date_time TEXT, inspection_user_address TEXT, inspection_geo_address TEXT, latitude TEXT, longitude TEXT, completion_status TEXT, image_path TEXT )");
        // The hawker draft keeps two image paths, front and rear, where the PTU and parking lot
        // drafts keep one image_path.
        db.execSQL("CREATE TABLE IF NOT EXISTS drafts_hawker_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT UNIQUE, hawker_id TEXT, remarks TEXT, creation_date_time TEXT, inspection_user_address TEXT, inspection_geo_address TEXT, latitude TEXT, longitude TEXT, hawker_status TEXT, has_smart_card TEXT, front_image_path TEXT, completion_status TEXT, rear_image_path TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS drafts_parking_lot_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT UNIQUE, maintenance_status_id TEXT, parking_lot_id TEXT, parking_lot_title TEXT, remarks TEXT, creation_date_time TEXT, inspection_user_address TEXT, inspection_geo_address TEXT, latitude TEXT, longitude TEXT, completion_status TEXT, image_path TEXT )");
        // The field inspection draft stores both category_id and category_title, so the title
        // shown in a list does not need a lookup in another table.
        db.execSQL("CREATE TABLE IF NOT EXISTS drafts_field_inspection_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT UNIQUE, category_title TEXT, category_id TEXT, department_id TEXT, description TEXT, creation_date_time TEXT, inspection_user_address TEXT, inspection_geo_address TEXT, latitude TEXT, longitude TEXT, front_image_path TEXT, completion_status TEXT, rear_image_path TEXT )");
        // has_due_date and due_date are separate columns, so a due date string may be present or
        // absent independently of the flag value.
        db.execSQL("CREATE TABLE IF NOT EXISTS drafts_zonal_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT UNIQUE, has_due_date TEXT, due_date TEXT, priority_id TEXT, task_title TEXT, description TEXT, inspection_user_address TEXT, creation_date_time TEXT, inspection_geo_address TEXT, latitude TEXT, longitude TEXT, image_path TEXT, completion_status TEXT )");
        // Multi-choice answers are kept as two parallel strings per field, one of ids and one of
        // titles, in whatever form the caller joins them.
        db.execSQL("CREATE TABLE IF NOT EXISTS drafts_vbd_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT UNIQUE, inspection_place TEXT, contact_person TEXT, population TEXT, severity_id TEXT, preventions_required_ids TEXT, preventions_required_titles TEXT, infected_area_type_id TEXT, planned_actions_ids TEXT, planned_actions_titles TEXT, action_taken TEXT, remarks TEXT, creation_date_time TEXT, inspection_geo_address TEXT, latitude TEXT, longitude TEXT, image_path TEXT, completion_status TEXT  )");
        // notification_table has no unique column, so inserting the same message_id again adds
        // another row rather than failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id TEXT, message_from TEXT, message_date_time TEXT, message_title TEXT, message_body TEXT, message_image TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS inspection_maintenance_status_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, name TEXT )");
        // default_form_fill_status is the only INTEGER column besides _id and defaults to 0;
        // insertChallanFormOne never sets it, so every row it inserts starts at 0 until
        // updateWhereEquals changes it.
        db.execSQL("CREATE TABLE IF NOT EXISTS m_challan_form_one_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT UNIQUE , date TEXT, time TEXT, image_path TEXT, challan_act_id TEXT, department_id TEXT, hawker_id TEXT, salutation_id TEXT, offender_salutation TEXT, offender_name TEXT, phone_number TEXT, offender_relation TEXT, offender_relative_name TEXT, occupation_business TEXT, business_name TEXT, business_address TEXT, residence_of_offender TEXT, occupation_business_name TEXT, relation_id TEXT, offender_salutation_sub_name TEXT, premesis_number TEXT, incomplete_status TEXT, default_form_fill_status INTEGER DEFAULT 0, latitude TEXT, longitude TEXT, geo_address TEXT, challan_section_title TEXT )");
        // Column names such as action_name_224_369 and address_225_369 are filled by
        // insertChallanFormTwo from parameters with different names, so the mapping there must be
        // read value by value.
        db.execSQL("CREATE TABLE IF NOT EXISTS m_challan_form_two_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT UNIQUE, premises_number TEXT, obstacle_position TEXT, passage_type TEXT, infraction TEXT, action_name TEXT, address TEXT, obstruction_reason TEXT, interference TEXT, impending TEXT, garbage_type TEXT, failed_to_be_deposit_filth TEXT, garbage_to_be_accumulated TEXT, garbage_removed_to TEXT, encroaching_object TEXT, action_name_224_369 TEXT, encroachment_type TEXT, occupied_portion TEXT, encroachment_done_by TEXT, encroaching_object_225_369 TEXT, cause_of_infraction_225_369 TEXT, address_225_369 TEXT, action_name_267_3_a TEXT, challan_fine TEXT, action_type TEXT, reason_for_insanitary_condition TEXT, reason_obstruction_id TEXT, infraction_id TEXT, other_encroachment_object TEXT, drain_obstacle_channel TEXT )");
        // Each of the three m_challan_form tables keeps at most one row per unique_id, and
        // getChallanFormOne, getChallanFormTwo and getChallanFormThree each read back by that
        // value.
        db.execSQL("CREATE TABLE IF NOT EXISTS m_challan_form_three_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT UNIQUE, room_number TEXT, date_feed TEXT, magistrate_id TEXT, magistrate_details TEXT )");
        // aqi_table has no unique column, so repeated insertAqi calls for one city add more rows
        // and getAqiNumberByCity can then return several.
        db.execSQL("CREATE TABLE IF NOT EXISTS aqi_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, country TEXT, locations TEXT, number TEXT  )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops eighteen tables, losing their rows, before onCreate rebuilds them;
        // challan_infraction_table, reason_of_obstruction_table, magistrate_details_table,
        // relation_name_table, salutation_name_table and aqi_table are not dropped, so they keep
        // their rows and their existing definition because every CREATE uses IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS app_module_table");
        db.execSQL("DROP TABLE IF EXISTS department_table");
        db.execSQL("DROP TABLE IF EXISTS zone_table");
        db.execSQL("DROP TABLE IF EXISTS circle_table");
        db.execSQL("DROP TABLE IF EXISTS priority_table");
        db.execSQL("DROP TABLE IF EXISTS status_table");
        db.execSQL("DROP TABLE IF EXISTS is_repetitive_table");
        db.execSQL("DROP TABLE IF EXISTS drafts_ptu_table");
        db.execSQL("DROP TABLE IF EXISTS drafts_hawker_table");
        db.execSQL("DROP TABLE IF EXISTS drafts_parking_lot_table");
        db.execSQL("DROP TABLE IF EXISTS drafts_field_inspection_table");
        db.execSQL("DROP TABLE IF EXISTS drafts_zonal_table");
        db.execSQL("DROP TABLE IF EXISTS drafts_vbd_table");
        db.execSQL("DROP TABLE IF EXISTS notification_table");
        db.execSQL("DROP TABLE IF EXISTS inspection_maintenance_status_table");
        db.execSQL("DROP TABLE IF EXISTS m_challan_form_one_table");
        db.execSQL("DROP TABLE IF EXISTS m_challan_form_two_table");
        db.execSQL("DROP TABLE IF EXISTS m_challan_form_three_table");

        // Both this statement and the matching one in onCreate use IF NOT EXISTS, so when
        // aqi_table already exists neither changes it, and when it does not, the first to run
        // creates it.
        db.execSQL("CREATE TABLE IF NOT EXISTS aqi_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, country TEXT, locations TEXT, number TEXT  )");



        // Recreates the dropped tables with the current definitions; tables that survived the
        // drops are skipped by IF NOT EXISTS.
        onCreate(db);
    }



    /**
     * The int id goes into a TEXT column, so id 12 is stored as the text '12'; getDepartments
     * reads it back with getInt and getDepartmentName matches it by text.
     */
    public int insertDepartment(int id, String departmentName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", departmentName);
        // insert returns the new _id, or -1 when the row is refused, for example when department
        // id 12 is inserted a second time and breaks the UNIQUE rule on id.
        long rowId = db.insert("department_table", null, cv);
        db.close();
        // The long row id is narrowed to int; -1 stays -1, so callers can test for a failed insert
        // by comparing with -1.
        return (int) rowId;
    }

    /**
     * Same pattern as insertDepartment with an extra icon_url column; getAppModuleById reads the
     * row back by this id.
     */
    public int insertAppModule(int id, String title, String iconUrl) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", title);
        cv.put("icon_url", iconUrl);
        long rowId = db.insert("app_module_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Counts rows of the given table whose ptu_type_id equals the number; for ptuTypeId 3 the
     * selection is ptu_type_id=3, and the text '3' stored by insertDraftPtu matches because SQLite
     * applies the column's text affinity to the literal.
     */
    public int countByPtuType(String tableName, int ptuTypeId) {
        SQLiteDatabase db = getReadableDatabase();
        // The table name is a parameter but the selection always names ptu_type_id, so the table
        // passed in must have that column or queryNumEntries throws.
        long count = DatabaseUtils.queryNumEntries(db, tableName, "ptu_type_id=" + ptuTypeId);
        db.close();
        return (int) count;
    }

    /**
     * Saves one PTU draft; a second call with a unique_id already in drafts_ptu_table returns -1
     * and leaves the stored draft unchanged, so editing an existing draft goes through
     * updateWhereEquals instead.
     */
    public int insertDraftPtu(String uniqueId, int ptuTypeId, int ptuId, int maintenanceStatusId,
                              String remarks, String creationDateTime, String userAddress, String geoAddress,
                              double latitude, double longitude, String uploadedImagePath,
                              int completionStatus) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("unique_id", uniqueId);
        cv.put("ptu_type_id", ptuTypeId);
        cv.put("ptu_id", ptuId);
        cv.put("maintenance_status_id", maintenanceStatusId);
        cv.put("remarks", remarks);
        cv.put("creation_date_time", creationDateTime);
        cv.put("inspection_user_address", userAddress);
        cv.put("inspection_geo_address", geoAddress);
        // A double such as 28.61 is stored as text under the column's TEXT affinity, and
        // getDraftPtus reads it back with getString.
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("image_path", uploadedImagePath);
        // completionStatus is kept as given; getDraftPtus returns it as an int, and countByPtuType
        // does not look at it.
        cv.put("completion_status", completionStatus);
        long rowId = db.insert("drafts_ptu_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Saves one parking lot draft, including the lot title, so getDraftParkingLots can rebuild a
     * record without another lookup; a repeated unique_id makes the insert return -1.
     */
    public int insertDraftParkingLot(String uniqueId, int maintenanceStatusId, int parkingLotId,
                                     String parkingLotTitle, String remarks, String creationDateTime,
                                     String userAddress, String geoAddress, double latitude, double longitude,
                                     String uploadedImagePath, int completionStatus) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("unique_id", uniqueId);
        cv.put("maintenance_status_id", maintenanceStatusId);
        cv.put("parking_lot_id", parkingLotId);
        cv.put("parking_lot_title", parkingLotTitle);
        cv.put("remarks", remarks);
        cv.put("creation_date_time", creationDateTime);
        cv.put("inspection_user_address", userAddress);
        cv.put("inspection_geo_address", geoAddress);
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("image_path", uploadedImagePath);
        cv.put("completion_status", completionStatus);
        // On success the returned value is the new _id, which grows with each insert and is not
        // reused after deletes because the table uses AUTOINCREMENT.
        long rowId = db.insert("drafts_parking_lot_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Saves one zonal task draft; hasDueDate is an int flag and dueDate a free string, both stored
     * as given with no check that they agree.
     */
    public int insertDraftZonal(String uniqueId, int hasDueDate, String dueDate,
                                int priorityId, String taskTitle, String description,
                                String userAddress, String creationDateTime, String geoAddress,
                                double latitude, double longitude, String uploadedImagePath,
                                int completionStatus) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("unique_id", uniqueId);
        cv.put("has_due_date", hasDueDate);
        cv.put("due_date", dueDate);
        // priorityId is stored as text, so getPriorityName can later resolve it against
        // priority_table where ids are also text.
        cv.put("priority_id", priorityId);
        cv.put("task_title", taskTitle);
        cv.put("description", description);
        cv.put("inspection_user_address", userAddress);
        cv.put("creation_date_time", creationDateTime);
        cv.put("inspection_geo_address", geoAddress);
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("image_path", uploadedImagePath);
        cv.put("completion_status", completionStatus);
        long rowId = db.insert("drafts_zonal_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Saves one hawker draft with both image paths; hawkerStatus and hasSmartCard are ints stored
     * as text and read back with getInt by getDraftHawkers.
     */
    public int insertDraftHawker(String uniqueId, int hawkerId, String remarks, String creationDateTime,
                                 String userAddress, String userGeoAddress, double userLatitude, double userLongitude,
                                 int hawkerStatus, int hasSmartCard, String frontImagePath, String rearImagePath,
                                 int completionStatus) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("unique_id", uniqueId);
        cv.put("hawker_id", hawkerId);
        cv.put("remarks", remarks);
        cv.put("creation_date_time", creationDateTime);
        cv.put("inspection_user_address", userAddress);
        cv.put("inspection_geo_address", userGeoAddress);
        cv.put("latitude", userLatitude);
        cv.put("longitude", userLongitude);
        cv.put("hawker_status", hawkerStatus);
        cv.put("has_smart_card", hasSmartCard);
        cv.put("front_image_path", frontImagePath);
        cv.put("rear_image_path", rearImagePath);
        cv.put("completion_status", completionStatus);
        // A repeated unique_id breaks the UNIQUE rule on drafts_hawker_table and makes this return
        // -1.
        long rowId = db.insert("drafts_hawker_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Adds one obstruction reason; a repeated id returns -1, so the list is normally cleared
     * before it is loaded again.
     */
    public int insertReasonOfObstruction(String id, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        long rowId = db.insert("reason_of_obstruction_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Saves one field inspection draft; departmentId can later be turned into a name with
     * getDepartmentName, which matches it as text.
     */
    public int insertDraftFieldInspection(String uniqueId, String categoryTitle,
                                          int categoryId, int departmentId, String description,
                                          String creationDateTime, String userAddress, String userGeoAddress,
                                          double userLatitude, double userLongitude, String frontImagePath,
                                          String rearImagePath, int completionStatus) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("unique_id", uniqueId);
        cv.put("category_title", categoryTitle);
        cv.put("category_id", categoryId);
        cv.put("department_id", departmentId);
        cv.put("description", description);
        cv.put("creation_date_time", creationDateTime);
        cv.put("inspection_user_address", userAddress);
        cv.put("inspection_geo_address", userGeoAddress);
        cv.put("latitude", userLatitude);
        cv.put("longitude", userLongitude);
        cv.put("front_image_path", frontImagePath);
        cv.put("rear_image_path", rearImagePath);
        cv.put("completion_status", completionStatus);

        // As with the other draft inserts, a unique_id already present makes insert return -1
        // rather than overwrite.
        long rowId = db.insert("drafts_field_inspection_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Deletes every row of tableName whose column tbCondition equals id and returns how many went;
     * for ("drafts_hawker_table", "unique_id", "A1") the clause is unique_id=? with "A1" bound,
     * and a missing row gives 0.
     */
    public int deleteWhereEquals(String tableName, String tbCondition, String id) {
        SQLiteDatabase db = getWritableDatabase();
        // The column name is joined into the SQL text while only the value is bound, so
        // tbCondition must be an existing column name or the delete throws.
        return db.delete(tableName, tbCondition + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Adds one AQI row per call; since the table has no unique key this never fails on a repeated
     * city, it just adds another row.
     */
    public int insertAqi(String city,String country,String locations,String aqiNumber){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("city",city);
        cv.put("country",country);
        cv.put("locations",locations);
        // The AQI number is kept as the string given, so callers parse it themselves after
        // getAqiNumberByCity.
        cv.put("number",aqiNumber);

        long rowId = db.insert("aqi_table",null,cv);
        db.close();
        return (int) rowId;
    }



    /**
     * Saves the first part of a challan form; the signature takes offenderSalutation before
     * salutationId, and relationId, status and the location fields come late, so callers must
     * follow this parameter order exactly.
     */
    public int insertChallanFormOne(String uniqueId, String date, String time, String imagePath,
                                    int challanActId, int departmentId, int hawkerId, String offenderSalutation,
                                    String salutationId, String offenderName, String phoneNumber,
                                    String offenderRelation, String offenderRelative, int occupationBusiness,
                                    String businessName, String businessAddress, String premesisNumber,
                                    String residenceOfOffender, String occupationBusinessName, String salutationSubName,
                                    String relationId, String status, String challanSectionTitle,
                                    String latitude, String longitude, String geoAddress) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("unique_id", uniqueId);
        cv.put("date", date);
        cv.put("time", time);
        cv.put("image_path", imagePath);
        cv.put("challan_act_id", challanActId);
        cv.put("department_id", departmentId);
        // hawkerId is an int stored as text, like the other numeric ids in this method.
        cv.put("hawker_id", hawkerId);
        cv.put("offender_salutation", offenderSalutation);
        cv.put("offender_name", offenderName);
        cv.put("salutation_id", salutationId);
        cv.put("phone_number", phoneNumber);
        cv.put("offender_relation", offenderRelation);
        cv.put("relation_id", relationId);
        cv.put("offender_relative_name", offenderRelative);
        cv.put("occupation_business", occupationBusiness);
        cv.put("occupation_business_name", occupationBusinessName);
        cv.put("business_name", businessName);
        cv.put("business_address", businessAddress);
        cv.put("premesis_number", premesisNumber);
        cv.put("residence_of_offender", residenceOfOffender);
        cv.put("offender_salutation_sub_name", salutationSubName);
        // The status parameter is written to incomplete_status; default_form_fill_status is left
        // to its column default of 0.
        cv.put("incomplete_status", status);
        cv.put("challan_section_title", challanSectionTitle);

        // Unlike the draft inserts, latitude and longitude arrive here as strings and are stored
        // as given.
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("geo_address", geoAddress);

        // A unique_id already in m_challan_form_one_table makes this return -1; getChallanFormOne
        // reads a stored row back by the same unique_id.
        long rowId = db.insert("m_challan_form_one_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Saves one VBD draft; the ids and titles for preventions and planned actions are single
     * strings stored as passed, and population is a string rather than a number.
     */
    public int insertDraftVbd(String uniqueId, String place, String contactPerson, String population,
                              int severityId, String preventionIds, String preventionNames, int areaTypeId,
                              String plannedActionIds, String plannedActionNames, String actionTaken,
                              String remarks, String creationDateTime, String geoAddress,
                              double latitude, double longitude, String uploadedImagePath,
                              int completionStatus) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("unique_id", uniqueId);
        cv.put("inspection_place", place);
        cv.put("contact_person", contactPerson);
        cv.put("population", population);
        cv.put("severity_id", severityId);
        cv.put("preventions_required_ids", preventionIds);
        cv.put("preventions_required_titles", preventionNames);
        cv.put("infected_area_type_id", areaTypeId);
        cv.put("planned_actions_ids", plannedActionIds);
        cv.put("planned_actions_titles", plannedActionNames);
        cv.put("action_taken", actionTaken);
        cv.put("remarks", remarks);
        cv.put("creation_date_time", creationDateTime);
        cv.put("inspection_geo_address", geoAddress);
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("image_path", uploadedImagePath);
        cv.put("completion_status", completionStatus);
        // A repeated unique_id returns -1, as with the other draft tables.
        long rowId = db.insert("drafts_vbd_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Saves the third part of a challan form; magistrateId and magistrateDetails are both stored
     * as strings, so the details text is kept even if magistrate_details_table later changes.
     */
    public int insertMagistrateFormThree(String uniqueId, String roomNumber, String feedDate,
                                         String magistrateId, String magistrateDetails) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("unique_id", uniqueId);
        values.put("room_number", roomNumber);
        values.put("date_feed", feedDate);
        values.put("magistrate_id", magistrateId);
        values.put("magistrate_details", magistrateDetails);

        // UNIQUE on unique_id means only one form three row per challan; a second insert returns
        // -1.
        long rowId = db.insert("m_challan_form_three_table", null, values);
        db.close();
        return (int) rowId;
    }

    /**
     * Adds one notification row; receivedDate goes into message_date_time as given, and message_id
     * carries no unique rule, so the same message can be stored twice.
     */
    public int insertNotification(String messageId, String sender, String receivedDate,
                                  String title, String message, String imagePath) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_id", messageId);
        cv.put("message_from", sender);
        cv.put("message_date_time", receivedDate);
        cv.put("message_title", title);
        cv.put("message_body", message);
        cv.put("message_image", imagePath);
        long rowId = db.insert("notification_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Saves the second part of a challan form; several parameters land in columns with other
     * names, for example prosecutionName goes to action_name, prosecution to action_name_224_369,
     * encroachmentBy to encroaching_object_225_369, encroachmentAction to action_name_267_3_a,
     * finedAmount to challan_fine and infractionType to action_type.
     */
    public int insertChallanFormTwo(String uniqueId, String premesisNumber, String obstaclePosition,
                                    String passageType, String infraction, String prosecutionName,
                                    String address, String reasonObstruction, String interference,
                                    String impending, String reasonFilthDeposit, String garbageType,
                                    String garbageToBeAccumulated, String garbageTo, String reasonInsanitaryCondition,
                                    String encroachingObject, String prosecution, String encroachmentType,
                                    String occupiedPortion, String encroachmentByWhom, String encroachmentBy,
                                    String causeOfInfractionEncroachment, String addressEncroachment,
                                    String encroachmentAction, String finedAmount, String infractionType,
                                    String reasonObstructionId, String infractionId, String drainObstacleChannel,
                                    String otherEncroachmentObject) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("unique_id", uniqueId);
        values.put("premises_number", premesisNumber);
        values.put("obstacle_position", obstaclePosition);
        values.put("passage_type", passageType);
        values.put("infraction", infraction);
        values.put("action_name", prosecutionName);
        values.put("address", address);
        values.put("obstruction_reason", reasonObstruction);
        values.put("interference", interference);
        values.put("impending", impending);
        values.put("garbage_type", garbageType);
        // reasonFilthDeposit comes before garbageType in the signature but is written to
        // failed_to_be_deposit_filth, so swapping the two arguments at a call site would store
        // each in the other's column.
        values.put("failed_to_be_deposit_filth", reasonFilthDeposit);
        values.put("garbage_to_be_accumulated", garbageToBeAccumulated);
        values.put("garbage_removed_to", garbageTo);
        values.put("reason_for_insanitary_condition", reasonInsanitaryCondition);
        values.put("encroaching_object", encroachingObject);
        values.put("action_name_224_369", prosecution);
        values.put("encroachment_type", encroachmentType);
        values.put("occupied_portion", occupiedPortion);
        values.put("encroachment_done_by", encroachmentByWhom);
        values.put("encroaching_object_225_369", encroachmentBy);
        values.put("cause_of_infraction_225_369", causeOfInfractionEncroachment);
        values.put("address_225_369", addressEncroachment);
        values.put("action_name_267_3_a", encroachmentAction);
        values.put("challan_fine", finedAmount);
        values.put("action_type", infractionType);
        values.put("reason_obstruction_id", reasonObstructionId);
        values.put("infraction_id", infractionId);
        values.put("drain_obstacle_channel", drainObstacleChannel);
        values.put("other_encroachment_object", otherEncroachmentObject);

        // A unique_id already present makes this return -1; getChallanFormTwo and
        // getChallanFormTwoById read the stored row back.
        long rowId = db.insert("m_challan_form_two_table", null, values);
        db.close();
        return (int) rowId;
    }


    /**
     * Changes only the columns present in cv, on rows where tbCondition equals id, and returns how
     * many rows changed; for ("drafts_ptu_table", cv, "unique_id", "A1") with completion_status in
     * cv, only that draft's status changes, and 0 means nothing matched.
     */
    public long updateWhereEquals(String tableName, ContentValues cv, String tbCondition, String id) {
        SQLiteDatabase db = getReadableDatabase();
        // As in deleteWhereEquals, the column name is joined into the SQL while the value is
        // bound, and String.valueOf on a null id binds the text "null", which matches no stored
        // NULL.
        return db.update(tableName, cv, tbCondition + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Looks up one app module by its numeric id and returns its id, name and icon_url as strings
     * keyed by column name; a caller must handle a null result.
     */
    public HashMap<String, String> getAppModuleById(int id) {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "id",
                "name",
                "icon_url"
        };

        // The id is written into the SQL as a number, and SQLite applies the id column's text
        // affinity to it, so id 4 matches the text '4' stored by insertAppModule.
        Cursor cursor = db.query("app_module_table", columns,
                "id=" + id,
                null, null, null, null);

        // Stays null when no module matches; otherwise holds the last matching row
        HashMap<String, String> map = null;
        // Checking getCount first means moveToFirst is only called on a non-empty cursor and the
        // do-while then visits every row once; the list readers below follow the same pattern.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                map = new HashMap<>();
                map.put("id", String.valueOf(cursor.getString(cursor.getColumnIndex("id"))));
                map.put("icon_url", cursor.getString(cursor.getColumnIndex("icon_url")));
                map.put("name", cursor.getString(cursor.getColumnIndex("name")));
            } while (cursor.moveToNext()
                    );
        }
        cursor.close();
        db.close();
        return map;
    }

    /**
     * Returns every department as a Slot of id and name, in SQLite's unspecified order since no
     * ORDER BY is given; an empty table gives an empty list, never null.
     */
    public List<Slot> getDepartments() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "id",
                "name"
        };

        Cursor cursor = db.query("department_table", columns,
                null, null, null,
                null, null);

        List<Slot> departments = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // getInt reads the text id back as a number, so '12' becomes 12; an id that is not
                // numeric text reads as 0.
                departments.add(new Slot(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return departments;
    }

    /**
     * Removes every row of the named table without returning a count; the name is joined into the
     * SQL, so an unknown table makes execSQL throw an SQLException.
     */
    public void clearTable(String tableName){
        SQLiteDatabase db = getWritableDatabase();
        // Deleting rows does not reset AUTOINCREMENT, so _id values after a clear continue from
        // the highest value used before.
        db.execSQL("DELETE FROM " + tableName);
    }

    /**
     * Same effect as clearTable, but goes through delete with no WHERE clause and returns how many
     * rows were removed, 0 for an already empty table.
     */
    public int deleteAllRows(String table) {
        SQLiteDatabase db = getWritableDatabase();

        return db.delete(table, null, null);
    }

    /**
     * Adds one magistrate entry; a repeated id returns -1, so the list is cleared before a reload.
     */
    public int insertMagistrateDetails(String id, String name) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);

        long rowId = db.insert("magistrate_details_table", null, values);
        db.close();
        return (int) rowId;
    }

    /**
     * Adds one infraction under a section; the id must be new, but many infractions may share a
     * sectionId, and getInfractionsBySection reads them back by that section.
     */
    public int insertChallanInfraction(String id, String name, String sectionId) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("section_id", sectionId);

        long rowId = db.insert("challan_infraction_table", null, values);
        db.close();
        return (int) rowId;
    }

    /**
     * Returns every zone as an id and name Slot, or an empty list when zone_table is empty.
     */
    public ArrayList<Slot> getZones() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "id",
                "name"
        };

        Cursor cursor = db.query("zone_table", columns,
                null, null, null,
                null, null);

        ArrayList<Slot> zones = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                zones.add(new Slot(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return zones;
    }

    /**
     * Returns the circles of one zone as three-value Slots of zone id, circle id and name; an
     * unknown zone gives an empty list.
     */
    public ArrayList<Slot> getCirclesByZone(int zoneId) {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "zone_id",
                "id",
                "name"
        };

        // The zone id is quoted, so zoneId 3 becomes zone_id='3' and matches the text stored by
        // insertCircle.
        Cursor cursor = db.query("circle_table", columns,
                "zone_id='" + zoneId + "'",
                null, null, null, null);

        ArrayList<Slot> circles = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The three-argument Slot constructor takes zone_id first, unlike the two-argument
                // id and name form used by the other list readers.
                circles.add(new Slot(cursor.getInt(cursor.getColumnIndex("zone_id")),
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return circles;
    }

    /**
     * Returns the number of rows in any table; a table name that does not exist makes
     * queryNumEntries throw rather than return 0.
     */
    public int countRows(String tableName) {
        SQLiteDatabase db = getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, tableName);
        db.close();
        return (int) count;
    }

    /**
     * Adds one relation name; a repeated id returns -1, and getAllRelationNames returns the stored
     * rows as a cursor.
     */
    public int insertRelationName(String id, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);

        long rowId = db.insert("relation_name_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Adds one salutation with its sub name; a repeated id returns -1.
     */
    public int insertSalutationName(String id, String name, String subName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        cv.put("sub_name", subName);

        long rowId = db.insert("salutation_name_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Resolves a maintenance status id to its name; for id 2 the selection is id='2', and when
     * nothing matches the method returns the empty string it started with.
     */
    public String getMaintenanceStatusName(int id) {
        String statusName = "";
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "name"
        };

        Cursor cursor = db.query("inspection_maintenance_status_table", columns,
                "id='" + id + "'",
                null, null, null, null, null);

        // Only the first matching row is read here; since id is UNIQUE there is at most one.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            statusName = cursor.getString(cursor.getColumnIndex("name"));
        }

        cursor.close();
        db.close();
        return statusName;
    }

    /**
     * Returns every priority as an id and name Slot, in no set order, or an empty list.
     */
    public List<Slot> getPriorities() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "id",
                "name"
        };

        Cursor cursor = db.query("priority_table", columns,
                null, null, null,
                null, null);

        List<Slot> priorities = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                priorities.add(new Slot(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return priorities;
    }

    /**
     * Adds one zone; the id is a string here, while getZones reads it back as an int with getInt.
     */
    public int insertZone(String id, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);

        long rowId = db.insert("zone_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Adds one circle under zoneId; circles are not checked against zone_table, so any zone id is
     * accepted.
     */
    public int insertCircle(String zoneId, String id, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("zone_id", zoneId);
        cv.put("id", id);
        cv.put("name", name);

        long rowId = db.insert("circle_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Resolves a status id to its name through a bound parameter, returning an empty string when
     * no row matches.
     */
    public String getStatusName(String id) {
        String statusName = "";
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "name"
        };

        Cursor cursor = db.query("status_table", columns,
                "id=?",
                new String[]{String.valueOf(id)}, null, null, null);

        // The loop keeps the name of the last row read, but the UNIQUE rule on id allows at most
        // one, so in practice it is that row's name.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                statusName = cursor.getString(cursor.getColumnIndex("name"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return statusName;
    }

    /**
     * Returns PTU drafts as HawkerRecord objects, either those of one PTU type or, when given the
     * marker value, all of them.
     */
    public ArrayList<HawkerRecord> getDraftPtus(int ptuTypeId) {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "unique_id",
                "ptu_id",
                "ptu_type_id",
                "completion_status",
                "creation_date_time",
                "image_path",
                "maintenance_status_id",
                "remarks",
                "inspection_user_address",
                "inspection_geo_address",
                "latitude",
                "longitude"
        };

        Cursor cursor = db.query("drafts_ptu_table", columns,
                ptuTypeId == -1927 ? null : "ptu_type_id=" + ptuTypeId, // -1927: no type given (All Drafts), every draft
                null, null, null, null, null);

        ArrayList<HawkerRecord> draftPtus = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // HawkerRecord is built from positional arguments, so the order here must match
                // that constructor exactly; latitude and longitude come back as strings and the
                // ids as ints.
                HawkerRecord ptu = new HawkerRecord(
                        cursor.getString(cursor.getColumnIndex("inspection_geo_address")),
                        cursor.getString(cursor.getColumnIndex("latitude")),
                        cursor.getString(cursor.getColumnIndex("longitude")),
                        cursor.getInt(cursor.getColumnIndex("maintenance_status_id")),
                        cursor.getInt(cursor.getColumnIndex("ptu_id")),
                        cursor.getInt(cursor.getColumnIndex("ptu_type_id")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        cursor.getString(cursor.getColumnIndex("image_path")),
                        cursor.getString(cursor.getColumnIndex("inspection_user_address")),
                        cursor.getString(cursor.getColumnIndex("unique_id")),
                        cursor.getString(cursor.getColumnIndex("creation_date_time")),
                        cursor.getInt(cursor.getColumnIndex("completion_status"))
                );
                draftPtus.add(ptu);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return draftPtus;
    }


    /**
     * Returns every status as an id and name Slot, in no set order, or an empty list.
     */
    public List<Slot> getStatuses() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "id",
                "name"
        };

        Cursor cursor = db.query("status_table", columns,
                null, null, null,
                null, null);

        List<Slot> statuses = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                statuses.add(new Slot(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return statuses;
    }

    /**
     * Adds one priority; a repeated id returns -1.
     */
    public int insertPriority(String id, String name) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);

        long rowId = db.insert("priority_table", null, values);
        db.close();
        return (int) rowId;
    }

    /**
     * Resolves an id in is_repetitive_table to its name through a bound parameter, returning an
     * empty string when no row matches.
     */
    public String getRepetitiveName(String id) {
        String repetitiveName = "";
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "name"
        };

        Cursor cursor = db.query("is_repetitive_table", columns,
                "id=?",
                new String[]{String.valueOf(id)}, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                repetitiveName = cursor.getString(cursor.getColumnIndex("name"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return repetitiveName;
    }

    /**
     * Returns parking lot drafts as HawkerRecord objects, either those of one lot or, when given
     * the marker value, all of them.
     */
    public ArrayList<HawkerRecord> getDraftParkingLots(int parkingLotId) {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "unique_id",
                "maintenance_status_id",
                "parking_lot_id",
                "parking_lot_title",
                "completion_status",
                "creation_date_time",
                "image_path",
                "remarks",
                "inspection_user_address",
                "inspection_geo_address",
                "latitude",
                "longitude"
        };

        Cursor cursor = db.query("drafts_parking_lot_table", columns,
                parkingLotId == -1927 ? null : "parking_lot_id=" + parkingLotId, // -1927: no lot given (All Drafts), every draft
                null, null, null, null, null);

        ArrayList<HawkerRecord> draftParkingLots = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The arguments are positional: this call passes parking_lot_id before
                // maintenance_status_id and includes the lot title, an order that differs from the
                // record built in getDraftPtus.
                HawkerRecord parkingLot = new HawkerRecord(
                        cursor.getString(cursor.getColumnIndex("inspection_geo_address")),
                        cursor.getString(cursor.getColumnIndex("latitude")),
                        cursor.getString(cursor.getColumnIndex("longitude")),
                        cursor.getInt(cursor.getColumnIndex("parking_lot_id")),
                        cursor.getInt(cursor.getColumnIndex("maintenance_status_id")),
                        cursor.getString(cursor.getColumnIndex("parking_lot_title")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        cursor.getString(cursor.getColumnIndex("image_path")),
                        cursor.getString(cursor.getColumnIndex("inspection_user_address")),
                        cursor.getString(cursor.getColumnIndex("unique_id")),
                        cursor.getString(cursor.getColumnIndex("creation_date_time")),
                        cursor.getInt(cursor.getColumnIndex("completion_status"))
                );

                draftParkingLots.add(parkingLot);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return draftParkingLots;
    }

    /**
     * Returns every inspection maintenance status as an id and name Slot; getMaintenanceStatusName
     * resolves one id from the same table.
     */
    public List<Slot> getInspectionMaintenanceStatuses() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "id",
                "name"
        };

        Cursor cursor = db.query("inspection_maintenance_status_table", columns,
                null, null, null,
                null, null);

        List<Slot> maintenanceStatuses = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                maintenanceStatuses.add(new Slot(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return maintenanceStatuses;
    }

    /**
     * Adds one status; a repeated id returns -1.
     */
    public int insertStatus(String id, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);

        long rowId = db.insert("status_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Returns an open cursor over the form two row with this unique_id, empty when there is none;
     * the cursor fetches rows from the database as it is read, so this method does not close the
     * database and the caller must close the cursor.
     */
    public Cursor getChallanFormTwo(String uniqueId){
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT * FROM m_challan_form_two_table WHERE unique_id=?";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(uniqueId)});

        return cursor;
    }

    /**
     * Resolves a department id to its name, quoting the number so id 5 becomes id='5'; no match
     * returns an empty string.
     */
    public String getDepartmentName(int id) {
        String departmentName = "";
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "name"
        };

        Cursor cursor = db.query("department_table", columns,
                "id='" + id + "'",
                null, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                departmentName = cursor.getString(cursor.getColumnIndex("name"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return departmentName;
    }

    /**
     * Returns every hawker draft as a HawkerRecord, with no filter, or an empty list when none are
     * saved.
     */
    public ArrayList<HawkerRecord> getDraftHawkers() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "unique_id",
                "hawker_id",
                "creation_date_time",
                "front_image_path",
                "rear_image_path",
                "completion_status",
                "remarks",
                "inspection_user_address",
                "inspection_geo_address",
                "hawker_status",
                "has_smart_card",
                "latitude",
                "longitude"
        };

        Cursor cursor = db.query("drafts_hawker_table", columns,
                null, null, null, null, null, null);

        ArrayList<HawkerRecord> draftHawkers = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The arguments are positional and this call passes both front and rear image
                // paths, so it relies on a HawkerRecord constructor with a different shape from
                // the PTU and parking lot records.
                HawkerRecord hawker = new HawkerRecord(
                        cursor.getString(cursor.getColumnIndex("inspection_geo_address")),
                        cursor.getString(cursor.getColumnIndex("latitude")),
                        cursor.getString(cursor.getColumnIndex("longitude")),
                        cursor.getInt(cursor.getColumnIndex("hawker_id")),
                        cursor.getInt(cursor.getColumnIndex("hawker_status")),
                        cursor.getInt(cursor.getColumnIndex("has_smart_card")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        cursor.getString(cursor.getColumnIndex("front_image_path")),
                        cursor.getString(cursor.getColumnIndex("rear_image_path")),
                        cursor.getString(cursor.getColumnIndex("inspection_user_address")),
                        cursor.getString(cursor.getColumnIndex("unique_id")),
                        cursor.getString(cursor.getColumnIndex("creation_date_time")),
                        cursor.getInt(cursor.getColumnIndex("completion_status"))
                );
                draftHawkers.add(hawker);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return draftHawkers;
    }


    /**
     * Adds one inspection maintenance status; a repeated id returns -1.
     */
    public int insertInspectionMaintenanceStatus(String id, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);

        long rowId = db.insert("inspection_maintenance_status_table", null, cv);
        db.close();
        return (int) rowId;
    }

    /**
     * Returns an open cursor with every column of the infractions under one section; the caller
     * moves and closes it, and an unknown section gives an empty cursor.
     */
    public Cursor getInfractionsBySection(String sectionId){

        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT * FROM challan_infraction_table WHERE section_id=?";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(sectionId)});

        return cursor;
    }

    /**
     * Resolves a priority id to its name, writing the number straight into the SQL, which matches
     * the stored text under SQLite's affinity rules; no match returns an empty string.
     */
    public String getPriorityName(int id) {
        String priorityName = "";
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "name"
        };

        Cursor cursor = db.query("priority_table", columns,
                "id=" + id,
                null, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                priorityName = cursor.getString(cursor.getColumnIndex("name"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return priorityName;
    }

    /**
     * Returns every field inspection draft as a HawkerRecord, or an empty list when none are
     * saved.
     */
    public ArrayList<HawkerRecord> getDraftFieldInspections() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "unique_id",
                "category_title",
                "completion_status",
                "category_id",
                "department_id",
                "creation_date_time",
                "description",
                "front_image_path",
                "rear_image_path",
                "inspection_user_address",
                "inspection_geo_address",
                "latitude",
                "longitude"
        };

        Cursor cursor = db.query("drafts_field_inspection_table", columns,
                null, null, null, null, null, null);

        ArrayList<HawkerRecord> draftFieldInspections = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The arguments are positional; this call passes department_id before category_id
                // and then the category title, so reordering them would swap what the record
                // holds.
                HawkerRecord fieldInspection = new HawkerRecord(
                        cursor.getString(cursor.getColumnIndex("inspection_geo_address")),
                        cursor.getString(cursor.getColumnIndex("latitude")),
                        cursor.getString(cursor.getColumnIndex("longitude")),
                        cursor.getInt(cursor.getColumnIndex("department_id")),
                        cursor.getInt(cursor.getColumnIndex("category_id")),
                        cursor.getString(cursor.getColumnIndex("category_title")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        cursor.getString(cursor.getColumnIndex("front_image_path")),
                        cursor.getString(cursor.getColumnIndex("rear_image_path")),
                        cursor.getString(cursor.getColumnIndex("inspection_user_address")),
                        cursor.getString(cursor.getColumnIndex("unique_id")),
                        cursor.getString(cursor.getColumnIndex("creation_date_time")),
                        cursor.getInt(cursor.getColumnIndex("completion_status"))
                );
                draftFieldInspections.add(fieldInspection);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return draftFieldInspections;
    }

    /**
     * Adds one entry to is_repetitive_table; a repeated id returns -1.
     */
    public int insertRepetitive(String id, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);

        long rowId = db.insert("is_repetitive_table", null, cv);
        db.close();
        return (int) rowId;
    }



    /**
     * Returns an open cursor over the form three row with this unique_id; the caller moves and
     * closes it.
     */
    public Cursor getChallanFormThree(String uniqueId){
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT * FROM m_challan_form_three_table WHERE unique_id=?";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(uniqueId)});

        return cursor;
    }

    /**
     * Returns every zonal task draft as a HawkerRecord, or an empty list when none are saved.
     */
    public ArrayList<HawkerRecord> getDraftZonals() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "unique_id",
                "has_due_date",
                "due_date",
                "priority_id",
                "task_title",
                "description",
                "inspection_user_address",
                "creation_date_time",
                "inspection_geo_address",
                "latitude",
                "longitude",
                "image_path",
                "completion_status"
        };

        Cursor cursor = db.query("drafts_zonal_table", columns,
                null, null, null, null, null, null);

        ArrayList<HawkerRecord> draftZonals = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // This call starts with image_path and then unique_id, an order unlike the other
                // draft readers, so it must match the constructor that takes these values in this
                // order.
                HawkerRecord zonal = new HawkerRecord(
                        cursor.getString(cursor.getColumnIndex("image_path")),
                        cursor.getString(cursor.getColumnIndex("unique_id")),
                        cursor.getString(cursor.getColumnIndex("inspection_geo_address")),
                        cursor.getString(cursor.getColumnIndex("latitude")),
                        cursor.getString(cursor.getColumnIndex("longitude")),
                        cursor.getInt(cursor.getColumnIndex("has_due_date")),
                        cursor.getString(cursor.getColumnIndex("due_date")),
                        cursor.getInt(cursor.getColumnIndex("priority_id")),
                        cursor.getString(cursor.getColumnIndex("task_title")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        cursor.getString(cursor.getColumnIndex("inspection_user_address")),
                        cursor.getString(cursor.getColumnIndex("creation_date_time")),
                        cursor.getInt(cursor.getColumnIndex("completion_status"))
                );
                draftZonals.add(zonal);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return draftZonals;
    }


    /**
     * Returns an open cursor with every column of the form one row for this unique_id; the caller
     * moves and closes it.
     */
    public Cursor getChallanFormOne(String uniqueId){
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT * FROM m_challan_form_one_table WHERE unique_id=?";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(uniqueId)});

        return cursor;
    }

    /**
     * Returns every VBD draft as a HawkerRecord built from all eighteen selected columns, with the
     * id and title lists still as the joined strings that were stored.
     */
    public ArrayList<HawkerRecord> getDraftVbds() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "unique_id",
                "inspection_place",
                "contact_person",
                "population",
                "severity_id",
                "preventions_required_ids",
                "preventions_required_titles",
                "infected_area_type_id",
                "planned_actions_ids",
                "planned_actions_titles",
                "action_taken",
                "remarks",
                "creation_date_time",
                "inspection_geo_address",
                "latitude",
                "longitude",
                "image_path",
                "completion_status"
        };

        Cursor cursor = db.query("drafts_vbd_table", columns,
                null, null, null, null, null, null);

        ArrayList<HawkerRecord> draftVbds = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The arguments are positional; severity_id and infected_area_type_id are read as
                // ints, while the other fields, including population, stay strings.
                HawkerRecord vbd = new HawkerRecord(
                        cursor.getString(cursor.getColumnIndex("unique_id")),
                        cursor.getString(cursor.getColumnIndex("inspection_place")),
                        cursor.getString(cursor.getColumnIndex("contact_person")),
                        cursor.getString(cursor.getColumnIndex("population")),
                        cursor.getInt(cursor.getColumnIndex("severity_id")),
                        cursor.getString(cursor.getColumnIndex("preventions_required_ids")),
                        cursor.getString(cursor.getColumnIndex("preventions_required_titles")),
                        cursor.getInt(cursor.getColumnIndex("infected_area_type_id")),
                        cursor.getString(cursor.getColumnIndex("planned_actions_ids")),
                        cursor.getString(cursor.getColumnIndex("planned_actions_titles")),
                        cursor.getString(cursor.getColumnIndex("action_taken")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        cursor.getString(cursor.getColumnIndex("creation_date_time")),
                        cursor.getString(cursor.getColumnIndex("inspection_geo_address")),
                        cursor.getString(cursor.getColumnIndex("latitude")),
                        cursor.getString(cursor.getColumnIndex("longitude")),
                        cursor.getString(cursor.getColumnIndex("image_path")),
                        cursor.getInt(cursor.getColumnIndex("completion_status"))
                );
                draftVbds.add(vbd);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return draftVbds;
    }


    /**
     * Runs the same query as getChallanFormTwo and returns the cursor directly; the caller closes
     * it.
     */
    public Cursor getChallanFormTwoById(String uniqueId) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM m_challan_form_two_table WHERE unique_id=?";
        return db.rawQuery(query, new String[]{String.valueOf(uniqueId)});
    }


    /**
     * Returns salutations as id and name Slots; sub_name is selected but the two-argument Slot
     * does not take it, so callers needing it use getAllSalutations.
     */
    public ArrayList<Slot> getSalutations() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "id",
                "name",
                "sub_name"
        };

        Cursor cursor = db.query("salutation_name_table", columns,
                null, null, null,
                null, null, null);

        ArrayList<Slot> salutations = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                salutations.add(new Slot(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return salutations;
    }


    /**
     * Returns an open cursor with only the number column for rows of this city; since city is not
     * unique, the cursor can hold more than one row.
     */
    public Cursor getAqiNumberByCity(String city){
        SQLiteDatabase db = getReadableDatabase();
        String query = "select number FROM aqi_table where city=?";
        return db.rawQuery(query, new String[]{String.valueOf(city)});
    }


    /**
     * Returns every magistrate as an id and name Slot, or an empty list.
     */
    public ArrayList<Slot> getMagistrates() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "id",
                "name"
        };

        Cursor cursor = db.query("magistrate_details_table", columns,
                null, null, null,
                null, null, null);

        ArrayList<Slot> magistrates = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                magistrates.add(new Slot(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return magistrates;
    }

    /**
     * Returns an open cursor over every salutation column, including sub_name; the caller closes
     * it.
     */
    public Cursor getAllSalutations() {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM salutation_name_table";
        return db.rawQuery(query, null);
    }


    /**
     * Returns an open cursor over every magistrate row; the caller closes it.
     */
    public Cursor getAllMagistrates(){
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM magistrate_details_table";
        return db.rawQuery(query,null);
    }

    /**
     * Returns an open cursor over every relation name row; the caller closes it.
     */
    public Cursor getAllRelationNames(){
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM relation_name_table";
        return db.rawQuery(query,null);
    }


    /**
     * Returns every entry of is_repetitive_table as an id and name Slot, or an empty list.
     */
    public List<Slot> getRepetitives() {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {
                "id",
                "name"
        };

        Cursor cursor = db.query("is_repetitive_table", columns,
                null, null, null,
                null, null);

        List<Slot> repetitives = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                repetitives.add(new Slot(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return repetitives;
    }


    /**
     * Returns an open cursor over every obstruction reason row; the caller closes it.
     */
    public Cursor getAllReasonsOfObstruction(){
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM reason_of_obstruction_table";
        return db.rawQuery(query,null);
    }

    /**
     * Returns an open cursor over every form one row, including default_form_fill_status; the
     * caller closes it.
     */
    public Cursor getAllChallanFormOne(){
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM m_challan_form_one_table";
        return db.rawQuery(query,null);
    }



}
