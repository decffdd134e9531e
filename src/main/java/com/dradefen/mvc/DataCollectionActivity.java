/*
 * Screen for entering per-schedule data, whose mode comes from the tabFrom extra. Modes 1 to 4
 * show a RecyclerView of Treatment rows, while mode 5 shows a single awareness total with its own
 * submit handler. onCreate reads the extras, setValue picks the header and label texts for the
 * mode, callAllData loads species for modes below 4, and initilize binds the views and shows the
 * matching section. In modes 1 to 3, each spinner selection reloads the rows for that species;
 * mode 4 loads once with species id "0" and sums the male and female totals through getList. The
 * rows, the schedule id and the shared submit button are handed to GeneralDataCollectionAdaptor.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradefen.mvc.adaptor.GeneralDataCollectionAdaptor;
import com.dradefen.mvc.classes.Awareness;
import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.classes.Species;
import com.dradefen.mvc.classes.Treatment;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.interfaces.BenDataTotalInterface;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DataCollectionActivity extends BaseDrawerActivity implements BenDataTotalInterface {


    //Member
    List<Species> speciesList;
    /**
     * Rows for the current species and mode. The list is replaced on each reload, and the same
     * list object is passed to both the adapter and getList.
     */
    List<Treatment> treatmentList;
    RecyclerView recyclerView;
    Spinner spn_species;
    TextView tv_qty_lable,tv_lable,tv_sample_lable,tv_total_lable;
    String headerTitle="Treatment Data Collection",tabLable,tabQtyLable;
    Activity mActivity;
    /**
     * tabFrom selects the screen mode (1 treatment, 2 vaccination, 3 sample collection, 4
     * beneficiary, 5 awareness) and drives most of the branching in this class.
     */
    int tabFrom=1,scheduleId,scheduleStatus ;
    LinearLayout ll_species,ll_totalawarness,ll_ben_total,ll_main;
    Button btn_submit;
    String scheduleToLocationID,scheduleFromLocationID,scheduleCode,memberIdString;
    ArrayList<Schedule> scheduleList ;

    EditText ed_awreness_total;

    TextView tv_total_male,tv_total_female,tv_total_all;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be assigned before setValue runs, because setValue reads resources through
        // mActivity.
        mActivity=this;
        // Without extras, tabFrom stays 1 and scheduleId stays 0, so the screen opens as treatment
        // data for schedule 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tabFrom = extras.getInt("tabFrom", 1);
            scheduleId= extras.getInt("scheduleId",0);
            scheduleCode= extras.getString("scheduleCode");
            memberIdString= extras.getString("memberIdString");
            scheduleToLocationID= extras.getString("scheduleToLocationID");
            scheduleFromLocationID= extras.getString("scheduleFromLocationID");
        }

        // Runs before setContentOfView so that headerTitle already holds the mode's title when the
        // layout is set.
        setValue();
        // Species are needed only where the spinner is used. Mode 4 works with species id "0", and
        // mode 5 has no rows.
        if(tabFrom<4) {
            callAllData();
        }
        setContentOfView(R.layout.activity_data_collection, mActivity, headerTitle);
        // Must follow callAllData, because it can build the spinner from speciesList straight
        // away.
        initilize();//initilize controles

    }// EO onCreate

    //load all species
    void callAllData(){
        speciesList= getAllSpecies();

    }// EO callAllData()

    //controles initilize
    private void initilize() {
        spn_species = (Spinner) findViewById(R.id.spn_species);
        ll_species=(LinearLayout)findViewById(R.id.ll_species);
        ll_totalawarness=(LinearLayout)findViewById(R.id.ll_totalawarness);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);

        ll_ben_total=(LinearLayout)findViewById(R.id.ll_ben_total);

        // The awareness section is hidden by default; only mode 5 reveals it, and it hides ll_main
        // in its place.
        ll_totalawarness.setVisibility(View.GONE);


        tv_lable=(TextView)findViewById(R.id.tv_lable);
        tv_qty_lable=(TextView)findViewById(R.id.tv_qty_lable);
        tv_total_lable=(TextView)findViewById(R.id.tv_total_lable);
        tv_total_lable.setVisibility(View.GONE);

        tv_sample_lable=(TextView)findViewById(R.id.tv_sample_lable);

        tv_total_male=(TextView)findViewById(R.id.tv_total_male);
        tv_total_female=(TextView)findViewById(R.id.tv_total_female);
        tv_total_all=(TextView)findViewById(R.id.tv_total_all);

        tv_sample_lable.setVisibility(View.GONE);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ed_awreness_total=(EditText)findViewById(R.id.ed_awreness_total);

        tv_lable.setText(tabLable);
        tv_qty_lable.setText(tabQtyLable);

        // The beneficiary totals row stays hidden except in mode 4.
        ll_ben_total.setVisibility(View.GONE);
        if(tabFrom==5){
            ll_totalawarness.setVisibility(View.VISIBLE);
            ll_main.setVisibility(View.GONE);
            // The stored total comes back as text. It is prefilled only when it parses to more
            // than 0, so a zero total leaves the field empty.
            String awarenessTotal= new Awareness().awarenessTotalData(scheduleId);
            if(Integer.parseInt(awarenessTotal)>0){
                ed_awreness_total.setText(awarenessTotal);
            }
            //sub mite
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if(tabFrom==5){
                            if (ed_awreness_total.getText().toString().length() > 0) {
                                // Saves the typed total for this schedule. A result above 0 counts
                                // as saved, after which the button ignores further taps.
                                int result= new Awareness().updateAwareNess(String.valueOf(scheduleId),ed_awreness_total.getText().toString(),2);
                                if(result>0){
                                    Globals.hideKeyboard(mActivity);
                                    Toast.makeText(mActivity,"Data save successfully.",Toast.LENGTH_LONG).show();
                                    btn_submit.setClickable(false);
                                }else {
                                    Toast.makeText(mActivity,"Data not save successfully.",Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // With an empty field the button is left clickable so the user can
                                // fill it in and retry.
                                btn_submit.setBackgroundResource(R.color.darkBlack);
                                btn_submit.setClickable(true);
                                Toast.makeText(mActivity, "please fill up data.", Toast.LENGTH_LONG).show();
                            }

                }

                }
            });

        }
        if(tabFrom==3){
            tv_sample_lable.setVisibility(View.VISIBLE);
        }


        // Modes 1 to 4 show the row list. Mode 4 skips the spinner and loads its single list at
        // once; the other modes load when a species is selected.
        if(tabFrom<5) {
            if(tabFrom==4){
                ll_species.setVisibility(View.GONE);

                tv_total_lable.setVisibility(View.VISIBLE);
                ll_ben_total.setVisibility(View.VISIBLE);

                tv_sample_lable.setText(mActivity.getResources().getString(R.string.female_benificiry));
                tv_sample_lable.setVisibility(View.VISIBLE);

                showGeneralDataCollection(0);//call data by type and call Adaptor
            }else{
                speciesSpinner();
            }

        }

    }// EO initilize()

    //Species spinner
    private void speciesSpinner(){

        // Spinner entries follow the order of speciesList, so a selected position indexes the same
        // Species.
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < speciesList.size(); i++) {
            list.add(speciesList.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_species.setAdapter(adapter);

        spn_species.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also reports the initial selection once the adapter is set, so the first
                // species' rows load without a tap.
                showGeneralDataCollection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }// EO speciesSpinner()

    //show Recycler vew from scharategy
    //call Recycler vew Adaptor
    private void showGeneralDataCollection(int position){
        // Mode 4 keeps species id "0" and ignores position, because its rows are not split by
        // species.
        String speciesId="0";
        if(tabFrom!=4){
            speciesId=String.valueOf(speciesList.get(position).getId());
        }

        treatmentList= getTreatmentByType(tabFrom,speciesId,String.valueOf(scheduleId));
        // An empty result hides the list instead of showing an empty adapter.
        if(treatmentList.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            callGeneralDataCollectionAdaptor(speciesId);
            if(tabFrom==4){
                // The totals are computed once here so the totals row shows values as soon as the
                // list appears.
                getList(treatmentList);// call on Data Change
            }
        }else{
            recyclerView.setVisibility(View.GONE);
        }
    }// EO showGeneralDataCollection()

    //set Adaptor Recycler view
    private void callGeneralDataCollectionAdaptor(String speciesId) {
        // A new layout manager and adapter are built on each reload, so switching species replaces
        // the old rows entirely.
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(llm);
        // The adapter receives the submit button and the mode as text, along with the destination
        // location id.
        GeneralDataCollectionAdaptor adapter = new GeneralDataCollectionAdaptor(mActivity, String.valueOf(scheduleId),scheduleToLocationID, speciesId,String.valueOf(tabFrom),treatmentList,btn_submit);
        recyclerView.setAdapter(adapter);
    }// call callGeneralDataCollectionAdaptor


    //set value with scharategy
    private void setValue() {
        if(tabFrom==1){//treatment
            headerTitle=mActivity.getResources().getString(R.string.treatment);
            tabLable=mActivity.getResources().getString(R.string.lab_treatment);
            tabQtyLable=mActivity.getResources().getString(R.string.qty_treatment);
        }else if(tabFrom==2){//Vaccination
            headerTitle=mActivity.getResources().getString(R.string.vaccination);
            tabLable=mActivity.getResources().getString(R.string.lab_vaccination);
            tabQtyLable=mActivity.getResources().getString(R.string.qty_vaccination);
        }else if(tabFrom==3){//sampleCollection
            headerTitle=mActivity.getResources().getString(R.string.samplecollection);
            tabLable=getResources().getString(R.string.lab_samplecollection);
            tabQtyLable=mActivity.getResources().getString(R.string.qty_samplecollection);
        }else if(tabFrom==4){//Benificiry
            headerTitle=mActivity.getResources().getString(R.string.benificiry);
            tabLable=mActivity.getResources().getString(R.string.lab_benificiry);
            tabQtyLable=mActivity.getResources().getString(R.string.qty_benificiry);
        }else if(tabFrom==5){//Awrness
            // Mode 5 sets no tabLable or tabQtyLable, so initilize sets both of those labels to
            // null.
            headerTitle=mActivity.getResources().getString(R.string.awrness);

        }


    }// setValue()

    //get ben list on Data Chenge
    @Override
    public void getList(List<Treatment> treatmentDataList) {
        // Only mode 4 has totals; in other modes the views are left unchanged.
        if(tabFrom==4){
            int total_male = 0;
            int total_female = 0;
            for (int i = 0; i < treatmentDataList.size(); i++) {
                // Empty strings are skipped and add nothing. For example, rows (sample "3", total
                // "") and (sample "2", total "4") give female 5, male 4 and all 9.
                if(!treatmentDataList.get(i).getSampleTotalQuantity().matches("")) {
                    total_female = total_female + Integer.parseInt(treatmentDataList.get(i).getSampleTotalQuantity());
                }
                if(!treatmentDataList.get(i).getTotalQuentity().matches("")) {
                    total_male = total_male + Integer.parseInt(treatmentDataList.get(i).getTotalQuentity());
                }

            }
            tv_total_male.setText(total_male+"");
            tv_total_female.setText(total_female+"");
            tv_total_all.setText((total_female+total_male)+"");


        }

    }// EO getList

}// EO CLASS
