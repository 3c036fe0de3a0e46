/*
 * Presents the meeting chat. It turns ChatMsgInfo records from ChatModel into DetailMsg entries
 * with a title, keeps them in msgList, and tells the chat view what to show. start must run before
 * the callbacks that use the models: it fetches them, registers as chat listener, loads cached
 * messages and sets the input state; onStop unregisters. Incoming messages are buffered in
 * cacheMsgs and flushed on the UI thread at most once per 500 ms. Messages that arrive while the
 * view is inactive or the list is scrolling are added to msgList but only counted, then pushed
 * later as its tail. Sent messages are added and shown at once when the network is available.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.support.annotation.NonNull;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.ChatModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.wbtech.ums.UmsAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

/**
 * chat presenter
 */
public class ChatPresenterImpl implements IChatFragmentContract.IChatPresenter, ChatModel.OnChatMsgListener {
    private static final String TAG = "ChatPresenterImpl";

    /**
     * Minimum spacing in milliseconds between UI flushes of incoming messages.
     */
    private final static int DELAY_NOTIFY_CHAT_MSG = 500;

    /**
     * Every message in arrival order, including ones not yet displayed; those are always the last
     * unreadMsgCount or newMsgToShowCount entries.
     */
    private final List<DetailMsg> msgList = new LinkedList<>();

    private IChatFragmentContract.IChatView chatView;
    private BaseUiHandler uiHandler;

    private ChatModel chatModel;
    private UserModel userModel;

    /**
     * Incoming messages not yet flushed; each flush swaps in a new list under the monitor, so the
     * UI reads a list that is no longer written to.
     */
    private List<DetailMsg> cacheMsgs = new LinkedList<>();
    /**
     * True while no flush is pending; it starts true so the first message schedules one.
     */
    private AtomicBoolean isRunnableCalled = new AtomicBoolean(true);
    /**
     * Time of the last flush; the initial 0 makes the first message flush without delay.
     */
    private AtomicLong lastRunnableCalledTime = new AtomicLong(0L);

    private boolean backCalled = false;

    /**
     * Messages held back while the view is inactive; pushed to the view when it becomes visible or
     * resumes.
     */
    private int unreadMsgCount = 0 ;
    private boolean scrolling;
    /**
     * Messages held back while the list is scrolling; pushed when scrolling stops or before a sent
     * message.
     */
    private int newMsgToShowCount = 0;

    public ChatPresenterImpl(IChatFragmentContract.IChatView chatView) {
        this.chatView = chatView;
        this.chatView.setPresenter(this);
        // Created with no activity; start attaches the view's activity.
        uiHandler = new BaseUiHandler(null);
    }

    @Override
    public void start() {
        uiHandler.setAttachedActivity(chatView.getWeakReferenceActivity());
        userModel = UserModel.getInstance();
        chatModel = ChatModel.getInstance();
        chatModel.setOnChatMstListener(this);

        initCacheChatMsg();
        setInputLayoutState();
    }

    @Override
    public void onStop() {
        chatModel.setOnChatMstListener(null);
    }

