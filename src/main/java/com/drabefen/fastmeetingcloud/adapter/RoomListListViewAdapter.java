/*
 * Lists meeting rooms with their name, current and maximum user counts, and an info button on each
 * row. The name is shown with the search keyword from setKeyWord colored. Tapping the info button
 * stores the room in GlobalData and opens MeetingInfoActivity with the room's ID, current count
 * and the isFromMyRoom flag. The context must be an Activity, since it is cast and later used to
 * start activities.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingInfoActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class RoomListListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "RoomListListViewAdapter";

    private Activity activity;

    /**
     * The adapter keeps its own list and copies rooms into it, so later changes to the caller's
     * list do not show here until updateData is called.
     */
    private List<MeetingRoomInfo> meetingRoomInfos = new ArrayList<>();
    private String keyWord;
    /**
     * Passed on to MeetingInfoActivity as the "isFromMyRoom" extra; only the three-argument
     * constructor sets it.
     */
    private boolean isFromMyRoom = false;
    private boolean roomInfoButtonVisible = true;

    public RoomListListViewAdapter(Context context, List<MeetingRoomInfo> meetingRoomInfos) {
        this.meetingRoomInfos.addAll(meetingRoomInfos);
        activity = (Activity)context;
    }

    public RoomListListViewAdapter(Context context, List<MeetingRoomInfo> meetingRoomInfos, boolean isFromMyRoom) {
        this.meetingRoomInfos.addAll(meetingRoomInfos);
        activity = (Activity)context;
        this.isFromMyRoom = isFromMyRoom;
    }

    public void updateData(List<MeetingRoomInfo> meetingRoomInfos) {
        this.meetingRoomInfos.clear();
        // Clears and refills the same list; the ListView is not notified here.
        this.meetingRoomInfos.addAll(meetingRoomInfos);
    }

    public void setRoomInfoButtonVisible(boolean roomInfoButtonVisible) {
        this.roomInfoButtonVisible = roomInfoButtonVisible;
    }

    @Override
    public int getCount() {
        return meetingRoomInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return meetingRoomInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(
                    R.layout.room_list_item_2, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MeetingRoomInfo meetingRoomInfo = meetingRoomInfos.get(i);

        // An empty room name gives null here, which leaves the name view empty.
        SpannableString spannableString = setKeyWordColor(meetingRoomInfo.getRoomName());
        viewHolder.tvRoomName.setText(spannableString);

        viewHolder.tvOnlineNumber.setText(meetingRoomInfo.getCurUserCount() + "");
        viewHolder.tvMaxNumber.setText(meetingRoomInfo.getMaxUserCount() + "");

        // The button's tag carries the room so that onClick can tell which row was tapped.
        if (roomInfoButtonVisible) {
            viewHolder.ibRoomInfo.setVisibility(View.VISIBLE);
            viewHolder.ibRoomInfo.setOnClickListener(this);
            viewHolder.ibRoomInfo.setTag(meetingRoomInfo);
        } else {
            viewHolder.ibRoomInfo.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public void setKeyWord(String keyWord) {
        // Takes effect on the next getView; rows already shown keep their old coloring until they
        // are redrawn.
        this.keyWord = keyWord;
    }

    /**
     * 把关键字的文字高亮显示
     * @param string 会议室名称
     * @return 拼接好的带颜色的SpannableString
     */
    private SpannableString setKeyWordColor(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        SpannableString spannableString = new SpannableString(string);

        if (TextUtils.isEmpty(keyWord)) {
            return spannableString;
        }

        // Only the first occurrence is colored, and matching is case-sensitive; for example with
        // name "Sales Room" and keyword "Room", start is 6 and end is 10, so characters 6 to 9 get
        // textColorBlueLight.
        int start = string.indexOf(keyWord);
        if (start < 0) {
            return spannableString;
        }

        int end = start + keyWord.length();
        int color = activity.getResources().getColor(R.color.textColorBlueLight);
        spannableString.setSpan(new ForegroundColorSpan(color),
                start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * 点击查看会议室信息的按钮时的监听器
     * @param view 按钮的view
     */
    @Override
    public void onClick(View view) {
        // A missing tag makes the click do nothing.
        MeetingRoomInfo roomInfo = (MeetingRoomInfo) view.getTag();
        if (roomInfo == null) {
            return;
        }
        Logger.info(TAG, "roomId = " + roomInfo.getRoomId());
        startMeetingInfoActivity(roomInfo);
    }

    /**
     * 启动MeetingInfoActivity
     * @param roomInfo 点击的会议室实例
     */
    private void startMeetingInfoActivity(MeetingRoomInfo roomInfo) {
        // 把房间信息存储进入GlobalData中
        GlobalData.setRoomInfo(roomInfo);

        // The full room object travels through GlobalData, while the intent carries only the ID,
        // the current count and the flag.
        Intent intent = new Intent(activity, MeetingInfoActivity.class);
        intent.putExtra("roomId", roomInfo.getRoomId());
        intent.putExtra("curUserCount", roomInfo.getCurUserCount());
        intent.putExtra("isFromMyRoom", isFromMyRoom);

        activity.startActivity(intent);
        // Called right after startActivity so the given enter and exit animations apply to this
        // transition.
        activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }


    static class ViewHolder {
        @BindView(R.id.tv_room_name)
        TextView tvRoomName;
        @BindView(R.id.tv_online_number)
        TextView tvOnlineNumber;
        @BindView(R.id.tv_max_number)
        TextView tvMaxNumber;
        @BindView(R.id.ib_room_info)
        ImageButton ibRoomInfo;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
