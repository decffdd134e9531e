/*
 * Shows one report row per Datum in a RecyclerView. Each row is inflated from
 * report_adaptor_layout, and its ViewHolder finds the text views once. Each bind writes the
 * schedule date formatted through Globals with GENERAL_DATE_FORMAT, then the camp, treatment,
 * vaccination, sample collection and beneficiary values taken from the Datum at that position. The
 * list is kept by reference, so the count and contents follow whatever the caller puts in it.
 */
package com.dradefen.mvc.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradefen.mvc.R;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.model.report.Datum;

import java.util.List;

public class ReportAdaptor extends RecyclerView.Adapter<ReportAdaptor.ViewHolder> {
    Context context;
    Globals g = Globals.getInstance();
    List<Datum> reportList;
    public ReportAdaptor(Context context, List<Datum> reportList) {
        this.context = context;
        this.reportList = reportList;

    }

    @NonNull
    @Override
    public ReportAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_adaptor_layout, parent, false);
        ReportAdaptor.ViewHolder viewHolder = new ReportAdaptor.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReportAdaptor.ViewHolder holder, final int position) {
        holder.tv_date.setText(reportList.get(position).getScheduleDate());
        // This formatted date replaces the raw date set on the line before, because it is written
        // last to the same view.
        holder.tv_date.setText(g.getFormatedDate(reportList.get(position).getScheduleDate(),g.GENERAL_DATE_FORMAT));
        holder.tv_camp.setText(reportList.get(position).getCamp());
        holder.tv_treatment.setText(reportList.get(position).getTreatment());
        holder.tv_vaccination.setText(reportList.get(position).getVaccination());
        holder.tv_sample_collection.setText(reportList.get(position).getSampleCollection());
        holder.tv_beneficiary.setText(reportList.get(position).getBeneficiary());

    }

    @Override
    public int getItemCount() {
        // Reads the list's size on every call, so an empty list shows no rows.
        return reportList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date,tv_camp,tv_treatment,tv_vaccination,tv_sample_collection,tv_beneficiary,tv_awareness;
        /**
         * Looks up the six row views once per holder, so rebinding a recycled row needs no further
         * findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_camp = (TextView)itemView.findViewById(R.id.tv_camp);
            tv_treatment = (TextView)itemView.findViewById(R.id.tv_treatment);
            tv_vaccination = (TextView)itemView.findViewById(R.id.tv_vaccination);
            tv_sample_collection = (TextView)itemView.findViewById(R.id.tv_sample_collection);
            tv_beneficiary = (TextView)itemView.findViewById(R.id.tv_beneficiary);
        }
    }
}
