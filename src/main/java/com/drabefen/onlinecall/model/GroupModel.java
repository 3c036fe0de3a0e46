/*
 * Fetches the user's group list and deletes groups through the WebSocket processor, then reports
 * each outcome to one registered IGroupEvent listener. Results flow from the processor's callbacks
 * into that listener, so setIGroupEvent should be called before a request if its outcome is to be
 * seen.
 */
package com.drabefen.onlinecall.model;

import com.google.gson.Gson;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.utils.LogUtils;
import com.drabefen.onlinecall.websocket.CallbackCover;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import java.util.List;

public class GroupModel {

    private static GroupModel instance;

    private GroupModel() {
    }

    public static GroupModel getInstance() {
        if (instance == null) {
            instance = new GroupModel();
        }
        return instance;
    }

    /**
     * When no processor is available, the call does nothing and no callback ever fires.
     */
    public void getUserGroupListInfo() {
        if (WebSocketManager.getInstance().getProcessor() != null) {
            WebSocketManager.getInstance().getProcessor().getAllGroup(1, new CallbackCover() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    LogUtils.loge(response);
                    ResponseGroupInfo responseGroupInfo = gson.fromJson(response, ResponseGroupInfo.class);
                    List<ResponseGroupInfo.GroupsBean> mGroups = responseGroupInfo.getGroups();

                    // 移除类型为 1 的组
                    if (mGroups != null) {
                        // Walks backwards so that removing index i leaves the indices still to be
                        // visited unchanged; with group types [1, 1, 2], i=2 keeps the 2, then i=1
                        // and i=0 remove the 1s, leaving [2].
                        for (int i = mGroups.size() - 1; i >= 0; i--) {
                            ResponseGroupInfo.GroupsBean groupsBean = mGroups.get(i);
                            if (groupsBean.getGroupType() == 1) mGroups.remove(i);
                        }
                    }

                    if (groupEvent != null) {
                        groupEvent.onGroupListCallBack(mGroups);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    // Failure and timeout both report null, so the listener receives null for any
                    // failed fetch and also for a response that has no groups list.
                    if (groupEvent != null) {
                        groupEvent.onGroupListCallBack(null);
                    }
                }

                @Override
                public void onTimeout() {
                    if (groupEvent != null) {
                        groupEvent.onGroupListCallBack(null);
                    }
                }
            });
        }
    }

    /**
     * position is not sent with the request; it is handed back through onSuccess so the listener
     * knows which entry was deleted. Nothing happens if no processor is available.
     */
    public void deleteUserGroup(long groupId, final int position) {
        if (WebSocketManager.getInstance().getProcessor() != null) {
            WebSocketManager.getInstance().getProcessor().deleteGroup(0, groupId, new CallbackCover() {
                @Override
                public void onSuccess(String response) {
                    if (groupEvent != null) {
                        groupEvent.onSuccess(position);
                    }

                }

                @Override
                public void onFailure(int errorCode) {
                    if (groupEvent != null) {
                        groupEvent.onFailure();
                    }
                }
            });
        }
    }

    /**
     * A single listener is shared by both requests and is read only when a callback fires, so
     * replacing it or setting it to null changes who, if anyone, gets told.
     */
    private IGroupEvent groupEvent;

    public void setIGroupEvent(IGroupEvent groupEvent) {
        this.groupEvent = groupEvent;
    }

    public interface IGroupEvent {
        // 用户组列表回调
        void onGroupListCallBack(List<ResponseGroupInfo.GroupsBean> mGroups);

        // 删除组
        void onSuccess(int position);

        void onFailure();
    }
}
