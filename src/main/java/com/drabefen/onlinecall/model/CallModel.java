/*
 * Single shared entry point to the call service. Connecting records the given holder, passes it to
 * NetApiManager and opens the WebSocket with the holder's token. Creating a group collects the
 * users' ids and sends them as a command through WebSocketManager's processor. The asynchronous
 * answer then becomes an ICallModelEvent callback. Both paths use WebSocketManager's shared
 * instance, so group creation depends on the processor that instance holds at the moment of the
 * call.
 */
package com.drabefen.onlinecall.model;

import com.drabefen.onlinecall.bean.CallHistorySection;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.websocket.CallbackCover;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The call service: its connection and the groups made through it.
 */
public class CallModel {
    private static final CallModel INSTANCE = new CallModel();

    /**
     * In this file only connectCallService assigns this, and disconnectCallService leaves the last
     * holder in place.
     */
    public static IBossInfoHolder bossInfoHolder;

    public static CallModel getInstance() {
        return INSTANCE;
    }

    /**
     * Connects to the call service at callServerUrl with the holder's token; the holder also
     * serves NetApiManager.
     */
    public void connectCallService(String callServerUrl, IBossInfoHolder holder) {
        bossInfoHolder = holder;
        NetApiManager.getInstance().setBossInfoHolder(holder);
        // A null holder throws a NullPointerException here, after bossInfoHolder has already been
        // set to null.
        WebSocketManager.getInstance().connect(callServerUrl, holder.bossTokenHolder());
    }

    /**
     * Only closes the socket; bossInfoHolder keeps the holder from the last connect.
     */
    public void disconnectCallService() {
        WebSocketManager.getInstance().disconnect();
    }

    public void creatNewUserGroup(String groupName, int groupType, List<OnlineUserInfo> users,
                                  ICallModelEvent event) {
        // With no processor no command can be sent, so the failure is reported at once, before
        // users is read.
        if (WebSocketManager.getInstance().getProcessor() == null) {
            event.onGroupCreatFailed(-1);
            return;
        }
        // Ids are taken in list order and duplicates are kept; an empty list sends an empty id
        // list, and a null list throws in the loop.
        List<Integer> ids = new ArrayList<>();
        for (OnlineUserInfo user : users) {
            ids.add(user.getStrUserId());
        }
        // The answer arrives later through this CallbackCover, and the success string goes to
        // onGroupCreatSuccess unchanged.
        WebSocketManager.getInstance().getProcessor().createGroup(groupName, groupType, ids, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                event.onGroupCreatSuccess(response);
            }

            @Override
            public void onFailure(int errorCode) {
                event.onGroupCreatFailed(errorCode);
            }

            @Override
            public void onTimeout() {
                // A timeout is reported as code -1, the same code the missing-processor case
                // gives, so the two can't be told apart by the event.
                event.onGroupCreatFailed(-1);
            }
        });
    }

    /**
     * Receiver of CallModel results; this file calls only the two group-creation methods, from
     * creatNewUserGroup.
     */
    public interface ICallModelEvent {
        void setOnlineUserAdapterData(Map<String, Integer> mGroupMap, List<String> mTotalGroupNames,
                                      Map<String, List<String>> mGroupMemberNames, List<Integer> mChildPositions,
                                      List<OnlineUserInfo> mOnlineUserList);

        void onCallHistorySectionsPrepared(ArrayList<CallHistorySection> callHistorySectionLists);

        void onGroupCreatSuccess(String groupFrisID);

        void onGroupCreatFailed(int errorResId);
    }
}
