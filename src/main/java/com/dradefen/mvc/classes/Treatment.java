/*
 * Stores treatment rows in the local "treatment" table through DBAdapter, and also writes the
 * per-schedule totals kept in "schedule_treatment". setAttributes fills the fields from an ordered
 * argument list, and setValues maps them back to columns for save, which inserts or updates
 * depending on dataExist. getTreatmentByType lists the active treatments of one type for a
 * species, attaching each one's schedule total through isExist. insert_schedule_treatment does the
 * same insert-or-update for schedule_treatment rows. All the database methods share the adapter
 * field, and setValues and setForUpdateValues share the values buffer.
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

public class Treatment implements Classes {
    private static final String TAG = "Treatment";
    public HttpCommunication hc = new HttpCommunication();
    /**
     * insert() overwrites id with the key the adapter returns, and insert(ContentValues)
     * overwrites it with the schedule_treatment key.
     */
    public int id, type, speciesID, isactive;
    /**
     * totalQuentity and sampleTotalQuantity are not treatment columns; getTreatmentByType fills
     * them from the schedule_treatment total, and fills allCategory by joining the four
     * categories.
     */
    public String category1, category2, category3, category4, uuid, lastupdated, allCategory, totalQuentity,sampleTotalQuantity;
    /**
     * Must be set before any database method, because each of them passes it to
     * DBAdapter.getDBAdapterInstance.
     */
    public Context context;
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();
    /**
     * Reassigned and shared by the database methods; isExist and insert(ContentValues) do not
     * fetch an adapter themselves and use whatever a caller left here.
     */
    private DBAdapter adapter;
    /**
     * setValues and setForUpdateValues both clear and refill this one object, so a reference
     * returned earlier sees later contents.
     */
    private ContentValues values = new ContentValues();
    /**
     * Read once, when the instance is built; setSchedule_treatmentValues writes this block id, so
     * a later preference change is not seen by an existing instance.
     */
    String block_id_s = PrefUtils.getInstance().getBlockId();
    String device_id_s = PrefUtils.getInstance().getDeviceId();
    String user_id_s = PrefUtils.getInstance().getUser_ID();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSpeciesID() {
        return speciesID;
    }

    public void setSpeciesID(int speciesID) {
        this.speciesID = speciesID;
    }

    public String getCategory1() {
        return category1;
    }

    public void setCategory1(String category1) {
        this.category1 = category1;
    }

    public String getCategory2() {
        return category2;
    }

    public void setCategory2(String category2) {
        this.category2 = category2;
    }

    public String getCategory3() {
        return category3;
    }

    public void setCategory3(String category3) {
        this.category3 = category3;
    }

    public String getCategory4() {
        return category4;
    }

    public void setCategory4(String category4) {
        this.category4 = category4;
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

    public String getAllCategory() {
        return allCategory;
    }

    public String getTotalQuentity() {
        return totalQuentity;
    }

    public void setTotalQuentity(String totalQuentity) {
        this.totalQuentity = totalQuentity;
    }

    public String getSampleTotalQuantity() {
        return sampleTotalQuantity;
    }

    public void setSampleTotalQuantity(String sampleTotalQuantity) {
        this.sampleTotalQuantity = sampleTotalQuantity;
    }

    public void setAllCategory(String allCategory) {
        this.allCategory = allCategory;
    }

    @Override
    public void setAttributes(Object... o) {
        // Positional order is id, type, speciesID, category1 to category4, isactive, uuid,
        // lastupdated; fewer than ten arguments throws ArrayIndexOutOfBoundsException. Integer
        // slots go through toString and parseInt, so "7" and 7 both give 7.
        if (g.checkNull(o[0]) != "") this.id = Integer.parseInt(o[0].toString());
        if (g.checkNull(o[1]) != "") this.type = Integer.parseInt(o[1].toString());
        if (g.checkNull(o[2]) != "") this.speciesID = Integer.parseInt(o[2].toString());
        if (g.checkNull(o[3]) != "") this.category1 = o[3].toString();
        if (g.checkNull(o[4]) != "") this.category2 = o[4].toString();
        if (g.checkNull(o[5]) != "") this.category3 = o[5].toString();
        if (g.checkNull(o[6]) != "") this.category4 = o[6].toString();
        if (g.checkNull(o[7]) != "") this.isactive = Integer.parseInt(o[7].toString());
        if (g.checkNull(o[8]) != "") this.uuid = o[8].toString();
        if (g.checkNull(o[9]) != "") this.lastupdated = o[9].toString();
    }

    /**
     * Treatments are never sent to a server; post always reports false.
     */
    public boolean post() throws JSONException, ExecutionException, InterruptedException {
        return false;
    }

    /**
     * Maps the fields to the snake_case treatment columns and returns the shared values buffer, or
     * null only if an exception is caught.
     */
    public ContentValues setValues() {
        try {
            values.clear();

            values.put("id", this.id);
            values.put("type", this.type);
            values.put("species_id", this.speciesID);
            values.put("category_1", this.category1);
            values.put("category_2", this.category2);
            values.put("category_3", this.category3);
            values.put("category_4", this.category4);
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

    public boolean dataExist(int id) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        boolean flag = false;
        String where = "id=?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        // Any row with this id counts, whether active or not, so save updates an inactive row
        // instead of inserting a second one.
        ArrayList<ContentValues> values = adapter.selectRecordsFromDBList("treatment", where, whereArgs);
        if (values != null && values.size() > 0) {
            flag = true;
        } else {
            flag = false;
        }
        adapter.close();
        return flag;
    }

    /**
     * Insert-or-update keyed on id: with id 5 and a stored row 5, update runs; with no such row,
     * insert runs. Returns true only when the chosen write succeeded.
     */
    public boolean save() {
        if (!dataExist(this.id)) {
            if (insert() == true) {
                return true;
            }
        } else {
            if (update() == true) {
                return true;
            }
        }
        return false;
    }

    public boolean insert() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        // The adapter's result replaces this.id, so after a failed insert id no longer holds the
        // old value.
        int insertedKey = this.id = adapter.insertRecordsInDB("treatment", values);
        adapter.close();

        if (insertedKey > 0) return true;

        return false;
    }

    public boolean update() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        values = setValues();
        // Matches on the current id, so id must be set; if no row has that id, 0 rows are affected
        // and the method returns false.
        String where = "id=" + this.id;
        int roweffected = adapter.updateRecordsInDB("treatment", values, where, null);
        adapter.close();

        if (roweffected > 0) return true;
        return false;
    }

    public boolean delete() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String where = "id=?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        int rawEffected = adapter.deleteRecordInDB("treatment", where, whereArgs);
        adapter.close();
        if (rawEffected > 0) return true;
        return false;
    }

    public boolean getTreatment(int treatment_id) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        boolean flag = false;
        String where = "id=? AND isactive=?";
        // Only rows with isactive 1 load; on a match all ten fields are overwritten from the first
        // row.
        String[] whereArgs = new String[]{String.valueOf(treatment_id), "1"};
        ArrayList<ContentValues> values = adapter.selectRecordsFromDBList("treatment", where, whereArgs);
        if (values != null && values.size() > 0) {
            flag = true;
            ContentValues data = values.get(0);
            // A null id, type, species_id or isactive column makes Integer.parseInt throw
            // NumberFormatException.
            this.setAttributes(
                    Integer.parseInt(data.getAsString("id")),
                    Integer.parseInt(data.getAsString("type")),
                    Integer.parseInt(data.getAsString("species_id")),
                    data.getAsString("category_1"),
                    data.getAsString("category_2"),
                    data.getAsString("category_3"),
                    data.getAsString("category_4"),
                    Integer.parseInt(data.getAsString("isactive")),
                    data.getAsString("uuid"),
                    data.getAsString("lastupdated"));
        } else {
            flag = false;
        }
        adapter.close();
        return flag;
    }

    /**
     * The new Treatment has no context, so it cannot call the database methods until one is set;
     * type and speciesID are not copied and stay 0.
     */
    private Treatment setAllDataFromDb(ContentValues data,String total_q,String sample_t_quanity_q) {
        Treatment treatmentModel = new Treatment();
        treatmentModel.setId(Integer.parseInt(data.getAsString("id")));
        treatmentModel.setIsactive(Integer.parseInt(data.getAsString("isactive")));
        treatmentModel.setTotalQuentity(total_q);
        treatmentModel.setSampleTotalQuantity(sample_t_quanity_q);
        treatmentModel.setCategory1(data.getAsString("category_1"));
        treatmentModel.setCategory2(data.getAsString("category_2"));
        treatmentModel.setCategory3(data.getAsString("category_3"));
        treatmentModel.setCategory4(data.getAsString("category_4"));
        // Java concatenation writes a null category as "null", e.g. "A B null null".
        String allCat = data.getAsString("category_1")
                + " " + data.getAsString("category_2") +
                " " + data.getAsString("category_3") +
                " " + data.getAsString("category_4");
        treatmentModel.setAllCategory(allCat);
        treatmentModel.setUuid(data.getAsString("uuid"));
        treatmentModel.setLastupdated(data.getAsString("lastupdated"));


        return treatmentModel;
    }

    public List<Treatment> getTreatmentByType(int treatment, String species, String schId) {
        List<Treatment> model_list = new ArrayList<>();
        adapter = DBAdapter.getDBAdapterInstance(context);

        // Rows with species_id 0 are returned together with those of the given species.
        String where = "type=? AND isactive=? AND species_id IN (?, ?)";
        String[] whereArgs = new String[]{
                String.valueOf(treatment), "1", "0", species
        };
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("treatment", where, whereArgs);
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                //get the stored total from schedule treatment by treatment id
                String checkQuntity = isExist(list.get(i).getAsString("id"),
                        species, schId);
                String total_q = "",sample_t_quanity_q="";
                // The stored total is split on commas: "12,3" gives total_q "12" and sample "3",
                // "12" gives total "12" and sample "", and an empty total leaves both empty.
                if(checkQuntity.length()>0) {
                    String[] proceed = checkQuntity.split(",");
                    if(proceed.length >0) {
                        total_q = proceed[0];
                    }
                    if(proceed.length >1) {
                        sample_t_quanity_q = proceed[1];
                    }
                }

                Treatment modelData = setAllDataFromDb(list.get(i),total_q,sample_t_quanity_q);
                model_list.add(modelData);
            }
        }
        adapter.close();
        return model_list;
    }

    /**
     * Returns the total of the first active schedule_treatment row for this treatment, species and
     * schedule, or "" when there is none. It reads through the adapter field a caller set and
     * closes it before returning.
     */
    public String isExist(String treatmentId, String species, String schId) {
        String total = "";
        String where = "treatment_id=? AND isactive=? AND species_id=? AND schedule_id=?";
        String[] whereArgs = new String[]{treatmentId, "1", species, schId};
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("schedule_treatment", where, whereArgs);
        if (list != null && list.size() > 0) {
            total = list.get(0).getAsString("total");
        }
        adapter.close();
        return total;
    }

    /**
     * Returns the new row key after an insert, the affected row count after an update, and 0 on
     * failure.
     */
    public int insert_schedule_treatment(String schedule,String div, String type,String species, String treat, String total) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        String  existTreatment = isExist(treat, species, schedule);
        int INSERTED_KEY;
        // An empty result from isExist inserts a full row; otherwise only total and lastupdated
        // are rewritten on the matching active row.
        if(existTreatment.matches("")) {
            ContentValues values = setSchedule_treatmentValues(schedule,div,type,species, treat, total);
            // insert(ContentValues) writes through the adapter field assigned at the top of this
            // method.
            INSERTED_KEY = this.insert(values);
        }else {
            ContentValues values = setForUpdateValues(total);
            INSERTED_KEY = this.update(values, schedule, species, treat);
        }
        return INSERTED_KEY;
    }

    /**
     * The schedule_treatment key replaces this.id, so the Treatment's own id is lost after this
     * call.
     */
    public int insert(ContentValues values) {
        this.id = adapter.insertRecordsInDB("schedule_treatment", values);
        adapter.close();
        if (this.id > 0) return this.id;
        return 0;
    }

    /**
     * Uses the same four conditions as isExist, so it rewrites every active row that isExist would
     * match.
     */
    public int update(ContentValues values,String schedule, String species, String treat) {
        adapter = DBAdapter.getDBAdapterInstance(context);
        int row = 0;
        String where = "treatment_id=? AND isactive=? AND species_id=? AND schedule_id=?";
        String[] whereArg = new String[]{treat, "1", species, schedule};
        row = adapter.updateRecordsInDB("schedule_treatment", values, where, whereArg);
        adapter.close();
        if (row > 0) return row;
        return 0;
    }

    /**
     * Refills the shared buffer with only the new total and an empty lastupdated.
     */
    public ContentValues setForUpdateValues(String total) {
        try {
            values.clear();
            values.put("total", total);
            values.put("lastupdated", "");
            return values;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a separate ContentValues: an active row with empty uuid and lastupdated, dated by
     * Globals.toDaysDateFormat and tagged with the block id from preferences.
     */
    public ContentValues setSchedule_treatmentValues(String schedule, String div_id,  String type,String species, String treat, String total) {
        ContentValues values = new ContentValues();
        try {
            values.clear();
            values.put("created_date", Globals.toDaysDateFormat());
            values.put("schedule_id", schedule);
            values.put("block_id", block_id_s);
            values.put("division_id", div_id);
            values.put("type", type);
            values.put("species_id", species);
            values.put("treatment_id", treat);
            values.put("total", total);
            values.put("isactive", "1");
            values.put("uuid", "");
            values.put("lastupdated", "");
            return values;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }
}
