/*
 * Stores and reads the photo, label and collection-number files attached to a schedule in the
 * local schedule_media table, and shapes them for sync and upload. Writes go through
 * insertAllData, which replaces every row of a schedule at once, or through insert_schedule_media
 * and setSchedule_mediaValues. Reads go three ways. syncScheduleMediaList turns rows with an empty
 * lastupdated into JSON. ScheduleMediaListForUpload returns objects for schedules with status 4.
 * mediaDataExist returns image-slot paths for one schedule. Each database method gets the adapter
 * from the public context field and closes it before returning, so context must be set first.
 */
package com.dradefen.mvc.classes;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.interfaces.Classes;
import com.dradefen.mvc.libraries.DBAdapter;
import com.dradefen.mvc.libraries.HttpCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: This class is performing operation on Schedule Media
 */
public class ScheduleMedia implements Classes {

    private static final String TAG = ScheduleMedia.class.getSimpleName();
    public HttpCommunication hc = new HttpCommunication();
    private DBAdapter adapter;
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();

    public Context context;
    public int id;
    private ContentValues values = new ContentValues();
    /**
     * Read once, when the object is built, and written as block_id on every row that
     * setSchedule_mediaValues builds; a preference changed later does not reach an object that
     * already exists.
     */
    String block_id_s = PrefUtils.getInstance().getBlockId();
    String device_id_s = PrefUtils.getInstance().getDeviceId();
    String user_id_s = PrefUtils.getInstance().getUser_ID();

    /*******************************Variables for data transfer ******************************/
    public int typeNo;
    /**
     * Holds the local integer key of the schedule; scheduleGuid holds that schedule's uuid, which
     * is what sync and upload send.
     */
    public int scheduleID;
    /**
     * Filled only by setSyncAttributes, with the guid looked up from the local block_id, and sent
     * as the block_id JSON value.
     */
    public String blockGuid;
    public String scheduleGuid;
    public int blockID;
    public int type;
    public String filePath;
    public int isactive;
    public String created;
    public String uuid;
    public String lastupdated;
    /****************************************************************************************/

    public int getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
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

    public int getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(int scheduleID) {
        this.scheduleID = scheduleID;
    }

    public int getBlockID() {
        return blockID;
    }

