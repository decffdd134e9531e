/*
 * Collects a quantity for each treatment category of one schedule, division and species, then
 * submits the filled rows through BaseDrawerActivity.saveDataSampleCollection. The type string
 * chooses the mode: "3" adds a sample field and a check that the sample does not exceed the total,
 * "4" adds a sample field and a summed total field, and other types use only the main quantity.
 * Text watchers write each edit back into the shared Treatment list at their row's index. For type
 * "4" they also pass the whole list to the host through BenDataTotalInterface. The submit listener
 * scans that list, saves each filled row and reports how many were saved.
 */
package com.dradefen.mvc.adaptor;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradefen.mvc.BaseDrawerActivity;
import com.dradefen.mvc.R;
import com.dradefen.mvc.classes.Treatment;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.interfaces.BenDataTotalInterface;

import java.util.List;

public class GeneralDataCollectionAdaptor extends RecyclerView.Adapter<GeneralDataCollectionAdaptor.ViewHolder> {
    Context context;
    /**
     * Both names are assigned the same list object, so edits made through one are seen through the
     * other, including the row count.
     */
    List<Treatment> treatmentList, treatmentListWithQtyData;
    String type, scheduleId, division_id, species_id;
    EditText editDate;
    /**
     * Gates the submit button: a nonzero value allows a save, a save that stores rows sets it to
     * 0, and type "4" sets it to 1 on every click.
     */
    int pendingSpeciesId = 0;
    Button button_submit;
    BenDataTotalInterface benDataTotalInterface;

    /**
     * species_id must parse as an int, or the constructor throws NumberFormatException. context
     * must implement BenDataTotalInterface here and must be a BaseDrawerActivity and an Activity
     * for the casts made on submit.
     */
    public GeneralDataCollectionAdaptor(Context context, String scheduleId, String division_id, String species_id, String type, List<Treatment> treatmentList, Button button_submit) {
        this.context = context;
        this.scheduleId = scheduleId;
        this.division_id = division_id;
        this.species_id = species_id;
        this.type = type;
        this.treatmentList = treatmentList;
        this.treatmentListWithQtyData = treatmentList;
        this.button_submit = button_submit;
        pendingSpeciesId = Integer.parseInt(species_id);
        benDataTotalInterface = (BenDataTotalInterface) context;
    }

