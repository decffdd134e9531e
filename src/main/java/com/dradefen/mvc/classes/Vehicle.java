/*
 * Maps rows of the local "vehicle" table to objects and back, with create, read, update and delete
 * helpers built on DBAdapter. Each database method gets an adapter for the public context field,
 * runs one query and closes the adapter before returning, so context must be set first. Writes go
 * through setValues, which fills the shared values field from the current fields. save checks
 * dataExist on the id and then calls insert or update. The list methods build new Vehicle objects
 * that carry no context of their own.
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
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class Vehicle implements Classes {
    /**
     * Must be assigned by the caller before any method that opens DBAdapter; the no-argument
     * constructor leaves it null.
     */
    public Context context;

    public HttpCommunication hc = new HttpCommunication();
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();

    private static final String TAG = Vehicle.class.getSimpleName();
    private DBAdapter adapter;
    /**
     * One instance reused by every setValues call, so the object returned by one call is cleared
     * and refilled by the next.
     */
    private ContentValues values = new ContentValues();

    public int id, divisionID, isactive;
    public String uuid, regNo, lastupdated;

    public Vehicle() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDivisionID() {
        return divisionID;
    }

    public void setDivisionID(int divisionID) {
        this.divisionID = divisionID;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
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

    /**
     * Expects six values in the order id, division id, registration number, active flag, uuid,
     * last-updated; fewer throw ArrayIndexOutOfBoundsException. A slot is copied only when its
     * g.checkNull result passes the != "" test. Numeric slots go through toString and
     * Integer.parseInt, so text such as "12a" throws NumberFormatException.
     */
    @Override
    public void setAttributes(Object... params) {
        if (g.checkNull(params[0]) != "")
            this.id = Integer.parseInt(params[0].toString());
        if (g.checkNull(params[1]) != "")
            this.divisionID = Integer.parseInt(params[1].toString());
        if (g.checkNull(params[2]) != "")
            this.regNo = params[2].toString();
        if (g.checkNull(params[3]) != "")
            this.isactive = Integer.parseInt(params[3].toString());
        if (g.checkNull(params[4]) != "")
            this.uuid = params[4].toString();
        if (g.checkNull(params[5]) != "")
            this.lastupdated = params[5].toString();
    }

    /**
     * The column names match those read back in getVehicleList and setAllDataFromDb. On an
     * exception it logs and returns null, and insert and update pass that null on to DBAdapter.
     */
    public ContentValues setValues() {
        try {
            values.clear();

            values.put("id", id);
            values.put("division_id", divisionID);
            values.put("vehicle_registration_no", regNo);
            values.put("isactive", isactive);
            values.put("uuid", uuid);
            values.put("lastupdated", lastupdated);

            return values;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public boolean post() throws JSONException, ExecutionException, InterruptedException {

        return false;
    }

    public boolean dataExist(final int id) {
        adapter = DBAdapter.getDBAdapterInstance(this.context);

        String clause = "id=?";
        String[] params = {String.valueOf(id)};

        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("vehicle", clause,
                params);

        boolean Exist = (list != null && list.size() > 0);
        adapter.close();

        return Exist;
    }

    /**
     * Upsert keyed on the id field: an id with no row, such as 0 on a new object, goes to insert,
     * and an existing id goes to update.
     */
    public boolean save() {

        if (!dataExist(this.id)) {
            return insert();
        } else {
            return update();
        }
    }

    public boolean insert() {
        boolean result = true;

        adapter = DBAdapter.getDBAdapterInstance(this.context);
        values = setValues();

        // The id field is replaced by whatever insertRecordsInDB returns, and success means that
        // value is positive.
        this.id = adapter.insertRecordsInDB("vehicle", values);

        adapter.close();
        if (this.id > 0) {
            result = true;
        } else {
            result = false;
        }
        return result;

    }

    public boolean update() {
        boolean result = true;
        adapter = DBAdapter.getDBAdapterInstance(this.context);

        values = setValues();

        // The id is joined into the clause, so id 7 gives "id=7" with no bound parameters.
        String clause = "id=" + id;
        String[] params = null;

        int effectedRow = adapter.updateRecordsInDB("vehicle", values, clause,
                params);
        adapter.close();
        if (effectedRow > 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public boolean delete() {
        adapter = DBAdapter.getDBAdapterInstance(this.context);

        String clause = "id=?";
        String[] params = {String.valueOf(this.id)};

        int effectedRow = adapter.deleteRecordInDB("vehicle", clause, params);
        adapter.close();

        if (effectedRow > 0) {

            return true;

        } else {

            return false;
        }
    }

    /**
     * Keeps only rows whose isactive is "1". A null or empty result gives an empty list, never
     * null.
     */
    public ArrayList<Vehicle> getVehicleList() {
        ArrayList<Vehicle> list = new ArrayList<>();

        adapter = DBAdapter.getDBAdapterInstance(this.context);

        String clause = "isactive=?";
        String[] params = {"1"};

        ArrayList<ContentValues> vehiclelist = adapter.selectRecordsFromDBList("vehicle", clause,
                params);
        if (vehiclelist != null && vehiclelist.size() > 0) {
            for (ContentValues vehicle : vehiclelist) {
                Vehicle v = new Vehicle();

                // Each column is parsed to int here and again inside setAttributes; a null id,
                // division_id or isactive column makes Integer.parseInt throw.
                v.setAttributes(
                        Integer.parseInt(vehicle.getAsString("id")),
                        Integer.parseInt(vehicle.getAsString("division_id")),
                        vehicle.getAsString("vehicle_registration_no"),
                        Integer.parseInt(vehicle.getAsString("isactive")),
                        vehicle.getAsString("uuid"),
                        vehicle.getAsString("lastupdated")
                );

                list.add(v);
            }
        }
        adapter.close();
        return list;
    }

    /**
     * Unlike setAttributes, this sets every field with no null skipping, so null text columns
     * become null fields and null numeric columns throw NumberFormatException.
     */
    private Vehicle setAllDataFromDb(ContentValues vehicle) {
        Vehicle v = new Vehicle();

        v.setId(Integer.parseInt(vehicle.getAsString("id")));
        v.setDivisionID(Integer.parseInt(vehicle.getAsString("division_id")));
        v.setRegNo(vehicle.getAsString("vehicle_registration_no"));
        v.setIsactive(Integer.parseInt(vehicle.getAsString("isactive")));
        v.setUuid(vehicle.getAsString("uuid"));
        v.setLastupdated(vehicle.getAsString("lastupdated"));

        return v;
    }


    /**
     * Uses the same mapping as getVehicleList but with no filter, so inactive rows are included.
     */
    public List<Vehicle> getAllVehicle() {
        adapter = DBAdapter.getDBAdapterInstance(this.context);

        List<Vehicle> list = new ArrayList<>();

        list.clear();

        ArrayList<ContentValues> vehicleRecord = adapter.selectRecordsFromDBList("vehicle");
        if (vehicleRecord != null && vehicleRecord.size() > 0) {

            for (int index = 0; index < vehicleRecord.size(); index++) {
                list.add(setAllDataFromDb(vehicleRecord.get(index)));
            }
        }

        adapter.close();
        return list;
    }
}
