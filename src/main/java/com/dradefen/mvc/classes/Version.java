/*
 * Maps rows of the local "version" table to objects, using the same adapter-per-call pattern: each
 * method opens DBAdapter for the public context field, runs one statement and closes it. save
 * picks insert or update depending on whether a row with the current id exists. getVersionId reads
 * the stored version number for the current id.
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
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class Version implements Classes {
    public Context context;

    public HttpCommunication hc = new HttpCommunication();
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();

    private static final String TAG = Version.class.getSimpleName();
    private DBAdapter adapter;
    private ContentValues values = new ContentValues();

    public int id, isactive;
    public String version;

    public Version() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsactive() {
        return isactive;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

    /**
     * Fills the shared values field with the three columns. The object returned is that same
     * field, which is cleared on each call.
     */
    public ContentValues setValues() {
        try {
            values.clear();

            values.put("id", id);
            values.put("version", version);
            values.put("isactive", isactive);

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

    /**
     * Uses a bound id parameter; a null or empty result gives false.
     */
    public boolean dataExist(final int id) {
        adapter = DBAdapter.getDBAdapterInstance(this.context);

        String clause = "id=?";

        String[] params = {String.valueOf(id)};

        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("version", clause,
                params);

        boolean Exist = (list != null && list.size() > 0);
        adapter.close();

        return Exist;
    }

    /**
     * An id with no row is inserted; otherwise the row is updated. insert then replaces id with
     * the value insertRecordsInDB returns.
     */
    public boolean save() {

        if (!dataExist(this.id)) {
            return this.insert();
        } else {
            return this.update();
        }
    }

    public boolean insert() {
        boolean result = true;

        adapter = DBAdapter.getDBAdapterInstance(this.context);
        values = setValues();

        this.id = adapter.insertRecordsInDB("version",
                values);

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

        // The id is joined into the clause, so 3 becomes "id=3", with no bound parameters.
        String clause = "id=" + id;
        String[] params = null;

        int effectedRow = adapter.updateRecordsInDB("version", values, clause,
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

        int effectedRow = adapter.deleteRecordInDB("version", clause,
                params);
        adapter.close();

        if (effectedRow > 0) {

            return true;

        } else {

            return false;
        }
    }

    @Override
    public void setAttributes(Object... params) {
    }

    /**
     * Reads the row whose id is this.id and whose isactive is "1", and parses its version column
     * as an int. If no row matches it returns 0, and a non-numeric version such as "1.2" throws
     * NumberFormatException.
     */
    public int getVersionId() {
        int id = 0;
        adapter = DBAdapter.getDBAdapterInstance(this.context);

        String clause = "id=? AND isactive=?";
        String[] params = {String.valueOf(this.id), "1"};

        ArrayList<ContentValues> versionlist = adapter.selectRecordsFromDBList("version",
                clause, params);
        if (versionlist != null && versionlist.size() > 0) {
            // Only the first returned row is read.
            id = Integer.parseInt(versionlist.get(0).getAsString("version"));
        }
        adapter.close();

        return id;
    }
}
