/*
 * Shows a list of awareness schedule entries in a RecyclerView, one row per DatumAwareness. Each
 * row is inflated from awareness_adaptor_layout. Its ViewHolder looks up the three text views
 * once. Each bind then fills them with the schedule date formatted through Globals using
 * GENERAL_DATE_FORMAT, the name and the total. The list is held by reference, so the row count
 * follows its current size.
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
import com.dradefen.mvc.model.awarenessreport.DatumAwareness;

import java.util.List;

public class AwarenessAdaptor extends RecyclerView.Adapter<AwarenessAdaptor.ViewHolder> {
    Context context;
    Globals g = Globals.getInstance();
    List<DatumAwareness> AwarenessList;
    public AwarenessAdaptor(Context context, List<DatumAwareness> AwarenessList) {
        this.context = context;
        this.AwarenessList = AwarenessList;

    }

    @NonNull
    @Override
    public AwarenessAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.awareness_adaptor_layout, parent, false);
        AwarenessAdaptor.ViewHolder viewHolder = new AwarenessAdaptor.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AwarenessAdaptor.ViewHolder holder, final int position) {
        holder.tv_date.setText(AwarenessList.get(position).getScheduleDate());
        // Only this formatted text stays on screen, because it is set last on the same view.
        holder.tv_date.setText(g.getFormatedDate(AwarenessList.get(position).getScheduleDate(),g.GENERAL_DATE_FORMAT));
        holder.tv_camp.setText(AwarenessList.get(position).getName());
        holder.tv_total.setText(AwarenessList.get(position).getTotal());

    }

    @Override
    public int getItemCount() {
        // The size is read from the held list on every call, so rows added to that list appear
        // once the adapter is notified.
        return AwarenessList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date,tv_camp,tv_total;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_camp = (TextView)itemView.findViewById(R.id.tv_camp);
            tv_total = (TextView)itemView.findViewById(R.id.tv_total);
        }
    }
}
