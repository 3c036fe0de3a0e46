/*
 * Contract between a chat view and its presenter. The presenter receives send, input, scroll, back
 * and lifecycle events and keeps the message list returned by getChatMsgs. The view renders
 * messages, the input text and the button state. It hands out its Activity only through a
 * WeakReference and reports through isActive whether it is still active.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.model.DetailMsg;

import java.lang.ref.WeakReference;
import java.util.List;

public interface IChatFragmentContract {

    interface IChatView {
        void setPresenter(IChatPresenter presenter);

        WeakReference<Activity> getWeakReferenceActivity();

        boolean isActive();

        void showMsgToList(boolean isLocalMsg, DetailMsg msg, List<DetailMsg> msgs);

        void setMsgListToBottom();

        void setInputText(String text);

        String getInputText();

        void setInputTextViewState(boolean enable);

        void setSendMsgButtonState(boolean enable);

        void showNetworkDisableToast();

        void hideSoftInput();
    }

    interface IChatPresenter {
        void start();

        void onStop();

        void onResume();

        void onSendMsg(long receiverId, String msg);

        List<DetailMsg> getChatMsgs();

        void onMsgListScroll(boolean scrollState);

        void onInputMsg(CharSequence input);

        void onBack();

        void onChatViewVisible();
    }
}
