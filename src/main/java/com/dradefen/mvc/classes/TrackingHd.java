/*
 * Creates tracking header rows in tracking_hd, updates schedule status, looks up a header by
 * schedule and builds JSON for headers not yet synced. save and insert store the fields set
 * through setAttributes, but block and device come from PrefUtils values read when the object is
 * constructed. syncTrackingHDList selects rows with an empty lastupdated, swaps their integer keys
 * for Globals lookups, and passes each row through setSyncAttributes and setSyncValues. Database
 * methods get a DBAdapter from the public context field, which the caller sets first, and close it
 * before returning.
 */
package com.dradefen.mvc.classes;

import android.content.ContentValues;
import android.content.Context;

import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.interfaces.Classes;
import com.dradefen.mvc.libraries.DBAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingHd implements Classes {
    public int id, isactive, schedule_id, vehicle_id;
    public String created, device_id, member_id, uuid, lastupdated;
    public String scheduleGuid, blockGuid, vehicleGuid, memberGuid;
    private ContentValues values = new ContentValues();
    private DBAdapter adapter;
    Globals globals = Globals.getInstance();
    Session session = Session.getInstance();
    /**
     * These preference values are read once, when the object is built, so later preference changes
     * are not seen by this instance; setValues writes block_id_s and device_id_s.
     */
    String block_id_s = PrefUtils.getInstance().getBlockId();
    String device_id_s = PrefUtils.getInstance().getDeviceId();
    String user_id_s = PrefUtils.getInstance().getUser_ID();

    public Context context;

    public TrackingHd() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * Reads its arguments by position: 0 created, 1 schedule_id, 2 device_id, 3 vehicle_id, 4
     * member_id. schedule_id and vehicle_id go through Integer.parseInt. The device_id stored here
     * is not the one setValues writes.
     */
    @Override
    public void setAttributes(Object... values) {
        created = values[0].toString();
        schedule_id = Integer.parseInt(values[1].toString());
        device_id = values[2].toString();
        vehicle_id = Integer.parseInt(values[3].toString());
        member_id = values[4].toString();
    }

    /**
     * Delegates to insert and returns true only when the new row id is above 0.
     */
    public boolean save() {
        if (insert()) {
            return true;
        } else
            return false;
    }

    /**
     * Works on the schedule table, not tracking_hd: it sets status and blanks lastupdated through
     * updateValue. It returns true when updateRecordsInDB reports a count above 0.
     */
    public boolean updateSchedule(String scheduleID, String status) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = updateValue(status);
        String where = "id=" + scheduleID;
        int update_id = adapter.updateRecordsInDB("schedule", values, where, null);
        adapter.close();

        return update_id > 0;
    }

    public ContentValues updateValue(String status) {
        // Clears the shared values buffer first, so only status and lastupdated are sent in the
        // update.
        values.clear();
        values.put("status", status);
        values.put("lastupdated", "");
        return values;
    }

    public boolean insert() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        // The new row id is kept in the id field.
        id = adapter.insertRecordsInDB("tracking_hd", values);
        adapter.close();
        return id > 0;
    }

    public ContentValues setValues() {
        try {
            values.clear();
            // Values that setAttributes has not set keep their Java defaults (null or 0) when
            // written here.
            values.put("created_date", created);
            values.put("schedule_id", schedule_id);
            values.put("block_id", block_id_s);
            values.put("device_id", device_id_s);
            values.put("vehicle_id", vehicle_id);
            values.put("member_id", member_id);
            values.put("isactive", "1");
            values.put("uuid", "");
            values.put("lastupdated", "");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return values;
    }

    public String memberFormTrackHd(int scheduleId, String val) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String returnStr = "";
        String[] where_values = {String.valueOf(scheduleId)};
        ArrayList<ContentValues> cursor = adapter.selectRecordsFromDBList("tracking_hd", "schedule_id=?", where_values);

        if (cursor != null && cursor.size() > 0) {
            ContentValues c = cursor.get(0);
            // String.matches treats "member_id" as a regex, which matches only that exact text;
            // any other val returns the row id as a string. The method returns an empty string
            // when no row has this schedule_id.
            returnStr = val.matches("member_id") ? c.getAsString("member_id") : c.getAsString("id");
        }
        adapter.close();
        return returnStr;
    }

    /**
     * Reads its arguments by position: 0 id, 1 created, 2 schedule guid, 3 block guid, 4
     * device_id, 5 vehicle guid, 6 member guid, 7 isactive, 8 uuid, 9 lastupdated. id and isactive
     * are parsed as integers.
     */
    public void setSyncAttributes(Object... values) {
        id = globals.checkNull(values[0]) != "" ? Integer.parseInt(values[0].toString()) : 0;
        created = globals.checkNull(values[1]) != "" ? values[1].toString() : "";
        scheduleGuid = globals.checkNull(values[2]) != "" ? values[2].toString() : "";
        blockGuid = globals.checkNull(values[3]) != "" ? values[3].toString() : "";
        device_id = globals.checkNull(values[4]) != "" ? values[4].toString() : "";
        vehicleGuid = globals.checkNull(values[5]) != "" ? values[5].toString() : "";
        memberGuid = globals.checkNull(values[6]) != "" ? values[6].toString() : "";
        isactive = globals.checkNull(values[7]) != "" ? Integer.parseInt(values[7].toString()) : 0;
        uuid = globals.checkNull(values[8]) != "" ? values[8].toString() : "";
        lastupdated = globals.checkNull(values[9]) != "" ? values[9].toString() : "";
    }

    public JSONObject setSyncValues() {
        try {
            JSONObject jData = new JSONObject();
            jData.put("id", id);
            jData.put("created_date", created);
            // Each foreign-key field here carries the guid gathered during sync, not the local
            // integer.
            jData.put("block_id", blockGuid);
            jData.put("schedule_id", scheduleGuid);
            jData.put("device_id", device_id);
            jData.put("vehicle_id", vehicleGuid);
            jData.put("member_id", memberGuid);
            jData.put("isactive", isactive);
            jData.put("uuid", uuid);
            jData.put("lastupdated", lastupdated);

            return jData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public JSONArray syncTrackingHDList() {
        JSONArray jarray = new JSONArray();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] where_values = {""};
        // setValues writes lastupdated as empty, so every inserted header matches this filter
        // until its lastupdated is set.
        ArrayList<ContentValues> cursor = adapter.selectRecordsFromDBList("tracking_hd", "lastupdated=?", where_values);

        if (cursor != null && cursor.size() > 0) {
            for (ContentValues c : cursor) {
                TrackingHd sc = new TrackingHd();
                int id = Integer.parseInt(c.getAsString("id"));
                String created = c.getAsString("created_date");
                // schedule, block and vehicle keys are resolved from their integer ids through
                // getGuid against schedule, division and vehicle. member is resolved from its
                // string id through getMemberGuid. device_id is sent as stored.
                String schedule_id = globals.getGuid(context, "schedule", Integer.parseInt(c.getAsString("schedule_id")));
                String block_id = globals.getGuid(context, "division", Integer.parseInt(c.getAsString("block_id")));
                String device_id = c.getAsString("device_id");
                String vehicle_id = globals.getGuid(context, "vehicle", Integer.parseInt(c.getAsString("vehicle_id")));
                String member_id = globals.getMemberGuid(context, "member", c.getAsString("member_id"));
                int isactive = Integer.parseInt(c.getAsString("isactive"));
                String uuid = c.getAsString("uuid");
                String lastupdated = c.getAsString("lastupdated");

                // The argument order must match the indices that setSyncAttributes reads.
                sc.setSyncAttributes(id, created, schedule_id, block_id, device_id, vehicle_id, member_id, isactive, uuid, lastupdated);

                jarray.put(sc.setSyncValues());
            }
        }
        adapter.close();

        return jarray;
    }

}