    public void setBlockID(int blockID) {
        this.blockID = blockID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getScheduleGuid() {
        return scheduleGuid;
    }

    public void setScheduleGuid(String scheduleGuid) {
        this.scheduleGuid = scheduleGuid;
    }

    /*The order to be maintained is same as that of setSyncValues() corresponding fields*/
    public void setSyncAttributes(Object... syncArguments) {
        // Positions 0 to 8 match id, created, blockGuid, scheduleGuid, type, filePath, isactive,
        // uuid and lastupdated, so callers must pass at least nine arguments. Positions 0, 4 and 6
        // go through Integer.parseInt, so a non-numeric string there throws NumberFormatException.
        // A field whose argument fails the checkNull test keeps its old value.
        if (g.checkNull(syncArguments[0]) != "")
            id = Integer.parseInt(syncArguments[0].toString());
        if (g.checkNull(syncArguments[1]) != "")
            created = syncArguments[1].toString();
        if (g.checkNull(syncArguments[2]) != "")
            blockGuid = syncArguments[2].toString();
        if (g.checkNull(syncArguments[3]) != "")
            scheduleGuid = syncArguments[3].toString();
        if (g.checkNull(syncArguments[4]) != "")
            type = Integer.parseInt(syncArguments[4].toString());
        if (g.checkNull(syncArguments[5]) != "")
            filePath = syncArguments[5].toString();
        if (g.checkNull(syncArguments[6]) != "")
            isactive = Integer.parseInt(syncArguments[6].toString());
        if (g.checkNull(syncArguments[7]) != "")
            uuid = syncArguments[7].toString();
        if (g.checkNull(syncArguments[8]) != "")
            lastupdated = syncArguments[8].toString();
    }

    /*Builds the sync JSON object from the fields, in the same order as setSyncAttributes()*/
    public JSONObject setSyncValues() {
        // Sends the guid fields under the block_id and schedule_id keys, not the local integer
        // keys. If a put throws, the method logs the error and returns null rather than a partial
        // object.
        JSONObject schedule_mediaJsonObjectList = null;
        try {
            schedule_mediaJsonObjectList = new JSONObject();
            schedule_mediaJsonObjectList.put("id", id);
            schedule_mediaJsonObjectList.put("created_date", created);
            schedule_mediaJsonObjectList.put("block_id", blockGuid);
            schedule_mediaJsonObjectList.put("schedule_id", scheduleGuid);
            schedule_mediaJsonObjectList.put("type", type);
            schedule_mediaJsonObjectList.put("file_path", filePath);
            schedule_mediaJsonObjectList.put("isactive", isactive);
            schedule_mediaJsonObjectList.put("uuid", uuid);
            schedule_mediaJsonObjectList.put("lastupdated", lastupdated);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
            return null;
        }
        return schedule_mediaJsonObjectList;
    }

    /*Returns the local records with an empty lastupdated as a JSON array for sync*/
    public JSONArray syncScheduleMediaList() {
        ScheduleMedia schedule_media = null;
        JSONArray schedule_mediaJsonArrayList = new JSONArray();
        adapter = DBAdapter.getDBAdapterInstance(context);
        ArrayList<ContentValues> dbRef = null;
        // Rows written by setSchedule_mediaValues store an empty lastupdated, so this filter
        // selects exactly the local rows not yet marked as synced.
        String lastupdated1 = "";
        String where = "lastupdated=?";
        dbRef = adapter.selectRecordsFromDBList("schedule_media", where,
                new String[]{lastupdated1});
        if (dbRef != null && dbRef.size() > 0) {
            for (ContentValues cv : dbRef) {
                schedule_media = new ScheduleMedia();
                // block_id is looked up in the division table and schedule_id in the schedule
                // table. Each becomes a guid before serialising, so the JSON holds guids where the
                // row holds local ids.
                schedule_media.setSyncAttributes(Integer.parseInt(cv.getAsString("id")),
                        cv.getAsString("created_date"),
                        g.getGuid(context,"division",
                                Integer.parseInt(cv.getAsString("block_id"))),
                        g.getGuid(context,"schedule",
                                Integer.parseInt(cv.getAsString("schedule_id"))),
                        Integer.parseInt(cv.getAsString("type")),
                        cv.getAsString("file_path"),
                        Integer.parseInt(cv.getAsString("isactive")),
                        cv.getAsString("uuid"),
                        cv.getAsString("lastupdated"));
                schedule_mediaJsonArrayList.put(schedule_media.setSyncValues());
            }
        }
        // Runs whether or not any rows matched; an empty table gives an empty array, not null.
        adapter.close();
        return schedule_mediaJsonArrayList;
    }


    public List<ScheduleMedia> ScheduleMediaListForUpload() {
        List<ScheduleMedia> schedulemedia_list = new ArrayList<>();
        ArrayList<ContentValues> result;
        adapter = DBAdapter.getDBAdapterInstance(context);
        // Keeps media only where both the media row and its schedule are active and the schedule
        // status is 4. The schedule uuid is aliased as suuid so that it does not clash with the
        // media row's own uuid column.
        String query = "SELECT sm.*, s.uuid  suuid FROM schedule_media sm JOIN schedule s ON s.id=sm.schedule_id  WHERE s.status=4 AND s.isactive=1 AND sm.isactive=1";
        result = adapter.selectRecordsFromDBList(query, new String[0]);

        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                ContentValues cv = result.get(i);
                // Index 0 tells setMediaData that the row carries the joined suuid column, so each
                // result gets its scheduleGuid.
                schedulemedia_list.add(setMediaData(cv,0));
            }
        }

