/*
 * Shows five cards for one schedule and sends the user to DataCollectionActivity when a card is
 * tapped. onCreateView reads the schedule's id, code, member string and location IDs from the
 * fragment arguments into fields. It then hides the awareness card if no awareness data exists for
 * that schedule. The fragment is the click listener for every card, and onClick copies those
 * fields into a new bundle together with a tabFrom number for the tapped card. Arguments must be
 * set before the view is created, or the id stays 0 and the strings stay null.
 */
package com.dradefen.mvc.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradefen.mvc.DataCollectionActivity;
import com.dradefen.mvc.R;
import com.dradefen.mvc.classes.Awareness;
import com.dradefen.mvc.core.Globals;

public class DataCollectionFragment extends Fragment implements View.OnClickListener {
    /**
     * Each card is registered with this fragment as its click listener, and onClick tells them
     * apart by view id.
     */
    CardView cv_treatment,cv_vaccination,cv_samplecollection,cv_benificiry,cv_awarness_total;

    /**
     * These fields are filled from the arguments in onCreateView and passed on in onClick.
     */
    int scheduleId;
    int scheduleStatus;
    String scheduleCode;
    String scheduleFromLocationID;
    String scheduleToLocationID;
    String memberIdString;


    public DataCollectionFragment() {
        // Required empty public constructor
    }
    public static DataCollectionFragment newInstance(String param1, String param2) {
        DataCollectionFragment fragment = new DataCollectionFragment();
        Bundle args = new Bundle();
       fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The default of 0 is used when the key is missing.
            scheduleId = bundle.getInt("scheduleId",0);
            scheduleStatus = bundle.getInt("scheduleStatus",0);
            scheduleCode = bundle.getString("scheduleCode");
            memberIdString = bundle.getString("memberIdString");
            scheduleToLocationID = bundle.getString("scheduleToLocationID");
            scheduleFromLocationID = bundle.getString("scheduleFromLocationID");
        }
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_data_collection, container, false);
        cv_treatment = (CardView) view.findViewById(R.id.cv_treatment);
        cv_vaccination = (CardView) view.findViewById(R.id.cv_vaccination);
        cv_samplecollection = (CardView) view.findViewById(R.id.cv_samplecollection);
        cv_benificiry = (CardView) view.findViewById(R.id.cv_benificiry);
        cv_awarness_total = (CardView) view.findViewById(R.id.cv_awarness_total);

        Awareness aw=new Awareness();
        // The check uses whatever scheduleId the arguments gave, or 0 when no arguments were set.
        boolean awarenessDataExist=aw.awarenessDataExist(scheduleId);
        if (!awarenessDataExist){
            cv_awarness_total.setVisibility(View.GONE);
        }



        cv_treatment.setOnClickListener(this);
        cv_vaccination.setOnClickListener(this);
        cv_samplecollection.setOnClickListener(this);
        cv_benificiry.setOnClickListener(this);
        // The listener is set even when the awareness card is hidden, but a view marked GONE
        // cannot be tapped.
        cv_awarness_total.setOnClickListener(this);


        return  view;
    }



    @Override
    public void onClick(View v) {
        // A fresh bundle is built on every click, so no tabFrom value carries over from an earlier
        // tap.
        Bundle bundle = new Bundle();
        int id = v.getId();
        bundle.putInt("scheduleId",scheduleId);
        bundle.putString("scheduleCode",scheduleCode);
        bundle.putString("memberIdString",memberIdString);
        bundle.putString("scheduleToLocationID",scheduleToLocationID);
        bundle.putString("scheduleFromLocationID",scheduleFromLocationID);

        // Each card maps to a fixed tabFrom value from 1 to 5; for example, tapping the
        // vaccination card sends 2. Any other view id falls back to 1, the same value as the
        // treatment card.
        switch (id) {
            case R.id.cv_treatment:
                bundle.putInt("tabFrom",1);
                break;
            case R.id.cv_vaccination:
                bundle.putInt("tabFrom",2);
                break;
            case R.id.cv_samplecollection:
                bundle.putInt("tabFrom",3);
                break;
            case R.id.cv_benificiry:
                bundle.putInt("tabFrom",4);
                break;
            case R.id.cv_awarness_total:
                bundle.putInt("tabFrom",5);
                break;
            default:
                bundle.putInt("tabFrom",1);
                break;
        }
         // The bundle is handed to the shared Globals helper, which starts DataCollectionActivity
         // from the host activity.
         Globals.startNewActivity(getActivity(), DataCollectionActivity.class, bundle, false);
    }
    public void onButtonPressed(Uri uri) {
    }

}
