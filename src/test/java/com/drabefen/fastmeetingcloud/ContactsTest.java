/*
 * Robolectric tests of the contacts tab, groups and online calling, run against the local server
 * while a second user is connected over a raw WebSocket. Each test logs in through the real
 * screens and waits until the call service has accepted the login. It then checks views, dialogs,
 * toasts and the messages the second connection hears. The last test calls the REST API directly.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.onlinecall.bean.BaseResponse;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.NetApiManager;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.google.gson.JsonObject;


@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestSupport {

    /**
     * Every message the second user's connection has received, appended from its socket thread.
     */
    private List<JsonObject> bob;

    private RoomListActivity contactsOf(String user, String password) throws Exception {
        RoomListActivity roomList = login(user, password);
        // The processor appears only after the call service accepts the login, so the second user
        // connects into a known session.
        waitFor(() -> WebSocketManager.getInstance().getProcessor() != null);
        bob = connectAs("bob", "bob123");
        // Two others are online: the second user and a terminal. The local user is never counted
        // in this list.
        waitFor(() -> OnlineUserManager.getInstance().getOlineUserList().size() == 2);
        roomList.findViewById(R.id.rb_contacts).performClick();
        return roomList;
    }

    private static String rows(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView has no child views; 2000 pixels tall
        // is room for every row here.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row becomes its visible texts in brackets followed by ';', so a row with a
            // section header reads [header, name, number];.
            rows.append(visibleTexts(list.getChildAt(i))).append(';');
        }
        return rows.toString();
    }

    @Test
    public void contactsShowLocalUserAndOnlineUsersByTerminalAndSearch() throws Exception {
        RoomListActivity roomList = contactsOf("alice", "alice123");
        assertEquals("Alice", ((TextView) roomList.findViewById(R.id.tv_self_name)).getText().toString());
        assertEquals("Short number: 8001", ((TextView) roomList.findViewById(R.id.tv_self_phone)).getText().toString());
        RecyclerView list = roomList.findViewById(R.id.recy_contacts);
        // The terminals section comes before the soft clients, and each section's first row
        // carries that section's header.
        assertEquals("[Terminals, Room A terminal, 8004];[Soft clients, Bob, 8002];", rows(list));
        connectAs("anqi", "anqi123");
        // The third user's row is expected at the top of the soft clients, and the header moves to
        // that row.
        waitFor(() -> rows(list).equals("[Terminals, Room A terminal, 8004];[Soft clients, 安琪, 8006];[Bob, 8002];"));

        View contacts = roomList.findViewById(R.id.fragment_contacts_layout);
        EditText search = contacts.getRootView().findViewById(R.id.search_view).findViewById(R.id.et_search);
        // A search must match regardless of case, and the local user's own card is hidden while a
        // search is active.
        search.setText("BO");
        assertEquals("[Soft clients, Bob, 8002];", rows(list));
        assertEquals(View.GONE, roomList.findViewById(R.id.ll_self_info).getVisibility());
        search.setText("zzq");
        // A search that matches no one shows the empty layout.
        assertEquals(View.VISIBLE, roomList.findViewById(R.id.empty_layout).getVisibility());
        ((View) search.getParent()).findViewById(R.id.iv_clear).performClick();
        assertEquals(View.VISIBLE, roomList.findViewById(R.id.ll_self_info).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, roomList.findViewById(R.id.empty_layout).getVisibility());
        // Clearing the search restores all three rows and the local card.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingContactCallsThroughTheServiceAndEntersTheRoom() throws Exception {
        RoomListActivity roomList = contactsOf("alice", "alice123");
        RecyclerView list = roomList.findViewById(R.id.recy_contacts);
        rows(list);
        // Child 1 is the soft-client row; child 0 is the terminal.
        list.getChildAt(1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
        menu.findViewById(R.id.right_button).performClick();
        waitFor(() -> bob.stream().anyMatch(m -> m.get("cmd").getAsString().equals("call")));
        JsonObject call = bob.stream().filter(m -> m.get("cmd").getAsString().equals("call")).findFirst().get();
        // The pushed call carries the sender's id and a six-character invite code.
        assertEquals(1001, call.get("from").getAsInt());
        assertEquals(6, call.get("inviteCode").getAsString().length());
        waitFor(() -> shadowOf(roomList).peekNextStartedActivity() != null);
        Intent enter = shadowOf(roomList).getNextStartedActivity();
        assertEquals("INTENT_ENTER_ROOM", enter.getAction());
        // After the call, the app enters the room named in that same push.
        assertEquals(call.get("roomId").getAsInt(), enter.getIntExtra("roomId", 0));
    }

    @Test
    public void groupsListCreateShowAndDelete() throws Exception {
        RoomListActivity roomList = contactsOf("alice", "alice123");
        roomList.findViewById(R.id.ll_group_enter).performClick();
        ListView groups = roomList.findViewById(R.id.recy_groups);
        // The groups list loads asynchronously; one group exists before any is created.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        assertEquals("Project team", ((TextView) groups.getAdapter().getView(0, null, groups)
                .findViewById(R.id.tv_group_name)).getText().toString());

        roomList.findViewById(R.id.btn_tcreate_group).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.ViewGroup window = choose.findViewById(android.R.id.content);
        // The choose dialog's content fills the window's full width.
        assertEquals(window.getWidth(), window.getChildAt(0).getWidth());
        View create = choose.findViewById(R.id.tv_choose_create);
        View call = choose.findViewById(R.id.tv_choose_call);
        RecyclerView people = choose.findViewById(R.id.recyc_choose_contacts);
        rows(people);
        EditText search = choose.findViewById(R.id.sv_search_view).findViewById(R.id.et_search);
        search.setText("bo");
        assertEquals(1, people.getAdapter().getItemCount());
        choose.findViewById(R.id.sv_search_view).findViewById(R.id.iv_clear).performClick();
        assertEquals(2, people.getAdapter().getItemCount());
        rows(people);
        // Call needs at least one person selected; create needs two.
        assertFalse(call.isEnabled());
        people.getChildAt(0).findViewById(R.id.cb_add_user).performClick();
        assertTrue(call.isEnabled());
        assertFalse(create.isEnabled());
        // performClick runs the listener even on a disabled view, so this click reaches the
        // two-people toast.
        create.performClick();
        assertEquals(roomList.getString(R.string.more_by_two), ShadowToast.getTextOfLatestToast());
        people.getChildAt(1).findViewById(R.id.cb_add_user).performClick();
        assertTrue(create.isEnabled());
        create.performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // Confirming with no name only shows the empty-name toast.
        name.findViewById(R.id.right_button).performClick();
        assertEquals(roomList.getString(R.string.group_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.et_content)).setText("Ops");
        name.findViewById(R.id.right_button).performClick();
        // Creating the group closes the choose dialog, and the list reloads with two groups.
        waitFor(() -> !choose.isShowing() && groups.getAdapter().getCount() == 2);

        groups.getAdapter().getView(0, null, groups).performClick();
        Dialog members = ShadowDialog.getLatestDialog();
        RecyclerView memberList = members.findViewById(R.id.recyc_choose_contacts);
        // The group at position 0 lists three members, the local user among them.
        assertEquals("[Room A terminal, 8004];[Alice, 8001];[Bob, 8002];", rows(memberList));
        members.dismiss();

        groups.getAdapter().getView(0, null, groups).findViewById(R.id.btn_group_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        // Calling a whole group also reaches the second user as a call push.
        waitFor(() -> bob.stream().anyMatch(m -> m.get("cmd").getAsString().equals("call")));

        groups.getAdapter().getView(1, null, groups).findViewById(R.id.btn_group_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        // Deleting the group at position 1 leaves one group, and the success toast shows.
        waitFor(() -> groups.getAdapter().getCount() == 1);
        assertEquals(roomList.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());

        // A group list answered after the screen is gone reaches no destroyed fragment.
        leaveAndDestroy(roomList);
        // The sleep lets the answer arrive and the idle delivers it; the test passes if nothing
        // throws.
        com.drabefen.onlinecall.model.GroupModel.getInstance().getUserGroupListInfo();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void sameAccountConnectingAgainSignsTheFirstOut() throws Exception {
        RoomListActivity roomList = login("bob", "bob123");
        waitFor(() -> WebSocketManager.getInstance().getProcessor() != null);
        // The same account connecting again makes the app show the sign-out dialog.
        connectAs("bob", "bob123");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(roomList.getString(R.string.quite_login_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_textview)).getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.drabefen.onlinecall.model.NetApiManager")
    public void netApiManagerCallsReachTheServerWithTheirHeaders() throws Exception {
        login("alice", "alice123");
        // The REST API's base URL and token holder are set only once login has finished.
        waitFor(() -> CallModel.bossInfoHolder != null);
        NetApiManager api = NetApiManager.getInstance();
        assertEquals(NetApiManager.SUCCESS_CODE, api.getVerifyCode("13800000000").blockingFirst().getCode());
        // Reads back the code the server issued for that number, so the checks below can use the
        // right one.
        String code = server.sentVerifyCode("13800000000");
        // Code 1 means accepted and 0 means refused, so a wrong code or a wrong password gives 0.
        assertEquals(0, api.verifyMobileCode("13800000000", "x").blockingFirst().getCode());
        assertEquals(1, api.verifyMobileCode("13800000000", code).blockingFirst().getCode());
        assertEquals(0, api.accountBinding("alice", "wrong", "13800000000", code).blockingFirst().getCode());
        assertEquals(1, api.accountBinding("alice", "alice123", "13800000000", code).blockingFirst().getCode());

        // The app reads this clock to work out the temporary room's start and end times, which
        // makes the asserted strings fixed.
        SystemClock.setCurrentTimeMillis(1797499320000L); // 2026-12-17 17:22 GMT+8
        int roomId = api.createTempMeetingRoom().blockingFirst().getRoomId();
        String room = post("/rooms/" + roomId + "/enter", "{}");
        assertTrue(room, room.contains("\"startTime\":\"2026-12-11 17:22:00\",\"endTime\":\"2026-12-18 17:22:00\""));
        String invite = api.getInviteCode(roomId).blockingFirst().string();
        // The invite code comes back as a six-digit string in a one-field JSON object.
        assertTrue(invite.matches("\\{\"inviteCode\":\"\\d{6}\"}"));
        BaseResponse deleted = api.deleteTempMettingRoom(roomId).blockingFirst();
        assertEquals(1, deleted.getCode());
        // Room 101 was not created in this test, and deleting it gives code 0.
        assertEquals(0, api.deleteTempMettingRoom(101).blockingFirst().getCode());
    }
}
