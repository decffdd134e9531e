/*
 * Keeps awareness rows keyed by schedule in the local "awareness" table, each holding a
 * destination division, a total stored as text and an active flag, and exports rows still waiting
 * to be sent as JSON. saveAwareNess inserts a new row with total "0" and isactive "1", and
 * updateAwareNess then changes one column, chosen by columnType, on every row of a schedule. Each
 * write sets lastupdated to "", the filter syncAwarenessList uses before swapping local schedule
 * and division ids for guids through Globals.getGuid. The context field must be set before any
 * database method, since each one opens and closes its own DBAdapter.
 */
package com.dradefen.mvc.classes;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.interfaces.Classes;
import com.dradefen.mvc.libraries.DBAdapter;
import com.dradefen.mvc.libraries.HttpCommunication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Awareness implements Classes {
    public HttpCommunication hc = new HttpCommunication();
    private static final String TAG = "Awareness";
    public Context context;
    private DBAdapter adapter;
    /**
     * Local integer ids, used by setAttributes and setValues; the sync path uses the Guid strings
     * instead.
     */
    public int id, scheduleID, divisionID, isactive;
    public String total, uuid, lastupdated, scheduleGuid, divisionGuid;

    Globals g = Globals.getInstance();
    Session s = Session.getInstance();
    /**
     * One buffer shared by setValues, setForSaveValues and setForUpdateValues; each clears it
     * first, so a returned object changes on the next call.
     */
    private ContentValues values = new ContentValues();
    @Override
    public void setAttributes(Object... params) {
        id = g.checkNull(params[0]) != "" ? Integer.parseInt(params[0].toString()) : 0;
        scheduleID = g.checkNull(params[1]) != "" ? Integer.parseInt(params[1].toString()) : 0;
        divisionID = g.checkNull(params[2]) != "" ? Integer.parseInt(params[2].toString()) : 0;
        total = g.checkNull(params[3]) != "" ? params[3].toString() : "";
        isactive = g.checkNull(params[4]) != "" ? Integer.parseInt(params[4].toString()) : 0;
        uuid = g.checkNull(params[5]) != "" ? params[5].toString() : "";
        lastupdated = g.checkNull(params[6]) != "" ? params[6].toString() : "";
    }

    /**
     * Includes the explicit id, unlike setForSaveValues, which leaves the id to the database.
     */
    public ContentValues setValues() {
        try {
            values.clear();
            values.put("id", this.id);
            values.put("schedule_id", this.scheduleID);
            values.put("division_id_to", this.divisionID);
            values.put("total", this.total);
            values.put("isactive", this.isactive);
            values.put("uuid", this.uuid);
            values.put("lastupdated", this.lastupdated);
            return values;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses the same seven positions as setAttributes, but slots 1 and 2 hold guid strings instead
     * of integer ids.
     */
    public void setSyncAttributes(Object... params) {
        id = g.checkNull(params[0]) != "" ? Integer.parseInt(params[0].toString()) : 0;
        scheduleGuid = g.checkNull(params[1]) != "" ? params[1].toString() : "";
        divisionGuid = g.checkNull(params[2]) != "" ? params[2].toString() : "";
        total = g.checkNull(params[3]) != "" ? params[3].toString() : "";
        isactive = g.checkNull(params[4]) != "" ? Integer.parseInt(params[4].toString()) : 0;
        uuid = g.checkNull(params[5]) != "" ? params[5].toString() : "";
        lastupdated = g.checkNull(params[6]) != "" ? params[6].toString() : "";

    }

    public JSONObject setSyncValues() {
        try {
            JSONObject record1 = new JSONObject();
            record1.put("id", this.id);
            record1.put("schedule_id", this.scheduleGuid);
            record1.put("division_id_to", this.divisionGuid);
            record1.put("total", this.total);
            record1.put("isactive", this.isactive);
            record1.put("uuid", this.uuid);
            record1.put("lastupdated", this.lastupdated);
            return record1;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Counts only rows whose isactive is "1", so a deactivated row reads as absent.
     */
    public boolean awarenessDataExist(int scheduleId) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] selectionArgs = {String.valueOf(scheduleId), "1"};
        ArrayList<ContentValues> data = adapter.selectRecordsFromDBList("awareness", "schedule_id=? AND isactive=?", selectionArgs);
        boolean result = data != null && data.size() > 0;
        adapter.close();
        return result;
    }

    /**
     * Returns the total of the first active row, or "0" when none exists; for example, schedule 5
     * with an active total of "23" gives "23", and after deactivation it gives "0".
     */
    public String awarenessTotalData(int scheduleId) {
        String result = "";
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] selectionArgs = {String.valueOf(scheduleId), "1"};
        ArrayList<ContentValues> data = adapter.selectRecordsFromDBList("awareness", "schedule_id=? AND isactive=?", selectionArgs);

        if (data != null && data.size() > 0) {
            result = data.get(0).getAsString("total");
        } else {
            result = "0";
        }
        adapter.close();


        return result;
    }

    /**
     * Picks rows whose lastupdated is empty and swaps their local ids for guids; for example,
     * division_id_to "9" becomes g.getGuid(context, "division", 9).
     */
    public JSONArray syncAwarenessList() {
        JSONArray list = new JSONArray();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] selectionArgs = {""};
        ArrayList<ContentValues> data = adapter.selectRecordsFromDBList("awareness", "lastupdated=?", selectionArgs);
        if (data != null && data.size() > 0) {
            for (ContentValues values : data) {
                Awareness awareness = new Awareness();
                awareness.setSyncAttributes(Integer.parseInt(values.getAsString("id")), g.getGuid(context, "schedule", Integer.parseInt(values.getAsString("schedule_id"))), g.getGuid(context, "division", Integer.parseInt(values.getAsString("division_id_to"))), values.getAsString("total"), Integer.parseInt(values.getAsString("isactive")), values.getAsString("uuid"), values.getAsString("lastupdated"));
                list.put(awareness.setSyncValues());
            }
        }
        adapter.close();
        return list;

    }
    public ContentValues setForSaveValues(String ScheduleId, String DivisionId){
        try{
            values.clear();
            this.values.put("schedule_id", ScheduleId);
            this.values.put("division_id_to",DivisionId);
            this.values.put("total","0");
            this.values.put("isactive","1");
            this.values.put("uuid", "");
            this.values.put("lastupdated", "");
            return values;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the new row id, or 0 when the insert does not report a positive id.
     */
    public int saveAwareNess(String ScheduleId,String DivisionId){

        adapter = DBAdapter.getDBAdapterInstance(context);
        values=setForSaveValues(ScheduleId,DivisionId);
        this.id = adapter.insertRecordsInDB("awareness", values);
        adapter.close();
        if (this.id <= 0)
            return 0;

        return this.id;
    }

    /**
     * Applies to every row with that schedule_id, active or not, and returns the number of rows
     * changed, or 0. Example: updateAwareNess("5", "40", 2) sets total to "40" and lastupdated to
     * "" on schedule 5's rows.
     */
    public int updateAwareNess(String scheduleId,String columnValue, int columnType){

        int result = 0;
        adapter = DBAdapter.getDBAdapterInstance(context);
        values=setForUpdateValues(columnValue, columnType);
        String whereClause = "schedule_id=?";
        result = adapter.updateRecordsInDB("awareness", values,whereClause, new String[]{scheduleId});
        adapter.close();
        if (result <= 0)
            return 0;
        return result;
    }

    // columnType: 1 = division_id_to, 2 = total, 3 = isactive
    public ContentValues setForUpdateValues(String columnValue,int columnType){
        try{
            values.clear();
            if (columnType == 1)
                this.values.put("division_id_to",columnValue);
            if (columnType == 2)
                this.values.put("total",columnValue);
            if (columnType == 3)
                this.values.put("isactive",columnValue);
            this.values.put("lastupdated", "");
            return values;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
