package com.dradefen.mvc.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import com.dradefen.mvc.libraries.DBAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens and row models: null checks, date formats, local guid lookups,
 * the request wrapper sent to the server, and starting screens.
 */
public class Globals {
    /**
     * How dates are shown to the user, for example "05-Mar-2024". Stored dates are yyyy-MM-dd.
     */
    public static final String GENERAL_DATE_FORMAT = "dd-MMM-yyyy";
    private static Globals mGlobals;

    public Globals() {
    }

    public static synchronized Globals getInstance() {
        if (mGlobals == null) {
            mGlobals = new Globals();
        }
        return mGlobals;
    }

    /**
     * Returns the literal "" for null, which callers test with != "", and the object's text
     * otherwise.
     */
    public String checkNull(Object o) {
        if (o == null) {
            return "";
        }
        return o.toString();
    }

    /**
     * Turns a yyyy-MM-dd date into the given format. Text that does not parse is returned as is.
     */
    public static String getFormatedDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    public String dateFormat(String fromFormat, String toFormat, String date) throws ParseException {
        Date d = new SimpleDateFormat(fromFormat, Locale.getDefault()).parse(date);
        return new SimpleDateFormat(toFormat, Locale.getDefault()).format(d);
    }

    public String currentDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String toDaysDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static String toDaysDateAndTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * The uuid of the row with this local id, or "" when the row is missing.
     */
    public String getGuid(Context context, String table, int id) {
        return guid(context, table, String.valueOf(id));
    }

    /**
     * The uuids of a comma-joined id list, comma-joined in the same order: "4,7" gives the uuids
     * of rows 4 and 7.
     */
    public String getMemberGuid(Context context, String table, String ids) {
        StringBuilder guids = new StringBuilder();
        for (String id : ids.split(",")) {
            if (guids.length() > 0) {
                guids.append(",");
            }
            guids.append(guid(context, table, id.trim()));
        }
        return guids.toString();
    }

    private String guid(Context context, String table, String id) {
        DBAdapter adapter = DBAdapter.getDBAdapterInstance(context);
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList(table, "id=?", new String[]{id});
        adapter.close();
        if (list.size() > 0) {
            return checkNull(list.get(0).getAsString("uuid"));
        }
        return "";
    }

    /**
     * The newest lastupdated of the table, or "" when it has no synced row.
     */
    public String getLastupdated(Context context, String table) {
        DBAdapter adapter = DBAdapter.getDBAdapterInstance(context);
        ArrayList<ContentValues> list = adapter.selectRecordsFromDBList("SELECT MAX(lastupdated) lastupdated FROM " + table, new String[0]);
        adapter.close();
        return checkNull(list.get(0).getAsString("lastupdated"));
    }

    /**
     * A new schedule code made from the current time, for example "SCH1712304123456".
     */
    public String getRandomId() {
        return "SCH" + System.currentTimeMillis();
    }

    /**
     * The request sent to the server: {"code": code, "data": data}.
     */
    public JSONObject jsonObject(String code, JSONArray data) {
        JSONObject request = new JSONObject();
        try {
            request.put("code", code);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Starts the screen in a new task, so any context can start it, including the application's.
     */
    public void showActivity(Class<?> activity, Context context) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startNewActivity(Context context, Class<?> activity, boolean finish) {
        startNewActivity(context, activity, null, finish);
    }

    /**
     * With finish true the calling activity is finished after the start.
     */
    public static void startNewActivity(Context context, Class<?> activity, Bundle bundle, boolean finish) {
        Intent intent = new Intent(context, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        if (finish) {
            ((Activity) context).finish();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows a date picker opening on today. Mode "previousDayDisable" allows no day before today.
     * The picked day is reported as a display date (GENERAL_DATE_FORMAT) and as a yyyy-MM-dd
     * date.
     */
    public static void OpenCalender(Activity activity, String mode, final GetCalenderValue getCalenderValue) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                getCalenderValue.selectedDate(new SimpleDateFormat(GENERAL_DATE_FORMAT, Locale.getDefault()).format(picked.getTime()));
                getCalenderValue.selectedDateDb(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(picked.getTime()));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        if ("previousDayDisable".equals(mode)) {
            dialog.getDatePicker().setMinDate(today.getTimeInMillis());
        }
        dialog.show();
    }

    public interface GetCalenderValue {
        void selectedDate(String date);

        void selectedDateDb(String date);
    }
}
