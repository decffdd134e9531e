/*
 * A RecyclerView adapter that lists Schedule rows as cards and, depending on the screen mode
 * string passed in, lets the user edit, reschedule or deactivate a row. Binding fills each card
 * and sends the edit and delete icons through yes/no alert dialogs. Confirming an edit calls
 * openSchedule, which loads the gram panchayat divisions of the stored block, builds a form dialog
 * and preselects its GP and village spinners from the row's ids. Submitting the form runs
 * UpdatePendingData, which writes through Schedule and Awareness and then changes schedulelist in
 * place. The dialog widgets, division lists, isBlockFlow and selectedDateDB are adapter fields
 * shared by the dialog's listeners and the save step, so each openSchedule call overwrites the
 * state of the previous dialog.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradefen.mvc.classes.Awareness;
import com.dradefen.mvc.classes.Division;
import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each card is one entry of schedulelist, so positions in the list and in the RecyclerView are the
 * same index.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.DataObjectHolder>
{

    private static String LOG_TAG = "ScheduleAdapter";
    private static MyClickListener myClickListener;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private TextView from;
    private TextView to;
    private EditText mCalendar , mCommentED;
    private Button mClose , mSubmit;
    private LinearLayout mHeader,mFromHeader,ll_for_resche_coment;
    private RadioGroup mFromLocation;
    private RadioButton mFromBlock , mFromOthers;
    private TextView mCommentText;

    private ImageView mAdd;
    private ImageView iv_edit_action;
    ImageView iv_delete;
    LinearLayout spinner_load;
    private RecyclerView mRecyclerView;
    private Spinner mToVillage , mFromVillage  , mToGP , mFromGP;
    private TextView tv_awreness_to;

    private Spinner spinner_to_awarness_village,spinner_to_awarness_gp;

    private TextView dateShow;
    private TextView mLabel , schedule_id;

    /**
     * Shared singleton used here for date formatting, random codes, starting activities and the
     * calendar picker.
     */
    Globals g = Globals.getInstance();

    /**
     * Backing lists for the spinners; each is cleared and refilled in place, and index 0 is always
     * a prompt string, so spinner index i+1 matches index i of the matching division list.
     */
    ArrayList<String> awarenessSpinerList = new ArrayList<String>();
    ArrayList<String> villageSpinerList   = new ArrayList<String>();
    ArrayList<String> villageSpinerList_to   = new ArrayList<String>();
    ArrayList<String> gramPanchayatSpinerList   = new ArrayList<String>();
    Schedule schedule;

    Context mContext;

    /**
     * Division lists parallel to the spinner lists above; the save step reads them at
     * selectedItemPosition - 1 to turn a spinner choice back into a division id.
     */
    List<Division> village_division_list,village_division_list_to,gp_division_list,awareness_division_list_to;

    String givenString = "";

    /**
     * True when the trip starts at the user's own block; set when the dialog opens and by the
     * radio group, and read by both the submit check and UpdatePendingData.
     */
    Boolean isBlockFlow  = true;
    /**
     * Read once when the adapter is built; block_id_s goes through Integer.parseInt in several
     * places, so it must hold a plain integer or those calls throw NumberFormatException.
     */
    String block_id_n = PrefUtils.getInstance().getBlockName(),block_id_s=PrefUtils.getInstance().getBlockId();
    private ArrayList<Schedule> schedulelist;
    private String mScreen;
    /**
     * Database-format date from the calendar callback; an empty value tells UpdatePendingData to
     * keep the row's existing date.
     */
    String selectedDateDB = "";
    TextView change_txt;

    /**
     * mScreen is compared with "dashboard", "schedule", "pending" and "approved". mContext is cast
     * to BaseDrawerActivity and to Activity further down, so it must be an instance of both.
     */
    public ScheduleAdapter(ArrayList<Schedule> schedulelist, String mScreen, Context mContext)
    {
        this.schedulelist = schedulelist;
        this.mScreen = mScreen;
        this.mContext = mContext;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType)
    {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_card_view, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position)
    {
        holder.code.setText(schedulelist.get(position).getScheduleCode());
        // Stored dates are converted through Globals into the general display format before they
        // are shown.
        holder.date.setText(g.getFormatedDate(schedulelist.get(position).getScheduleDate(), g.GENERAL_DATE_FORMAT));
        holder.from.setText(schedulelist.get(position).getFromName());
        holder.to.setText(schedulelist.get(position).getToName());

        holder.tv_awreness_to.setText(schedulelist.get(position).getAwarnessVillName());

        // The awareness row is shown only when the row carries a non-empty awareness village name,
        // so it is hidden for an empty name.
        if(holder.tv_awreness_to.getText().length() > 0){
            holder.ll_awarness.setVisibility(View.VISIBLE);
        }else{
            holder.ll_awarness.setVisibility(View.GONE);
        }

        // Visibility is set on every bind because holders are recycled and would otherwise keep
        // the state of an earlier row.
        showAction(holder);
        // String.matches takes a regular expression; these mode words hold no special characters,
        // so it acts as a full equality test here.
        if(mScreen.matches("dashboard"))
        {
            holder.ll_main.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    g.startNewActivity(mContext, TodayScheduleActivity.class, false);
                }
            });
        }

        if(mScreen.matches("approved"))
        {
            // In approved mode the edit icon stands for rescheduling, which UpdatePendingData
            // handles by creating a new schedule.
            holder.edit.setImageResource(R.drawable.ic_reschedule_24dp);
        }

        // position is the index at bind time; every list change in this class calls
        // notifyDataSetChanged, which rebinds all rows, so the captured index is refreshed.
        holder.edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                android.app.AlertDialog.Builder builder;
                // The Material alert theme exists only from API 21, so older devices fall back to
                // the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new android.app.AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new android.app.AlertDialog.Builder(mContext);
                }
                builder.setTitle("SCHEDULE STATUS ")
                        .setMessage("Do you want to update your schedule")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openSchedule(position);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // An empty handler is enough, since the dialog closes itself when any
                            // of its buttons is pressed.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener()
        {
           @Override
           public void onClick(View view)
           {
               android.app.AlertDialog.Builder builder;
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                   builder = new android.app.AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
               } else {
                   builder = new android.app.AlertDialog.Builder(mContext);
               }
               builder.setTitle("SCHEDULE STATUS ")
                       .setMessage("Do you want to delete your schedule")
                       .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                               deletePendingSchedule(position);
                           }
                       })
                       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                           }
                       })
                       .setIcon(android.R.drawable.ic_dialog_alert)
                       .show();
           }
        });

    }

    /**
     * Uppercases the first character of each space-separated word and rejoins with single spaces,
     * e.g. "gram panchayat office" gives "Gram Panchayat Office". Every word must be non-empty: an
     * empty string, a leading space or two spaces in a row make charAt(0) throw
     * StringIndexOutOfBoundsException. Trailing spaces are dropped by split.
     */
    public static String toTitleCase(String input) {
        String[] words = input.split(" ");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            sb.append(Character.toUpperCase(words[i].charAt(0)))
                    .append(words[i].substring(1)).append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Builds and shows the edit or reschedule dialog for one row. The GP list is loaded first,
     * then all views are bound, the from-location mode is chosen from the row's FromID, listeners
     * are attached and the GP spinners are preselected, which in turn fills the village spinners.
     */
    private void openSchedule(final int position) {

        // Order matters: getAllData sets gp_division_list, gpspinnerDAtaFetch reads it to build
        // the GP names, and gpSpiner1 further down needs both.
        getAllData();
        gpspinnerDAtaFetch();
        // No date is picked yet in this dialog, so the row keeps its own unless one is.
        selectedDateDB = "";

        final Dialog dialog = new Dialog(mContext);

        // Android requires window features to be requested before setContentView, so this call has
        // to stay first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.schedule_create_card_view);

        Window window = dialog.getWindow();
        // setLayout runs after the content view is set so the dialog fills the screen width while
        // keeping its natural height.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        mHeader = (LinearLayout) dialog.findViewById(R.id.ll_header);
        mHeader.setVisibility(View.VISIBLE);
        mCalendar = (EditText) dialog.findViewById(R.id.et_calendar);
        mCommentED = (EditText) dialog.findViewById(R.id.et_comment);
        mFromLocation = (RadioGroup) dialog.findViewById(R.id.radio_group);
        mFromHeader = (LinearLayout) dialog.findViewById(R.id.ll_from_others);
        ll_for_resche_coment = (LinearLayout) dialog.findViewById(R.id.ll_for_resche_coment);
        change_txt = (TextView) dialog.findViewById(R.id.change_txt);
        // The comment row starts hidden and is shown only in approved mode, where the comment is
        // saved with the new schedule.
        ll_for_resche_coment.setVisibility(View.GONE);
        tv_awreness_to = (TextView) dialog.findViewById(R.id.tv_awreness_to);
        tv_awreness_to.setText(schedulelist.get(position).getAwarnessVillName());
        mFromBlock = (RadioButton) dialog.findViewById(R.id.rb_block);
        mFromOthers = (RadioButton) dialog.findViewById(R.id.rb_others);
        mFromGP = (Spinner) dialog.findViewById(R.id.spinner_from_gp);
        mFromVillage = (Spinner) dialog.findViewById(R.id.spinner_from_village);

        mToGP = (Spinner) dialog.findViewById(R.id.spinner_to_gp);
        schedule_id=(TextView)dialog.findViewById(R.id.tv_schedule_code);
        from = (TextView) dialog.findViewById(R.id.tv_schedule_from);
        from.setText(schedulelist.get(position).getFromName());
        to = (TextView) dialog.findViewById(R.id.tv_schedule_to);
        to.setText(schedulelist.get(position).getToName());
        dateShow = (TextView) dialog.findViewById(R.id.tv_schedule_date);

        spinner_to_awarness_gp = (Spinner) dialog.findViewById(R.id.spinner_to_awarness_gp);
        spinner_to_awarness_village = (Spinner) dialog.findViewById(R.id.spinner_to_awarness_village);

        dateShow.setText(g.getFormatedDate(schedulelist.get(position).getScheduleDate(), g.GENERAL_DATE_FORMAT));
        schedule_id.setText(schedulelist.get(position).getScheduleCode());
        mToVillage = (Spinner) dialog.findViewById(R.id.spinner_to_village);
        // The field shows the display-format date; the database-format date is kept apart in
        // selectedDateDB.
        mCalendar.setText(g.getFormatedDate(schedulelist.get(position).getScheduleDate(), g.GENERAL_DATE_FORMAT));
        mSubmit = (Button) dialog.findViewById(R.id.btn_submit);
        mClose = (Button) dialog.findViewById(R.id.btn_close);

        if(mScreen.matches("approved")){
            ll_for_resche_coment.setVisibility(View.VISIBLE);
            change_txt.setText(R.string.schedule_reschedule);
        }
        if(mScreen.matches("pending")){
           change_txt.setText(R.string.schedule_update);
        }
        final Calendar myCalendar = Calendar.getInstance();
        // If the row starts at the user's block, the radio button for the block is checked and the
        // from GP and village section is hidden; any other FromID is treated as a village and that
        // section is shown.
        if (schedulelist.get(position).getFromID()==Integer.parseInt(block_id_s) )
        {
            mFromLocation.check(mFromBlock.getId());
            mFromHeader.setVisibility(View.GONE);
            isBlockFlow = true;
        }
        else
        {
            mFromLocation.check(mFromOthers.getId());
            isBlockFlow = false;
            mFromHeader.setVisibility(View.VISIBLE);
        }

        // Checks run in order: To village, then From village, then the date, and each failure
        // shows a Snackbar and leaves the dialog open.
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mCalendarText = mCalendar.getText().toString().trim();


                // An ArrayAdapter reports an item's position as its id, so an id above 0 means a
                // real village and not the prompt.
                if((mToVillage.getCount() > 0)  && (mToVillage.getSelectedItemId() > 0)) {

                    // && binds tighter than ||, so this reads isBlockFlow || (count > 0 && From id
                    // > 0): in block flow the From village is not checked at all.
                    if (isBlockFlow || (mToVillage.getCount() > 0) && (mFromVillage.getSelectedItemId() > 0)) {

                        if(mCalendarText.isEmpty())
                        {
                            Snackbar.make(view, "Please Select Date!", Snackbar.LENGTH_LONG).show();
                        }
                    	else {
                            // A positive result means the save succeeded; only then is the dialog
                            // dismissed, so on failure the user can retry with the same input.
                            int created = UpdatePendingData(position);

                            if(created > 0)
                            {
                                Toast.makeText(mContext, "Data Save successfully." , Toast.LENGTH_SHORT).show();
                                if(dialog != null)
                                dialog.dismiss();
                            }
                            else
                            {
                                Snackbar.make(view, "Data not save successfully.Please try again!", Snackbar.LENGTH_LONG).show();
                            }

                        }

                    }
                    else {
                        Snackbar.make(view, "Please Select From location!", Snackbar.LENGTH_LONG).show();
                    }
                }else {
                    Snackbar.make(view, "Please Select To location!", Snackbar.LENGTH_LONG).show();
                }


            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel(myCalendar);
            }

        };




        mCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker returns the date twice, once formatted for the field and once in
                // database form for the save.
                g.OpenCalender((Activity)mContext, "previousDayDisable", new Globals.GetCalenderValue() {
                    @Override public void selectedDate(String selectedDate) {
                        mCalendar.setText(selectedDate);
                    }

                    @Override public void selectedDateDb(String selectedDateDB) {
                        // The callback parameter shadows the field, so the outer instance must be
                        // named explicitly for the value to reach UpdatePendingData.
                        ScheduleAdapter.this.selectedDateDB = selectedDateDB;
                    }
                });
            }
        });

        // Switching the radio group shows or hides the from section and flips isBlockFlow, which
        // decides how UpdatePendingData picks the from id and name.
        mFromLocation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

                if (mFromBlock.getId() == checkId) {
                    mFromHeader.setVisibility(View.GONE);
                    isBlockFlow = true;
                } else {
                    mFromHeader.setVisibility(View.VISIBLE);
                    isBlockFlow = false;
                }

            }
        });

        // Mode 1 binds the from-GP spinner, mode 2 the to-GP spinner, and mode 3 the awareness GP
        // spinner. Each preselects the GP that is parent of the stored village.
        final int awarenessVillageId = new Schedule().dataForAwarness(String.valueOf(schedulelist.get(position).getId()), "division_id_to");
        gpSpiner1(1,schedulelist.get(position).getFromID());
        gpSpiner1(2,schedulelist.get(position).getToID());
        gpSpiner1(3,awarenessVillageId);

        // A spinner reports its selection once it is laid out, so the GP preselected by gpSpiner1
        // arrives here too, and this is what first fills the from-village spinner. Index 0 is the
        // prompt and is ignored; otherwise index position1 - 1 gives the GP in gp_division_list.
        // The row's FromID is passed so the stored village is preselected when it belongs to this
        // GP, and the prompt otherwise.
        mFromGP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id)
            {
                if(position1>0)
                {
                    changeVillage(gp_division_list.get(position1-1).getId() , schedulelist.get(position).getFromID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Same pattern for the destination: the chosen GP's villages fill mToVillage and
        // village_division_list_to, preselecting the row's ToID when present.
        mToGP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id)
            {
                if(position1>0)
                {
                    changeVillagesecond(gp_division_list.get(position1-1).getId(),schedulelist.get(position).getToID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // The parameter named position shadows the row index here; this listener only needs
        // awarenessVillageId, which was captured when the dialog opened.
        spinner_to_awarness_gp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(position>0)
                {
                    changeVillageAwarness(gp_division_list.get(position-1).getId(), awarenessVillageId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Touches outside do not close the dialog, so edits are lost only through Close or the
        // back button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void updateDateLabel(Calendar myCalendar) {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        mCalendar.setText(sdf.format(myCalendar.getTime()));
    }
     /**
      * Loads the villages whose parent is gp_id into village_division_list and mFromVillage, with
      * the prompt at index 0. For example, villages A (id 7) and B (id 9) with village_id 9 give
      * ["Select your Village Name", "A", "B"] and selection 2; a village_id not in the list leaves
      * the prompt selected.
      */
     private void changeVillage(int gp_id, int village_id) {

         village_division_list= ((BaseDrawerActivity) mContext).divisionDataCall( gp_id,"parent_id");

         villageSpinerList.clear();
         villageSpinerList.add("Select your Village Name");

         int position_village=0;

         for (int i = 0; i <village_division_list.size() ; i++) {

             villageSpinerList.add(village_division_list.get(i).getName());
             if (village_division_list.get(i).getId()==village_id) {
                 position_village=i+1;

             }
         }

         ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, villageSpinerList);
         spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         mFromVillage.setAdapter(spinnerArrayAdapter1);
         mFromVillage.setSelection(position_village);

     }

    /**
     * Mirror of changeVillage for the destination side, writing village_division_list_to and
     * mToVillage, which the submit check and UpdatePendingData both read.
     */
    private void changeVillagesecond(int gp_id, int village_id) {

        village_division_list_to= ((BaseDrawerActivity) mContext).divisionDataCall( gp_id,"parent_id");

        villageSpinerList_to.clear();
        villageSpinerList_to.add("Select your Village Name");

        int position_village=0;

        for (int i = 0; i <village_division_list_to.size() ; i++) {

            villageSpinerList_to.add(village_division_list_to.get(i).getName());
            if (village_division_list_to.get(i).getId()==village_id) {
               position_village=i+1;

            }
        }

        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, villageSpinerList_to);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mToVillage.setAdapter(spinnerArrayAdapter1);
        mToVillage.setSelection(position_village);

    }

    /**
     * Fills the awareness village spinner for gp_id, preselecting village_id if present, otherwise
     * the prompt.
     */
    private void changeVillageAwarness(int gp_id, int village_id) {

        // The list is kept in a field because UpdatePendingData maps the awareness spinner's
        // position back to a village id through it.
        awareness_division_list_to= ((BaseDrawerActivity) mContext).divisionDataCall( gp_id,"parent_id");

        awarenessSpinerList.clear();
        awarenessSpinerList.add("Select your Village Name");

        int position_village=0;

        for (int i = 0; i <awareness_division_list_to.size() ; i++) {

            awarenessSpinerList.add(awareness_division_list_to.get(i).getName());
            if (awareness_division_list_to.get(i).getId()==village_id) {
                position_village=i+1;
            }
        }

        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, awarenessSpinerList);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_to_awarness_village.setAdapter(spinnerArrayAdapter2);
        spinner_to_awarness_village.setSelection(position_village);

    }

    /**
     * Each mode sets both icons: dashboard and schedule hide both, pending shows both, approved
     * shows only edit. Any other mScreen value leaves them as the layout or an earlier bind set
     * them.
     */
    private void showAction(DataObjectHolder holder)
    {
        if("dashboard".equals(mScreen) || "schedule".equals(mScreen))
        {
            holder.edit.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        }

        if("pending".equals(mScreen))
        {
            holder.edit.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
        }

        if("approved".equals(mScreen))
        {
            holder.edit.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
        }
    }

    private  void getAllData()
    {

        // The gram panchayats are the divisions whose parent is the stored block id.
        gp_division_list = ((BaseDrawerActivity) mContext).divisionDataCall(Integer.parseInt(block_id_s),"parent_id");


    }

    private void gpspinnerDAtaFetch()
    {

        // Rebuilt from gp_division_list with the prompt first, so GP spinner index i+1 is
        // gp_division_list index i.
        gramPanchayatSpinerList.clear();
        gramPanchayatSpinerList.add("Select your Gram Panchayat");

        for (int i = 0; i < gp_division_list.size(); i++)
        {

            gramPanchayatSpinerList.add(gp_division_list.get(i).getName());
        }
    }

    /**
     * Finds the GP that is the parent of village_id and returns its spinner index, list index + 1.
     * For example, a parent of 12 with GP ids [10, 12] returns 2. An id whose parent is not in
     * gp_division_list returns 0, the prompt, and the village spinner for that side is then left
     * unfilled.
     */
    private int getPositionOfSelectedITem(int village_id)
    {

        int position=0;


        int liveParent= new Division().getParentId(village_id);

        for (int i = 0; i <gp_division_list.size() ; i++) {

            if (liveParent==gp_division_list.get(i).getId() )
            {
                position=i+1;
                break;
            }
        }

        return position;

    }

    /**
     * All three GP spinners share one adapter over gramPanchayatSpinerList; no values other than
     * 1, 2 and 3 change nothing.
     */
    private void gpSpiner1(int no, int villageId) {

        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, gramPanchayatSpinerList);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(no==1)
        {
            int position_gp = getPositionOfSelectedITem(villageId);
            mFromGP.setAdapter(spinnerArrayAdapter1);
            mFromGP.setSelection(position_gp);
        }
        else if(no==2)
        {
            int position_gp = getPositionOfSelectedITem(villageId);
            mToGP.setAdapter(spinnerArrayAdapter1);
            mToGP.setSelection(position_gp);
        }
        else if(no==3)
        {
            spinner_to_awarness_gp.setAdapter(spinnerArrayAdapter1);
            spinner_to_awarness_gp.setSelection(getPositionOfSelectedITem(villageId));
        }
    }

    /**
     * Saves the dialog's choices and updates schedulelist; returns the result of the Schedule
     * call, or 0 if it failed. In block flow the from side is the block from preferences;
     * otherwise it is the selected from village. Both village lookups subtract 1 to skip the
     * prompt, which the submit check has already ruled out.
     */
    private int UpdatePendingData(int position)
    {

        int from_block_id ,to_block_id;
        String from_name ,to_name;

        Schedule schedule = new Schedule();

        if (isBlockFlow)
        {
            // Only the To village needs a lookup here; the from id and name come from the stored
            // block preferences.
            to_block_id = village_division_list_to.get(mToVillage.getSelectedItemPosition()-1).getId();
            from_name = block_id_n;
            from_block_id = Integer.parseInt(block_id_s);
            to_name = mToVillage.getSelectedItem().toString();
        }
        else
        {
            from_name = mFromVillage.getSelectedItem().toString();
            to_name = mToVillage.getSelectedItem().toString();

            from_block_id =  village_division_list.get(mFromVillage.getSelectedItemPosition()-1).getId();
            to_block_id = village_division_list_to.get(mToVillage.getSelectedItemPosition()-1).getId();
        }

        int resp = 0;

        // Keep the original date when no new one was picked
        if(selectedDateDB.matches("")){
            selectedDateDB = schedulelist.get(position).getScheduleDate();
        }

        if( "approved".equals(mScreen) ) {
            // Rescheduling creates a new schedule referencing the old one and deactivates the old one
            String randomId =  g.getRandomId();
            // The old row's id is passed as the reference, and a fresh random code is used for the
            // new row. The result is used below as the new schedule's id when awareness is saved,
            // so a positive value serves both as success and as that id.
            resp = schedule.saveSchedule(selectedDateDB , String.valueOf(from_block_id) , String.valueOf(to_block_id) , randomId , mCommentED.getText().toString() , schedulelist.get(position).getId());

            if(resp > 0) {
                // The old schedule is set inactive only when the new one was saved.
                schedule.updateSchedule(String.valueOf(schedulelist.get(position).getId()) , "0");
                // An awareness village is saved for the new schedule only when a real village, not
                // the prompt, is selected.
                if ((spinner_to_awarness_village.getCount() > 0 ) && (spinner_to_awarness_village.getSelectedItemId() > 0) ) {
                    String villageIdAware = String.valueOf(awareness_division_list_to.get(spinner_to_awarness_village.getSelectedItemPosition()-1).getId());
                    new Awareness().saveAwareNess(String.valueOf(resp) , villageIdAware );
                }
                // The superseded row no longer belongs in this list, so it is removed and every
                // row is rebound.
                schedulelist.remove(position);
                notifyDataSetChanged();
            }

        } else {
            // Pending and other modes update the existing row in place rather than creating a new
            // one.
            Awareness awarenessTbl = new Awareness();
            resp = schedule.updateSchedule(schedulelist.get(position).getId() , selectedDateDB , String.valueOf(from_block_id) , String.valueOf(to_block_id));
            String villageNameAware = "";
            if(resp > 0) {
                if ((spinner_to_awarness_village.getCount() > 0 ) && (spinner_to_awarness_village.getSelectedItemId() > 0) ) {
                    String villageIdAware = String.valueOf(awareness_division_list_to.get(spinner_to_awarness_village.getSelectedItemPosition()-1).getId());
                    // The awareness record is updated if one exists for this schedule and created
                    // otherwise, so one schedule never gets two saves here.
                    if(awarenessTbl.awarenessDataExist(schedulelist.get(position).getId())){
                        awarenessTbl.updateAwareNess(String.valueOf(schedulelist.get(position).getId()) , villageIdAware , 1);
                    }else {
                        awarenessTbl.saveAwareNess(String.valueOf(schedulelist.get(position).getId()) , villageIdAware);
                    }
                    // The chosen name is kept so the rebuilt row can show it on its card without a
                    // reload.
                    villageNameAware = spinner_to_awarness_village.getSelectedItem().toString();
                }else{
                    // With no awareness village chosen, the existing record is updated with "-1"
                    // and 3 in place of a village id.
                    awarenessTbl.updateAwareNess(String.valueOf(schedulelist.get(position).getId()) , "-1" ,3);
                }
                // The refreshed row copies most fields from the old one. Date, from and to ids and
                // names, and the awareness name come from the dialog, while refID and isactive are
                // set to 0.
                Schedule scheduleObj = new Schedule();
                scheduleObj.setId(schedulelist.get(position).getId());
                scheduleObj.setCreated(schedulelist.get(position).getCreated());
                scheduleObj.setBlockID(schedulelist.get(position).getBlockID());
                scheduleObj.setUserID(schedulelist.get(position).getUserID());
                scheduleObj.setScheduleDate(selectedDateDB);
                scheduleObj.setScheduleCode(schedulelist.get(position).getScheduleCode());
                scheduleObj.setToID(to_block_id);
                scheduleObj.setFromID(from_block_id);
                scheduleObj.setToName(to_name);
                scheduleObj.setFromName(from_name);
                scheduleObj.setApproved(schedulelist.get(position).getApproved());
                scheduleObj.setApprovedDate(schedulelist.get(position).getApprovedDate());
                scheduleObj.setApprovedBy(schedulelist.get(position).getApprovedBy());
                scheduleObj.setStatus(schedulelist.get(position).getStatus());
                scheduleObj.setRefID(0);
                scheduleObj.setIsactive(0);
                scheduleObj.setUuid(schedulelist.get(position).getUuid());
                scheduleObj.setLastupdated(schedulelist.get(position).getLastupdated());
                scheduleObj.setAwarnessVillName(villageNameAware);

                // Removing and re-adding at the same index keeps the list order, so the edited
                // card stays where it was.
                schedulelist.remove(position);
                schedulelist.add(position, scheduleObj);

                notifyDataSetChanged();
            }
        }
        // resp stays 0 when the database call reports no change, which the submit handler shows as
        // a failed save.
        return resp;
    }

    /**
     * Deactivates the row by passing "-1" for isactive rather than deleting it. The card is
     * removed and a toast is shown only when the update reports success; on failure nothing
     * changes and no message appears.
     */
    private void deletePendingSchedule(int position) {
        int schedule_id = schedulelist.get(position).getId();
        boolean isUpdated = new Schedule().updateSchedule(String.valueOf(schedule_id), "-1" , "isactive");
        if(isUpdated){
            schedulelist.remove(position);
            notifyDataSetChanged();
            Toast.makeText(mContext, "Data Deleted successfully", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount()
    {
        // Reads the live list, so removals made in UpdatePendingData or deletePendingSchedule
        // shrink the count on the next layout.
        return schedulelist.size();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
    {

        TextView date;
        TextView code;
        TextView to;
        TextView from;
        TextView id;
        TextView tv_awreness_to;
        ImageView edit;
        ImageView delete;
        ImageView reschedule;

        LinearLayout ll_awarness;
        CardView ll_main;

        /**
         * View lookups run once per holder, so onBindViewHolder only sets text, visibility and
         * listeners.
         */
        public DataObjectHolder(View itemView)
        {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tv_schedule_date);
            code = (TextView) itemView.findViewById(R.id.tv_schedule_code);
            to = (TextView) itemView.findViewById(R.id.tv_schedule_to);
            from = (TextView) itemView.findViewById(R.id.tv_schedule_from);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete_action);
            edit = (ImageView) itemView.findViewById(R.id.iv_edit_action);
            tv_awreness_to = (TextView) itemView.findViewById(R.id.tv_awreness_to);
            ll_awarness = (LinearLayout) itemView.findViewById(R.id.ll_awarness);
            ll_main = (CardView) itemView.findViewById(R.id.ll_main);
        }
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
