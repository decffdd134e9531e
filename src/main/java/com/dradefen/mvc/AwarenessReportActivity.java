/*
 * Lets the user pick a from date and a to date, then fetches an awareness report for this device
 * over that range and lists it. Tapping either date field opens a calendar whose callback fills
 * both the visible text and a separate stored value. Tapping submit checks the stored values,
 * builds a JSON request and posts it through the shared Retrofit service. The asynchronous
 * response either fills the RecyclerView through a new adapter or shows the no-data text, and the
 * progress bar is shown for the length of the request.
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

import com.dradefen.mvc.adaptor.AwarenessAdaptor;
import com.dradefen.mvc.core.Constants;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.imageupload.retrofit.RestService;
import com.dradefen.mvc.model.awarenessreport.DatumAwareness;
import com.dradefen.mvc.model.awarenessreport.ReportAwareness;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AwarenessReportActivity extends BaseDrawerActivity implements View.OnClickListener {

    LinearLayout ll_report_main,ll_adaptor;
    Activity mActivity;
    TextView tv_nodata;
    EditText et_to_calendar, et_from_calendar;
    Button btn_submit;
    /**
     * Hold the values from the calendar's selectedDateDb callback, which are the ones sent to the
     * server. They stay empty until a date is picked, and the submit check relies on that empty
     * default.
     */
    String toDate = "", fromDate = "";
    ProgressBar pbHeaderProgress;
    RecyclerView recyclerView;
    AwarenessAdaptor awarenessAdaptor;

    Session s = Session.getInstance();

    /**
     * Replaced by each successful response, and the adapter is built over this list.
     */
    List<DatumAwareness> awarenessList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Inflates this screen's layout into the drawer base's content area and sets the toolbar
        // title. mActivity must be set first because the base stores it for its own helpers.
        setContentOfView(R.layout.activity_awareness_report, mActivity, "Awareness Report");

        init();
    }

    private void init() {
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        et_to_calendar = (EditText) findViewById(R.id.et_to_calendar);
        et_from_calendar = (EditText) findViewById(R.id.et_from_calendar);

        ll_report_main = (LinearLayout) findViewById(R.id.ll_report_main);
        ll_adaptor = (LinearLayout) findViewById(R.id.ll_adaptor);
        pbHeaderProgress = findViewById(R.id.pbHeaderProgress);

        // The results area and spinner start hidden until a request is made.
        ll_adaptor.setVisibility(View.GONE);
        pbHeaderProgress.setVisibility(View.GONE);

        et_to_calendar.setOnClickListener(this);
        et_from_calendar.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_to_calendar:
                // The two callbacks split the picked date: selectedDate fills the visible field,
                // while selectedDateDb sets toDate, which is the value validated and sent.
                Globals.OpenCalender(mActivity, "none", new Globals.GetCalenderValue() {
                    @Override
                    public void selectedDate(String date) {
                        et_to_calendar.setText(date);
                    }

                    @Override
                    public void selectedDateDb(String date) {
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
                // The to date is checked before the from date, so with neither picked only the "To
                // Date" message shows. Validation reads toDate and fromDate, not the field text.
                if (toDate.isEmpty()) {
                    Snackbar snack = Snackbar.make(ll_report_main, "Please Select To Date!", Snackbar.LENGTH_LONG);
                    snack.show();
                } else if (fromDate.isEmpty()) {
                    Snackbar snack = Snackbar.make(ll_report_main, "Please Select From Date!", Snackbar.LENGTH_LONG);
                    snack.show();
                } else {
                    webCallForReport();
                }

                break;

        }
    }

    private void webCallForReport() {
        // Builds a one-element array holding device, start_date and end_date, which
        // Globals.jsonObject then wraps together with the WS_AWARENESS_DATA constant.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The device id comes from the data stored in the Session singleton.
            jsonObject.put("device", s.getData("DEVICE_ID"));
            // start_date carries the date picked in the "from" field and end_date the "to" field.
            jsonObject.put("start_date", fromDate);
            jsonObject.put("end_date", toDate);

            jsonArray.put(jsonObject);

            Globals global = new Globals();
            webServiceCall(global.jsonObject(Constants.WS_AWARENESS_DATA, jsonArray));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void webServiceCall(JSONObject jsonObject) {
        // The spinner shows, and any earlier no-data or error text is hidden, for the length of
        // the request.
        pbHeaderProgress.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
        RequestBody body = null;
        try {
            // The object is serialised, reparsed and serialised again to form the UTF-8 JSON body.
            // If parsing throws, body stays null.
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(String.valueOf(jsonObject)).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // enqueue runs the call off the main thread. Retrofit on Android delivers these callbacks
        // on the main thread, so views are updated directly.
        RestService.getInstance().restInterface.awarenessCall(body)
                .enqueue(new Callback<ReportAwareness>() {
                    @Override
                    public void onResponse(Call<ReportAwareness> call, Response<ReportAwareness> response) {
                        pbHeaderProgress.setVisibility(View.GONE);

                        // Only HTTP 200 is handled. Any other status just hides the spinner and
                        // leaves the earlier views as they were.
                        if (response.code() == 200) {
                            ReportAwareness awareness = response.body();
                            awarenessList = awareness.getData();
                            // An empty data list shows the no-data text instead of the results
                            // area.
                            if (awarenessList.size() > 0) {
                                ll_adaptor.setVisibility(View.VISIBLE);
                                tv_nodata.setVisibility(View.GONE);
                                adaptorCall();
                            } else {
                                ll_adaptor.setVisibility(View.GONE);
                                tv_nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReportAwareness> call, Throwable t) {
                        Log.d("reporterror", t.getStackTrace().toString());
                        Log.d("reporterror", String.valueOf(t.getMessage()));
                        pbHeaderProgress.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        tv_nodata.setText(t.getMessage() + " Error Encounter. Please try agein.");

                    }
                });
    }

    private void adaptorCall() {
        // A new adapter and layout manager are attached on every successful load, replacing the
        // list shown before.
        awarenessAdaptor = new AwarenessAdaptor(mActivity, awarenessList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(awarenessAdaptor);
    }
}
