/*
 * Handles login and the local "user" table. Online, post sends the Session's device, username and
 * password to the login web service, and process takes the reply: it stores the token, fills the
 * fields from the returned user, records the user id in the session and preferences, loads block
 * information through Division, then saves the row. Offline, offlineLogin finds the active row for
 * the session username and checks the password against the stored salted PBKDF2 hash. setValues
 * hashes the password before it is stored, and save chooses insert or update by id.
 */
package com.dradefen.mvc.classes;

import android.content.ContentValues;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.dradefen.mvc.core.Constants;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.interfaces.Classes;
import com.dradefen.mvc.libraries.DBAdapter;
import com.dradefen.mvc.libraries.HttpCommunication;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Classes {
    private static final String TAG = "User";
    public HttpCommunication hc = new HttpCommunication();
    /**
     * insert() replaces id with the key the adapter returns.
     */
    public int id, isactive;
    public String username, password, firstName, lastName, displayName,
            designation, gender, dob, uuid, lastupdated;
    /**
     * Must be set before any database method, because each of them passes it to
     * DBAdapter.getDBAdapterInstance.
     */
    public Context context;
    /**
     * Replaced by a new Division on each successful login, online or offline.
     */
    Division division;

    Globals g = Globals.getInstance();
    Session s = Session.getInstance();
    private DBAdapter adapter;
    private ContentValues values = new ContentValues();

    @Override
    public void setAttributes(Object... o) {
        // Positional order is id, username, password, firstName, lastName, displayName,
        // designation, gender, dob, isactive, uuid, lastupdated; fewer than twelve arguments
        // throws ArrayIndexOutOfBoundsException.
        if (g.checkNull(o[0]) != "") this.id = Integer.parseInt(o[0].toString());
        if (g.checkNull(o[1]) != "") this.username = o[1].toString();
        if (g.checkNull(o[2]) != "") this.password = o[2].toString();
        if (g.checkNull(o[3]) != "") this.firstName = o[3].toString();
        if (g.checkNull(o[4]) != "") this.lastName = o[4].toString();
        if (g.checkNull(o[5]) != "") this.displayName = o[5].toString();
        if (g.checkNull(o[6]) != "") this.designation = o[6].toString();
        if (g.checkNull(o[7]) != "") this.gender = o[7].toString();
        if (g.checkNull(o[8]) != "") this.dob = o[8].toString();
        if (g.checkNull(o[9]) != "") this.isactive = Integer.parseInt(o[9].toString());
        if (g.checkNull(o[10]) != "") this.uuid = o[10].toString();
        if (g.checkNull(o[11]) != "") this.lastupdated = o[11].toString();
    }

    /**
     * Sends a one-element JSON array, wrapped by g.jsonObject with WS_LOGIN. Returns true only
     * when process accepts the reply.
     */
    public boolean post() throws JSONException, ExecutionException, InterruptedException {
        //region:parameters
        JSONArray params = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("device", s.getData("DEVICE_ID"));
        obj.put("username", s.getData("USERNAME"));
        obj.put("password", s.getData("PASSWORD"));
        params.put(obj);
        //end-region

        hc.setData(g.jsonObject(Constants.WS_LOGIN, params));
        // get() waits for the request's result; failures surface as ExecutionException or
        // InterruptedException.
        String res = hc.execute().get().toString();
        if (this.process(res) == true) {
            return true;
        }
        return false;
    }

    /**
     * Expects status, data.token and data.user; a false status returns false without touching the
     * session, and a missing key throws JSONException.
     */
    public boolean process(String response) throws JSONException {
        JSONObject objects = new JSONObject(response);
        if (objects.getBoolean("status") == true) {
            JSONObject data = new JSONObject(objects.getJSONObject("data").toString()); //data object
            s.setData("TOKEN", data.getString("token"));
            JSONObject user = new JSONObject(data.getJSONObject("user").toString()); //user object

            // Username and password come from the session, not the reply, so the password field
            // holds the plain entered value until setValues hashes it.
            this.setAttributes(
                    user.getInt("id"),
                    s.getData("USERNAME"),
                    s.getData("PASSWORD"),
                    user.getString("first_name"),
                    user.getString("last_name"),
                    user.getString("display_name"),
                    user.getString("designation"),
                    user.getString("gender"),
                    user.getString("dob"),
                    user.getInt("isactive"),
                    user.getString("uuid"),
                    user.getString("lastupdated"));

            // The session, preferences and block information are set before save, so they stay set
            // even when save returns false.
            s.setData("USER_ID", id); //set user session
            PrefUtils.getInstance().setUser_ID(String.valueOf(id));

            division = new Division();
            division.setBlockInformation();
            if (save() == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * The password is given a new random salt on each call, so every save writes a different
     * stored string for the same password. A hashing failure is caught here and the method returns
     * null.
     */
    public ContentValues setValues() {
        try {
            values.clear();
            values.put("id", this.id);
            values.put("username", this.username);
            // Only a salted hash of the password is kept, never the password itself.
            values.put("password", hashPassword(this.password, null));
            values.put("first_name", this.firstName);
            values.put("last_name", this.lastName);
            values.put("display_name", this.displayName);
            values.put("designation", this.designation);
            values.put("gender", this.gender);
            values.put("dob", this.dob);
            values.put("isactive", this.isactive);
            values.put("uuid", this.uuid);
            values.put("lastupdated", this.lastupdated);
            return values;

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    public boolean dataExist(int user_id) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        boolean flag = false;
        String where = "id=?";
        String[] whereArgs = new String[]{String.valueOf(user_id)};
        // Any row with this id counts, whether active or not.
        ArrayList<ContentValues> values = adapter.selectRecordsFromDBList("user", where, whereArgs);
        if (values != null && values.size() > 0) {
            flag = true;
        } else {
            flag = false;
        }
        adapter.close();
        return flag;
    }

    public boolean save() {
        if (this.dataExist(this.id) == false) {
            if (this.insert() == true) return true;
        } else {
            if (this.update() == true) return true;
        }
        return false;
    }

    public boolean insert() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        // The adapter's result replaces this.id, failed or not.
        int insertedKey = this.id = adapter.insertRecordsInDB("user", values);
        adapter.close();

        if (insertedKey > 0) return true;

        return false;
    }

    public boolean update() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        // Matches on the current id; if no row has it, the method returns false.
        String where = "id=" + this.id;
        int roweffected = adapter.updateRecordsInDB("user", values, where, null);
        adapter.close();

        if (roweffected > 0) return true;
        return false;
    }

    public boolean delete() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String where = "id=?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        int rawEffected = adapter.deleteRecordInDB("user", where, whereArgs);
        adapter.close();
        if (rawEffected > 0) return true;
        return false;
    }

    public ArrayList<String> getActiveUser() {
        ArrayList<String> data = new ArrayList<>();
        adapter = DBAdapter.getDBAdapterInstance(context);

        String[] whereArgs = new String[]{"1"};
        // Only the first active user is used; with none, the list stays empty.
        ArrayList<ContentValues> values = adapter.selectRecordsFromDBList("user", "isactive=?", whereArgs);
        if (values != null && values.size() > 0) {
            ContentValues s = values.get(0);
            data.add(s.getAsString("username"));
            // Only the password's hash is stored, so the password field starts empty.
            data.add("");
        }
        adapter.close();
        return data;
    }

    /**
     * Needs USERNAME and PASSWORD in the session; on a match it sets USER_ID and the block
     * information as process does, but writes nothing to the user table.
     */
    public boolean offlineLogin() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        boolean flag = false;
        String where = "username=? AND isactive=?";
        String[] whereArgs = new String[]{
                s.getData("USERNAME").toString(),
                "1"};
        ArrayList<ContentValues> values = adapter.selectRecordsFromDBList(
                "user", where, whereArgs);
        if (values != null && values.size() > 0 && passwordMatches(s.getData("PASSWORD").toString(), values.get(0).getAsString("password"))) {
            // This local s hides the Session field, so the session is reached as this.s.
            ContentValues s = values.get(0);

            this.s.setData("USER_ID", s.getAsString("id")); //set user session
            PrefUtils.getInstance().setUser_ID(s.getAsString("id"));

            division = new Division();
            division.setBlockInformation();

            flag = true;
        } else {
            flag = false;
        }
        adapter.close();
        return flag;
    }

    /**
     * "salt:hash", both Base64, of a PBKDF2 hash of the password; a new random salt when salt is
     * null.
     */
    private static String hashPassword(String password, byte[] salt) {
        // With no salt given, 16 random bytes are drawn.
        if (salt == null) {
            salt = new byte[16];
            new SecureRandom().nextBytes(salt);
        }
        try {
            // PBKDF2-HMAC-SHA1 with 10000 iterations and a 256-bit key gives 32 bytes. The 16-byte
            // salt encodes to 24 Base64 characters and the hash to 44, so the joined result is 69
            // characters.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The unchecked exception reaches setValues, which catches it and returns null.
            throw new IllegalStateException(e);
        }
    }

    private static boolean passwordMatches(String password, String stored) {
        // A null stored value, or one without a colon, never matches.
        if (stored == null || !stored.contains(":")) return false;
        // Decodes the salt before the first colon, rehashes with it, and compares the whole
        // salt:hash strings with MessageDigest.isEqual, which needs equal length and every byte
        // equal.
        byte[] salt = Base64.decode(stored.substring(0, stored.indexOf(':')), Base64.NO_WRAP);
        return MessageDigest.isEqual(hashPassword(password, salt).getBytes(), stored.getBytes());
    }

    /**
     * Returns the id of the first user row, active or not, or "" when the table is empty.
     */
    public String userDataExist(){
        adapter = DBAdapter.getDBAdapterInstance(context);
        String user_id = "";
        ArrayList<ContentValues> values = adapter.selectRecordsFromDBList("user");
        if (values != null && values.size() > 0) {
            ContentValues s = values.get(0);
            user_id = s.getAsString("id");
        }
        adapter.close();
        return user_id;
    }

}
