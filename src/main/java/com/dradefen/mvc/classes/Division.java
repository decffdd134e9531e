/*
 * Holds one row of the local division table and moves it between its fields, a ContentValues map
 * and the database through DBAdapter. Each database method fetches the adapter with the public
 * context field, runs one select, insert, update or delete, and then closes the adapter, so
 * context must be assigned before any of these methods is called. Every read filters on isactive=1
 * except dataExist, which matches any row with the id, and save uses dataExist to choose between
 * insert and update. Lookups either fill this object, return a single column, or build a new
 * Division for each row, and setBlockInformation copies one row's id and name into the session and
 * the preferences.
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

import org.json.JSONException;

public class Division implements Classes{
    public int id;
    public String censusCode;
    public String shortCode;
    public String name;
    public int levelID;
    public int parentID;
    public int isactive;
    public String uuid;
    public String lastupdated;
    /**
     * Must be set by the caller before any database method runs, because every one of them passes
     * it to DBAdapter.getDBAdapterInstance.
     */
    public Context context;
    /**
     * Fetched again at the start of each database method and closed before that method returns, so
     * no adapter is held between calls.
     */
    private DBAdapter adapter;
    public HttpCommunication hc = new HttpCommunication();
    /**
     * Shared singleton whose checkNull test decides which arguments setAttributes copies.
     */
    Globals g = Globals.getInstance();
    /**
     * Shared session singleton that setBlockInformation writes the block id and name into.
     */
    Session s = Session.getInstance();
    private static final String TAG = Division.class.getSimpleName();

    public int getId(){
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCensusCode(){
        return censusCode;
    }

    public void setCensusCode(String censusCode) {
        this.censusCode = censusCode;
    }

    public String getShortCode(){
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getName(){
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevelID(){
        return levelID;
    }

    public void setLevelID(int levelID) {
        this.levelID = levelID;
    }

    public int getParentID(){
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public int getIsactive(){
        return isactive;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

    public String getUuid(){
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLastupdated(){
        return lastupdated;
    }

    public void setLastupdated(String lastupdated) {
        this.lastupdated = lastupdated;
    }

    /**
     * A single reusable map: setValues clears and refills it on each call, and insert and update
     * store the returned reference back here.
     */
    private ContentValues values = new ContentValues();

    /**
     * Arguments are positional in table order: 0 id, 1 census code, 2 short code, 3 name, 4 level
     * id, 5 parent id, 6 isactive, 7 uuid, 8 last-updated. Passing fewer than nine throws
     * ArrayIndexOutOfBoundsException. A field is assigned only when its checkNull test passes, so
     * a skipped argument leaves the earlier value in place. Positions 0, 4, 5 and 6 go through
     * Integer.parseInt and throw NumberFormatException on non-numeric text.
     */
    @Override
    public void setAttributes(Object... args) {
        if ((g.checkNull(args[0])) != "") {
            this.id                 = Integer.parseInt(args[0].toString());
        }
        if ((g.checkNull(args[1])) != "") {
            this.censusCode         = args[1].toString();
        }
        if ((g.checkNull(args[2])) != "") {
            this.shortCode           = args[2].toString();
        }
        if ((g.checkNull(args[3])) != "") {
            this.name                = args[3].toString();
        }
        if ((g.checkNull(args[4])) != "") {
            this.levelID             = Integer.parseInt(args[4].toString());
        }
        if ((g.checkNull(args[5])) != "") {
            this.parentID            = Integer.parseInt(args[5].toString());
        }
        if ((g.checkNull(args[6])) != "") {
            this.isactive            = Integer.parseInt(args[6].toString());
        }
        if ((g.checkNull(args[7])) != "") {
            this.uuid                = args[7].toString();
        }
        if ((g.checkNull(args[8])) != "") {
            this.lastupdated         = args[8].toString();
        }
    }

    /**
     * Maps each field to its column name, for example censusCode to census_code and parentID to
     * parent_id. Clearing first keeps keys from an earlier call out of the map. Returns the shared
     * map itself, or null if filling it throws.
     */
    public ContentValues setValues(){
        try {
            values.clear();
            values.put("id", this.id);
            values.put("census_code", this.censusCode);
            values.put("short_code", this.shortCode);
            values.put("name", this.name);
            values.put("level_id", this.levelID);
            values.put("parent_id", this.parentID);
            values.put("isactive", this.isactive);
            values.put("uuid", this.uuid);
            values.put("lastupdated", this.lastupdated);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
        return values;
    }

    /**
     * True when any row has this id, whether active or not; the id is bound as a query argument,
     * and the passed id is checked rather than this.id.
     */
    public boolean dataExist(int id) {
        boolean flag = false;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "id=?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("division", whereClause, whereArgs);
        if(list != null && list.size() > 0){
            flag = true;
        }
        adapter.close();
        return flag;
    }

    /**
     * Upsert keyed on this.id: a missing row is inserted and an existing one is updated; false
     * means the chosen write changed nothing.
     */
    public boolean save(){
        if(!dataExist(this.id)) {
            if (insert())
                return true;
        } else {
            if (update())
                return true;
        }
        return false;
    }

    /**
     * this.id is overwritten with the adapter's return value, so after an insert the object
     * carries the id the adapter reports; a result of zero or below counts as failure and is still
     * stored in this.id.
     */
    public boolean insert(){
        adapter = DBAdapter.getDBAdapterInstance(context);
        this.values = setValues();
        this.id = adapter.insertRecordsInDB("division", values);
        adapter.close();
        return this.id > 0;
    }

    /**
     * Rewrites every column that setValues fills on the row whose id equals this.id. The id is
     * written straight into the where clause, so no where arguments are passed. Returns true when
     * at least one row changed.
     */
    public boolean update(){
        int i;
        adapter = DBAdapter.getDBAdapterInstance(context);
        this.values = setValues();
        String whereClause = "id=" + String.valueOf(this.id);
        i = adapter.updateRecordsInDB("division", this.values, whereClause, null);
        adapter.close();
        return i > 0;
    }

    /**
     * Removes the row matching this.id and returns true only if one or more rows were deleted.
     */
    public boolean delete(){
        int i;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "id=?";
        String[] whereArgs = new String[] {
                String.valueOf(this.id)
        };
        i = adapter.deleteRecordInDB("division", whereClause, whereArgs);
        adapter.close();
        return i > 0;
    }

    /**
     * Loads the first active row with this id into this object through setAttributes and returns
     * whether one was found; with no match the fields are left unchanged. Integer columns are
     * parsed before being passed, so a null id, level_id, parent_id or isactive column throws
     * NumberFormatException.
     */
    public boolean getDivision(int id){
        boolean flag = false;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "id=? AND isactive=?";
        String[] whereArgs = new String[]{
                String.valueOf(id),
                String.valueOf(1)
        };
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("division", whereClause, whereArgs);
        if(list != null && list.size() > 0){
            flag = true;
            ContentValues values = list.get(0);
            setAttributes(
                    Integer.parseInt(values.getAsString("id")),
                    values.getAsString("census_code"),
                    values.getAsString("short_code"),
                    values.getAsString("name"),
                    Integer.parseInt(values.getAsString("level_id")),
                    Integer.parseInt(values.getAsString("parent_id")),
                    Integer.parseInt(values.getAsString("isactive")),
                    values.getAsString("uuid"),
                    values.getAsString("lastupdated")
            );
        }
        adapter.close();
        return flag;
    }

    /**
     * Returns the name column of the first active row with this id, or an empty string when none
     * matches; this object's fields are not touched.
     */
    public String getDivisionName(int id) {
        String name = "";
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "id=? AND isactive=?";
        String[] whereArgs = new String[]{
                String.valueOf(id),
                String.valueOf(1)
        };
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("division", whereClause, whereArgs);
        if(list != null && list.size() > 0){
            ContentValues values = list.get(0);
            name = values.getAsString("name");
        }
        adapter.close();
        return name;
    }

    /**
     * Copies one row into a fresh Division. Its context is not set, so a caller must assign one
     * before that object uses the database.
     */
    private Division setAllDataFromDb(ContentValues values){
        Division tmp = new Division();
        tmp.setId(Integer.parseInt(values.getAsString("id")));
        tmp.setParentID(Integer.parseInt(values.getAsString("parent_id")));
        tmp.setCensusCode(values.getAsString("census_code"));
        tmp.setLevelID(Integer.parseInt(values.getAsString("level_id")));
        tmp.setShortCode(values.getAsString("short_code"));
        tmp.setName(values.getAsString("name"));
        tmp.setIsactive(Integer.parseInt(values.getAsString("isactive")));
        tmp.setUuid(values.getAsString("uuid"));
        tmp.setLastupdated(values.getAsString("lastupdated"));
        return tmp;
    }

    /**
     * String.matches must match the whole string, so only exactly "parent_id" selects by parent,
     * and any other value, such as "level_id", selects by level. For example, (5, "parent_id")
     * returns every active child of division 5. Returns an empty list when nothing matches; a null
     * typeOfID throws NullPointerException.
     */
    public List<Division> getAllDivisionById(int ID, String typeOfID){
        List<Division> lst = new ArrayList<>();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "";
        if(typeOfID.matches("parent_id")) {
            whereClause = "parent_id=? AND isactive=?";
        } else {
            whereClause = "level_id=? AND isactive=?";
        }
        String[] whereArgs = new String[]{String.valueOf(ID), String.valueOf(1)};
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("division", whereClause, whereArgs);
        if(list != null){
            if(list.size() > 0){
                for(int i = 0; i < list.size(); i++){
                    lst.add(setAllDataFromDb(list.get(i)));
                }
            }
        }
        adapter.close();
        return lst;
    }

    /**
     * Returns the parent_id of the active row with this id, or 0 when there is no such row.
     */
    public int getParentId(int id) {
        int parentId = 0;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "id=? AND isactive=?";
        String[] whereArgs = new String[]{
                String.valueOf(id),
                String.valueOf(1)
        };
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("division", whereClause, whereArgs);
        if(list != null && list.size() > 0){
            ContentValues values = list.get(0);
            parentId = Integer.parseInt(values.getAsString("parent_id"));
        }
        adapter.close();
        return parentId;
    }

    public boolean post() throws JSONException, ExecutionException, InterruptedException {
        return false;
    }

    // Stores the first active block-level (level 3) division in the session and preferences
    public void setBlockInformation() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "level_id=? AND isactive=?";
        String[] whereArgs = new String[]{
                String.valueOf(3),
                String.valueOf(1)
        };
        // Which row counts as first depends on the order selectRecordsFromDBList returns; with no
        // match, neither the session nor the preferences change.
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("division", whereClause, whereArgs);
        if(list != null && list.size() > 0){
            ContentValues values = list.get(0);
            // Each value goes to both the session and PrefUtils, so the two stores hold the same
            // block.
            s.setData("BLOCK_ID", values.getAsString("id"));
            PrefUtils.getInstance().setBlockId(values.getAsString("id"));
            s.setData("BLOCK_NAME", values.getAsString("name"));
            PrefUtils.getInstance().setBlockName(values.getAsString("name"));
        }
        adapter.close();
    }
}
