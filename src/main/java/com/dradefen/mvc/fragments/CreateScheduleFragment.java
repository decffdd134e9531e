package com.dradefen.mvc.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dradefen.mvc.R;

import java.util.Calendar;

/**
 * Screen with a date field that opens a date picker dialog when tapped.
 */
public class CreateScheduleFragment extends Fragment  {
    /**
     * Static so the static nested DatePickerFragment can write to it. It holds the field from the
     * most recent onCreateView call until that view is destroyed.
     */
    static EditText editDate;

    public CreateScheduleFragment() {
        // Required empty public constructor
    }
    public static CreateScheduleFragment newInstance(String param1, String param2) {
        CreateScheduleFragment fragment = new CreateScheduleFragment();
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
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_create_schedule, container, false);
        editDate = (EditText) view.findViewById(R.id.edit_date_picker);
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        return  view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the destroyed view, and so its activity, from staying reachable.
        editDate = null;
    }
    private void showDatePicker(View view) {
        DialogFragment newFragment = new DatePickerFragment();
        // DatePickerFragment extends the platform android.app.DialogFragment, so it must be shown
        // with the activity's platform fragment manager, not the support one.
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH runs from 0 to 11, which is the same range DatePickerDialog expects,
            // so it is passed through unchanged.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
        /**
         * The month arrives zero-based, so month 2 on day 5 is shown as "5/3/<year>". Day and
         * month are not zero-padded.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date as day/month/year
            editDate.setText(day+"/"+(month+1)+"/"+year);
        }
    }
}
