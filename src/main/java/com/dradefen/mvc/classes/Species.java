/*
 * Keeps species records in the local species table, with a load, save, insert, update and delete
 * cycle through the public fields. setAttributes fills the fields from positional arguments, and
 * setValues copies them into a reused ContentValues for writes. save checks by id whether a row
 * exists, then inserts or updates. getSpecies and getAllSpecies read only rows where isactive is
 * 1. Each database method opens the adapter from the public context field and closes it before
 * returning.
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

/**
 * Description: This class is performing operation on Species
 */
public class Species implements Classes {

    private static final String TAG = Species.class.getSimpleName();
    public HttpCommunication hc = new HttpCommunication();
    private DBAdapter adapter;
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();

    public Context context;
    public int id;
    public String name;
    public int isactive;
    public String uuid;
    public String lastupdated;

    /**
     * Shared by setValues, insert and update; setValues clears it first, so each write sees only
     * the current field values.
     */
    private ContentValues values = new ContentValues();

    /*Getters and setters*/
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @Override
    public void setAttributes(Object... syncArguments) {
        // Positions 0 to 4 match id, name, isactive, uuid and lastupdated, and need at least five
        // arguments. Positions 0 and 2 are parsed as integers. A field whose argument fails the
        // checkNull test keeps its previous value.
        if (g.checkNull(syncArguments[0]) != "")
            this.id = Integer.parseInt(syncArguments[0].toString());
        if (g.checkNull(syncArguments[1]) != "")
            this.name = syncArguments[1].toString();
        if (g.checkNull(syncArguments[2]) != "")
            this.isactive = Integer.parseInt(syncArguments[2].toString());
        if (g.checkNull(syncArguments[3]) != "")
            this.uuid = syncArguments[3].toString();
        if (g.checkNull(syncArguments[4]) != "")
            this.lastupdated = syncArguments[4].toString();
    }

    /*Fills the content values from the fields, in the same order as setAttributes()*/
    public ContentValues setValues() {
        try {
            // id is included, so an insert stores the caller's id rather than letting the table
            // choose one. If a put throws, null is returned and passed on to the adapter by insert
            // or update.
            values.clear();
            values.put("id", id);
            values.put("name", this.name);
            values.put("isactive", this.isactive);
            values.put("uuid", this.uuid);
            values.put("lastupdated", this.lastupdated);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
            return null;
        }
        return values;
    }

    /**
     * Matches on id alone, ignoring isactive, so an inactive row still counts as existing.
     */
    public boolean dataExist(int id) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        ArrayList<ContentValues> dbRef = null;
        String where = "id=?";
        boolean dataExists = false;
        dbRef = adapter.selectRecordsFromDBList("species", where, new String[]{String.valueOf(id)});
        if (dbRef != null && dbRef.size() > 0)
            dataExists = true;
        adapter.close();
        return dataExists;
    }



    /*Saves the record locally:
    1) check whether data already exists in database or not
    2) if it does not exist, insert it into database
    3) else update data in the table where id = this.id
    */
    public boolean save() {
        // Because dataExist ignores isactive, saving an id that matches an inactive row updates
        // that row instead of inserting a duplicate.
        if (!dataExist(this.id)) {
            if (this.insert())
                return true;
            return false;
        } else {
            if (this.update())
                return true;
            return false;
        }
    }

    public boolean insert() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        // this.id is overwritten with the adapter's insert result, so a non-positive result both
        // makes this return false and clears the id the caller set.
        this.id = adapter.insertRecordsInDB("species", values);
        adapter.close();
        return (this.id > 0) ? true : false;
    }

    public boolean update() {
        int rowsUpdated = 0;
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        // The id is built into the where clause directly, so no selection arguments are passed.
        String where = "id=" + id;
        rowsUpdated = adapter.updateRecordsInDB("species", values, where, null);
        adapter.close();
        return (rowsUpdated > 0) ? true : false;
    }

    public boolean delete() {
        int deleted = 0;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String where = "id=?";
        String args[] = {String.valueOf(this.id)};
        // Deletes by the current this.id and reports success only when at least one row was
        // removed.
        deleted = adapter.deleteRecordInDB("species", where, args);
        adapter.close();
        return (deleted > 0) ? true : false;
    }

    public boolean post() throws JSONException, ExecutionException, InterruptedException {
        // Always returns false; no request is sent.
        boolean posted = false;
        return posted;
    }

    /*Loads the active record with the given id into this object
    * Returns whether such a record was found.
    */
    public boolean getSpecies(int id) {
        boolean success = false;
        adapter = DBAdapter.getDBAdapterInstance(context);
        ArrayList<ContentValues> dbRef = null;
        String where = "id=? AND isactive=?";
        // The isactive filter means an inactive record is reported as not found, and this object's
        // fields stay unchanged. Only the first matching row is loaded.
        dbRef = adapter.selectRecordsFromDBList("species", where, new String[]{String.valueOf(id), "1"});
        if (dbRef != null && dbRef.size() > 0) {
            success = true;
            ContentValues cv = dbRef.get(0);
            this.setAttributes(Integer.parseInt(cv.getAsString("id")),
                    cv.getAsString("name"),
                    Integer.parseInt(cv.getAsString("isactive")),
                    cv.getAsString("uuid"),
                    cv.getAsString("lastupdated"));
        }
        adapter.close();
        return success;
    }

    /**
     * The new Species gets no context, so callers must set one before using its database methods.
     */
    private Species setAllDataFromDb(ContentValues cv) {
        Species species = new Species();
        species.setId(Integer.parseInt(cv.getAsString("id")));
        species.setIsactive(Integer.parseInt(cv.getAsString("isactive")));
        species.setName(cv.getAsString("name"));
        species.setUuid(cv.getAsString("uuid"));
        species.setLastupdated(cv.getAsString("lastupdated"));
        return species;
    }

    public List<Species> getAllSpecies() {
        List<Species> lstSpecies = new ArrayList<>();
        ArrayList<ContentValues> dbRef = null;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String where = "isactive=?";
        // Returns only active species, as new objects in the adapter's row order, or an empty list
        // when none match.
        dbRef = adapter.selectRecordsFromDBList("species", where, new String[]{"1"});
        if (dbRef != null && dbRef.size() > 0) {
            for (int i = 0; i < dbRef.size(); i++) {
                ContentValues cv = dbRef.get(i);
                lstSpecies.add(setAllDataFromDb(cv));
            }
        }
        adapter.close();
        return lstSpecies;
    }
}
