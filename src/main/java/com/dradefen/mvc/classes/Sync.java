/*
 * Pushes locally pending rows of several tables to a web service and pulls master data back into
 * the local database, then prunes uploaded schedules and their child rows. Each upload method asks
 * a model class for its pending rows, wraps them with the device id, posts them, and blocks for
 * the reply. It then writes the server's uuid and lastupdated back onto each local row by id. On
 * the download side, getDownload routes a table's JSON array to a parser that upserts every entry
 * by uuid through syncSave. The context field must be set before any database work. The adapter,
 * values and hc fields are overwritten by every call, so concurrent calls on one instance would
 * interfere.
 */
package com.dradefen.mvc.classes;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.dradefen.mvc.core.Constants;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.interfaces.Classes;
import com.dradefen.mvc.libraries.DBAdapter;
import com.dradefen.mvc.libraries.HttpCommunication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sync implements Classes {
    /**
     * Log tag, used only by the error branch of setSyncValues.
     */
    private static final String TAG = "Sync";
    /**
     * Reassigned at the start of each database method and closed at its end; nested calls such as
     * delete inside scheduleForDelete replace it, so the outer method closes whichever instance
     * the last nested call stored.
     */
    private DBAdapter adapter;
    /**
     * Single shared instance: setSyncValues clears and refills it, so any reference it returned is
     * overwritten by the next call; the upload loops hand it to update straight away.
     */
    private ContentValues values = new ContentValues();
    /**
     * Must be set before any database method runs; the upload methods also copy it onto the model
     * objects they create.
     */
    public Context context;
    /**
     * Each request method replaces this with a new HttpCommunication before sending, so one
     * instance serves one request.
     */
    public HttpCommunication hc = new HttpCommunication();
    Globals globals = Globals.getInstance();
    Session session = Session.getInstance();


    /**
     * Updates by local primary key rather than by uuid; the upload loops use it because the server
     * echoes back local ids. Returns true when at least one row was changed.
     */
    public boolean update(String tableName, String rowId, ContentValues insertValues) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "id=?";
        int result = adapter.updateRecordsInDB(tableName, insertValues, whereClause, new String[]{rowId});
        adapter.close();
        return (result > 0) ? true : false;
    }

    /**
     * The result holds only uuid and lastupdated, so the update it feeds changes just those two
     * columns; if an exception is caught, null is returned instead.
     */
    public ContentValues setSyncValues(String uuid, String lastupdated) {
        try {
            values.clear();
            values.put("uuid", uuid);
            values.put("lastupdated", lastupdated);
            return values;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the eight uploads in a fixed order, each blocking on its request. An exception from any
     * step stops the remaining steps, while rows stamped by earlier steps keep their new uuid and
     * lastupdated.
     */
    public void postUpload() throws JSONException, ExecutionException, InterruptedException {

        postUploadSchedule();
        postUploadReschedule();
        postUploadAwareness();
        postUploadScheduleTreatment();
        postUploadScheduleMedia();
        postUploadTrackingHD();
        postUploadTrackingDT();
        postUploadAttendance();
    }

    /**
     * Nothing is sent when the list is empty. Otherwise the request body is a one-element array
     * [{device, data:[rows]}], wrapped with the endpoint constant by globals.jsonObject.
     */
    public void postUploadSchedule() throws JSONException, ExecutionException, InterruptedException {


        hc = new HttpCommunication();
        Schedule c = new Schedule();
        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();

        c.context = context;
        // Passing false here and true in postUploadReschedule selects which pending schedule rows
        // are returned; both sets are written back to the same schedule table.
        JSONArray insertList = c.syncScheduleList(false);
        if (insertList.length() > 0) {
            scheduleObj.put("device", session.getData("DEVICE_ID"));
            scheduleObj.put("data", insertList);
            dataArray.put(scheduleObj);
            JSONObject params = globals.jsonObject(Constants.WS_UPLOAD_SCHEDULE, dataArray);
            hc.setData(params);

            // get() blocks the calling thread until the request finishes; interruption or a
            // failure inside the task surfaces as the declared InterruptedException or
            // ExecutionException.
            String response = hc.execute().get().toString();
            JSONObject job = new JSONObject(response);
            // getBoolean throws JSONException when status is missing; a false status leaves every
            // local row unchanged.
            if (job.getBoolean("status")) {
                // The data object is keyed by local row id. For example,
                // {"12":{"uuid":"u1","lastupdated":"t"}} leads to
                // update("schedule","12",{uuid:"u1",lastupdated:"t"}), which sets those two
                // columns where id=12.
                JSONObject dataJobj = new JSONObject(job.getJSONObject("data").toString());
                Iterator<String> myiterator = dataJobj.keys();
                while (myiterator.hasNext()) {
                    String key = myiterator.next();
                    JSONObject returnedData = new JSONObject(dataJobj.getJSONObject(key).toString());
                    update("schedule", key, setSyncValues(returnedData.getString("uuid"), returnedData.getString("lastupdated")));
                }
            }
        }
    }

    /**
     * Same flow as postUploadSchedule, but it uses the rows selected by syncScheduleList(true) and
     * the reschedule endpoint, and stamps the returned values onto the schedule table.
     */
    public void postUploadReschedule() throws JSONException, ExecutionException, InterruptedException {

        hc = new HttpCommunication();
        Schedule c = new Schedule();
        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();

        c.context = context;
        JSONArray insertList = c.syncScheduleList(true);
        if (insertList.length() > 0) {
            scheduleObj.put("device", session.getData("DEVICE_ID"));
            scheduleObj.put("data", insertList);
            dataArray.put(scheduleObj);
            JSONObject params = globals.jsonObject(Constants.WS_UPLOAD_RESCHEDULE, dataArray);
            hc.setData(params);

            String response = hc.execute().get().toString();
            JSONObject job = new JSONObject(response);
            if (job.getBoolean("status")) {
                JSONObject dataJobj = new JSONObject(job.getJSONObject("data").toString());
                Iterator<String> myiterator = dataJobj.keys();
                while (myiterator.hasNext()) {
                    String key = myiterator.next();
                    JSONObject returnedData = new JSONObject(dataJobj.getJSONObject(key).toString());
                    update("schedule", key, setSyncValues(returnedData.getString("uuid"), returnedData.getString("lastupdated")));
                }
            }

        }

    }

    /**
     * Uploads pending awareness rows and stamps the server's uuid and lastupdated onto awareness
     * rows by their local id.
     */
    public void postUploadAwareness() throws JSONException, ExecutionException, InterruptedException {

        hc = new HttpCommunication();
        Awareness c = new Awareness();
        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();

        c.context = context;
        JSONArray insertList = c.syncAwarenessList();
        if (insertList.length() > 0) {
            scheduleObj.put("device", session.getData("DEVICE_ID"));
            scheduleObj.put("data", insertList);
            dataArray.put(scheduleObj);
            JSONObject params = globals.jsonObject(Constants.WS_UPLOAD_AWARENESS, dataArray);
            hc.setData(params);

            String response = hc.execute().get().toString();
            JSONObject job = new JSONObject(response);
            if (job.getBoolean("status")) {
                JSONObject dataJobj = new JSONObject(job.getJSONObject("data").toString());
                Iterator<String> myiterator = dataJobj.keys();
                while (myiterator.hasNext()) {
                    String key = myiterator.next();
                    JSONObject returnedData = new JSONObject(dataJobj.getJSONObject(key).toString());
                    update("awareness", key, setSyncValues(returnedData.getString("uuid"), returnedData.getString("lastupdated")));
                }
            }
        }
    }

    /**
     * Uploads pending schedule_treatment rows; the reply keys are local schedule_treatment ids.
     */
    public void postUploadScheduleTreatment() throws JSONException, ExecutionException, InterruptedException {

        hc = new HttpCommunication();
        ScheduleTreatment c = new ScheduleTreatment();
        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();

        c.context = context;
        JSONArray insertList = c.syncScheduleTreatmentList();
        if (insertList.length() > 0) {
            scheduleObj.put("device", session.getData("DEVICE_ID"));
            scheduleObj.put("data", insertList);
            dataArray.put(scheduleObj);
            JSONObject params = globals.jsonObject(Constants.WS_UPLOAD_SCHEDULE_TREATMENT, dataArray);
            hc.setData(params);

            String response = hc.execute().get().toString();

            JSONObject job = new JSONObject(response);
            if (job.getBoolean("status")) {
                JSONObject dataJobj = new JSONObject(job.getJSONObject("data").toString());
                Iterator<String> myiterator = dataJobj.keys();
                while (myiterator.hasNext()) {
                    String key = myiterator.next();
                    JSONObject returnedData = new JSONObject(dataJobj.getJSONObject(key).toString());
                    update("schedule_treatment", key, setSyncValues(returnedData.getString("uuid"), returnedData.getString("lastupdated")));
                }
            }

        }
    }

    /**
     * Uploads pending schedule_media rows and stamps them by local id in schedule_media.
     */
    public void postUploadScheduleMedia() throws JSONException, ExecutionException, InterruptedException {

        hc = new HttpCommunication();
        ScheduleMedia c = new ScheduleMedia();
        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();

        c.context = context;
        JSONArray insertList = c.syncScheduleMediaList();
        if (insertList.length() > 0) {
            scheduleObj.put("device", session.getData("DEVICE_ID"));
            scheduleObj.put("data", insertList);
            dataArray.put(scheduleObj);

            JSONObject params = globals.jsonObject(Constants.WS_UPLOAD_SCHEDULE_MEDIA, dataArray);
            hc.setData(params);
            String response = hc.execute().get().toString();
            JSONObject job = new JSONObject(response);
            if (job.getBoolean("status")) {
                JSONObject dataJobj = new JSONObject(job.getJSONObject("data").toString());
                Iterator<String> myiterator = dataJobj.keys();
                while (myiterator.hasNext()) {
                    String key = myiterator.next();
                    JSONObject returnedData = new JSONObject(dataJobj.getJSONObject(key).toString());
                    update("schedule_media", key, setSyncValues(returnedData.getString("uuid"), returnedData.getString("lastupdated")));
                }
            }
        }
    }

    /**
     * Uploads pending tracking_hd rows; the returned values go to tracking_hd by local id.
     */
    public void postUploadTrackingHD() throws JSONException, ExecutionException, InterruptedException {

        hc = new HttpCommunication();
        TrackingHd c = new TrackingHd();
        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();

        c.context = context;
        JSONArray insertList = c.syncTrackingHDList();
        if (insertList.length() > 0) {
            scheduleObj.put("device", session.getData("DEVICE_ID"));
            scheduleObj.put("data", insertList);
            dataArray.put(scheduleObj);
            JSONObject params = globals.jsonObject(Constants.WS_UPLOAD_SCHEDULE_TRACKING_HD, dataArray);
            hc.setData(params);

            String response = hc.execute().get().toString();
            JSONObject job = new JSONObject(response);
            if (job.getBoolean("status")) {
                JSONObject dataJobj = new JSONObject(job.getJSONObject("data").toString());
                Iterator<String> myiterator = dataJobj.keys();
                while (myiterator.hasNext()) {
                    String key = myiterator.next();
                    JSONObject returnedData = new JSONObject(dataJobj.getJSONObject(key).toString());
                    update("tracking_hd", key, setSyncValues(returnedData.getString("uuid"), returnedData.getString("lastupdated")));
                }
            }
        }
    }

    /**
     * Uploads pending tracking_dt rows and stamps them by local id in tracking_dt.
     */
    public void postUploadTrackingDT() throws JSONException, ExecutionException, InterruptedException {

        hc = new HttpCommunication();
        TrackingDt c = new TrackingDt();
        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();

        c.context = context;
        JSONArray insertList = c.syncTrackingDTList();
        if (insertList.length() > 0) {
            scheduleObj.put("device", session.getData("DEVICE_ID"));
            scheduleObj.put("data", insertList);
            dataArray.put(scheduleObj);

            JSONObject params = globals.jsonObject(Constants.WS_UPLOAD_SCHEDULE_TRACKING_DT, dataArray);
            hc.setData(params);
            String response = hc.execute().get().toString();

            JSONObject job = new JSONObject(response);
            if (job.getBoolean("status")) {
                JSONObject dataJobj = new JSONObject(job.getJSONObject("data").toString());
                Iterator<String> myiterator = dataJobj.keys();
                while (myiterator.hasNext()) {
                    String key = myiterator.next();
                    JSONObject returnedData = new JSONObject(dataJobj.getJSONObject(key).toString());
                    update("tracking_dt", key, setSyncValues(returnedData.getString("uuid"), returnedData.getString("lastupdated")));
                }
            }
        }
    }

    /**
     * Uploads pending attendance rows and stamps them by local id in attendance; this is the last
     * step of postUpload.
     */
    public void postUploadAttendance() throws JSONException, ExecutionException, InterruptedException {

        hc = new HttpCommunication();
        Attendance c = new Attendance();
        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();

        c.context = context;
        JSONArray insertList = c.syncAttendanceList();
        if (insertList.length() > 0) {
            scheduleObj.put("device", session.getData("DEVICE_ID"));
            scheduleObj.put("data", insertList);
            dataArray.put(scheduleObj);

            JSONObject params = globals.jsonObject(Constants.WS_UPLOAD_SCHEDULE_ATTENDANCE, dataArray);
            hc.setData(params);
            String response = hc.execute().get().toString();
            JSONObject job = new JSONObject(response);
            if (job.getBoolean("status")) {
                JSONObject dataJobj = new JSONObject(job.getJSONObject("data").toString());
                Iterator<String> myiterator = dataJobj.keys();
                while (myiterator.hasNext()) {
                    String key = myiterator.next();
                    JSONObject returnedData = new JSONObject(dataJobj.getJSONObject(key).toString());
                    update("attendance", key, setSyncValues(returnedData.getString("uuid"), returnedData.getString("lastupdated")));
                }
            }
        }

    }

    /**
     * Sends the device id and the per-table lastupdated stamps to the count endpoint and returns
     * the integer in the reply's data field. getInt throws JSONException when that field is
     * missing or is not a number.
     */
    public int count() throws JSONException, ExecutionException, InterruptedException {

        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();
        scheduleObj.put("device", session.getData("DEVICE_ID"));
        scheduleObj.put("lastupdated", getLastupdated());

        dataArray.put(scheduleObj);

        hc = new HttpCommunication();
        JSONObject params = globals.jsonObject(Constants.WS_COUNT_ALL_MASTER, dataArray);
        hc.setData(params);
        String response = hc.execute().get().toString();
        Log.d("response: ", response);
        JSONObject job = new JSONObject(response);
        return job.getInt("data");

    }

    /**
     * Builds a one-element array holding a single object that maps six table names to the value
     * globals.getLastupdated gives for each, so the server can compare against what the device
     * already holds.
     */
    public JSONArray getLastupdated() throws JSONException {

        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();
        scheduleObj.put("division", globals.getLastupdated(context, "division"));
        scheduleObj.put("species", globals.getLastupdated(context, "species"));
        scheduleObj.put("member", globals.getLastupdated(context, "member"));
        scheduleObj.put("vehicle", globals.getLastupdated(context, "vehicle"));
        scheduleObj.put("treatment", globals.getLastupdated(context, "treatment"));
        scheduleObj.put("schedule", globals.getLastupdated(context, "schedule"));
        dataArray.put(scheduleObj);

        return dataArray;

    }
    //Download

    public String postDownload() throws JSONException, ExecutionException, InterruptedException {

        // Same payload shape as count, but the device id comes from PrefUtils rather than from the
        // session's DEVICE_ID. The raw response string is returned without being parsed.
        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();
        scheduleObj.put("device", PrefUtils.getInstance().getDeviceId());
        scheduleObj.put("lastupdated", getLastupdated());

        dataArray.put(scheduleObj);

        hc = new HttpCommunication();
        JSONObject params = globals.jsonObject(Constants.WS_ALL_MASTER, dataArray);
        hc.setData(params);
        String response = hc.execute().get().toString();
        Log.d("response: ", response);

        return response;
    }

    /**
     * Dispatches on the exact table name; any name not listed, dashboard included, falls to the
     * default case and is ignored.
     */
    public void getDownload(String table, JSONArray data) throws JSONException {

        switch (table) {
            case "division":
                division(data);
                break;
            case "species":
                species(data);
                break;
            case "member":
                member(data);
                break;
            case "vehicle":
                vehicle(data);
                break;
            case "treatment":
                treatment(data);
                break;
            case "schedule":
                schedule(data);
                break;
            case "awareness":
                awareness(data);
                break;
            default:
                break;
        }


    }

    /**
     * Each entry must carry every key read here: a missing key throws JSONException and aborts the
     * remaining entries, while entries already saved stay saved.
     */
    public void division(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject JOB = data.getJSONObject(i);
            Division c = new Division();
            c.setAttributes(JOB.getInt("id"), JOB.getString("census_code"), JOB.getString("short_code"), JOB.getString("name"), JOB.getInt("level_id"), JOB.getInt("parent_id"), JOB.getInt("isactive"), JOB.getString("uuid"), JOB.getString("lastupdated"));
            syncSave("division", c.setValues());
        }
        // Runs once, after every division entry of the batch has gone through syncSave.
        new Division().setBlockInformation();
    }

    /**
     * Upserts each species entry by uuid; species is one of the tables whose inserts keep the
     * server id.
     */
    public void species(JSONArray data) throws JSONException {

        for (int i = 0; i < data.length(); i++) {
            JSONObject JOB = data.getJSONObject(i);
            Species c = new Species();
            c.setAttributes(JOB.getInt("id"), JOB.getString("name"), JOB.getInt("isactive"), JOB.getString("uuid"), JOB.getString("lastupdated"));
            syncSave("species", c.setValues());

        }


    }

    /**
     * Upserts member entries; on update, syncSave's update path drops any fingerprint value before
     * writing.
     */
    public void member(JSONArray data) throws JSONException {

        for (int i = 0; i < data.length(); i++) {
            JSONObject JOB = data.getJSONObject(i);
            Member c = new Member();
            c.setAttributes(JOB.getInt("id"), JOB.getString("created_date"), JOB.getInt("division_id"), JOB.getString("name"), JOB.getString("designation"), JOB.getInt("isactive"), JOB.getString("uuid"), JOB.getString("lastupdated"));
            syncSave("member", c.setValues());

        }

    }

    /**
     * Upserts vehicle entries; on insert, the server id is dropped so a local one is assigned.
     */
    public void vehicle(JSONArray data) throws JSONException {

        for (int i = 0; i < data.length(); i++) {
            JSONObject JOB = data.getJSONObject(i);
            Vehicle c = new Vehicle();
            c.setAttributes(JOB.getInt("id"), JOB.getInt("division_id"), JOB.getString("vehicle_registration_no"), JOB.getInt("isactive"), JOB.getString("uuid"), JOB.getString("lastupdated"));
            syncSave("vehicle", c.setValues());

        }

    }

    /**
     * Upserts treatment entries; inserts keep the server's id.
     */
    public void treatment(JSONArray data) throws JSONException {

        for (int i = 0; i < data.length(); i++) {
            JSONObject JOB = data.getJSONObject(i);
            Treatment c = new Treatment();
            c.setAttributes(JOB.getInt("id"), JOB.getInt("type"), JOB.getInt("species_id"), JOB.getString("category_1"), JOB.getString("category_2"), JOB.getString("category_3"), JOB.getString("category_4"), JOB.getInt("isactive"), JOB.getString("uuid"), JOB.getString("lastupdated"));
            syncSave("treatment", c.setValues());

        }

    }

    /**
     * Upserts schedule entries with all seventeen fields read from the JSON, ref_id included,
     * which scheduleForDelete later uses.
     */
    public void schedule(JSONArray data) throws JSONException {

        for (int i = 0; i < data.length(); i++) {
            JSONObject JOB = data.getJSONObject(i);
            Schedule c = new Schedule();
            c.setAttributes(JOB.getInt("id"), JOB.getString("created_date"), JOB.getInt("block_id"), JOB.getInt("user_id"), JOB.getString("schedule_date"), JOB.getString("schedule_code"), JOB.getInt("division_id_from"), JOB.getInt("division_id_to"), JOB.getInt("approved"), JOB.getString("approved_date"), JOB.getInt("approved_by"), JOB.getInt("status"), JOB.getInt("ref_id"), JOB.getString("remarks"), JOB.getInt("isactive"), JOB.getString("uuid"), JOB.getString("lastupdated"));
            syncSave("schedule", c.setValues());
        }

    }

    public void awareness(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject JOB = data.getJSONObject(i);
            Awareness c = new Awareness();

            // resolve the local schedule id from the schedule's uuid
            adapter = DBAdapter.getDBAdapterInstance(context);
            String[] selectionArgs = {JOB.getString("schedule_id")};
            ArrayList<ContentValues> result;
            // Stays 0 when no local schedule has the given uuid, so the awareness row is then
            // saved with schedule_id 0.
            int schedule_id = 0;
            result = adapter.selectRecordsFromDBList("schedule", "uuid=?", selectionArgs);
            if (result != null && result.size() > 0) {
                schedule_id = result.get(0).getAsInteger("id");
            }

            c.setAttributes(JOB.getInt("id"), schedule_id, JOB.getInt("division_id_to"), JOB.getString("total"), JOB.getInt("isactive"), JOB.getString("uuid"), JOB.getString("lastupdated"));
            syncSave("awareness", c.setValues());
        }

    }

    /**
     * Reuses Treatment through a seven-argument setAttributes and saves into the table named
     * "250"; getDownload never routes to this method.
     */
    public void dashboard(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject JOB = data.getJSONObject(i);
            Treatment c = new Treatment();
            c.setAttributes(JOB.getInt("data"), JOB.getInt("approved"), JOB.getInt("completed"), JOB.getString("beneficiary"), JOB.getString("treatment"), JOB.getString("vaccination"), JOB.getString("collection"));
            syncSave("250", c.setValues());
        }
    }


    /**
     * Returns true when any row in the table has the given uuid; a null result from the adapter
     * counts as no match.
     */
    public boolean dataExist(String tableName, String uuid) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] selectionArgs = {uuid};
        ArrayList<ContentValues> result;
        boolean flag;
        result = adapter.selectRecordsFromDBList(tableName, "uuid=?", selectionArgs);
        flag = (result != null && result.size() > 0);
        adapter.close();
        return flag;
    }

    /**
     * Required by the Classes interface; it does nothing here.
     */
    @Override
    public void setAttributes(Object... args) {

    }

    /**
     * Upsert by uuid, costing two database round trips. insertValues must contain uuid, because
     * ContentValues.get returns null for a missing key and toString on that null throws
     * NullPointerException.
     */
    public void syncSave(String tableName, ContentValues insertValues) {
        if (!dataExist(tableName, insertValues.get("uuid").toString())) {
            insert(tableName, insertValues);
        } else {
            update(tableName, insertValues);
        }
    }


    public boolean insert(String tableName, ContentValues insertValues) {


        // String.matches with these plain words acts as whole-string equality, so only these exact
        // table names keep the incoming id. The method returns true when insertRecordsInDB returns
        // a positive value.
        adapter = DBAdapter.getDBAdapterInstance(context);
        // these tables keep the server's id; all others get a local one
        if (tableName.matches("division") || tableName.matches("treatment") || tableName.matches("user") || tableName.matches("species") || tableName.matches("member")) {

        } else {
            insertValues.remove("id");
        }

        int result = adapter.insertRecordsInDB(tableName, insertValues);
        adapter.close();
        return (result > 0) ? true : false;
    }

    /**
     * Mutates the caller's ContentValues: id is always removed so the local primary key is never
     * overwritten, and for member the fingerprint column is also dropped so the stored value
     * survives a download.
     */
    public boolean update(String tableName, ContentValues insertValues) {
        adapter = DBAdapter.getDBAdapterInstance(context);

        insertValues.remove("id");
        if (tableName.matches("member")) {
            insertValues.remove("fingerprint");
        }
        String whereClause = "uuid=?";
        // uuid is read after id is removed; it is still present and serves as both a written
        // column and the match key.
        int result = adapter.updateRecordsInDB(tableName, insertValues, whereClause, new String[]{insertValues.get("uuid").toString()});
        adapter.close();
        return (result > 0) ? true : false;
    }

    /**
     * Sends the session token and device id to the dashboard endpoint and returns the raw response
     * string unparsed.
     */
    public String getDashboardInformation() throws JSONException, ExecutionException, InterruptedException {

        JSONArray dataArray = new JSONArray();
        JSONObject scheduleObj = new JSONObject();
        scheduleObj.put("token", session.getData("TOKEN"));
        scheduleObj.put("device", session.getData("DEVICE_ID"));
        dataArray.put(scheduleObj);

        hc = new HttpCommunication();
        JSONObject params = globals.jsonObject(Constants.WS_DASHBOARD, dataArray);
        hc.setData(params);
        String response = hc.execute().get().toString();
        Log.d("response: ", response);

        return response;
    }

    // removes synced schedules that are completed or deactivated, along with their synced child records
    public void scheduleForDelete() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        // Selects schedules with status 4 or isactive -1 that have a non-empty lastupdated and no
        // schedule_media row pointing at them.
        String query = "SELECT s.id scheduleId,s.ref_id FROM schedule s  WHERE " +
                "(s.status=4 OR s.isactive=-1) AND lastupdated!=''  AND s.id NOT IN (SELECT schedule_id FROM schedule_media)";
        // Uses the adapter's overload that takes a raw query and its arguments; this query has no
        // placeholders.
        ArrayList<ContentValues> resultList = adapter.selectRecordsFromDBList(query, new String[]{});
        if (resultList != null && resultList.size() > 0) {
            for (ContentValues result : resultList) {
                int scheduleId = Integer.parseInt(result.getAsString("scheduleId"));
                // A non-empty ref_id also deletes the schedule row with that id; a non-numeric
                // ref_id makes parseInt throw NumberFormatException.
                if (result.getAsString("ref_id") != null && result.getAsString("ref_id").length() > 0) {
                    delete(Integer.parseInt(result.getAsString("ref_id")), "id=?", "schedule");
                }

                // Child rows are removed only when their own lastupdated is non-empty, so children
                // that were never uploaded remain.
                delete(scheduleId, "schedule_id=? AND lastupdated!=''", "awareness");
                delete(scheduleId, "schedule_id=? AND lastupdated!=''", "attendance");
                delete(scheduleId, "schedule_id=? AND lastupdated!=''", "schedule_treatment");
                // Tracking rows are cleared before the schedule row itself, which is deleted last
                // by its own id whether or not any children remain.
                trackingHdForDelete(scheduleId);
                delete(scheduleId, "id=?", "schedule");
            }
        }

        adapter.close();
    }

    /**
     * The whereClause must contain exactly one placeholder, since only the id is bound. Returns
     * the number of rows deleted.
     */
    public int delete(int id, String whereClause, String tableName) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] whereParameter = {String.valueOf(id)};
        int result = adapter.deleteRecordInDB(tableName, whereClause, whereParameter);
        adapter.close();
        return result;
    }

    /**
     * Handles only the first tracking_hd row found for the schedule. Its tracking_dt detail rows
     * are deleted before the header, and each row is removed only if its lastupdated is non-empty.
     */
    public void trackingHdForDelete(int scheduleId) {
        ArrayList<ContentValues> result;
        adapter = DBAdapter.getDBAdapterInstance(context);

        String[] selectionArgs = {String.valueOf(scheduleId)};
        result = adapter.selectRecordsFromDBList("tracking_hd", "schedule_id=?", selectionArgs);

        if (result != null && result.size() > 0) {
            // With several tracking_hd rows for one schedule, the others are left in place.
            int trackingId = Integer.parseInt(result.get(0).getAsString("id"));

            delete(trackingId, "tracking_id=? AND lastupdated!=''", "tracking_dt");
            delete(trackingId, "id=? AND lastupdated!=''", "tracking_hd");
        }
        adapter.close();
    }

}