    @Override
    public void onChatPermissionChanged() {
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                setInputLayoutState();
            }
        });
    }

    @Override
    public void onChatMessage(ChatMsgInfo chatMsgInfo) {
        DetailMsg detailMsg = createDetailMsg(chatMsgInfo);
        synchronized (this) {
            cacheMsgs.add(detailMsg);
        }

        // Example: last flush at t=1000 and a message at t=1200 gives a delta of 200, so the flush
        // runs 300 ms later; messages before it only join cacheMsgs. A delta of 600 exceeds 500
        // and flushes at once.
        if (isRunnableCalled.get()) {
            long current = System.currentTimeMillis();
            isRunnableCalled.set(false);

            long deltaTime = current - lastRunnableCalledTime.get();
            if (deltaTime > DELAY_NOTIFY_CHAT_MSG) {
                postChatMsgToUi(0L);
            } else {
                postChatMsgToUi(DELAY_NOTIFY_CHAT_MSG - deltaTime);
            }
        }
    }

    private void postChatMsgToUi(long delayTime) {
        uiHandler.postDelayEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                // Re-armed before the swap, so any message arriving from here on schedules its own
                // flush.
                isRunnableCalled.set(true);
                lastRunnableCalledTime.set(System.currentTimeMillis());

                List<DetailMsg> thisNewMsgs;
                synchronized (ChatPresenterImpl.this) {
                    thisNewMsgs = cacheMsgs;
                    msgList.addAll(thisNewMsgs);

                    cacheMsgs = new LinkedList<>();
                }

                // While inactive, new messages stay in msgList, are counted as unread, and the new
                // total is posted as an event.
                if (!chatView.isActive()) {
                    unreadMsgCount += thisNewMsgs.size();
                    notifyUnreadMsgChanged(BaseDto.UNREAD_CHAT_MSG_COUNT);
                    return;
                }

                //用于解决用户在聊天快速滚动页面时，新消息依然会把页面自动跳到底部的问题。
                if (!scrolling) {
                    chatView.showMsgToList(false, null, thisNewMsgs);
                } else {
                    newMsgToShowCount += thisNewMsgs.size();
                }

            }
        }, delayTime);
    }

    @Override
    public void onSendMsg(long receiverId, String msg) {
        /**
         * 1.main
         * 2.host
         * 3.attencd-people<>
         */
        BaseUser baseUser =UserModel.getInstance().getLocalUser();
        // Analytics event by role, checked in order: main speaker, then chair, then attender; at
        // most one is sent.
        if (baseUser.isMainSpeakerDone()) {
            UmsAgent.onEvent(HstApplication.getContext(), "chat_presenter_send");
        } else if (baseUser.isChair()) {
            UmsAgent.onEvent(HstApplication.getContext(), "chat_host_send");
        } else if (baseUser.isAttender()) {
            UmsAgent.onEvent(HstApplication.getContext(), "chat_attendee_send");
        }


        if (NetUtils.isNetworkAvailable()) {
            // Messages held back while the list scrolls are shown first, so they stay at the tail.
            if (newMsgToShowCount != 0) {
                pushNewMsgsToList(newMsgToShowCount);
                newMsgToShowCount = 0;
            }
            ChatMsgInfo newChatMsg = chatModel.sendChatMessage(receiverId, msg);
            DetailMsg detailMsg = createDetailMsg(newChatMsg);

            synchronized (this) {
                // The sent message goes straight into msgList, not through cacheMsgs or the flush
                // delay.
                msgList.add(detailMsg);
            }

            chatView.showMsgToList(true, detailMsg, null);
            chatView.setInputText("");
        } else {
            chatView.showNetworkDisableToast();
        }
    }

    @Override
    public List<DetailMsg> getChatMsgs() {
        // Returns a copy, so changes made by the caller do not touch msgList.
        return new ArrayList<>(msgList);
    }

    @Override
    public void onMsgListScroll(boolean scrollState) {
        /**
         * 停留下时显示新消息
         */
        if (!scrollState && scrolling) {
            if (newMsgToShowCount != 0) {
                pushNewMsgsToList(newMsgToShowCount);
                newMsgToShowCount = 0;
            }
        }
        scrolling = scrollState;

    }

    @Override
    public void onInputMsg(CharSequence input) {
        // Without chat permission the button state is left as it is.
        if (userModel.getLocalUser().checkPubChatPermission()) {
            chatView.setSendMsgButtonState(!StringUtils.isEmptyChat(input.toString()));
        }
    }

    @Override
    public void onBack() {
        // Posts MEETINGACTIVITY_HIDE_POP_FRAGMENT once per visible period; onChatViewVisible
        // re-arms it.
        if (!backCalled) {
            chatView.hideSoftInput();
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
            backCalled = true;
        }
    }

    @Override
    public void onChatViewVisible() {
        UmsAgent.onEvent(HstApplication.getContext(), "chat_load");
        backCalled = false;
        resetUnreadMsgAndSetListToBottom();
    }

    @Override
    public void onResume() {
        // Held-back messages are pushed only when the view is active on resume.
        if (chatView.isActive()) {
            resetUnreadMsgAndSetListToBottom();
        }
    }

    private void resetUnreadMsgAndSetListToBottom() {
        resetUnreadMsgCountAndPushToList();
        chatView.setMsgListToBottom();
    }

    private void resetUnreadMsgCountAndPushToList() {
        // With no unread messages nothing is pushed and no event is posted.
        if (unreadMsgCount != 0) {
            pushNewMsgsToList(unreadMsgCount);
            unreadMsgCount = 0;
            notifyUnreadMsgChanged(BaseDto.UNREAD_CHAT_MSG_COUNT);
        }
    }

    private void setInputLayoutState() {
        boolean enableChat = userModel.getLocalUser().checkPubChatPermission();
        Logger.info(TAG, "local user chat permission = " + enableChat);

        chatView.setInputTextViewState(enableChat);

        if (enableChat && !StringUtils.isEmptyChat(chatView.getInputText())) {
            chatView.setSendMsgButtonState(true);
        } else {
            chatView.setSendMsgButtonState(false);
        }
    }

    private void pushNewMsgsToList(int newMsgCount) {
        List<DetailMsg> newMsgList;
        synchronized (this) {
            int allMsgCount = msgList.size();
            // Takes the last newMsgCount entries; example: with 10 messages and a count of 3,
            // entries 7 to 9.
            newMsgList = msgList.subList(allMsgCount - newMsgCount, allMsgCount);
        }

        chatView.showMsgToList(false, null, newMsgList);
    }

    private void initCacheChatMsg() {
        // Cached messages are added to msgList at start without counting them as unread.
        List<ChatMsgInfo> cacheMsgs = chatModel.getCacheChatMsg();

        synchronized (this) {
            for (ChatMsgInfo info : cacheMsgs) {
                DetailMsg detailMsg = createDetailMsg(info);
                msgList.add(detailMsg);
            }
        }
    }

    @NonNull
    private DetailMsg createDetailMsg(ChatMsgInfo chatMsgInfo) {
        int msgType = getMsgType(chatMsgInfo);
        String tempDisplayName = chatMsgInfo.srcRealUser.displayName;

        // The fallback name, the user's nickname or else the numeric id, is used only in the
        // title; DetailMsg still gets srcRealUser.displayName as given.
        if (tempDisplayName == null || tempDisplayName.isEmpty()) {
            tempDisplayName = getNickName(chatMsgInfo);
        }

        String msgTitle = createMsgTitle(chatMsgInfo, tempDisplayName);
        return new DetailMsg(chatMsgInfo, chatMsgInfo.srcRealUser.displayName,
                msgTitle, msgType);
    }

    private String getNickName(ChatMsgInfo chatMsgInfo) {
        BaseUser baseUser = userModel.getUserById(chatMsgInfo.srcUserId);
        if (baseUser != null) {
            return baseUser.getNickName();
        } else {
            return String.valueOf(chatMsgInfo.srcUserId);
        }
    }

    // 1: 本地用户发送的消息, 0: 收到的消息
    private int getMsgType(ChatMsgInfo chatMsgInfo) {
        return chatModel.isMsgFromLocalUser(chatMsgInfo)
                ? 1 : 0;
    }

    /**
     * Builds one of four titles from sender (local or not) and target (all or one). Each ends with
     * the local clock time when the title is built, as HH:mm:ss (for example 14:03:07), so cached
     * messages get their load time.
     */
    private String createMsgTitle(ChatMsgInfo chatMsgInfo, String tempDisplayName) {
        if (chatModel.isMsgFromLocalUser(chatMsgInfo)) {
            // 我
            if (chatModel.isMsgToAllUsers(chatMsgInfo)) {
                return HstApplication.getContext().getString(R.string.chat_rescve_all)
                        + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            } else {
                return HstApplication.getContext().getString(R.string.chat_rescve_yu)
                        + tempDisplayName
                        + HstApplication.getContext().getString(R.string.chat_rescve_shuo)
                        + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            }
        } else {
            // 你
            if (chatModel.isMsgToAllUsers(chatMsgInfo)) {
                return tempDisplayName
                        + HstApplication.getContext().getString(R.string.chat_sendto_all)
                        + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            } else {
                return tempDisplayName
                        + HstApplication.getContext().getString(R.string.chat_sendto_you)
                        + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());

            }
        }
    }

    /**
     * Posts the current unreadMsgCount, including 0 after a reset.
     */
    private void notifyUnreadMsgChanged(int event) {
        EventBus.getDefault().post(new ChatEvent(event, unreadMsgCount));
    }
}
