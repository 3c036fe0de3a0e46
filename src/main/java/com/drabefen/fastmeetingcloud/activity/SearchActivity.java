/*
 * Sends each search word from the SearchView to the server's room-list request and shows the
 * answer in a list, with the word highlighted by the adapter. Only the answer to the most recent
 * search is shown, tracked by lastSearch. Tapping a room starts LoadingActivity to enter it and
 * waits for a result.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Searches the server's rooms by name; the word is marked in the results and a tap enters the room.
 */
public class SearchActivity extends BaseActivity implements SearchCallBack {
    private RoomListListViewAdapter adapter;
    /**
     * Holds the latest word asked for; answers to older words are dropped when they arrive.
     */
    private String lastSearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        BackToolBar toolBar = findViewById(R.id.search_toolbar);
        toolBar.setTitleTextView(getString(R.string.search));
        toolBar.setBackListener(this::finish);
        ((SearchView) findViewById(R.id.sv_room_search)).setOnClickSearch(this);
        ListView listView = findViewById(R.id.lv_room_list);
        adapter = new RoomListListViewAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> startActivityForResult(
                LoadingActivity.enterRoomIntent(this, ((MeetingRoomInfo) parent.getItemAtPosition(position)).getRoomId()), 1));
    }

    @Override
    public void searchAciton(String search) {
        // Set before the request is sent, so a slower answer to an earlier word sees a different
        // value and returns.
        lastSearch = search;
        new HttpRequest(this).getRoomListRequest(new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    // Parsing happens in the callback itself; only the finished list is handed to
                    // runOnUiThread.
                    List<MeetingRoomInfo> rooms = new Gson().fromJson(response.body().string(), RoomListJson.class).getRoomList();
                    runOnUiThread(() -> {
                        // Type a and then ab; if the answer for a arrives last, lastSearch is
                        // already ab and that answer is skipped.
                        if (!search.equals(lastSearch)) {
                            return;
                        }
                        adapter.setKeyWord(search);
                        // An empty word or a missing room list clears the results instead of
                        // showing what the server sent.
                        adapter.updateData(search.isEmpty() || rooms == null ? new ArrayList<>() : rooms);
                        adapter.notifyDataSetChanged();
                    });
                } catch (Exception e) {
                    // A body that cannot be read or parsed ends in the same network error toast.
                    fail(call, HttpRequest.NET_ERROR);
                }
            }

            @Override
            public void fail(Call call, int errorCode) {
                // Every failure shows the generic network error, whatever the code.
                runOnUiThread(() -> ToastUtils.shortToast(R.string.netError));
            }
        }, search, 100);
    }
}
