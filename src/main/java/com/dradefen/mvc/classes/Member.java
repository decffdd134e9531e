/*
 * Holds one row of the local member table and copies it between its fields, a ContentValues map
 * and the database through DBAdapter. Each method fetches, uses and closes the adapter, so the
 * context field must be set first. save checks dataExist and then inserts or updates, and the list
 * readers build a new Member for each row. Fingerprint data is handled apart from the regular
 * columns: setValues never writes it, updateFingerPrint writes it along with lastupdated,
 * getAllMemberForRegistration filters on it, and getAllFPTemplates reads it back as FingerPrintDTO
 * objects through a dedicated adapter query.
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

public class Member implements Classes{
    public int id;
    public String created;
    public int divisionID;
    public String name;
    public String designation;
    public int isactive;
    public String uuid;
    public String lastupdated;
    /**
     * Must be assigned before any database method, because each one passes it to
     * DBAdapter.getDBAdapterInstance.
     */
    public Context context;
    private DBAdapter adapter;
    public HttpCommunication hc = new HttpCommunication();
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();
    private static final String TAG = Member.class.getSimpleName();
    /**
     * Held only in memory: no database method reads or writes it, and setAllDataFromDb starts it
     * at false.
     */
    public boolean isMemberChecked;
    /**
     * Raw template bytes kept only on the object; no method shown here stores them in the member
     * table.
     */
    byte[] template;

    public byte[] getTemplate() {
        return template;
    }

    public void setTemplate(byte[] template) {
        this.template = template;
    }


    public int getId(){
        return id;
    }

    public String getCreated(){
        return created;
    }

    public int getDivisionID(){
        return divisionID;
    }

    public String getName(){
        return name;
    }

    public String getDesignation(){
        return designation;
    }

    public int getIsactive(){
        return isactive;
    }

    public String getUuid(){
        return uuid;
    }

    public String getLastupdated(){
        return lastupdated;
    }

    public boolean isMemberChecked() {
        return isMemberChecked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDivisionID(int divisionID) {
        this.divisionID = divisionID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setLastupdated(String lastupdated) {
        this.lastupdated = lastupdated;
    }

    public void setMemberChecked(boolean memberChecked) {
        isMemberChecked = memberChecked;
    }

    /**
     * A single reusable map that setValues clears and refills; insert and update store the
     * returned reference back here.
     */
    private ContentValues values = new ContentValues();

    /**
     * Arguments are positional: 0 id, 1 created, 2 division id, 3 name, 4 designation, 5 isactive,
     * 6 uuid, 7 last-updated. Passing fewer than eight throws ArrayIndexOutOfBoundsException. A
     * field is set only when its checkNull test passes, otherwise it keeps its value. Positions 0,
     * 2 and 5 are parsed with Integer.parseInt, which throws on non-numeric text.
     */
    @Override
    public void setAttributes(Object... args) {
        if((g.checkNull(args[0])) != ""){
            this.id                 = Integer.parseInt(args[0].toString());
        }
        if((g.checkNull(args[1])) != ""){
            this.created            = args[1].toString();
        }
        if((g.checkNull(args[2])) != ""){
            this.divisionID         = Integer.parseInt(args[2].toString());
        }
        if((g.checkNull(args[3])) != ""){
            this.name               = args[3].toString();
        }
        if((g.checkNull(args[4])) != ""){
            this.designation        = args[4].toString();
        }
        if((g.checkNull(args[5])) != ""){
            this.isactive           = Integer.parseInt(args[5].toString());
        }
        if((g.checkNull(args[6])) != ""){
            this.uuid               = args[6].toString();
        }
        if((g.checkNull(args[7])) != ""){
            this.lastupdated        = args[7].toString();
        }
    }

    /**
     * created is stored under created_date and divisionID under division_id. The map is cleared
     * first so no earlier keys survive, and the shared instance is returned, or null if filling it
     * throws.
     */
    public ContentValues setValues(){
        try {
            values.clear();
            values.put("id", this.id);
            values.put("created_date", this.created);
            values.put("division_id", this.divisionID);
            values.put("name", this.name);
            values.put("designation", this.designation);
            values.put("isactive", this.isactive);
            values.put("uuid", this.uuid);
            values.put("lastupdated", this.lastupdated);
            // The fingerprint is left out, so a saved member keeps its stored template; a new row
            // gets the column's default ''.
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }
        return values;
    }

    /**
     * True when any row, active or not, has the passed id, which is bound as a query argument.
     */
    public boolean dataExist(int id) {
        boolean flag = false;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "id=?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("member", whereClause, whereArgs);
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
     * Replaces this.id with the id the adapter returns; a result of zero or below counts as
     * failure and is still kept in this.id.
     */
    public boolean insert(){
        adapter = DBAdapter.getDBAdapterInstance(context);
        this.values = setValues();
        this.id = adapter.insertRecordsInDB("member", values);
        adapter.close();
        return this.id > 0;
    }

    /**
     * Targets the row whose id equals this.id, written straight into the where clause with no
     * where arguments, and returns true when at least one row changed.
     */
    public boolean update(){
        int i;
        adapter = DBAdapter.getDBAdapterInstance(context);
        this.values = setValues();
        String whereClause = "id=" + String.valueOf(this.id);
        i = adapter.updateRecordsInDB("member", this.values, whereClause, null);
        adapter.close();
        return i > 0;
    }

    /**
     * Deletes the row matching this.id and returns true only if one or more rows were removed.
     */
    public boolean delete(){
        int i;
        adapter = DBAdapter.getDBAdapterInstance(context);
        String whereClause = "id=?";
        String[] whereArgs = new String[] {
                String.valueOf(this.id)
        };
        i = adapter.deleteRecordInDB("member", whereClause, whereArgs);
        adapter.close();
        return i > 0;
    }

    public boolean post() throws JSONException, ExecutionException, InterruptedException {
        return false;
    }

    /**
     * Returns active members only, each built through setAttributes; a null id, division_id or
     * isactive column makes Integer.parseInt throw NumberFormatException.
     */
    public ArrayList<Member> getMemberList() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        ArrayList<Member> mList = new ArrayList<>();
        String whereClause = "isactive=?";
        String[] whereArgs = new String[]{
                String.valueOf(1)
        };
        ArrayList<ContentValues> listMember = adapter.selectRecordsFromDBList("member", whereClause, whereArgs);
        if(listMember != null && listMember.size() > 0){
            for(ContentValues values : listMember) {
                Member member = new Member();
                member.setAttributes(
                        Integer.parseInt(values.getAsString("id")),
                        values.getAsString("created_date"),
                        Integer.parseInt(values.getAsString("division_id")),
                        values.getAsString("name"),
                        values.getAsString("designation"),
                        Integer.parseInt(values.getAsString("isactive")),
                        values.getAsString("uuid"),
                        values.getAsString("lastupdated")
                );
                mList.add(member);
            }
        }
        adapter.close();
        return mList;
    }

    /**
     * Copies one row into a new Member with isMemberChecked false and no template; the context is
     * not copied, so a caller must set it before that object uses the database.
     */
    private Member setAllDataFromDb(ContentValues values){
        Member member = new Member();
        member.setId(Integer.parseInt(values.getAsString("id")));
        member.setCreated(values.getAsString("created_date"));
        member.setDivisionID(Integer.parseInt(values.getAsString("division_id")));
        member.setName(values.getAsString("name"));
        member.setDesignation(values.getAsString("designation"));
        member.setIsactive(Integer.parseInt(values.getAsString("isactive")));
        member.setUuid(values.getAsString("uuid"));
        member.setLastupdated(values.getAsString("lastupdated"));
        member.setMemberChecked(false);
        return member;
    }

    /**
     * Returns every member row whatever its isactive value, using the adapter's select without a
     * where clause, and an empty list when the table has no rows.
     */
    public List<Member> getAllMember() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        List<Member> list = new ArrayList<>();
        list.clear();
        ArrayList<ContentValues> listMember = adapter.selectRecordsFromDBList("member");
        if(listMember != null && listMember.size() > 0){
            for(int i = 0; i < listMember.size(); i++) {
                Member member = setAllDataFromDb(listMember.get(i));
                list.add(member);
            }
        }
        adapter.close();
        return list;
    }

    // Active members without a registered fingerprint
    public List<Member> getAllMemberForRegistration() {
        adapter = DBAdapter.getDBAdapterInstance(context);
        List<Member> list = new ArrayList<>();
        list.clear();
        // A row qualifies only when both conditions hold. Results come through setAllDataFromDb,
        // so each has isMemberChecked false and no template bytes.
        String whereClause = "fingerprint=? AND isactive=?";
        String[] whereArgs = new String[]{
                "",
                String.valueOf(1)
        };
        ArrayList<ContentValues> listMember = adapter.selectRecordsFromDBList("member", whereClause, whereArgs);
        if(listMember != null && listMember.size() > 0){
            for(int i = 0; i < listMember.size(); i++) {
                Member member = setAllDataFromDb(listMember.get(i));
                list.add(member);
            }
        }
        adapter.close();
        return list;
    }

    /**
     * Changes only the fingerprint and lastupdated columns of the row whose id comes from the DTO,
     * setting lastupdated to an empty value. Returns the affected row count, with any negative
     * adapter result clamped to 0.
     */
    public int updateFingerPrint(FingerPrintDTO fingerPrintDTO) {
        int count = 0;
        adapter = DBAdapter.getDBAdapterInstance(context);
        ContentValues values = new ContentValues();
        values.put("fingerprint", fingerPrintDTO.getTemplate());
        values.put("lastupdated", "");
        String whereClause = "id=" + fingerPrintDTO.getId();
        count = adapter.updateRecordsInDB("member", values, whereClause, null);
        adapter.close();
        return count <= 0 ? 0 : count;
    }

    /**
     * The list created first is replaced by whatever rawQueryForFP returns, so the result is
     * exactly the adapter's list.
     */
    public List<FingerPrintDTO> getAllFPTemplates() {
        List<FingerPrintDTO> fpList = new ArrayList<>();
        adapter = DBAdapter.getDBAdapterInstance(context);
        fpList = adapter.rawQueryForFP();
        return fpList;
    }
}