    @NonNull
    @Override

    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_general_data_collection_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override

    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Both extra fields start hidden on every bind and are shown only for the types that use
        // them.
        holder.et_qty_sample.setVisibility(View.GONE);
        holder.et_qty_total.setVisibility(View.GONE);
        if (type.matches("4")) {
            holder.et_qty_total.setVisibility(View.VISIBLE);
            // Sums the total and the sample quantity, counting empty strings as 0. For example,
            // "5" and "3" give 8, while "" and "" give 0 and leave the field's text as it was.
            int total = 0;

            if (!treatmentList.get(position).getTotalQuentity().matches("")) {
                total = total + Integer.parseInt(treatmentList.get(position).getTotalQuentity());
            }
            if (!treatmentList.get(position).getSampleTotalQuantity().matches("")) {
                total = total + Integer.parseInt(treatmentList.get(position).getSampleTotalQuantity());
            }
            if (total > 0)
                holder.et_qty_total.setText("" + total);

        }
        holder.tv_name.setText(treatmentListWithQtyData.get(position).getAllCategory());
        holder.et_qty.setText(treatmentListWithQtyData.get(position).getTotalQuentity());
        if (type.matches("3") || type.matches("4")) {
            holder.et_qty_sample.setVisibility(View.VISIBLE);
            holder.et_qty_sample.setText(treatmentListWithQtyData.get(position).getSampleTotalQuantity());
            // Runs after every change to the sample field. Non-numeric text throws
            // NumberFormatException in the type "4" sum.
            holder.et_qty_sample.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                    // Copies every field of the row's Treatment, replaces only the sample quantity
                    // with the new text, and stores the copy back.
                    Treatment treatment = new Treatment();
                    treatment.setId(treatmentList.get(position).getId());
                    treatment.setType(treatmentList.get(position).getType());
                    treatment.setSpeciesID(treatmentList.get(position).getSpeciesID());
                    treatment.setCategory1(treatmentList.get(position).getCategory1());
                    treatment.setCategory2(treatmentList.get(position).getCategory2());
                    treatment.setCategory3(treatmentList.get(position).getCategory3());
                    treatment.setCategory4(treatmentList.get(position).getCategory4());
                    treatment.setAllCategory(treatmentList.get(position).getAllCategory());
                    treatment.setSampleTotalQuantity(s.toString());

                    treatment.setTotalQuentity(treatmentList.get(position).getTotalQuentity());
                    // Removing and then adding at the same index keeps the list's order and
                    // length, so the other rows keep their positions.
                    treatmentList.remove(position);
                    treatmentList.add(position, treatment);

                    if (type.matches("4")) {
                        int total = 0;
                        if (!treatmentList.get(position).getTotalQuentity().matches("")) {
                            total = total + Integer.parseInt(treatmentList.get(position).getTotalQuentity());
                        }
                        if (!treatmentList.get(position).getSampleTotalQuantity().matches("")) {
                            total = total + Integer.parseInt(treatmentList.get(position).getSampleTotalQuantity());
                        }
                        // The watchers write the sum with a leading space, for example " 8",
                        // unlike the bind path.
                        holder.et_qty_total.setText(" " + total);


                        // The host receives the whole updated list after each edit, and only in
                        // type "4".
                        if (benDataTotalInterface != null) {
                            benDataTotalInterface.getList(treatmentList);
                        }
                    }
                }
            });
        }

        // Mirrors the sample watcher but replaces the total quantity and keeps the stored sample
        // quantity.
        holder.et_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                Treatment treatment = new Treatment();
                treatment.setId(treatmentList.get(position).getId());
                treatment.setType(treatmentList.get(position).getType());
                treatment.setSpeciesID(treatmentList.get(position).getSpeciesID());
                treatment.setCategory1(treatmentList.get(position).getCategory1());
                treatment.setCategory2(treatmentList.get(position).getCategory2());
                treatment.setCategory3(treatmentList.get(position).getCategory3());
                treatment.setCategory4(treatmentList.get(position).getCategory4());
                treatment.setAllCategory(treatmentList.get(position).getAllCategory());
                treatment.setSampleTotalQuantity(treatmentList.get(position).getSampleTotalQuantity());
                treatment.setTotalQuentity(s.toString());

                treatmentList.remove(position);
                treatmentList.add(position, treatment);

                if (type.matches("4")) {
                    int total = 0;
                    if (!treatmentList.get(position).getTotalQuentity().matches("")) {
                        total = total + Integer.parseInt(treatmentList.get(position).getTotalQuentity());
                    }

                    if (!treatmentList.get(position).getSampleTotalQuantity().matches("")) {
                        total = total + Integer.parseInt(treatmentList.get(position).getSampleTotalQuantity());
                    }
                    holder.et_qty_total.setText(" " + total);
                    if (benDataTotalInterface != null) {
                        benDataTotalInterface.getList(treatmentList);
                    }
                }


            }
        });

        // Each bind replaces the button's listener. The handler reads only adapter fields and the
        // full list, never the holder or position, so the result is the same whichever row bound
        // last.
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "4" always passes this check. Other types rely on pendingSpeciesId, which
                // starts as the parsed species_id and is set to 0 after a save that stored rows.
                if (type.matches("4")) {
                    pendingSpeciesId = 1;
                }
                if (pendingSpeciesId > 0) {


                    // Type "3" rows are all validated before anything is saved, and the first
                    // failing row stops the click.
                    if (type.matches("3")) {
                        // a sample quantity must not exceed the total quantity
                        for (int i = 0; i < treatmentList.size(); i++) {
                            int sampleTotalQuantity = 0,
                                    treatmentQty = 0;

                            // An empty total with a filled sample is rejected and reported against
                            // a total of 0.
                            if (treatmentList.get(i).getTotalQuentity().isEmpty() && (!treatmentList.get(i).getSampleTotalQuantity().isEmpty())) {
                                sampleTotalQuantity = Integer.parseInt(treatmentList.get(i).getSampleTotalQuantity());
                                Toast.makeText(context, "" + treatmentList.get(i).getAllCategory() + " Total Sample Quantity should not " + sampleTotalQuantity + "  greater than Total Quantity 0", Toast.LENGTH_LONG).show();
                                return;
                            } else if (!treatmentList.get(i).getTotalQuentity().isEmpty()) {
                                // An empty sample counts as 0. For example, total "4" with sample
                                // "6" is rejected, while "4" with "" passes.
                                treatmentQty = Integer.parseInt(treatmentList.get(i).getTotalQuentity());
                                if (!treatmentList.get(i).getSampleTotalQuantity().isEmpty()) {
                                    sampleTotalQuantity = Integer.parseInt(treatmentList.get(i).getSampleTotalQuantity());
                                }
                                if (sampleTotalQuantity > treatmentQty) {

                                    Toast.makeText(context, "" + treatmentList.get(i).getAllCategory() + " Total Sample Quantity should not  " + sampleTotalQuantity + " greater than Total Quantity " + treatmentQty, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                        }

                    }


                    // The button is greyed and made unclickable before saving, and is restored
                    // only when no row was saved.
                    button_submit.setBackgroundResource(R.color.darkBlackFaded);
                    button_submit.setClickable(false);
                    int dataSavedCount = 0;
                    for (int i = 0; i < treatmentList.size(); i++) {
                        // Types other than "4" save a row only when its total is filled. Type "3"
                        // sends "total,sample", for example "5,2", or "5," when the sample is
                        // empty.
                        if (!type.matches("4")) {
                            if (!treatmentList.get(i).getTotalQuentity().isEmpty()) {
                                dataSavedCount++;

                                if (type.matches("3")) {
                                    ((BaseDrawerActivity) context).saveDataSampleCollection(scheduleId, division_id, type, species_id, String.valueOf(treatmentList.get(i).getId()), treatmentList.get(i).getTotalQuentity() + "," + treatmentList.get(i).getSampleTotalQuantity());
                                } else {
                                    ((BaseDrawerActivity) context).saveDataSampleCollection(scheduleId, division_id, type, species_id, String.valueOf(treatmentList.get(i).getId()), treatmentList.get(i).getTotalQuentity());
                                }
                            }
                        } else if (type.matches("4")) {
                            String editValue;

                            // An empty side becomes "0", so total "" and sample "3" give "0,3".
                            // The row is saved when either side is filled.
                            editValue = TextUtils.isEmpty(treatmentList.get(i).getTotalQuentity()) ? "0" : treatmentList.get(i).getTotalQuentity();
                            editValue = editValue + "," + (TextUtils.isEmpty(treatmentList.get(i).getSampleTotalQuantity()) ? "0" : treatmentList.get(i).getSampleTotalQuantity());
                            if (!treatmentList.get(i).getTotalQuentity().isEmpty() || !treatmentList.get(i).getSampleTotalQuantity().isEmpty()) {
                                {
                                    dataSavedCount++;
                                    ((BaseDrawerActivity) context).saveDataSampleCollection(scheduleId, division_id, type, species_id, String.valueOf(treatmentList.get(i).getId()), editValue);
                                }
                            }
                        }

                    }


                    // dataSavedCount counts saveDataSampleCollection calls, not confirmed results.
                    if (dataSavedCount > 0) {
                        // Clearing the gate stops later clicks from saving again for types other
                        // than "4".
                        pendingSpeciesId = 0;
                        Globals.hideKeyboard((Activity) context);
                        Toast.makeText(context, "Total " + dataSavedCount + " data saved.", Toast.LENGTH_LONG).show();
                    } else {
                        button_submit.setBackgroundResource(R.color.darkBlack);
                        button_submit.setClickable(true);
                        Toast.makeText(context, "Please fill up data.", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder created for one row is only rebound to
        // that same row.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, whose length the watchers keep unchanged.
        return treatmentListWithQtyData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        EditText et_qty, et_qty_sample, et_qty_total;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            et_qty = (EditText) itemView.findViewById(R.id.et_qty);
            et_qty_sample = (EditText) itemView.findViewById(R.id.et_qty_sample);
            et_qty_total = (EditText) itemView.findViewById(R.id.et_qty_total);
        }
    }
}
