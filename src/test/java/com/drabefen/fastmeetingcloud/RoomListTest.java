/*
 * Checks the room list screen reached after login: which rooms, tabs and buttons each account
 * sees, refresh and paging, search, room info, the search and create screens, the join guide,
 * settings, the private-server variant, and the paths back to login. Tests log in through
 * loginAndLoad, which waits until the current user and five rooms are loaded, then read each pager
 * page's list through list and names. RoomListManager and MyRoomListManager hold the loaded rooms
 * behind the first and second tab, so tests also wait on their sizes before asserting.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingInfoActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.activity.SearchActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoomListTest extends AppTestSupport {

    private static ListView list(RoomListActivity activity, int page) {
        // Page 0 is the full room list and page 1 the user's own rooms when the tabs are shown.
        ViewPager pager = activity.findViewById(R.id.vp_room_list);
        return pager.getChildAt(page).findViewById(R.id.lv_room_list);
    }

    /**
     * Only MeetingRoomInfo items are named, so other adapter rows are skipped; each name ends with
     * ';', so two rooms give "A;B;".
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MeetingRoomInfo) {
                names.append(((MeetingRoomInfo) item).getRoomName()).append(';');
            }
        }
        return names.toString();
    }

    private RoomListActivity loginAndLoad(String user, String password) {
        RoomListActivity roomList = login(user, password);
        // Both the user info and a five-room list must be present before a test reads the screen.
        waitFor(() -> GlobalData.getCurrentUserInfo() != null && RoomListManager.getRoomList().size() == 5);
        return roomList;
    }

    @Test
    public void levelOneUserSeesRoomsHerOwnTabCreateButtonAndExpiry() {
        RoomListActivity roomList = loginAndLoad("alice", "alice123");
        // alice's own-room list has one room, and an expiry dialog appears.
        waitFor(() -> MyRoomListManager.getRoomList().size() == 1 && ShadowDialog.getLatestDialog() != null);
        // Seven adapter rows on the first page hold these five rooms.
        assertEquals("Daily standup;Design review;All hands;Board room;项目周会;", names(list(roomList, 0)));
        assertEquals(View.VISIBLE, roomList.findViewById(R.id.tl_room_title).getVisibility());
        assertEquals(2, ((TabLayout) roomList.findViewById(R.id.tl_room_title)).getTabCount());
        assertEquals("Daily standup;", names(list(roomList, 1)));
        assertEquals(View.VISIBLE, roomList.findViewById(R.id.btn_create_room).getVisibility());
        assertEquals("Your product expires on 2027-01-31",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_textview)).getText().toString());
    }

    @Test
    public void pullRefreshesAndScrollingToTheBottomAsksForFifteenMore() throws Exception {
        RoomListActivity roomList = loginAndLoad("bob", "bob123");
        // Twelve more rooms are posted to the server before the refresh.
        for (int i = 0; i < 12; i++) {
            post("/rooms", "{\"roomName\":\"Extra " + i + "\"}");
        }
        ListView list = list(roomList, 0);
        // SwipeRefreshLayout keeps its listener in the private field mListener; reflection calls
        // it directly since no pull gesture is simulated.
        java.lang.reflect.Field refresh = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) refresh.get(
                roomList.findViewById(R.id.srl_room_list))).onRefresh();
        // After the refresh the list holds 15 rooms, one page.
        waitFor(() -> RoomListManager.getRoomList().size() == 15);

        java.lang.reflect.Field scroll = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        scroll.setAccessible(true);
        android.widget.AbsListView.OnScrollListener listener = (android.widget.AbsListView.OnScrollListener) scroll.get(list);
        // onScroll with first 10, visible 7 and total 17 puts 10 + 7 at the end of the list, so
        // going idle asks for the next page and the list reaches 17 rooms.
        listener.onScroll(list, 10, 7, 17);
        listener.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> RoomListManager.getRoomList().size() == 17);
    }

    @Test
    public void otherLevelsGetNoTabsAndNoCreateButton() {
        RoomListActivity roomList = loginAndLoad("bob", "bob123");
        // bob gets neither the tabs nor the create button, and no expiry dialog.
        assertEquals(View.GONE, roomList.findViewById(R.id.tl_room_title).getVisibility());
        assertEquals(View.GONE, roomList.findViewById(R.id.btn_create_room).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchAsksServerOnCanJoinFiltersMyCreateByPinyinAndClearRestores() {
        RoomListActivity roomList = loginAndLoad("carol", "carol123");
        waitFor(() -> MyRoomListManager.getRoomList().size() == 4);
        EditText search = roomList.findViewById(R.id.et_search);
        // On the first tab "de" is answered by the server with Design review only; clearing brings
        // back all seven rows.
        search.setText("de");
        waitFor(() -> names(list(roomList, 0)).equals("Design review;"));
        View clear = roomList.findViewById(R.id.iv_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        waitFor(() -> list(roomList, 0).getAdapter().getCount() == 7);

        ((TabLayout) roomList.findViewById(R.id.tl_room_title)).getTabAt(1).select();
        search.setText("Design");
        assertEquals("Design review;", names(list(roomList, 1)));
        // A room with no fields set is added before filtering; "zhou" must still find 项目周会 by its
        // pinyin, and after clearing the tab shows six rows.
        MyRoomListManager.getRoomList().add(new MeetingRoomInfo());
        search.setText("zhou");
        waitFor(() -> names(list(roomList, 1)).equals("项目周会;"));
        clear.performClick();
        waitFor(() -> list(roomList, 1).getAdapter().getCount() == 6);
    }

    @Test
    public void infoButtonOpensMeetingInfo() {
        RoomListActivity roomList = loginAndLoad("bob", "bob123");
        ListView list = list(roomList, 0);
        // Laying out the list creates child views; child 1 is the first room, Daily standup, since
        // position 0 is not a room.
        list.layout(0, 0, 320, 1000);
        list.getChildAt(1).findViewById(R.id.ib_room_info).performClick();
        MeetingInfoActivity info = next(roomList);
        assertTrue(AppTestSupport.visibleTexts(info.getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("Daily standup", "Room ID: 101", "Users: 3 / 30")));
    }

    @Test
    public void searchAndCreateScreensWork() {
        RoomListActivity roomList = loginAndLoad("alice", "alice123");
        roomList.findViewById(R.id.btn_search).performClick();
        SearchActivity search = next(roomList);
        ((EditText) search.findViewById(R.id.et_search)).setText("hands");
        ListView results = search.findViewById(R.id.lv_room_list);
        waitFor(() -> results.getAdapter().getCount() == 1);
        results.layout(0, 0, 320, 1000);
        CharSequence name = ((TextView) results.getChildAt(0).findViewById(R.id.tv_room_name)).getText();
        // The matching part of the room name carries exactly one span.
        assertEquals(1, ((android.text.Spanned) name).getSpans(0, name.length(), Object.class).length);
        results.performItemClick(null, 0, 0);
        // Tapping the result, All hands, enters room 103 through a start for result.
        assertEquals(103, shadowOf(search).getNextStartedActivityForResult().intent.getIntExtra("roomId", 0));

        roomList.findViewById(R.id.btn_create_room).performClick();
        CreateMeetingActivity create = next(roomList);
        ((EditText) create.findViewById(R.id.et_room_name)).setText("Retro");
        // After creating "Retro", returning to the room list reloads the own-rooms tab with it.
        create.findViewById(R.id.btn_create).performClick();
        waitFor(create::isFinishing);
        leaveAndReturn(roomList);
        waitFor(() -> names(list(roomList, 1)).equals("Daily standup;Retro;"));
    }

    @Test
    public void joinGuideShowsOnceAfterFirstLogin() {
        RoomListActivity roomList = loginAndLoad("bob", "bob123");
        // The join guide popup shows on the first window focus after the first login and not after
        // the second login with the same account.
        roomList.onWindowFocusChanged(true);
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        RoomListActivity second = loginAndLoad("bob", "bob123");
        second.onWindowFocusChanged(true);
        assertFalse(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void settingTabOpensAboutAndExitLeavesToLogin() {
        RoomListActivity roomList = loginAndLoad("bob", "bob123");
        // Waiting for the websocket processor lets the exit check show that leaving clears it.
        waitFor(() -> WebSocketManager.getInstance().getProcessor() != null);
        roomList.findViewById(R.id.rb_setting).performClick();
        // The setting tab puts a fragment in the room list's frame and hides the bottom button
        // group.
        assertTrue(roomList.getFragmentManager().findFragmentById(R.id.fl_room_list) != null);
        assertEquals(View.INVISIBLE, roomList.findViewById(R.id.rl_button_group).getVisibility());
        roomList.findViewById(R.id.tv_about).performClick();
        Intent about = shadowOf(roomList).getNextStartedActivity();
        // About is started with isUpdateVisible true and then shows its update entry.
        assertTrue(about.getBooleanExtra("isUpdateVisible", false));
        AboutActivity aboutActivity = start(about);
        assertEquals(View.VISIBLE, aboutActivity.findViewById(R.id.tv_update).getVisibility());

        // Exit asks for confirmation; confirming finishes the room list, ends the account login
        // and drops the websocket processor.
        roomList.findViewById(R.id.tv_exit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.right_button).performClick();
        assertTrue(roomList.isFinishing());
        assertFalse(GlobalData.isAccountLogin());
        assertNull(WebSocketManager.getInstance().getProcessor());
    }

    @Test
    public void privateServerListsMyRoomsAndLeavesThroughItsExit() {
        pointAppAt(false);
        RoomListActivity roomList = login("carol", "carol123");
        waitFor(() -> MyRoomListManager.getRoomList().size() == 4);
        // On the private server the contacts tab is hidden, and back asks for confirmation before
        // finishing.
        assertEquals(View.GONE, roomList.findViewById(R.id.rb_contacts).getVisibility());
        roomList.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        assertTrue(roomList.isFinishing());
    }

    @Test
    public void signedInElsewhereDialogLeaves() {
        RoomListActivity roomList = loginAndLoad("bob", "bob123");
        // Posting MEETINGACTIVITY_FORCE_EXIT_TO_ACCOUNT on the default EventBus makes the room
        // list show the quite_login_tip dialog, whose right button finishes it.
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_FORCE_EXIT_TO_ACCOUNT));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(roomList.getString(R.string.quite_login_tip),
                ((TextView) dialog.findViewById(R.id.msg_textview)).getText().toString());
        dialog.findViewById(R.id.right_button).performClick();
        assertTrue(roomList.isFinishing());
    }

    @Test
    public void lostLoginInfoReturnsToLogin() {
        RoomListActivity roomList = loginAndLoad("bob", "bob123");
        // With the login info gone, coming back to the room list starts the login screen and
        // finishes the list.
        GlobalData.setHttpLoginInfo(null);
        leaveAndReturn(roomList);
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(roomList).getNextStartedActivity().getComponent().getClassName());
        assertTrue(roomList.isFinishing());
    }
}
