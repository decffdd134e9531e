/*
 * Maps one row of the local "schedule" table onto this object's public fields, and back again for
 * database writes and JSON sync. Reads run a DBAdapter query and turn each row into a Schedule
 * through setAttributes, attaching division names from dataForDivision and dataForAwarness. Writes
 * fill the shared values map through one of the builder methods, then insert or update through
 * DBAdapter. Sync reads rows whose lastupdated is "", loads them through setSyncAttributes and
 * serialises them with setSyncValues. Every database method reassigns the shared adapter field and
 * closes it, and context must be set before any of them runs.
 */
package com.dradefen.mvc.classes;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.interfaces.Classes;
import com.dradefen.mvc.libraries.DBAdapter;
import com.dradefen.mvc.libraries.HttpCommunication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule implements Classes {

    private static final String TAG = "Schedule";
    public HttpCommunication hc = new HttpCommunication();
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();
    /**
     * The fields from id through lastupdated mirror the schedule columns that setValues writes:
     * scheduleDate goes to schedule_date, fromID and toID to division_id_from and division_id_to,
     * and rescheduleRemarks to remarks.
     */
    public int id;
    public String created;
    public int blockID;
    public int userID;
    public String scheduleDate;
    public String scheduleCode;
    public int fromID;
    public int toID;
    public int approved;
    public String approvedDate;
    public String approvedBy;
    public int status;
    public int refID;
    public String rescheduleRemarks;
    public int isactive;
    public String uuid;
    public String lastupdated;
    /**
     * awarnessVillName, toName and fromName are display names looked up in the division table by
     * the list queries; no write path stores them in the schedule row.
     */
    public String awarnessVillName;
    public String toName;
    public boolean isScheduleChecked;
    public String fromName;
    /**
     * The Guid fields are filled only by setSyncAttributes and read only by setSyncValues, which
     * sends them in place of the local integer ids.
     */
    public String blockGuid;
    public String userGuid;
    public String fromDivisionGuid;
    public String toDivisionGuid;
    public String refGuid;
    /**
     * Nothing in this class assigns context, so the caller must set it before any DBAdapter call.
     * Rows built inside the list methods get no context and serve only as data holders.
     */
    public Context context;
    /**
     * These preference values are read once, when the object is constructed, so a later change to
     * the stored block, device or user id reaches only Schedule objects created after it.
     * setForSaveValues writes block_id_s and user_id_s into new rows.
     */
    String block_id_s = PrefUtils.getInstance().getBlockId();
    String device_id_s = PrefUtils.getInstance().getDeviceId();
    String user_id_s = PrefUtils.getInstance().getUser_ID();
    /**
     * Every database method overwrites this field with a fresh DBAdapter.getDBAdapterInstance
     * result and closes it before returning.
     */
    private DBAdapter adapter;
    /**
     * Every builder method clears and refills this one map and returns the same instance, so a map
     * returned earlier is overwritten by the next builder call on this object.
     */
    private ContentValues values = new ContentValues();

    /**
     * Names and guids start as "" rather than null so they can be displayed or put into JSON
     * without being set first. refID 0 is the value syncScheduleList(false) selects on.
     */
    public Schedule() {
        super();
        toName = "";
        fromName = "";
        refID = 0;
        blockGuid = "";
        userGuid = "";
        fromDivisionGuid = "";
        toDivisionGuid = "";
        refGuid = "";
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

    public int getBlockID() {
        return blockID;
    }

    public void setBlockID(int blockID) {
        this.blockID = blockID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getScheduleCode() {
        return scheduleCode;
    }

    public void setScheduleCode(String scheduleCode) {
        this.scheduleCode = scheduleCode;
    }

    public int getFromID() {
        return fromID;
    }

    public void setFromID(int fromID) {
        this.fromID = fromID;
    }

    public int getToID() {
        return toID;
    }

    public void setToID(int toID) {
        this.toID = toID;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public String getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(String approvedDate) {
        this.approvedDate = approvedDate;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRefID() {
        return refID;
    }

    public void setRefID(int refID) {
        this.refID = refID;
    }

    public int getIsactive() {
        return isactive;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLastupdated() {
        return lastupdated;
    }

    public void setLastupdated(String lastupdated) {
        this.lastupdated = lastupdated;
    }

    public String getAwarnessVillName() {
        return awarnessVillName;
    }

    public void setAwarnessVillName(String awarnessVillName) {
        this.awarnessVillName = awarnessVillName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public boolean isScheduleChecked() {
        return isScheduleChecked;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getRescheduleRemarks() {
        return rescheduleRemarks;
    }

    public void setRescheduleRemarks(String rescheduleRemarks) {
        this.rescheduleRemarks = rescheduleRemarks;
    }

    /**
     * Arguments are positional, in the order id, created, blockID, userID, scheduleDate,
     * scheduleCode, fromID, toID, approved, approvedDate, approvedBy, status, refID,
     * rescheduleRemarks, isactive, uuid, lastupdated, then the optional toName, fromName and
     * awarnessVillName. Integer slots are parsed from toString(). Any exception, such as a
     * non-numeric value or an argument list shorter than the index being read, ends assignment at
     * that slot. Fields already set keep their new values and the rest keep their old ones.
     */
    @Override
    public void setAttributes(Object... params) {
        try {
            if(g.checkNull(params[0])!="")id = Integer.parseInt((params[0].toString()));
            if(g.checkNull(params[1])!="")created = (params[1].toString());
            if(g.checkNull(params[2])!="")blockID = Integer.parseInt((params[2].toString()));
            if(g.checkNull(params[3])!="")userID = Integer.parseInt((params[3].toString()));
            if(g.checkNull(params[4])!="")scheduleDate = (params[4].toString());
            if(g.checkNull(params[5])!="")scheduleCode = (params[5].toString());
            if(g.checkNull(params[6])!="")fromID = Integer.parseInt((params[6].toString()));
            if(g.checkNull(params[7])!="")toID = Integer.parseInt((params[7].toString()));
            if(g.checkNull(params[8])!="")approved = Integer.parseInt((params[8].toString()));
            if(g.checkNull(params[9])!="")approvedDate = (params[9].toString());
            if(g.checkNull(params[10])!="")approvedBy = (params[10].toString());
            if(g.checkNull(params[11])!="")status = Integer.parseInt((params[11].toString()));
            if(g.checkNull(params[12])!="")refID = Integer.parseInt((params[12].toString()));
            if(g.checkNull(params[13])!="")rescheduleRemarks = (params[13].toString());
            if(g.checkNull(params[14])!="")isactive = Integer.parseInt((params[14].toString()));
            if(g.checkNull(params[15])!="")uuid = (params[15].toString());
            if(g.checkNull(params[16])!="")lastupdated = (params[16].toString());
            if(g.checkNull(params[17])!=null && g.checkNull(params[17])!="")toName = (params[17].toString());
            if(g.checkNull(params[18])!=null && g.checkNull(params[18])!="")fromName = (params[18].toString());
            if(g.checkNull(params[19])!=null && g.checkNull(params[19])!="")awarnessVillName = (params[19].toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new row using the defaults from setForSaveValues, with ref_id 0. It returns the
     * new row id, or 0 when DBAdapter reports a non-positive result. this.id keeps the raw result:
     * for example, an insert result of -1 returns 0 while id holds -1.
     */
    public int saveSchedule(String scheduleDate, String fromId_s, String toId_s, String scheduleCode, String remarks) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setForSaveValues(scheduleDate, fromId_s, toId_s, scheduleCode, remarks);
        id = adapter.insertRecordsInDB("schedule", values);
        adapter.close();
        return id <= 0 ? 0 : id;
    }

    /**
     * Same as the five-argument save, except that refId is stored in ref_id. A positive refId
     * makes the row match syncScheduleList(true) rather than syncScheduleList(false).
     */
    public int saveSchedule(String scheduleDate, String fromId_s, String toId_s, String scheduleCode, String remarks, int refId) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setForSaveValues(scheduleDate, fromId_s, toId_s, scheduleCode, remarks, refId);
        id = adapter.insertRecordsInDB("schedule", values);
        adapter.close();
        return id <= 0 ? 0 : id;
    }

    /**
     * Changes only the date and the two division columns of the row with this id. It returns the
     * DBAdapter update result, or 0 when that result is zero or negative.
     */
    public int updateSchedule(int id, String scheduleDate, String fromId_s, String toId_s) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setForUpdateValues(scheduleDate, fromId_s, toId_s);
        // The id is concatenated into the where clause and no selection arguments are passed, so
        // the int parameter alone picks the row.
        String whereCause = "id=" + id;
        int updateId;
        updateId = adapter.updateRecordsInDB("schedule", values, whereCause, null);
        adapter.close();
        if (updateId <= 0) {
            updateId = 0;
        }
        return updateId;
    }

    /**
     * Leaves every other column untouched. Resetting lastupdated to "" makes the row match the
     * lastupdated=? filter in syncScheduleList again.
     */
    public ContentValues setForUpdateValues(String scheduleDate, String fromId_s, String toId_s) {
        try {
            values.clear();
            values.put("schedule_date", scheduleDate);
            values.put("division_id_from", fromId_s);
            values.put("division_id_to", toId_s);
            values.put("lastupdated", "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
        return values;
    }

    /**
     * Builds a new-row map: created_date comes from Globals.toDaysDateFormat, block and user come
     * from preferences, and approved, approved_by and status start at 0, isactive at 1, and uuid
     * and lastupdated at "". Because approved is 0, the row stays out of getTodaysScheduleList and
     * getPendingScheduleList, which both require approved=1, until that column changes.
     */
    public ContentValues setForSaveValues(String scheduleDate, String fromId_s, String toId_s, String scheduleCode, String remarks, int refId) {
        try {
            values.clear();
            values.put("created_date", Globals.toDaysDateFormat());
            values.put("block_id", block_id_s);
            values.put("user_id", user_id_s);
            values.put("schedule_date", scheduleDate);
            values.put("schedule_code", scheduleCode);
            values.put("division_id_from", fromId_s);
            values.put("division_id_to", toId_s);
            values.put("approved", 0);
            values.put("approved_date", "");
            values.put("approved_by", 0);
            values.put("status", 0);
            values.put("remarks", remarks);
            values.put("ref_id", refId);
            values.put("isactive", 1);
            values.put("uuid", "");
            values.put("lastupdated", "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
        return values;
    }

    /**
     * Identical to the six-argument builder except that ref_id is fixed at 0.
     */
    public ContentValues setForSaveValues(String scheduleDate, String fromId_s, String toId_s, String scheduleCode, String remarks) {
        try {
            values.clear();
            values.put("created_date", Globals.toDaysDateFormat());
            values.put("block_id", block_id_s);
            values.put("user_id", user_id_s);
            values.put("schedule_date", scheduleDate);
            values.put("schedule_code", scheduleCode);
            values.put("division_id_from", fromId_s);
            values.put("division_id_to", toId_s);
            values.put("approved", 0);
            values.put("approved_date", "");
            values.put("approved_by", 0);
            values.put("status", 0);
            values.put("remarks", remarks);
            values.put("ref_id", 0);
            values.put("isactive", 1);
            values.put("uuid", "");
            values.put("lastupdated", "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
        return values;
    }

    /**
     * Copies the object's own fields, including id and the remarks, into the shared values.
     */
    public ContentValues setValues() {
        // The map is built straight from the current fields, including id, so insert() writes the
        // object's own id and update() overwrites every listed column, lastupdated included, with
        // whatever the object currently holds.
        try {
            values.clear();
            values.put("id", id);
            values.put("created_date", created);
            values.put("block_id", blockID);
            values.put("user_id", userID);
            values.put("schedule_date", scheduleDate);
            values.put("schedule_code", scheduleCode);
            values.put("division_id_from", fromID);
            values.put("division_id_to", toID);
            values.put("approved", approved);
            values.put("approved_date", approvedDate);
            values.put("approved_by", approvedBy);
            values.put("status", status);
            values.put("ref_id", refID);
            values.put("remarks", rescheduleRemarks);
            values.put("isactive", isactive);
            values.put("uuid", uuid);
            values.put("lastupdated", lastupdated);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
        return values;
    }

    /**
     * Matches on id alone, whatever isactive is, so a soft-deleted row still counts as existing.
     * The result is true for one or more matching rows.
     */
    public boolean dataExist(int id) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String cause = "id=?";
        String args[] = {String.valueOf(id)};
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("schedule", cause, args);
        adapter.close();
        if (list == null || list.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Updates the row if one exists and inserts it otherwise. For example, a fresh object with id
     * 0 and no row 0 goes to insert(), which replaces id with the DBAdapter insert result.
     */
    public boolean save() {
        if (!dataExist(id)) {
            if(insert())
                return true;
        } else {
            if (update())
                return true;
        }
        return false;
    }

    /**
     * Assigns the DBAdapter result to id whether or not the insert succeeded. It returns true only
     * for a positive result.
     */
    public boolean insert() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        id = adapter.insertRecordsInDB("schedule", values);
        adapter.close();
        if (id > 0)
            return true;
        return false;
    }

    /**
     * Rewrites the whole row from the fields, including lastupdated as currently held. This
     * differs from the other update paths, which reset lastupdated to "".
     */
    public boolean update() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        String whereCause = "id=" + id;
        int updateId = adapter.updateRecordsInDB("schedule", values, whereCause, null);
        adapter.close();
        if (updateId > 0)
            return true;
        return false;
    }

    /**
     * Removes the row physically. The two-argument updateSchedule only sets isactive to 0, so such
     * a row stays in the table and still matches dataExist.
     */
    public boolean delete(int id) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String cause = "id=?";
        String args[] = {String.valueOf(id)};
        int i = adapter.deleteRecordInDB("schedule", cause, args);
        adapter.close();
        if (i > 0)
            return true;
        return false;
    }

    /**
     * Loads the active row with this id into this object and returns false, leaving the fields
     * unchanged, when there is none. Integer columns are parsed here, outside setAttributes' try,
     * so a null or non-numeric value throws to the caller. Only seventeen values are passed, so
     * the three name fields keep their current values.
     */
    public boolean getSchedule(int id) {
        boolean success = true;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String cause = "id=? AND isactive=?";
        String args[] = {String.valueOf(id), "1"};
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("schedule", cause, args);
        if (list == null || list.size() <= 0) {
            success = false;
        } else {
            ContentValues vals = list.get(0);
            // The order of the arguments must match the positional slots setAttributes reads.
            setAttributes(Integer.parseInt(vals.getAsString("id")), vals.getAsString("created_date"),
                    Integer.parseInt(vals.getAsString("block_id")), Integer.parseInt(vals.getAsString("user_id")),
                    vals.getAsString("schedule_date"), vals.getAsString("schedule_code"),
                    Integer.parseInt(vals.getAsString("division_id_from")), Integer.parseInt(vals.getAsString("division_id_to")),
                    Integer.parseInt(vals.getAsString("approved")), vals.getAsString("approved_date"),
                    vals.getAsString("approved_by"), Integer.parseInt(vals.getAsString("status")),
                    Integer.parseInt(vals.getAsString("ref_id")), vals.getAsString("remarks"),
                    Integer.parseInt(vals.getAsString("isactive")),
                    vals.getAsString("uuid"), vals.getAsString("lastupdated"));
        }
        // The adapter is closed on both paths, because success is returned only after this line.
        adapter.close();
        return success;
    }

    /**
     * Returns active, approved rows whose schedule_date equals the given text exactly and whose
     * status is 0, 1, 2 or 5. Each row runs three division lookups and one awareness lookup, each
     * opening and closing a DBAdapter. The row list is fetched before the loop, so those lookups
     * do not affect it.
     */
    public ArrayList<Schedule> getTodaysScheduleList(String currentDate_s) {

        ArrayList<Schedule> result = new ArrayList();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String cause = "schedule_date=? AND isactive=? AND approved=? AND status IN(?,?, ?, ? )";
        // Seven arguments fill the seven placeholders in order: the date, isactive 1, approved 1,
        // then the four status values.
        String args[] = {String.valueOf(currentDate_s), "1", "1", "0", "1", "2", "5"};
        ArrayList<ContentValues> allContacts = adapter.selectRecordsFromDBList("schedule", cause, args);
        if (allContacts != null && allContacts.size() > 0) {
            for (int i = 0; i < allContacts.size(); i++) {
                Schedule c = new Schedule();
                ContentValues vals = allContacts.get(i);

                // The last three slots carry the display names: toName from division_id_to,
                // fromName from division_id_from, and awarnessVillName from the division that the
                // schedule's first active awareness row points to.
                c.setAttributes(Integer.parseInt(vals.getAsString("id")), vals.getAsString("created_date"),
                        Integer.parseInt(vals.getAsString("block_id")), Integer.parseInt(vals.getAsString("user_id")),
                        vals.getAsString("schedule_date"), vals.getAsString("schedule_code"),
                        Integer.parseInt(vals.getAsString("division_id_from")), Integer.parseInt(vals.getAsString("division_id_to")),
                        Integer.parseInt(vals.getAsString("approved")), vals.getAsString("approved_date"),
                        vals.getAsString("approved_by"), Integer.parseInt(vals.getAsString("status")),
                        Integer.parseInt(vals.getAsString("ref_id")), vals.getAsString("remarks"),
                        Integer.parseInt(vals.getAsString("isactive")), vals.getAsString("uuid"),
                        vals.getAsString("lastupdated"), dataForDivision(Integer.parseInt(vals.getAsString("division_id_to")))
                        , dataForDivision(Integer.parseInt(vals.getAsString("division_id_from")))
                        , dataForDivision(dataForAwarness(vals.getAsString("id"), "division_id_to")));
                result.add(c);
            }
        }

        adapter.close();
        return result;
    }

    /**
     * Same row mapping as getTodaysScheduleList, but selects active, approved rows with status 3
     * on any date.
     */
    public ArrayList<Schedule> getPendingScheduleList() {

        ArrayList<Schedule> result = new ArrayList();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String cause = "isactive=? AND approved=?  AND status =?";
        String args[] = {"1", "1", "3"};
        ArrayList<ContentValues> allContacts = adapter.selectRecordsFromDBList("schedule", cause, args);
        if (allContacts != null && allContacts.size() > 0) {
            for (int i = 0; i < allContacts.size(); i++) {
                Schedule c = new Schedule();
                ContentValues vals = allContacts.get(i);

                c.setAttributes(Integer.parseInt(vals.getAsString("id")), vals.getAsString("created_date"),
                        Integer.parseInt(vals.getAsString("block_id")), Integer.parseInt(vals.getAsString("user_id")),
                        vals.getAsString("schedule_date"), vals.getAsString("schedule_code"),
                        Integer.parseInt(vals.getAsString("division_id_from")), Integer.parseInt(vals.getAsString("division_id_to")),
                        Integer.parseInt(vals.getAsString("approved")), vals.getAsString("approved_date"),
                        vals.getAsString("approved_by"), Integer.parseInt(vals.getAsString("status")),
                        Integer.parseInt(vals.getAsString("ref_id")), vals.getAsString("remarks"),
                        Integer.parseInt(vals.getAsString("isactive")), vals.getAsString("uuid"),
                        vals.getAsString("lastupdated"), dataForDivision(Integer.parseInt(vals.getAsString("division_id_to")))
                        , dataForDivision(Integer.parseInt(vals.getAsString("division_id_from")))
                        , dataForDivision(dataForAwarness(vals.getAsString("id"), "division_id_to")));
                result.add(c);
            }
        }

        adapter.close();
        return result;
    }

    /**
     * Only the column name "isactive" writes the value. Any other name writes just lastupdated="",
     * so the call still returns true whenever the row exists. For example, column "status" with
     * value "2" leaves status unchanged and only clears lastupdated.
     */
    public boolean updateSchedule(String id, String value, String column) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = updateValue(value, column);
        String whereCause = "id=" + id;
        int updateId = adapter.updateRecordsInDB("schedule", values, whereCause, null);
        adapter.close();
        if (updateId > 0)
            return true;
        return false;
    }

    public ContentValues updateValue(String value, String column) {
        values.clear();

        // String.matches needs the whole string to match, and this pattern has no special
        // characters, so it acts as an exact equality test.
        if (column.matches("isactive"))
            values.put("isactive", value);
        values.put("lastupdated", "");
        return values;
    }

    /**
     * Selects active rows with status 0 and the caller's approved value whose schedule_date is on
     * or after selectedDate. The comparison runs in the query on the stored text, so results
     * follow the text order of the date strings.
     */
    public ArrayList<Schedule> getScheduleList(String selectedDate, String approved) {

        ArrayList<Schedule> result = new ArrayList();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String cause = "schedule_date>=? AND isactive=? AND approved=? AND status =?";
        String args[] = {selectedDate, "1", approved, "0"};
        ArrayList<ContentValues> allContacts = adapter.selectRecordsFromDBList("schedule", cause, args);
        if (allContacts != null && allContacts.size() > 0) {
            for (int i = 0; i < allContacts.size(); i++) {
                Schedule c = new Schedule();
                ContentValues vals = allContacts.get(i);

                c.setAttributes(Integer.parseInt(vals.getAsString("id")), vals.getAsString("created_date"),
                        Integer.parseInt(vals.getAsString("block_id")), Integer.parseInt(vals.getAsString("user_id")),
                        vals.getAsString("schedule_date"), vals.getAsString("schedule_code"),
                        Integer.parseInt(vals.getAsString("division_id_from")), Integer.parseInt(vals.getAsString("division_id_to")),
                        Integer.parseInt(vals.getAsString("approved")), vals.getAsString("approved_date"),
                        vals.getAsString("approved_by"), Integer.parseInt(vals.getAsString("status")),
                        Integer.parseInt(vals.getAsString("ref_id")), vals.getAsString("remarks"),
                        Integer.parseInt(vals.getAsString("isactive")), vals.getAsString("uuid"),
                        vals.getAsString("lastupdated"), dataForDivision(Integer.parseInt(vals.getAsString("division_id_to")))
                        , dataForDivision(Integer.parseInt(vals.getAsString("division_id_from")))
                        , dataForDivision(dataForAwarness(vals.getAsString("id"), "division_id_to")));
                result.add(c);
            }
        }

        adapter.close();
        return result;
    }

    /**
     * Reads the first active awareness row for the schedule and returns its division_id_to. It
     * returns 0 when there is no such row or when column_value is anything but "division_id_to".
     * Callers pass the result to dataForDivision, which gives "" unless an active division with id
     * 0 exists.
     */
    public int dataForAwarness(String schedule_id, String column_value) {

        int val = 0;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String cause = "schedule_id=? AND isactive=?";
        String[] args = {String.valueOf(schedule_id), "1"};
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("awareness", cause, args);
        if (list != null && list.size() > 0) {
            ContentValues vals = list.get(0);
            if (column_value.matches("division_id_to"))
                val = Integer.parseInt(vals.getAsString("division_id_to"));
        }
        adapter.close();
        return val;
    }

    /**
     * Positional like setAttributes, but each slot has a fallback: integer slots become 0 and text
     * slots become "" when g.checkNull's result is not "". Slots 2, 3, 6, 7 and 12 go into the
     * Guid fields instead of the integer ids. Any exception stops assignment at that slot.
     */
    public void setSyncAttributes(Object... params) {
        try {
            id = g.checkNull(params[0]) != "" ? Integer.parseInt((params[0].toString())):0;
            created = g.checkNull(params[1]) != "" ? (params[1].toString()):"";
            blockGuid = g.checkNull(params[2]) != "" ? (params[2].toString()):"";
            userGuid = g.checkNull(params[3]) != "" ? (params[3].toString()):"";
            scheduleDate = g.checkNull(params[4]) != "" ? (params[4].toString()):"";
            scheduleCode = g.checkNull(params[5]) != "" ? (params[5].toString()):"";
            fromDivisionGuid = g.checkNull(params[6]) != "" ? (params[6].toString()):"";
            toDivisionGuid = g.checkNull(params[7]) != "" ? (params[7].toString()):"";
            approved = g.checkNull(params[8]) != "" ? Integer.parseInt((params[8].toString())):0;
            approvedDate = g.checkNull(params[9]) != "" ? (params[9].toString()):"";
            approvedBy = g.checkNull(params[10]) != "" ? (params[10].toString()):"";
            status = g.checkNull(params[11]) != "" ? Integer.parseInt((params[11].toString())):0;
            refGuid = g.checkNull(params[12]) != "" ? (params[12].toString()):"";
            rescheduleRemarks = g.checkNull(params[13]) != "" ? (params[13].toString()):"";
            isactive = g.checkNull(params[14]) != "" ? Integer.parseInt((params[14].toString())):0;
            uuid = g.checkNull(params[15]) != "" ? (params[15].toString()):"";
            lastupdated = g.checkNull(params[16]) != "" ? (params[16].toString()):"";

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON keys reuse the column names, but block_id, user_id, division_id_from,
     * division_id_to and ref_id carry the Guid fields set by setSyncAttributes. It returns null if
     * building the object throws.
     */
    public JSONObject setSyncValues() {
        try {
            JSONObject obj = new JSONObject();

            obj.put("id", id);
            obj.put("created_date", created);
            obj.put("block_id", blockGuid);
            obj.put("user_id", userGuid);
            obj.put("schedule_date", scheduleDate);
            obj.put("schedule_code", scheduleCode);
            obj.put("division_id_from", fromDivisionGuid);
            obj.put("division_id_to", toDivisionGuid);
            obj.put("approved", approved);
            obj.put("approved_date", g.checkNull(approvedDate));
            obj.put("approved_by", approvedBy);
            obj.put("status", status);
            obj.put("ref_id", refGuid);
            obj.put("remarks", rescheduleRemarks);
            obj.put("isactive", isactive);
            obj.put("uuid", uuid);
            obj.put("lastupdated", lastupdated);

            return obj;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects rows whose lastupdated is "", which covers every row written by the save and update
     * builders in this class. isParent true selects rows with ref_id greater than 0, and false
     * selects rows with ref_id 0. Both branches use the same two arguments.
     */
    public JSONArray syncScheduleList(boolean isParent) {

        JSONArray sync_items = new JSONArray();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String cause = "";
        if (isParent) {
            cause = "ref_id>? AND lastupdated=?";
        } else {
            cause = "ref_id=? AND lastupdated=?";
        }

        String args[] = {"0", ""};
        ArrayList<ContentValues> allContacts = adapter.selectRecordsFromDBList("schedule", cause, args);
        if (allContacts != null && allContacts.size() > 0) {
            for (int i = 0; i < allContacts.size(); i++) {
                Schedule c = new Schedule();
                ContentValues vals = allContacts.get(i);

                // Each local id is passed to g.getGuid with a table name: "division" for block_id
                // and both division columns, "user" for user_id, and "schedule" for ref_id. The
                // results fill the Guid slots.
                c.setSyncAttributes(Integer.parseInt(vals.getAsString("id")), vals.getAsString("created_date"),
                        g.getGuid(context, "division", Integer.parseInt(vals.getAsString("block_id"))),
                        g.getGuid(context, "user", Integer.parseInt(vals.getAsString("user_id"))),
                        vals.getAsString("schedule_date"), vals.getAsString("schedule_code"),
                        g.getGuid(context, "division", Integer.parseInt(vals.getAsString("division_id_from"))),
                        g.getGuid(context, "division", Integer.parseInt(vals.getAsString("division_id_to"))),
                        Integer.parseInt(vals.getAsString("approved")), vals.getAsString("approved_date"),
                        vals.getAsString("approved_by"), Integer.parseInt(vals.getAsString("status")),
                        g.getGuid(context, "schedule", Integer.parseInt(vals.getAsString("ref_id"))), vals.getAsString("remarks"),
                        Integer.parseInt(vals.getAsString("isactive")), vals.getAsString("uuid"),
                        vals.getAsString("lastupdated"));
                sync_items.put(c.setSyncValues());
            }
        }
        adapter.close();
        return sync_items;
    }

    /**
     * Builds a detached Schedule from one row through the setters, resolving toName and fromName
     * with dataForDivision. Integer columns are parsed directly, so a null value throws.
     */
    private Schedule setAllDataFromDb(ContentValues contentValues) {
        Schedule schedule = new Schedule();

        schedule.setId(Integer.parseInt(contentValues.getAsString("id")));
        schedule.setCreated(contentValues.getAsString("created_date"));
        schedule.setBlockID(Integer.parseInt(contentValues.getAsString("block_id")));
        schedule.setUserID(Integer.parseInt(contentValues.getAsString("user_id")));
        schedule.setScheduleDate(contentValues.getAsString("schedule_date"));
        schedule.setScheduleCode(contentValues.getAsString("schedule_code"));
        schedule.setFromID(Integer.parseInt(contentValues.getAsString("division_id_from")));
        schedule.setToID(Integer.parseInt(contentValues.getAsString("division_id_to")));
        schedule.setToName(dataForDivision(Integer.parseInt(contentValues.getAsString("division_id_to"))));
        schedule.setFromName(dataForDivision(Integer.parseInt(contentValues.getAsString("division_id_from"))));
        schedule.setApproved(Integer.parseInt(contentValues.getAsString("approved")));
        schedule.setApprovedDate(contentValues.getAsString("approved_date"));
        schedule.setApprovedBy(contentValues.getAsString("approved_by"));
        schedule.setStatus(Integer.parseInt(contentValues.getAsString("status")));
        schedule.setRefID(Integer.parseInt(contentValues.getAsString("ref_id")));
        schedule.setIsactive(Integer.parseInt(contentValues.getAsString("isactive")));
        schedule.setUuid(contentValues.getAsString("uuid"));
        schedule.setLastupdated(contentValues.getAsString("lastupdated"));

        return schedule;
    }

    /**
     * Returns the name of the active division with this id, or "" when there is none. It opens and
     * closes its own DBAdapter, replacing whatever the shared adapter field held.
     */
    public String dataForDivision(int division_id) {

        String name = "";
        adapter = DBAdapter.getDBAdapterInstance(context);
        String sql = "id=? AND isactive=?";
        String[] list = {String.valueOf(division_id), "1"};
        ArrayList<ContentValues> contact = adapter.selectRecordsFromDBList("division", sql, list);
        if (contact != null && contact.size() > 0) {
            ContentValues vals = contact.get(0);
            name = vals.getAsString("name");
        }
        adapter.close();
        return name;
    }

    /**
     * Reads every schedule row, whatever its isactive, approved or status value, and maps each one
     * through setAllDataFromDb.
     */
    public List<Schedule> getAllSchedule() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        List<Schedule> list = new ArrayList<Schedule>();
        list.clear();
        g.currentDateFormat("yyyy-MM-dd");

        ArrayList<ContentValues> contacts = adapter.selectRecordsFromDBList("schedule");
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                list.add(setAllDataFromDb(contacts.get(i)));
            }
        }
        adapter.close();
        return list;
    }

    public boolean post() throws JSONException, ExecutionException, InterruptedException {
        return false;
    }

    /**
     * Soft delete: sets isactive to "0", which drops the row from every isactive=1 query, and
     * clears lastupdated so the next sync picks it up.
     */
    public ContentValues updateValue(String value) {
        values.clear();
        values.put("isactive", "0");
        values.put("lastupdated", "");
        return values;
    }

    /**
     * Applies the soft delete from updateValue(String) to the row with this id and returns true
     * when DBAdapter reports at least one updated row.
     */
    public boolean updateSchedule(String id, String value) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = updateValue(value);
        String whereCause = "id=" + id;
        int updateId = adapter.updateRecordsInDB("schedule", values, whereCause, null);
        adapter.close();
        if (updateId > 0)
            return true;
        return false;
    }
}
