/*
 * Adapts the caller's group list to a ListView, with one row per group showing its name. Each row
 * sends a tap on the row, its call button or its delete button to the single OnGroupClickLister,
 * along with the row position, so a listener must be set before rows are tapped.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;

import java.util.List;

/**
 * The user's groups: tap a row to see its members, or call or delete it.
 */
public class GroupAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is stored as given, so the caller can change it and then call notifyDataSetChanged
     * to redraw.
     */
    private final List<ResponseGroupInfo.GroupsBean> groups;
    private OnGroupClickLister listener;

    public GroupAdapter(Context context, List<ResponseGroupInfo.GroupsBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnGroupClickListener(OnGroupClickLister listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but the name and all three click listeners are set again on
        // each call, so a reused row reports its new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        }
        ResponseGroupInfo.GroupsBean group = groups.get(position);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getGroupName());
        convertView.setOnClickListener(v -> listener.onGroupViewClick(v, position));
        convertView.findViewById(R.id.btn_group_call).setOnClickListener(v -> listener.onCall(v, position));
        convertView.findViewById(R.id.btn_group_delete).setOnClickListener(v -> listener.onDeleteClick(v, position));
        return convertView;
    }

    public interface OnGroupClickLister {
        void onDeleteClick(View view, int position);

        void onGroupViewClick(View view, int position);

        void onCall(View view, int position);
    }
}
