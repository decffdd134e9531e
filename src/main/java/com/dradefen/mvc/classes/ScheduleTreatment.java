/*
 * Turns local schedule_treatment rows into JSON for sync. syncScheduleTreatmentList selects rows
 * whose lastupdated is empty. For each row it swaps the local block, schedule, division, species
 * and treatment ids for guids through Globals.getGuid. It loads those values into a fresh object
 * with setSyncAttributes, then serialises it with setSyncValues, whose keys follow the same order.
 * The public context field must be set before the sync call, since the adapter and the guid
 * lookups use it.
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

/**
 * Description: This class is performing operation on Schedule Treatment
 */
public class ScheduleTreatment implements Classes {

    private static final String TAG = ScheduleTreatment.class.getSimpleName();
    public HttpCommunication hc = new HttpCommunication();
    private DBAdapter adapter;
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();

    public Context context;
    public int id;
    private ContentValues values = new ContentValues();

    /*******************************Variables for data transfer ******************************/
    public String blockGuid;
    public int divisionID;
    public int scheduleID;
    public int speciesID;
    public int treatmentID;
    public int type;
    public String total;
    public int isactive;
    public String divisionGuid;
    public String scheduleGuid;
    public String speciesGuid;
    public String treatmentGuid;
    public String created;
    public String uuid;
    public String lastupdated;
    public int blockID;
    /****************************************************************************************/

    /*The order to be maintained is same as that of setSyncValues() corresponding fields*/
    public void setSyncAttributes(Object... syncArguments) {
        // Positions 0 to 11 match id, created, blockGuid, scheduleGuid, divisionGuid, speciesGuid,
        // treatmentGuid, type, total, isactive, uuid and lastupdated, so at least twelve arguments
        // are needed. Unlike the ScheduleMedia version, every field is overwritten: when the
        // checkNull test fails, numbers become 0 and strings become "". Positions 0, 7 and 9 are
        // parsed as integers and throw on non-numeric text.
        this.id = (g.checkNull(syncArguments[0]) != "") ? Integer.parseInt(syncArguments[0].toString()) : 0;
        this.created = (g.checkNull(syncArguments[1]) != "") ? syncArguments[1].toString() : "";
        this.blockGuid = (g.checkNull(syncArguments[2]) != "") ? syncArguments[2].toString() : "";
        this.scheduleGuid = (g.checkNull(syncArguments[3]) != "") ? syncArguments[3].toString() : "";
        this.divisionGuid = (g.checkNull(syncArguments[4]) != "") ? syncArguments[4].toString() : "";
        this.speciesGuid = (g.checkNull(syncArguments[5]) != "") ? syncArguments[5].toString() : "";
        this.treatmentGuid = (g.checkNull(syncArguments[6]) != "") ? syncArguments[6].toString() : "";
        this.type = (g.checkNull(syncArguments[7]) != "") ? Integer.parseInt(syncArguments[7].toString()) : 0;
        this.total = (g.checkNull(syncArguments[8]) != "") ? syncArguments[8].toString() : "";
        this.isactive = (g.checkNull(syncArguments[9]) != "") ? Integer.parseInt(syncArguments[9].toString()) : 0;
        this.uuid = (g.checkNull(syncArguments[10]) != "") ? syncArguments[10].toString() : "";
        this.lastupdated = (g.checkNull(syncArguments[11]) != "") ? syncArguments[11].toString() : "";
    }


    /*Builds the sync JSON object from the fields, in the same order as setSyncAttributes()*/
    public JSONObject setSyncValues() {
        JSONObject schedule_treatmentJsonObjectList = null;
        try {
            schedule_treatmentJsonObjectList = new JSONObject();
            // The *_id keys carry guids, not local integer keys; total is sent as a string. Any
            // failed put logs the error and returns null instead of a partial object.
            schedule_treatmentJsonObjectList.put("id", this.id);
            schedule_treatmentJsonObjectList.put("created_date", this.created);
            schedule_treatmentJsonObjectList.put("block_id", this.blockGuid);
            schedule_treatmentJsonObjectList.put("schedule_id", this.scheduleGuid);
            schedule_treatmentJsonObjectList.put("division_id", this.divisionGuid);
            schedule_treatmentJsonObjectList.put("species_id", this.speciesGuid);
            schedule_treatmentJsonObjectList.put("treatment_id", this.treatmentGuid);
            schedule_treatmentJsonObjectList.put("type", this.type);
            schedule_treatmentJsonObjectList.put("total", this.total);
            schedule_treatmentJsonObjectList.put("isactive", this.isactive);
            schedule_treatmentJsonObjectList.put("uuid", this.uuid);
            schedule_treatmentJsonObjectList.put("lastupdated", this.lastupdated);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
            return null;
        }

        return schedule_treatmentJsonObjectList;
    }


    /*Returns the local records with an empty lastupdated as a JSON array for sync*/
    public JSONArray syncScheduleTreatmentList() {
        ScheduleTreatment schedule_treatment = null;
        JSONArray schedule_treatmentJsonArrayList = new JSONArray();
        adapter = DBAdapter.getDBAdapterInstance(context);
        ArrayList<ContentValues> dbRef = null;
        // An empty lastupdated marks rows not yet synced, so only those rows are serialised.
        String lastupdated1 = "";
        String where = "lastupdated=?";
        dbRef = adapter.selectRecordsFromDBList("schedule_treatment", where, new String[]{lastupdated1});
        if (dbRef != null && dbRef.size() > 0) {
            for (ContentValues cv : dbRef) {
                schedule_treatment = new ScheduleTreatment();
                // block_id and division_id are both resolved against the division table; schedule,
                // species and treatment ids use their own tables. A non-numeric id column makes
                // Integer.parseInt throw before getGuid is reached.
                schedule_treatment.setSyncAttributes(Integer.parseInt(cv.getAsString("id")),
                        cv.getAsString("created_date"),
                        g.getGuid(context,"division",
                                Integer.parseInt(cv.getAsString("block_id"))),
                        g.getGuid(context,"schedule",
                                Integer.parseInt(cv.getAsString("schedule_id"))),
                        g.getGuid(context,"division",
                                Integer.parseInt(cv.getAsString("division_id"))),
                        g.getGuid(context,"species",
                                Integer.parseInt(cv.getAsString("species_id"))),
                        g.getGuid(context,"treatment",
                                Integer.parseInt(cv.getAsString("treatment_id"))),
                        Integer.parseInt(cv.getAsString("type")),
                        cv.getAsString("total"),
                        Integer.parseInt(cv.getAsString("isactive")),
                        cv.getAsString("uuid"),
                        cv.getAsString("lastupdated"));
                schedule_treatmentJsonArrayList.put(schedule_treatment.setSyncValues());
            }
        }
        // Closed even when nothing matched; no unsynced rows gives an empty JSONArray.
        adapter.close();
        return schedule_treatmentJsonArrayList;
    }
    /**
     * Intentionally empty; sync values enter through setSyncAttributes.
     */
    @Override
    public void setAttributes(Object... classFieldsVar) {

    }
}
