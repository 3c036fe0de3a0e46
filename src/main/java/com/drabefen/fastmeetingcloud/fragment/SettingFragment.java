/*
 * Builds the settings tab with two rows: About opens the about screen, and Exit asks the host
 * activity to show its exit dialog.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;

/**
 * The setting tab: About and Exit. Updates come from the FM server only.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        // The extra is true only when ServerManager reports the current server as the FM server.
        view.findViewById(R.id.tv_about).setOnClickListener(v -> startActivity(
                new Intent(getActivity(), AboutActivity.class)
                        .putExtra("isUpdateVisible", ServerManager.getInstance().isCurFMServer())));
        // Requires the host to be a RoomListActivity, because the dialog lives there.
        view.findViewById(R.id.tv_exit).setOnClickListener(v ->
                ((RoomListActivity) getActivity()).showExitRoomListDialog());
        return view;
    }
}