        adapter.close();
        return schedulemedia_list;
    }

    private ScheduleMedia setMediaData(ContentValues cv,int index) {
        ScheduleMedia schedule_media = new ScheduleMedia();
        schedule_media.setId(Integer.parseInt(cv.getAsString("id")));
        schedule_media.setScheduleID(Integer.parseInt(cv.getAsString("schedule_id")));

        // Any index other than 0 leaves scheduleGuid null, for rows read without the join.
        if (index==0)
            schedule_media.setScheduleGuid(cv.getAsString("suuid"));

        schedule_media.setBlockID((Integer.parseInt(cv.getAsString("block_id"))));
        schedule_media.setType(Integer.parseInt(cv.getAsString("type")));
        schedule_media.setFilePath(cv.getAsString("file_path"));
        schedule_media.setUuid(cv.getAsString("uuid"));
        return schedule_media;
    }

    /**
     * Maps each active media row of one schedule to an image slot by type. Type 0 fills image1
     * first and image2 after, type 2 fills image3 and type 1 fills image5; other types are
     * ignored. For example, type-0 rows a and b and a type-2 row c give image1=a, image2=b,
     * image3=c. A third type-0 row d would replace b in image2, so the result depends on row
     * order.
     */
    public Map<String, String> mediaDataExist(int scheudule_id) {
        Map<String,String> mediaData= new HashMap<>();
        adapter = DBAdapter.getDBAdapterInstance(context);
        ArrayList<ContentValues> dbRef = null;
        String where = "schedule_id=? AND isactive=?";
        dbRef = adapter.selectRecordsFromDBList("schedule_media", where,
                new String[]{String.valueOf(scheudule_id), "1"});
        if (dbRef != null && dbRef.size() > 0) {
            for (ContentValues cv : dbRef) {
                String path = cv.getAsString("file_path");
                // getAsInteger returns an Integer, and unboxing it for == throws
                // NullPointerException when the type column is null.
                if (cv.getAsInteger("type")==0) {
                    if (TextUtils.isEmpty(mediaData.get("image1")))
                        mediaData.put("image1", path);
                    else
                        mediaData.put("image2", path);
                }

                else  if (cv.getAsInteger("type")==1)
                    mediaData.put("image5",path);
                else if (cv.getAsInteger("type")==2)
                    mediaData.put("image3",path);
            }
        }
        adapter.close();
        return mediaData;
    }

    /*
   This method is used to delete the Schedule Media by it's id
   id-> represents the id of the record
   */
    public int delete(int id) {
        // Returns the number of rows the adapter reports as deleted, so 0 means no row had that
        // id.
        int result = 0;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String where = "id=?";
        String args[] = {String.valueOf(id)};
        result = adapter.deleteRecordInDB("schedule_media", where, args);
        adapter.close();
        return result;
    }



    public void insertAllData(String schedule_id, String photoaroundpath,
                              String finalPhotopath, String labelpath,String collection_number) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        // Every existing row of the schedule is deleted before inserting, so a call replaces the
        // schedule's whole media set, and an empty argument removes that kind of file. Both photo
        // paths are stored as type 0, the label as type 2 and the collection number as type 1;
        // this matches the slots that mediaDataExist reads back.
        String where = "schedule_id=?";
        adapter.deleteRecordInDB("schedule_media", where,
                new String[]{String.valueOf(schedule_id)});
        if (!TextUtils.isEmpty(photoaroundpath))
            insert_schedule_media(schedule_id, photoaroundpath, "0");
        if (!TextUtils.isEmpty(finalPhotopath))
            insert_schedule_media(schedule_id, finalPhotopath, "0");
        if (!TextUtils.isEmpty(labelpath))
            insert_schedule_media(schedule_id, labelpath, "2");
        if (!TextUtils.isEmpty(collection_number))
            insert_schedule_media(schedule_id, collection_number, "1");
        adapter.close();
    }

    //Method to insert a new record
    public int insert_schedule_media(String schedule_id, String filepath, String type) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        // An empty path skips the insert, and this.id keeps whatever value it had before.
        if (!TextUtils.isEmpty(filepath)) {
            ContentValues cv = setSchedule_mediaValues(schedule_id, filepath, type);
            this.id = adapter.insertRecordsInDB("schedule_media", cv);
        }
        adapter.close();
        // Returns the new row id, or 0 when the stored id is not positive, so callers can treat 0
        // as nothing inserted.
        return this.id > 0 ? this.id : 0;
    }

    /*Method to set the values in the respective columns of database*/
    public ContentValues setSchedule_mediaValues(String filePath) {
        // Builds only the file, active-flag and sync columns, with no schedule, block, type or
        // date. The empty uuid and lastupdated mark the row as unsynced.
        ContentValues values = new ContentValues();
        try {
            values.clear();
            values.put("file_path", filePath);
            values.put("isactive", "1");
            values.put("uuid", "");
            values.put("lastupdated", "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return values;
    }

    public ContentValues setSchedule_mediaValues(String schedule_id, String filepath, String type) {
        ContentValues values = new ContentValues();
        try {
            values.clear();
            // created_date uses the current day. isactive "1" lets the upload and mediaDataExist
            // queries see the row. The empty uuid and lastupdated make syncScheduleMediaList pick
            // it up.
            values.put("created_date", Globals.toDaysDateFormat());
            values.put("schedule_id", schedule_id);
            values.put("block_id", block_id_s);
            values.put("file_path", filepath);
            values.put("type", type);
            values.put("isactive", "1");
            values.put("uuid", "");
            values.put("lastupdated", "");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
            return null;
        }
        return values;
    }

    /**
     * Left empty; this class fills its fields through setSyncAttributes and the setters instead.
     */
    @Override
    public void setAttributes(Object... classFieldsVar) {

    }
}
