/*
 * Builds the work screen as a vertical list of role sections, each with a title and a grid of
 * entries filled by a WorkGridViewAdapter for that role. The sections are fixed when the adapter
 * is created, taken from the user roles in Global.userInfo, and every grid shares the one
 * OnWorkClickListener.
 */
package com.tortavex.yundun.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tortavex.fxapi.ApiConfig;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.interfaces.OnWorkClickListener;

import java.util.ArrayList;
import java.util.List;

public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkViewHolder> {

    private List<Integer> groups = new ArrayList<>();
    private Context context;
    private OnWorkClickListener onWorkClickListener;

    public WorkAdapter(Context context, OnWorkClickListener onWorkClickListener) {
        this.context = context;

        // The first section is always role -1, and it is present even when no user info is loaded.
        groups.add(-1);

        // User roles are appended in their stored order and ROLE_FOUNDER is skipped. Later changes
        // to Global.userInfo do not affect an adapter that already exists.
        if (Global.userInfo != null && Global.userInfo.getRole() != null) {
            for (int role : Global.userInfo.getRole()) {
                if (role == UserInfo.ROLE_FOUNDER) continue;
                groups.add(role);
            }
        }
        this.onWorkClickListener = onWorkClickListener;
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_item_work, parent, false);
        return new WorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkViewHolder holder, int position) {
        int role = groups.get(position);
        // The section title comes from the ApiConfig.ROLE lookup for the role, including the
        // leading -1 entry.
        String roleName = ApiConfig.ROLE.get(groups.get(position));
        holder.tvTitle.setText(roleName);

        // A new grid adapter is created on every bind, so a recycled row always gets the grid for
        // its current role.
        WorkGridViewAdapter adapter = new WorkGridViewAdapter(context, role, this.onWorkClickListener);

        holder.gvWork.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class WorkViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        GridView gvWork;

        WorkViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_work_title);
            gvWork = view.findViewById(R.id.gv_work_container);
        }
    }
}
