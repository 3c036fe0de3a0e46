/*
 * Lists the signed-in user's own rooms from the current server and opens a room on tap through the
 * base class. Each resume checks the login first and then reloads the list, and pull to refresh
 * reloads it too. The HTTP answer is parsed on okhttp's thread. Every result, data or error, is
 * then moved to the UI thread by post, which also stops the refresh spinner.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The room list on a private server: the user's own rooms, tap to enter.
 */
public class PrivateRoomListFragment extends BaseRoomListFragment implements RoomListActivity.ExitRoomListListener {
    private RoomListListViewAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View noMeeting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.room_list_2, null);
        ListView listView = view.findViewById(R.id.lv_room_list);
        noMeeting = view.findViewById(R.id.ll_no_meeting);
        refreshLayout = view.findViewById(R.id.srl_room_list);
        refreshLayout.setOnRefreshListener(this::requestMyRoomList);
        // The adapter starts from whatever the shared list holds and is given that list again
        // after each load.
        adapter = new RoomListListViewAdapter(getActivity(), MyRoomListManager.getRoomList(), true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RoomListItemOnclick());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkGcAndCrashLogin();
        // Runs even when the check above has just sent the user to the login screen.
        requestMyRoomList();
    }

    private void requestMyRoomList() {
        // Asks for up to 100 rooms in one page, and nothing here asks for further pages.
        new HttpRequest(getActivity()).myRoomListRequest(new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    // Parsing stays on okhttp's thread; Gson gives null for an empty body, hence
                    // the null check below.
                    RoomListJson json = new Gson().fromJson(response.body().string(), RoomListJson.class);
                    post(() -> {
                        MyRoomListManager.addAll(json == null ? null : json.getRoomList());
                        adapter.updateData(MyRoomListManager.getRoomList());
                        adapter.notifyDataSetChanged();
                        // INVISIBLE keeps the placeholder's space in the layout; it shows only
                        // when the loaded list is empty.
                        noMeeting.setVisibility(MyRoomListManager.getRoomList().isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    });
                } catch (Exception e) {
                    // A body that cannot be read or parsed is reported like a network failure, so
                    // the user sees the same toast.
                    fail(call, HttpRequest.NET_ERROR);
                }
            }

            @Override
            public void fail(Call call, int errorCode) {
                post(() -> ToastUtils.shortToast(R.string.netError));
            }
        }, 100);
    }

    private void post(Runnable runnable) {
        // Skipped when the fragment is detached, since getActivity is then null and no views may
        // be touched.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The spinner stops before any result is applied, for success and failure alike.
                refreshLayout.setRefreshing(false);
                runnable.run();
            });
        }
    }

    @Override
    protected boolean isUserLoginNormal() {
        // Login counts as normal while the HTTP login info is present, which checkGcAndCrashLogin
        // tests on each resume.
        return GlobalData.getHttpLoginInfo() != null;
    }

    @Override
    public void exit() {
        ((RoomListActivity) getActivity()).finishWithAnimation();
    }
}
