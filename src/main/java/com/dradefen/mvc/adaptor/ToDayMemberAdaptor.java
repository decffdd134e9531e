/*
 * Lists members by name and designation in a RecyclerView and reports picks to a ToDayUser
 * callback by position. The status given to the constructor sets how rows react. With 1, a row
 * click reports a selection. With 2, rows are display only. With 0, each checkbox reports checks
 * and unchecks. The callback receives only a position and a flag, so the caller maps the position
 * back to its own list.
 */
package com.dradefen.mvc.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradefen.mvc.R;
import com.dradefen.mvc.classes.Member;
import com.dradefen.mvc.interfaces.ToDayUser;

import java.util.List;

public class ToDayMemberAdaptor extends RecyclerView.Adapter<ToDayMemberAdaptor.ViewHolder> {
    Context context;
    List<Member> memberList;
    ToDayUser toDayUserInterface;
    /**
     * Fixed at construction and read on every bind. Values other than 0, 1 and 2 set neither a
     * click nor a checkbox listener.
     */
    int status = 0;

    public ToDayMemberAdaptor(Context context, List<Member> memberList, int status, ToDayUser toDayUserInterface) {
        this.context = context;
        this.memberList = memberList;
        this.toDayUserInterface = toDayUserInterface;
        this.status = status;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_member_today, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tv_name.setText(memberList.get(position).getName());
        // The designation is shown in parentheses, for example "(Officer)" for "Officer".
        holder.tv_designation.setText("(" + memberList.get(position).getDesignation() + ")");
        if (status == 1) {  // row click selects the member, checkbox hidden
            holder.cb_user.setVisibility(View.GONE);
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toDayUserInterface != null) {
                        // Always reports true, because a row click only selects and never
                        // deselects.
                        toDayUserInterface.getData(position, true);
                    }
                }
            });
        } else if (status == 2) {
            // Display only: status 2 sets no click or check listener.
            holder.cb_user.setVisibility(View.GONE);
        } else if (status == 0) {
            // Each check or uncheck is reported with the position captured at bind time. The
            // checkbox keeps the visibility the layout gives it and shows this member's state,
            // set before the listener so a recycled row reports nothing.
            holder.cb_user.setOnCheckedChangeListener(null);
            holder.cb_user.setChecked(memberList.get(position).isMemberChecked());
            holder.cb_user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (toDayUserInterface != null) {
                        toDayUserInterface.getData(position, isChecked);
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // One row per member; an empty list shows nothing.
        return memberList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_designation;
        CheckBox cb_user;
        LinearLayout ll_main;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_designation = (TextView) itemView.findViewById(R.id.tv_designation);
            cb_user = (CheckBox) itemView.findViewById(R.id.cb_user);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
        }
    }
}
