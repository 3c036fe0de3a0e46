/*
 * Covers the meeting screen and the way into it: tapping a room, the LoadingActivity hand-off,
 * chat, mute and echo probing, network and session dialogs, receive rules, Bluetooth receivers,
 * files, pens and inviting. Events are injected through singletons such as ConfDataContainer,
 * AudioDevice and RobotPenClient, whose deliver methods push in chat messages, session states,
 * delay results or pens that the screen then shows. The test server records what the app reports
 * back. enter and meeting chain login, the room tap and the loading screen so each test starts
 * inside a meeting, and chat flattens the chat list into one string with the times masked.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.JoinRoomActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.websocket.WebSocketManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.robotpen.pen.RobotPenClient;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends AppTestSupport {

    /** Taps the room on the room list, and answers the meeting it opens. */
    private MeetingActivity enter(RoomListActivity roomList, int row) {
        // Page 0 of the room pager holds the full room list.
        ListView list = ((android.support.v4.view.ViewPager) roomList.findViewById(R.id.vp_room_list))
                .getChildAt(0).findViewById(R.id.lv_room_list);
        // Seven adapter rows means the rooms have loaded; tapping before that would hit an empty
        // list.
        waitFor(() -> list.getAdapter().getCount() == 7);
        // The tap is offset by one, so list position 0 is not a room and row 0 means the first
        // room.
        list.performItemClick(null, row + 1, 0);
        // next returns the activity the room list started, here LoadingActivity, which must finish
        // before it in turn starts the meeting returned below.
        Activity loading = next(roomList);
        waitFor(loading::isFinishing);
        return next(loading);
    }

    private MeetingActivity meeting(String user, String password) {
        // The first room on the list is entered after logging in.
        return enter(login(user, password), 0);
    }

    private static String chat(MeetingActivity meeting) {
        ListView list = meeting.findViewById(R.id.lv_chat);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(list.getAdapter().getItem(i)).append('|');
        }
        // Each item's string form is followed by '|', and every hh:mm:ss time becomes T so the
        // expected text does not depend on the clock; "Eve to everyone 09:15:02\nhello" gives "Eve
        // to everyone T\nhello|".
        return out.toString().replaceAll("\\d\\d:\\d\\d:\\d\\d", "T");
    }

    @Test
    public void tappedRoomOpensMeetingAndExitLeavesNormally() {
        MeetingActivity meeting = meeting("bob", "bob123");
        assertEquals("Daily standup", ((TextView) meeting.findViewById(R.id.tv_meeting_title)).getText().toString());
        // While inside the meeting the stored login param marks the exit as not normal; leaving
        // through the confirm popup sets it back to true.
        assertFalse(ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom);
        // Back does not leave at once but opens a popup whose right button exits.
        meeting.onBackPressed();
        View exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.right_button);
        exit.performClick();
        assertTrue(meeting.isFinishing());
        assertTrue(ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom);
    }

    @Test
    public void enterFailuresReturnTheirCode() {
        RoomListActivity roomList = login("bob", "bob123");
        roomList.findViewById(R.id.btn_join_meeting).performClick();
        JoinRoomActivity join = next(roomList);
        // Join with an empty room id only shows the room_id_empty toast.
        join.findViewById(R.id.btn_join).performClick();
        assertEquals(join.getString(R.string.room_id_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) join.findViewById(R.id.et_room_id)).setText("104");
        join.findViewById(R.id.btn_join).performClick();
        Intent intent = shadowOf(join).getNextStartedActivityForResult().intent;
        Activity loading = start(intent);
        waitFor(loading::isFinishing);
        // Room 104 fails at the loading screen with code 8451.
        assertEquals(8451, shadowOf(loading).getResultCode());

        // Swapping in login info whose token is "expired" makes the next join fail; the join
        // screen shows the message ProtocolError.switchResult gives for 8449 and stays open.
        GlobalData.setHttpLoginInfo(new Gson().fromJson("{\"token\":\"expired\"}", HttpLoginInfo.class));
        join.findViewById(R.id.btn_join).performClick();
        intent = shadowOf(join).getNextStartedActivityForResult().intent;
        Activity expired = start(intent);
        waitFor(expired::isFinishing);
        shadowOf(join).receiveResult(intent, shadowOf(expired).getResultCode(), null);
        assertEquals(ProtocolError.switchResult(join, 8449), ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
        ListView list = ((android.support.v4.view.ViewPager) roomList.findViewById(R.id.vp_room_list))
                .getChildAt(0).findViewById(R.id.lv_room_list);
        // With the same token, a failed enter tapped from the room list finishes the room list
        // itself once its result is handed back.
        list.performItemClick(null, 1, 0);
        Intent enter = shadowOf(roomList).getNextStartedActivityForResult().intent;
        Activity failed = start(enter);
        waitFor(failed::isFinishing);
        shadowOf(roomList).receiveResult(enter, shadowOf(failed).getResultCode(), null);
        assertTrue(roomList.isFinishing());
    }

    @Test
    public void chatSendsReceivesCountsUnreadAndFollowsPermission() {
        MeetingActivity meeting = meeting("bob", "bob123");
        Button chatButton = meeting.findViewById(R.id.btn_chat);
        // A message from user 2002 arrives while the chat panel is closed, so the button counts it
        // as unread.
        ConfDataContainer.getInstance().deliverChatMessage(2002, "Eve", 0, "hello");
        waitFor(() -> chatButton.getText().toString().equals("Chat (1)"));
        // Opening the panel shows the message and resets the button to plain "Chat".
        chatButton.performClick();
        waitFor(() -> chat(meeting).equals("Eve to everyone T\nhello|"));
        assertEquals("Chat", chatButton.getText().toString());

        EditText input = meeting.findViewById(R.id.et_chat_input);
        input.setText("hi all");
        meeting.findViewById(R.id.btn_send).performClick();
        // Own messages are labelled "I" and added after received ones, and the input is emptied
        // after sending.
        assertEquals("Eve to everyone T\nhello|I to everyone T\nhi all|", chat(meeting));
        assertEquals("", input.getText().toString());

        // A message received while the list scrolls shows before one sent meanwhile, each once.
        ListView list = meeting.findViewById(R.id.lv_chat);
        android.widget.AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The scroll listener is called directly to put the list into touch scrolling.
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        ConfDataContainer.getInstance().deliverChatMessage(2002, "Eve", 0, "later");
        // Idling one second lets the delivery of "later" run on the main thread before "ok" is
        // sent, which fixes the order the assert expects once scrolling ends.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        input.setText("ok");
        meeting.findViewById(R.id.btn_send).performClick();
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("Eve to everyone T\nhello|I to everyone T\nhi all|Eve to everyone T\nlater|I to everyone T\nok|",
                chat(meeting));

        // Revoking chat permission disables both the input and the send button.
        ConfDataContainer.getInstance().deliverChatPermission(false);
        waitFor(() -> !input.isEnabled());
        assertFalse(meeting.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void offlineSendShowsNetworkToast() {
        MeetingActivity meeting = meeting("bob", "bob123");
        meeting.findViewById(R.id.btn_chat).performClick();
        ((EditText) meeting.findViewById(R.id.et_chat_input)).setText("lost");
        ConnectivityManager cm = (ConnectivityManager) meeting.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send is refused with the netError toast and nothing is added,
        // so the list stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        meeting.findViewById(R.id.btn_send).performClick();
        assertEquals(meeting.getString(R.string.netError), ShadowToast.getTextOfLatestToast());
        assertEquals("", chat(meeting));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void muteAndEchoDetection() {
        MeetingActivity meeting = meeting("bob", "bob123");
        // The meeting opens with the microphone muted in ConfDataContainer.
        assertTrue(ConfDataContainer.getInstance().isAudioMute());
        Button mute = meeting.findViewById(R.id.btn_mute);
        boolean wasMute = AudioController.isMute();
        mute.performClick();
        assertEquals(!wasMute, AudioController.isMute());
        // Muted means play volume 0 and unmuted 50, and the button label names the action the next
        // tap takes.
        assertEquals(AudioController.isMute() ? 0 : 50, AudioDevice.getInstance().getParam().playVolume);
        assertEquals(meeting.getString(AudioController.isMute() ? R.string.unmute : R.string.mute), mute.getText());
        // After the looper runs layout, every button in the mute button's row must fit on one
        // line.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.ViewGroup row = (android.view.ViewGroup) mute.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            assertEquals(1, ((Button) row.getChildAt(i)).getLineCount());
        }

        // After deliverDelayDetect(1, 120) the audio device is still held; after
        // deliverDelayDetect(2, 0) the microphone is unmuted, the device released and the 120 from
        // the first call reported to the server as echoDelay.
        AudioDevice.getInstance().deliverDelayDetect(1, 120);
        assertFalse(AudioDevice.getInstance().isReleased());
        AudioDevice.getInstance().deliverDelayDetect(2, 0);
        assertFalse(ConfDataContainer.getInstance().isAudioMute());
        assertTrue(AudioDevice.getInstance().isReleased());
        waitFor(() -> server.audioEchoReports().size() == 1);
        assertEquals("120", server.audioEchoReports().get(0).get("echoDelay").getAsString());

        // A microphone muted before the probe stays muted, and the same controller detects again.
        ConfDataContainer.getInstance().setAudioMute(true);
        AudioController controller = new AudioController(meeting);
        // A fresh controller probes twice; in each run a (2, 0) event alone no longer releases the
        // device, only (0, 0) does, and the mute set before the probe stays on.
        for (int run = 0; run < 2; run++) {
            controller.detectEcho();
            AudioDevice.getInstance().deliverDelayDetect(2, 0);
            assertFalse(AudioDevice.getInstance().isReleased());
            AudioDevice.getInstance().deliverDelayDetect(0, 0);
            assertTrue(AudioDevice.getInstance().isReleased());
            assertTrue(ConfDataContainer.getInstance().isAudioMute());
        }
    }

    @Test
    public void connectionStateDialogsAndRoomClosedLeaves() {
        MeetingActivity meeting = meeting("bob", "bob123");
        ConnectivityManager cm = (ConnectivityManager) meeting.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network plus the connectivity broadcast brings up the non_wifi_tip
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        meeting.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(meeting.getString(R.string.non_wifi_tip), dialogMessage());

        // Losing the network replaces it with the netError dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        meeting.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> meeting.getString(R.string.netError).equals(dialogMessage()));

        // Session states from ConfDataContainer: reconnecting shows a dialog, reconnected a toast,
        // kicked a dialog whose right button finishes the meeting.
        ConfDataContainer.getInstance().deliverSessionState(ConfDataContainer.SESSION_RECONNECTING);
        waitFor(() -> meeting.getString(R.string.sessionReconnecting).equals(dialogMessage()));
        ConfDataContainer.getInstance().deliverSessionState(ConfDataContainer.SESSION_RECONNECTED);
        waitFor(() -> meeting.getString(R.string.sessionReconnected).equals(ShadowToast.getTextOfLatestToast()));
        ConfDataContainer.getInstance().deliverSessionState(ConfDataContainer.SESSION_KICKED);
        waitFor(() -> meeting.getString(R.string.kickRoom).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        waitFor(meeting::isFinishing);
    }

    @Test
    public void neverVideoOnMobileOffersTheReceiveRules() {
        MeetingActivity meeting = meeting("bob", "bob123");
        // With NEVER_VIDEO set on a mobile network, the dialog offers to change the receive rules
        // instead of the plain mobile tip.
        ReceiveDataRules.setReceiveType(ReceiveDataRules.NEVER_VIDEO);
        ConnectivityManager cm = (ConnectivityManager) meeting.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        meeting.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(meeting.getString(R.string.change_receive_rules_tip), dialogMessage());
        // Confirming opens a second dialog of choices; checking video and confirming stores VIDEO.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) rules.findViewById(R.id.rb_video)).setChecked(true);
        rules.findViewById(R.id.right_button).performClick();
        assertEquals(ReceiveDataRules.VIDEO, ReceiveDataRules.getReceiveType());
    }

    private static String dialogMessage() {
        // Reads the message of the most recent dialog; with no dialog shown yet getLatestDialog
        // gives null and this throws, so callers wait for a dialog first.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_textview)).getText().toString();
    }

    @Test
    public void bluetoothReceiversLiveWithTheMeeting() {
        MeetingActivity meeting = meeting("bob", "bob123");
        // Three fewer receivers remain after the meeting is left and destroyed than while it was
        // open.
        int open = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        leaveAndDestroy(meeting);
        assertEquals(open - 3, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void filesOpenFoldersAndShareAFile() throws Exception {
        MeetingActivity meeting = meeting("bob", "bob123");
        // The files panel reads from the app's files directory, where only documents/plans holding
        // q1.pdf exists.
        File folder = new File(meeting.getFilesDir(), "documents/plans");
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "q1.pdf").createNewFile());
        meeting.findViewById(R.id.btn_files).performClick();
        ListView files = meeting.findViewById(R.id.lv_files);
        // The list first shows one row; tapping it opens that folder, whose single row is q1.pdf,
        // and tapping the file toasts "Sharing q1.pdf".
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        assertEquals("q1.pdf", ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.tv_name)).getText());
        files.performItemClick(null, 0, 0);
        waitFor(() -> "Sharing q1.pdf".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pensListShowsDevicesAndConnectsTheChosenOne() {
        // Clearing the pen client first keeps pens from earlier tests out of the list.
        RobotPenClient.getInstance().clear();
        RobotPenClient.getInstance().deliverPenInRange("Pen 1", "01:02:03:04:05:06");
        MeetingActivity meeting = meeting("bob", "bob123");
        meeting.findViewById(R.id.btn_pens).performClick();
        ListView pens = meeting.findViewById(R.id.lv_pens);
        View row = pens.getAdapter().getView(0, null, pens);
        // The address is shown with its byte order reversed: 01:02:03:04:05:06 becomes
        // 06:05:04:03:02:01.
        assertEquals("06:05:04:03:02:01", ((TextView) row.findViewById(R.id.tv_device_address)).getText());
        assertEquals(View.GONE, row.findViewById(R.id.tv_robot_connected).getVisibility());
        // Tapping the row connects the pen; a fresh row view is built each time because the one
        // above is not updated.
        pens.performItemClick(null, 0, 0);
        waitFor(() -> pens.getAdapter().getView(0, null, pens).findViewById(R.id.tv_robot_connected)
                .getVisibility() == View.VISIBLE);
    }

    @Test
    public void invitingLocksThoseAlreadyPresentAndCallsMore() throws Exception {
        RoomListActivity roomList = login("alice", "alice123");
        // alice's websocket processor must exist before bob connects, so both count among the two
        // online users.
        waitFor(() -> WebSocketManager.getInstance().getProcessor() != null);
        // connectAs opens a second client as bob and returns the list of messages that client
        // receives.
        List<com.google.gson.JsonObject> bob = connectAs("bob", "bob123");
        waitFor(() -> OnlineUserManager.getInstance().getOlineUserList().size() == 2);
        MeetingActivity meeting = enter(roomList, 0);
        // A user with id 1004 and cornet 8004 entering the meeting is the contact expected in row
        // 0, whose checkbox is disabled in the invite dialog.
        ConfDataContainer.User present = new ConfDataContainer.User();
        present.userId = 1004;
        present.cornet = 8004;
        ConfDataContainer.getInstance().deliverUserEnter(present);
        meeting.findViewById(R.id.btn_invite).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView people = dialog.findViewById(R.id.recyc_choose_contacts);
        // The RecyclerView is measured and laid out by hand so its rows exist as children.
        people.measure(0, 0);
        people.layout(0, 0, 320, 2000);
        assertFalse(people.getChildAt(0).findViewById(R.id.cb_add_user).isEnabled());
        people.getChildAt(1).findViewById(R.id.cb_add_user).performClick();
        // Calling the checked contact sends bob a "call" command with room 101, the meeting's
        // room, and the meeting starts no other activity.
        dialog.findViewById(R.id.tv_choose_call).performClick();
        waitFor(() -> bob.stream().anyMatch(m -> m.get("cmd").getAsString().equals("call")));
        assertEquals(101, bob.stream().filter(m -> m.get("cmd").getAsString().equals("call")).findFirst()
                .get().get("roomId").getAsInt());
        assertNull(shadowOf(meeting).getNextStartedActivity());
    }
}
