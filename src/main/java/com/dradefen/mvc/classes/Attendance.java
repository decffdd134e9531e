/*
 * Stores one member's attendance on a schedule in the local "attendance" table at three stages
 * (start, target, end), each with a timestamp and a location string, and builds JSON for rows
 * still waiting to be sent. insetOrUpdate fills the stage chosen by box_status, and dataExist then
 * looks up the row for the schedule and member pair. An existing row gets only that stage's
 * columns through update; otherwise insert writes a full new row. Both paths set lastupdated to
 * "", the filter syncAttendanceList uses to pick rows. The context field must be set first,
 * because each database method opens and closes its own DBAdapter from it.
 */
package com.dradefen.mvc.classes;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.libraries.DBAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attendance {
    /**
     * The camelCase fields are filled only by setSyncAttributes and read by setSyncValues; the
     * Guid ones hold identifiers from Globals.getGuid, not local row ids.
     */
    public String block_id, schedule_id, member_id, device_id, lastupdated, uuid, blockGuid, scheduleGuid, memberGuid, attendanceStart, attendanceTarget, attendanceEnd, latlngStart, latlngTarget, latlngEnd;
    public int id, isactive;
    public Context context;
    private DBAdapter adapter;
    /**
     * One buffer shared by setValues and setUpdateValues; each clears it first, so a returned
     * object is overwritten by the next call to either.
     */
    private ContentValues values = new ContentValues();

    Globals g = Globals.getInstance();
    Session s = Session.getInstance();
    /**
     * Read from PrefUtils each time an Attendance is created; insert stores block_id_s as
     * block_id, not the block_id field.
     */
    String block_id_s = PrefUtils.getInstance().getBlockId();
    String device_id_s = PrefUtils.getInstance().getDeviceId();
    String user_id_s = PrefUtils.getInstance().getUser_ID();

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getBlock_id() {
        return block_id;
    }

    public void setBlock_id(String block_id) {
        this.block_id = block_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getAttendance_start() {
        return attendance_start;
    }

    public void setAttendance_start(String attendance_start) {
        this.attendance_start = attendance_start;
    }

    public String getAttendance_target() {
        return attendance_target;
    }

    public void setAttendance_target(String attendance_target) {
        this.attendance_target = attendance_target;
    }

    public String getAttendance_end() {
        return attendance_end;
    }

    public void setAttendance_end(String attendance_end) {
        this.attendance_end = attendance_end;
    }

    /**
     * Default to empty so that inserting one stage stores empty strings, not nulls, for the other
     * two.
     */
    public String attendance_start = "", attendance_target = "", attendance_end = "";
    public String lat_lng_start = "", lat_lng_target = "", lat_lng_end = "";
    /**
     * Set by insetOrUpdate and read by setUpdateValues to choose which stage's columns are
     * written.
     */
    int scheduleStatus;


    /**
     * Takes 13 positional values in the order of setSyncValues' keys: id, block, schedule and
     * member guids, three timestamps, three lat/lng strings, isactive, uuid and lastupdated. Slots
     * 0 and 10 go through Integer.parseInt, so non-numeric text there throws
     * NumberFormatException, and fewer than 13 values throws ArrayIndexOutOfBoundsException.
     */
    public void setSyncAttributes(Object... params) {
        id = g.checkNull(params[0]) != "" ? Integer.parseInt(params[0].toString()) : 0;
        blockGuid = g.checkNull(params[1]) != "" ? params[1].toString() : "";
        scheduleGuid = g.checkNull(params[2]) != "" ? params[2].toString() : "";
        memberGuid = g.checkNull(params[3]) != "" ? params[3].toString() : "";
        attendanceStart = g.checkNull(params[4]) != "" ? params[4].toString() : "";
        this.attendanceTarget = g.checkNull(params[5]) != "" ? params[5].toString() : "";
        this.attendanceEnd = g.checkNull(params[6]) != "" ? params[6].toString() : "";
        this.latlngStart = g.checkNull(params[7]) != "" ? params[7].toString() : "";
        this.latlngTarget = g.checkNull(params[8]) != "" ? params[8].toString() : "";
        this.latlngEnd = g.checkNull(params[9]) != "" ? params[9].toString() : "";
        this.isactive = g.checkNull(params[10]) != "" ? Integer.parseInt(params[10].toString()) : 0;
        this.uuid = g.checkNull(params[11]) != "" ? params[11].toString() : "";
        this.lastupdated = g.checkNull(params[12]) != "" ? params[12].toString() : "";
    }


    /**
     * Returns null instead of throwing if building the JSON fails.
     */
    public JSONObject setSyncValues() {
        try {
            JSONObject record1 = new JSONObject();
            record1.put("id", this.id);
            record1.put("block_id", this.blockGuid);
            record1.put("schedule_id", this.scheduleGuid);
            record1.put("member_id", this.memberGuid);
            record1.put("attendance_start", this.attendanceStart);
            record1.put("attendance_target", this.attendanceTarget);
            record1.put("attendance_end", this.attendanceEnd);
            record1.put("lat_lng_start", this.latlngStart);
            record1.put("lat_lng_target", this.latlngTarget);
            record1.put("lat_lng_end", this.latlngEnd);
            record1.put("isactive", this.isactive);
            record1.put("uuid", this.uuid);
            record1.put("lastupdated", this.lastupdated);
            return record1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Picks rows whose lastupdated is empty. Each row's local block, schedule and member ids are
     * swapped for guids from the "division", "schedule" and "member" tables before serializing;
     * for example, schedule_id "7" becomes g.getGuid(context, "schedule", 7).
     */
    public JSONArray syncAttendanceList() {
        JSONArray list = new JSONArray();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] selectionArgs = {""};
        adapter.selectRecordsFromDBList("attendance");
        ArrayList<ContentValues> data = adapter.selectRecordsFromDBList("attendance", "lastupdated=?", selectionArgs);
        if (data != null && data.size() > 0) {
            for (ContentValues values : data) {
                // A new Attendance for each row keeps fields from carrying over between rows; it
                // has no context, which is fine because only its sync methods are called.
                Attendance rd = new Attendance();

                rd.setSyncAttributes(Integer.parseInt(values.getAsString("id")), g.getGuid(context, "division", Integer.parseInt(values.getAsString("block_id"))), g.getGuid(context, "schedule", Integer.parseInt(values.getAsString("schedule_id"))), g.getGuid(context, "member", Integer.parseInt(values.getAsString("member_id"))), values.getAsString("attendance_start"), values.getAsString("attendance_target"), values.getAsString("attendance_end"), values.getAsString("lat_lng_start"), values.getAsString("lat_lng_target"), values.getAsString("lat_lng_end"), Integer.parseInt(values.getAsString("isactive")), values.getAsString("uuid"), values.getAsString("lastupdated"));
                list.put(rd.setSyncValues());
            }
        }

        adapter.close();
        return list;
    }

    /**
     * Returns true only when the update or insert reports success. Example: box_status 2 with a
     * null lagLng sets attendance_target to now and lat_lng_target to ""; if row 12 already holds
     * this schedule and member, only those two columns and lastupdated are written to row 12. A
     * box_status of 0 or below fills no stage but still clears lastupdated or inserts a row with
     * every stage empty.
     */
    public boolean insetOrUpdate(String scheduleGuid, int box_status, String memberGuid, String lagLng) {
        this.schedule_id = scheduleGuid;
        this.member_id = memberGuid;
        this.scheduleStatus = box_status;
        if (TextUtils.isEmpty(lagLng))
            lagLng = "";

        // 1 = start, 2 = target, anything above = end
        if (box_status == 1) {
            this.attendance_start = Globals.toDaysDateAndTimeFormat();
            this.lat_lng_start = lagLng;
        } else if (box_status == 2) {
            this.attendance_target = Globals.toDaysDateAndTimeFormat();
            this.lat_lng_target = lagLng;
        } else if (box_status > 2) {
            this.attendance_end = Globals.toDaysDateAndTimeFormat();
            this.lat_lng_end = lagLng;
        }

        // The assignment inside the condition stores the found id, or 0, in this.id, which update
        // then uses in its where clause.
        if ((this.id = dataExist()) > 0) {
            if (update())
                return true;
        } else {
            if (insert())
                return true;
        }

        return false;
    }

    /**
     * Returns the id of the first row matching both schedule_id and member_id, or 0 when none
     * matches; any later duplicates are ignored.
     */
    public int dataExist() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        int result = 0;
        String[] selectionArgs = {this.schedule_id, this.member_id};
        ArrayList<ContentValues> data = adapter.selectRecordsFromDBList("attendance", "schedule_id=? AND member_id=?", selectionArgs);
        if (data != null && data.size() > 0) {
            result = data.get(0).getAsInteger("id");
        }
        adapter.close();
        return result;
    }

    public boolean update() {
        int result = 0;
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setUpdateValues();
        // id is an int, so the clause comes out as, for example, "id=12" with no selection
        // arguments.
        String whereClause = "id=" + this.id;
        result = adapter.updateRecordsInDB("attendance", values, whereClause, null);
        adapter.close();
        return result > 0;
    }

    public boolean insert() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        // The returned value becomes this.id; 0 or below counts as a failed insert.
        this.id = adapter.insertRecordsInDB("attendance", values);
        adapter.close();
        return id > 0;
    }

    /**
     * Writes only the current stage's columns, so stages saved earlier stay as they are; setting
     * lastupdated to "" marks the row for the next sync.
     */
    public ContentValues setUpdateValues() {
        try {
            values.clear();
            if (scheduleStatus == 1) {
                this.values.put("attendance_start", attendance_start);
                this.values.put("lat_lng_start", lat_lng_start);
            } else if (scheduleStatus == 2) {
                this.values.put("attendance_target", attendance_target);
                this.values.put("lat_lng_target", lat_lng_target);
            } else if (scheduleStatus > 2) {
                this.values.put("attendance_end", attendance_end);
                this.values.put("lat_lng_end", lat_lng_end);
            }
            this.values.put("lastupdated", "");

            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a full first-time row: block from preferences, isactive "1", and empty uuid and
     * lastupdated so the row is picked up by the next sync.
     */
    public ContentValues setValues() {
        try {
            values.clear();
            this.values.put("schedule_id", schedule_id);
            this.values.put("block_id", block_id_s);
            this.values.put("member_id", member_id);
            this.values.put("attendance_start", attendance_start);
            this.values.put("attendance_target", attendance_target);
            this.values.put("attendance_end", attendance_end);
            this.values.put("lat_lng_start", lat_lng_start);
            this.values.put("lat_lng_target", lat_lng_target);
            this.values.put("lat_lng_end", lat_lng_end);
            this.values.put("isactive", "1");
            this.values.put("uuid", "");
            this.values.put("lastupdated", "");
            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns an empty list when the schedule has no rows. Each element carries only the schedule,
     * member and three timestamps, with no id, locations or context.
     */
    public List<Attendance> memberAttendanceList(String scheduleId) {
        List<Attendance> attendanceList = new ArrayList<>();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] selectionArgs = {scheduleId};
        ArrayList<ContentValues> data = adapter.selectRecordsFromDBList("attendance", "schedule_id=?", selectionArgs);
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                attendanceList.add(setAllDataFromDb(data.get(i)));
            }
        }

        adapter.close();
        return attendanceList;
    }

    private Attendance setAllDataFromDb(ContentValues currentTO) {
        Attendance attendance = new Attendance();
        attendance.setSchedule_id(currentTO.getAsString("schedule_id"));
        attendance.setMember_id(currentTO.getAsString("member_id"));
        attendance.setAttendance_start(currentTO.getAsString("attendance_start"));
        attendance.setAttendance_target(currentTO.getAsString("attendance_target"));
        attendance.setAttendance_end(currentTO.getAsString("attendance_end"));
        return attendance;
    }
}
