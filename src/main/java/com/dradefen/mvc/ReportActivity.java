/*
 * Fetches a report for a date range the user picks and shows its rows in a list. Each calendar
 * field takes two values from the picker. The display text goes into the field, and a second
 * string goes into fromDate or toDate; only those strings are sent. Submit checks that both are
 * set. webCallForReport then builds the request with the device id from Session, and
 * webServiceCall sends it asynchronously through RestService. The response decides which of the
 * list, the no-data text and the progress bar is visible.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradefen.mvc.adaptor.ReportAdaptor;
import com.dradefen.mvc.core.Constants;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.imageupload.retrofit.RestService;
import com.dradefen.mvc.model.report.Datum;
import com.dradefen.mvc.model.report.ReportModel;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends BaseDrawerActivity implements View.OnClickListener{

    Activity mActivity;
    Button btn_submit;
    EditText et_to_calendar,et_from_calendar;
    RecyclerView recyclerView;
    ReportAdaptor reportAdaptor;
    /**
     * Replaced by each successful response, and adaptorCall builds a new adapter over it.
     */
    List<Datum> reportList;
    ProgressBar pbHeaderProgress;
    /**
     * An empty string means the date is not chosen yet, and the submit check relies on that. They
     * are not cleared after a request, so a later submit reuses them.
     */
    String toDate = "",fromDate="";
    LinearLayout ll_report_main,ll_adaptor;
    TextView tv_nodata;
    /**
     * Source of the DEVICE_ID value put in each request.
     */
    Session s = Session.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentOfView(R.layout.activity_report, mActivity, "Health Camp Report");
        init();
    }



    private void init(){
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        et_to_calendar = (EditText) findViewById(R.id.et_to_calendar);
        et_from_calendar = (EditText) findViewById(R.id.et_from_calendar);
        ll_report_main = (LinearLayout) findViewById(R.id.ll_report_main);
        ll_adaptor = (LinearLayout) findViewById(R.id.ll_adaptor);
        pbHeaderProgress = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        // The list area stays hidden until a response brings rows. The progress bar stays hidden
        // until a request starts.
        ll_adaptor.setVisibility(View.GONE);
        pbHeaderProgress.setVisibility(View.GONE);
        et_to_calendar.setOnClickListener(this);
        et_from_calendar.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    @Override
    protected void onResume() { super.onResume(); }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_to_calendar:
                Globals.OpenCalender(mActivity, "none", new Globals.GetCalenderValue() {
                    @Override
                    public void selectedDate(String date) {
                        et_to_calendar.setText(date);
                    }

                    @Override
                    public void selectedDateDb(String date) {
                        // This second string, not the field text, is what the request carries as
                        // end_date.
                        toDate = date;
                    }
                });

                break;

            case R.id.et_from_calendar:
                Globals.OpenCalender(mActivity, "none", new Globals.GetCalenderValue() {
                    @Override
                    public void selectedDate(String date) {
                        et_from_calendar.setText(date);
                    }

                    @Override
                    public void selectedDateDb(String date) {
                        fromDate = date;
                    }
                });
                break;

            case R.id.btn_submit:
                // The to date is checked first, so when both are missing only its message shows.
                if (toDate.isEmpty()){
                    Snackbar.make(ll_report_main, "Please Select To Date!", Snackbar.LENGTH_LONG).show();
                }else if (fromDate.isEmpty()){
                    Snackbar.make(ll_report_main, "Please Select From Date!", Snackbar.LENGTH_LONG).show();
                }else {
                    webCallForReport();
                }
                break;
        }
    }

    private void webCallForReport() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("device",s.getData("DEVICE_ID"));
            jsonObject.put("start_date",fromDate);
            jsonObject.put("end_date",toDate);
            // The request holds one object inside an array. Globals.jsonObject combines that array
            // with the WS_CAMPWISE_DATA constant into the object that is sent.
            jsonArray.put(jsonObject);
            JSONObject send = new Globals().jsonObject(Constants.WS_CAMPWISE_DATA, jsonArray);
            webServiceCall(send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }





    private void webServiceCall(JSONObject send) {
        // Both callbacks hide the progress bar again, so it is visible only while a request is in
        // flight.
        pbHeaderProgress.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
        RequestBody body = null;
        try {
            // The object is serialized and parsed back to text. If parsing throws, body stays null
            // and the call is still made.
            String jsonReceive = new JSONObject(String.valueOf(send)).toString();
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonReceive);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callbacks run later, on the main thread, so they may update views directly.
        RestService.getInstance().restInterface.reportCall(body).enqueue(new Callback<ReportModel>() {
            @Override
            public void onResponse(Call<ReportModel> call, Response<ReportModel> response) {
                pbHeaderProgress.setVisibility(View.GONE);
                // Only status 200 changes the list. Any other code leaves the earlier list or
                // message as it was, with only the progress bar hidden.
                if (response.code() == 200) {
                    reportList = response.body().getData();
                    // For example, three rows show the list with three entries. Zero rows hide the
                    // list and show the no-data text.
                    if (reportList.size()>0){
                        ll_adaptor.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        adaptorCall();
                    }else{
                        ll_adaptor.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<ReportModel> call, Throwable t) {
                Log.d("nipaerror",t.getStackTrace().toString());
                Log.d("nipaerror",String.valueOf(t.getMessage()));
                pbHeaderProgress.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                // The shown text is the throwable's message followed by a fixed suffix. A message
                // of timeout reads timeout Error Encounter. Please try agein.
                tv_nodata.setText(t.getMessage()+" Error Encounter. Please try agein.");
            }
        });
    }


    private void adaptorCall() {
        // A new adapter, layout manager and animator are set on each call, so the list always
        // reflects the latest response.
        reportAdaptor = new ReportAdaptor(mActivity, reportList);
        LinearLayoutManager mLayoutManagerUpcoming = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManagerUpcoming);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(reportAdaptor);
    }
}
