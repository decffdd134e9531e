/*
 * Stores and reads tracking detail points (latitude, longitude, distance, flag) in the tracking_dt
 * table and builds JSON for rows not yet synced. insert writes a row through setValues, except
 * that an "MPE" point matching the newest active row found by lastDataFromTrack is not written.
 * dataById and isStatusPrsent read the active rows of one tracking id. syncTrackingDTList reads
 * rows with an empty lastupdated and turns each one into JSON through setSyncAttributes and
 * setSyncValues. Every database method gets a DBAdapter from the public context field, so callers
 * set context first; each method closes the adapter before it returns.
 */
package com.dradefen.mvc.classes;

import android.content.ContentValues;
import android.content.Context;

import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.interfaces.Classes;
import com.dradefen.mvc.libraries.DBAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingDt implements Classes {
    /**
     * trackingID is the local integer key of the parent tracking row, while trackingGuid is the
     * value that replaces it in sync JSON.
     */
    public int id, isactive, trackingID;
    public String distance, uuid, lastupdated, flag, created, latitude, longitude;
    /**
     * Shared buffer that setValues clears and refills on every call; insert then hands it to the
     * adapter.
     */
    private ContentValues values = new ContentValues();
    private DBAdapter adapter;
    Globals globals = Globals.getInstance();
    public Context context;
    public String trackingGuid;

    public int getTrackingID() {
        return trackingID;
    }

    public void setTrackingID(int trackingID) {
        this.trackingID = trackingID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public void setAttributes(Object... values) {

    }

    /**
     * Reads its arguments by position: 0 id, 1 tracking guid, 2 latitude, 3 longitude, 4 distance,
     * 5 isactive, 6 uuid, 7 lastupdated, 8 flag, 9 created. id and isactive go through
     * Integer.parseInt, so non-numeric text in those slots throws NumberFormatException.
     */
    public void setSyncAttributes(Object... values) {
        id = globals.checkNull(values[0]) != "" ? Integer.parseInt(values[0].toString()) : 0;
        trackingGuid = globals.checkNull(values[1]) != "" ? values[1].toString() : "";
        latitude = globals.checkNull(values[2]) != "" ? values[2].toString() : "";
        longitude = globals.checkNull(values[3]) != "" ? values[3].toString() : "";
        distance = globals.checkNull(values[4]) != "" ? values[4].toString() : "";
        isactive = globals.checkNull(values[5]) != "" ? Integer.parseInt(values[5].toString()) : 0;
        uuid = globals.checkNull(values[6]) != "" ? values[6].toString() : "";
        lastupdated = globals.checkNull(values[7]) != "" ? values[7].toString() : "";
        flag = globals.checkNull(values[8]) != "" ? values[8].toString() : "";
        created = globals.checkNull(values[9]) != "" ? values[9].toString() : "";
    }

    /**
     * The keys match the column names, but tracking_id carries trackingGuid rather than the
     * integer trackingID. Any exception while building the object makes the method return null.
     */
    public JSONObject setSyncValues() {
        try {
            JSONObject jData = new JSONObject();
            jData.put("id", id);
            jData.put("tracking_id", trackingGuid);
            jData.put("latitude", latitude);
            jData.put("longitude", longitude);
            jData.put("distance", distance);
            jData.put("isactive", isactive);
            jData.put("uuid", uuid);
            jData.put("lastupdated", lastupdated);
            jData.put("flag", flag);
            jData.put("created", created);

            return jData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public JSONArray syncTrackingDTList() {
        JSONArray jarray = new JSONArray();
        adapter = DBAdapter.getDBAdapterInstance(context);
        // These two values fill the placeholders, so only rows whose lastupdated is empty and
        // whose tracking_id is not empty are selected.
        String[] where_values = {"", ""};
        ArrayList<ContentValues> cursor = adapter.selectRecordsFromDBList("tracking_dt", "lastupdated=? AND tracking_id !=?", where_values);

        if (cursor != null && cursor.size() > 0) {
            for (ContentValues c : cursor) {
                // Each row gets a fresh TrackingDt without a context, which is enough because
                // setSyncAttributes and setSyncValues never touch the database.
                TrackingDt sc = new TrackingDt();
                int id = Integer.parseInt(c.getAsString("id"));
                // The local integer tracking_id is replaced by the result of a getGuid lookup
                // against tracking_hd before it goes into the JSON.
                String tracking_id = globals.getGuid(context, "tracking_hd", Integer.parseInt(c.getAsString("tracking_id")));
                String latitude = c.getAsString("latitude");
                String longitude = c.getAsString("longitude");
                String distance = c.getAsString("distance");
                int isactive = Integer.parseInt(c.getAsString("isactive"));
                String uuid = c.getAsString("uuid");
                String lastupdated = c.getAsString("lastupdated");
                String flag = c.getAsString("flag");
                String created = c.getAsString("created");

                // The argument order must match the indices that setSyncAttributes reads.
                sc.setSyncAttributes(id, tracking_id, latitude, longitude, distance, isactive, uuid, lastupdated, flag, created);

                jarray.put(sc.setSyncValues());
            }
        }
        // Reached on both the empty and the non-empty path, so the adapter is closed either way.
        adapter.close();

        return jarray;
    }

    public TrackingDt lastDataFromTrack(String trackingID) {
        TrackingDt trackingDt = new TrackingDt();

        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] where_values = {"1", trackingID};
        // Sorting by id DESC makes cursor.get(0) the active row with the highest id for this
        // track.
        ArrayList<ContentValues> cursor = adapter.selectRecordsFromDBList("tracking_dt", "isactive=? AND tracking_id =?", where_values, " id DESC");
        if (cursor != null && cursor.size() > 0) {
            ContentValues c = cursor.get(0);
            int id = Integer.parseInt(c.getAsString("id"));
            trackingID = c.getAsString("tracking_id");
            String latitude = c.getAsString("latitude");
            String longitude = c.getAsString("longitude");
            String distance = c.getAsString("distance");

            trackingDt.setId(id);
            trackingDt.setTrackingID(Integer.parseInt(trackingID));
            trackingDt.setLatitude(latitude);
            trackingDt.setLongitude(longitude);
            trackingDt.setDistance(distance);

            // When no active row exists the method returns null, and insert treats null as a
            // reason to insert.
            adapter.close();
            return trackingDt;
        }
        adapter.close();

        return null;
    }


    public ContentValues setValues(String tracking_id, String latitude, String longitude, String distance, String flag) {
        try {

            // The created timestamp is taken when the values are built, not when the caller got
            // the position.
            String created = Globals.toDaysDateAndTimeFormat();

            // Clearing first keeps columns left over from an earlier call out of this row.
            values.clear();
            values.put("tracking_id", tracking_id);
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("distance", distance);
            values.put("flag", flag);
            values.put("created", created);
            values.put("isactive", "1");
            values.put("uuid", "");
            // Both uuid and lastupdated start empty; the empty lastupdated is what
            // syncTrackingDTList selects on, so every new row is picked up by the next sync.
            values.put("lastupdated", "");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return values;
    }


    public boolean insert(String tracking_id, String latitude, String longitude, String distance, String flag) {
        boolean insertNeed = true;
        // For "MPE" points, skip the insert when position (compared at the stored precision) and distance match the last active row
        if (flag.equalsIgnoreCase("MPE")) {
            TrackingDt lastDt = lastDataFromTrack(tracking_id);
            if (lastDt != null) {
                String lastLat = lastDt.getLatitude();
                String lastLong = lastDt.getLongitude();
                String distLast = lastDt.getDistance();

                // The stored strings set the precision of the comparison. Example: stored latitude
                // "12.3456" has length 7, so a new "12.345678" is cut to "12.3456" and matches. A
                // new "12.34", shorter than the stored value, is compared whole and does not
                // match.
                int lastLatLen = lastLat.length();
                int lastLongLen = lastLong.length();

                String latSub, lonSub;

                latSub = latitude.length() > lastLatLen ? latitude.substring(0, lastLatLen) : latitude;
                lonSub = longitude.length() > lastLongLen ? longitude.substring(0, lastLongLen) : longitude;
                // The distance is not truncated: it must equal the stored text exactly, ignoring
                // case.
                if (lastLat.equalsIgnoreCase(latSub) && lastLong.equalsIgnoreCase(lonSub) && distance.equalsIgnoreCase(distLast))
                    insertNeed = false;

            }
        }
        // For any flag other than "MPE" insertNeed is still true here, so those points are always
        // written.
        if (insertNeed) {

            adapter = DBAdapter.getDBAdapterInstance(context);
            values = setValues(tracking_id, latitude, longitude, distance, flag);
            // The row id returned by insertRecordsInDB is kept in the id field, and a value above
            // 0 counts as success.
            id = adapter.insertRecordsInDB("tracking_dt", values);
            adapter.close();
            return id > 0;
        } else
            return false;
    }

    /**
     * Fills only id, trackingID, latitude, longitude and distance; parseInt throws if id or
     * tracking_id is not numeric.
     */
    private TrackingDt setAllDataFromDb(ContentValues c) {
        TrackingDt trackingDt = new TrackingDt();

        int rowId = Integer.parseInt(c.getAsString("id"));
        trackingDt.setId(rowId);

        String mltracking_id = c.getAsString("tracking_id");
        trackingDt.setTrackingID(Integer.parseInt(mltracking_id));

        String latitude = c.getAsString("latitude");
        trackingDt.setLatitude(latitude);

        String longitude = c.getAsString("longitude");
        trackingDt.setLongitude(longitude);

        String distance = c.getAsString("distance");
        trackingDt.setDistance(distance);
        return trackingDt;
    }

    public List<TrackingDt> dataById(String tracking_id) {
        List<TrackingDt> trackingDts = new ArrayList<>();
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] where_values = {String.valueOf(tracking_id), "1"};
        // Returns only active rows of this track, in ascending id order, and an empty list when
        // there are none.
        ArrayList<ContentValues> cursor = adapter.selectRecordsFromDBList("tracking_dt", "tracking_id=? AND isactive=?", where_values, "id");

        if (cursor != null && cursor.size() > 0) {
            for (int i = 0; i < cursor.size(); i++) {
                ContentValues c = cursor.get(i);
                trackingDts.add(setAllDataFromDb(c));
            }
        }
        adapter.close();
        return trackingDts;
    }

    /**
     * Returns true if at least one active row of this tracking id carries exactly this flag.
     */
    public boolean isStatusPrsent(String tracking_id, String flag) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String[] where_values = {String.valueOf(tracking_id), "1", flag};
        ArrayList<ContentValues> cursor = adapter.selectRecordsFromDBList("tracking_dt", "tracking_id=? AND isactive=? AND flag=?", where_values);

        if (cursor != null && cursor.size() > 0) {
            adapter.close();
            return true;
        }

        adapter.close();

        return false;
    }

}
