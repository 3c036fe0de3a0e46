/*
 * Shows the contacts tab: the local user's name and cornet, a searchable list of online users, and
 * a group list that can be swapped in for the contacts. Online users are copied from
 * OnlineUserManager into onlineUserInfos, the list instance ContactsAdapter reads, so refreshes
 * and searches clear and refill it in place before notifying the adapter. Groups arrive
 * asynchronously through GroupModel's IGroupEvent callbacks into myGroupInfos, which backs
 * GroupAdapter and is indexed by the adapter's click positions. The fragment registers as
 * WebSocketManager's member-list listener, and as GroupModel's event receiver when it loads
 * groups, and clears both in onDestroy.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.ContactsAdapter;
import com.drabefen.fastmeetingcloud.adapter.GroupAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ChooseContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.OnlineUserComparator;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.NestedListView;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.model.GroupModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.websocket.OnlineMemberListChangedListener;
import com.drabefen.onlinecall.websocket.WebSocketManager;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click, search, clear and dialog-dismiss listener for its own views and as the
 * receiver of group and online-member events. The casts of getActivity() to RoomListActivity
 * require that activity as the host.
 */
public class ContactsFragment extends Fragment implements View.OnClickListener, SearchCallBack, ClearCallBack,
        DialogInterface.OnDismissListener, GroupModel.IGroupEvent, OnlineMemberListChangedListener {

    @BindView(R.id.empty_layout)
    LinearLayout emptyContactsLayout;

    @BindView(R.id.fragment_contacts_layout)
    LinearLayout fragmentContactsLayout;
    @BindView(R.id.btn_create_group)
    Button createGroupButton;
    @BindView(R.id.recy_contacts)
    RecyclerView contactsRecycleView;
    @BindView(R.id.tv_self_name)
    TextView selfNameTextView;
    @BindView(R.id.tv_self_phone)
    TextView selfPhoneTextView;
    @BindView(R.id.tv_self_group)
    TextView selfGroupTextView;
    @BindView(R.id.iv_group_show)
    ImageView showGroupImageView;
    @BindView(R.id.ll_self_info)
    LinearLayout selfInfoLinearLayout;
    @BindView(R.id.ll_group_enter)
    LinearLayout groupEnterLinearLayout;
    @BindView(R.id.recy_groups)
    NestedListView groupsRecycleView;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.nsv_scroll_view)
    LinearLayout nestedScrollView;
    @BindView(R.id.ll_empty_group)
    LinearLayout emptyGroupLinearLayout;
    private ContactsAdapter myContactsAdapter;
    private GroupAdapter myGroupAdapter;
    /**
     * Mutated in place, never replaced, because GroupAdapter holds this instance and the positions
     * from its callbacks and from onSuccess index into it.
     */
    private List<ResponseGroupInfo.GroupsBean> myGroupInfos;
    /**
     * The same instance is handed to ContactsAdapter, and the item click handler reads the clicked
     * user from it by position. During a search it holds only the filtered rows.
     */
    private List<OnlineUserInfo> onlineUserInfos;
    /**
     * Created lazily by initCallMenuDialog, so it stays null until contacts load or a group call
     * starts.
     */
    private CallMenuDialog callMenuDialog;
    private ChooseContactsDialog chooseContactsDialog;
    private DoubleButtonDialog doubleButtonDialog;
    private Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initViews and initValues touch them. initValues creates the
        // adapters that the listeners and data loads rely on.
        View rootView = loadLayout(inflater, container);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        initValues();
        initListeners();
        return rootView;
    }


    protected void initViews() {
        // The contacts view is shown first. changeElementByOperate(false) swaps in the group list.
        groupsRecycleView.setVisibility(View.GONE);
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UmsAgent.onEvent(HstApplication.getContext(), "contact_search");
                }
            }
        });
    }

    protected void initValues() {
        // Built once, with the screen orientation as it is at creation time.
        chooseContactsDialog = new ChooseContactsDialog(getActivity(), ScreenUtils.isPortrait(getActivity()), false);
        contactsRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_inset));
        myGroupInfos = new ArrayList<>();
        onlineUserInfos = new ArrayList<>();
        contactsRecycleView.addItemDecoration(decoration);
        contactsRecycleView.setNestedScrollingEnabled(false);
        contactsRecycleView.setFocusable(false);
        // The adapter gets onlineUserInfos itself, which is why that list is created just above
        // and is later only cleared and refilled.
        myContactsAdapter = new ContactsAdapter(getActivity(), onlineUserInfos, true);
        contactsRecycleView.setAdapter(myContactsAdapter);
        WebSocketManager.getInstance().setMemberListChangedListener(this);
        changeActivityUi();

        // Group and contact data load only for the current FM server. Otherwise the widgets keep
        // their layout defaults.
        if (ServerManager.getInstance().isCurFMServer()) {
            initGroupData();
            initContactsData();
        }

    }

    private void initCallMenuDialog() {
        if (callMenuDialog == null) {
            callMenuDialog = new CallMenuDialog(getActivity());
            // Dismissing the call menu reaches onDismiss, which re-notifies the contacts adapter.
            callMenuDialog.setOnDismissListener(this);
        }
    }

    protected void initListeners() {
        groupEnterLinearLayout.setOnClickListener(this);
        createGroupButton.setOnClickListener(this);
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
    }

    private void initGroupData() {
        // The receiver is set before the request so that the reply reaches onGroupListCallBack and
        // onSuccess here.
        GroupModel.getInstance().setIGroupEvent(this);
        GroupModel.getInstance().getUserGroupListInfo();
    }

    private void initContactsData() {
        // With no local user or an empty online list, the empty layout replaces both the contacts
        // block and the search box.
        if (OnlineUserManager.getInstance().getLocalOnlineUser() == null ||
                OnlineUserManager.getInstance().getOlineUserList().size() <= 0) {
            fragmentContactsLayout.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            emptyContactsLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The item click listener set below calls callMenuDialog, so the dialog must exist first.
        initCallMenuDialog();
        fragmentContactsLayout.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        emptyContactsLayout.setVisibility(View.GONE);
        selfNameTextView.setText(OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName());
        // The cornet is appended directly after the call_cornet label text.
        selfPhoneTextView.setText(getString(R.string.call_cornet) + OnlineUserManager.getInstance().getLocalOnlineUser().getStrUserCornet());
        refershContactsData();
        // Re-set on every load. The position indexes the current onlineUserInfos, so during a
        // search it refers to a filtered row.
        myContactsAdapter.setOnItemClickListener((view, position) -> {
            callMenuDialog.setCallParam(onlineUserInfos.get(position), onlineUserInfos.get(position).getStrNickName());
            callMenuDialog.show();
        });
    }

    /**
     * 刷新
     */
    public void refreshData() {
        // Clears the search box before reloading, so the full list is shown again.
        searchView.clearInput();
        initGroupData();
        initContactsData();
    }

    /**
     * 切换菜单时刷新元素
     */
    public void changeElementByOperate(Boolean contactsShow) {
        // contactsShow must not be null, since it is unboxed. true shows the contacts widgets;
        // false shows the group list and labels the back button with the group string.
        int visiable = contactsShow ? View.VISIBLE : View.GONE;
        selfInfoLinearLayout.setVisibility(visiable);
        groupEnterLinearLayout.setVisibility(visiable);
        contactsRecycleView.setVisibility(visiable);
        searchView.setVisibility(visiable);
        int groupVisiable = !contactsShow ? View.VISIBLE : View.GONE;
        groupsRecycleView.setVisibility(groupVisiable);
        ((RoomListActivity) getActivity()).setBtnBackVisibility(groupVisiable, getString(!contactsShow ? R.string.group : R.string.contacts));
        ((RoomListActivity) getActivity()).setBtnCreateGroupVisibility(groupVisiable);
        // The empty-group state wins over the create-group button shown just above. With zero
        // groups the group view shows only the empty layout, and the button is hidden again.
        if (!contactsShow && myGroupInfos.size() <= 0) {
            emptyGroupLinearLayout.setVisibility(View.VISIBLE);
            ((RoomListActivity) getActivity()).setBtnCreateGroupVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
        } else {
            emptyGroupLinearLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取groupsView的显示状态
     *
     * @return true 显示 ； false 隐藏
     */
    public boolean getGroupsViewVisibility() {
        // Depends only on groupsRecycleView, which changeElementByOperate and refreshGroupData
        // toggle.
        return groupsRecycleView.getVisibility() == View.VISIBLE;
    }

    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // container is not used. With a null parent, the layout's root layout parameters are not
        // resolved against it.
        return inflater.inflate(R.layout.fragment_contacts, null);
    }

    private void refreshGroupData() {
        // The empty state is cleared only when groups are already known. The fresh list then
        // arrives through onGroupListCallBack.
        if (myGroupInfos.size() > 0) {
            emptyGroupLinearLayout.setVisibility(View.GONE);
            groupsRecycleView.setVisibility(View.VISIBLE);
            ((RoomListActivity) getActivity()).setBtnCreateGroupVisibility(View.VISIBLE);
        }
        GroupModel.getInstance().getUserGroupListInfo();
    }

    public void showChooseContactsDialog(String title, Boolean btnCreateGroupStatus, Boolean callStatus, Boolean isUpdate, final int updatePosition) {
        // Ignores the request if the dialog was never created or is already open, so it cannot be
        // shown twice.
        if (chooseContactsDialog == null || chooseContactsDialog.isShowing()) {
            return;
        }
        chooseContactsDialog.setToolBarTitleText(title);
        chooseContactsDialog.hideToolBarCreateView(btnCreateGroupStatus);
        chooseContactsDialog.hideToolBarCallView(callStatus);
        // Editing a group lists the members at updatePosition, looked up among locally saved
        // users, with search hidden. Creating lists all online users with search shown. The second
        // argument is the inverse of isUpdate.
        if (isUpdate) {
            chooseContactsDialog.setOnlineUserInfos(setGroupMemberNameByAll(myGroupInfos.get(updatePosition).getMembers()), !isUpdate);
        } else {
            chooseContactsDialog.setOnlineUserInfos(OnlineUserManager.getInstance().getOlineUserList(), !isUpdate);
        }
        // Closing the chooser re-requests the group list, so a created or edited group appears.
        chooseContactsDialog.setOnDismissListener(dialog -> refreshGroupData());
        chooseContactsDialog.hideSearchView(isUpdate);
        chooseContactsDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_group_enter:
                UmsAgent.onEvent(HstApplication.getContext(), "contact_group");
                changeElementByOperate(false);
                break;
            case R.id.btn_create_group:
                // Without a network connection only a toast is shown and the chooser stays closed.
                if (NetUtils.isNetworkAvailable()) {
                    UmsAgent.onEvent(HstApplication.getContext(), "contact_group_new");
                    // The arguments are the title, create view not hidden, call view hidden, not
                    // an update, and a position of 0, which is ignored when not updating.
                    showChooseContactsDialog(getString(R.string.choose_contacts), false, true, false, 0);

                } else {
                    ToastUtils.shortToast(R.string.RESULT_NET_ERROR);
                }
                break;


            default:
                break;
        }

    }

    @Override
    public void searchAciton(String searchContactsName) {
        // Refilled from the full online list on every call, so each query filters everything. For
        // example, typing "an" and then deleting back to "a" still finds a user named "Sam".
        onlineUserInfos.clear();
        onlineUserInfos.addAll(OnlineUserManager.getInstance().getOlineUserList());
        if (searchContactsName.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            searchView.setIvClearVisiable(View.VISIBLE);
        }
        // Matching is a case-insensitive substring test in the default locale. An empty query
        // matches every name, because "" is contained in any string.
        searchContactsName = searchContactsName.toLowerCase(Locale.getDefault());
        List<OnlineUserInfo> filteredModelList = new ArrayList<>(onlineUserInfos.size());
        for (int i = 0; i < onlineUserInfos.size(); i++) {
            OnlineUserInfo model = onlineUserInfos.get(i);
            String textData = model.getStrNickName();
            // Users without a nickname are matched by user name instead.
            if (TextUtils.isEmpty(textData)) {
                textData = model.getStrUserName();
            }
            if (textData.toLowerCase(Locale.getDefault()).contains(searchContactsName)) {
                filteredModelList.add(model);
            }
        }

        // These stay hidden while searching, and clearAciton restores them.
        // onlineMemberListChanged checks selfInfoLinearLayout so that it does not overwrite search
        // results.
        selfInfoLinearLayout.setVisibility(View.GONE);
        groupEnterLinearLayout.setVisibility(View.GONE);

        if (filteredModelList.size() > 0) {
            contactsRecycleView.setVisibility(View.VISIBLE);
            emptyContactsLayout.setVisibility(View.GONE);
            myContactsAdapter.setSearch(true);
            onlineUserInfos.clear();
            onlineUserInfos.addAll(filteredModelList);
            myContactsAdapter.notifyDataSetChanged();
        } else {
            contactsRecycleView.setVisibility(View.GONE);
            emptyContactsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearAciton() {
        // Restoring these views also re-enables live updates in onlineMemberListChanged.
        // initContactsData then reloads the full sorted list.
        selfInfoLinearLayout.setVisibility(View.VISIBLE);
        groupEnterLinearLayout.setVisibility(View.VISIBLE);
        myContactsAdapter.setSearch(false);
        contactsRecycleView.setVisibility(View.VISIBLE);
        initContactsData();
        searchView.clearFocus();
        hideKeyBoard(searchView);
    }

    @NonNull
    private ArrayList<OnlineUserInfo> setGroupMemberNameByOnline(List<ResponseGroupInfo.GroupsBean.MembersBean> members) {
        StringBuilder builder = new StringBuilder();
        ArrayList<OnlineUserInfo> onlineGroupInfos = new ArrayList<>();
        if (members == null || members.isEmpty()) {
            return onlineGroupInfos;
        }
        for (int i = 0; i < members.size(); i++) {
            List<OnlineUserInfo> olineUserList = OnlineUserManager.getInstance().getOlineUserList();

            for (int j = 0; j < olineUserList.size(); j++) {
                // Every member is compared with every online user, so the work grows as members ×
                // online users.
                if (olineUserList.get(j).getStrUserId() == members.get(i).getUserId()) {
                    onlineGroupInfos.add(olineUserList.get(j));
                }
            }

            String userName = members.get(i).getUserDisplayName();
            if (i == members.size() - 1) {
                builder.append(userName);
            } else {
                builder.append(userName).append("、");
            }
        }
        return onlineGroupInfos;
    }

    @NonNull
    private ArrayList<OnlineUserInfo> setGroupMemberNameByAll(List<ResponseGroupInfo.GroupsBean.MembersBean> members) {
        StringBuilder builder = new StringBuilder();
        ArrayList<OnlineUserInfo> allUserInfoIds = new ArrayList<>();
        if (members == null || members.isEmpty()) {
            return allUserInfoIds;
        }
        for (int i = 0; i < members.size(); i++) {
            List<OnlineUserInfo> allUserInfo = OnlineUserManager.getInstance().getLocalSaveUserList();

            for (int j = 0; j < allUserInfo.size(); j++) {
                if (allUserInfo.get(j).getStrUserId() == members.get(i).getUserId()) {
                    allUserInfoIds.add(allUserInfo.get(j));
                }
            }

            String userName = members.get(i).getUserDisplayName();
            if (i == members.size() - 1) {
                builder.append(userName);
            } else {
                builder.append(userName).append("、");
            }
        }
        return allUserInfoIds;
    }


    @Override
    public void onGroupListCallBack(List<ResponseGroupInfo.GroupsBean> groups) {
        // A null or empty reply changes nothing, so myGroupInfos and the group views keep their
        // previous contents.
        if (groups == null || groups.size() <= 0) {
            return;
        }
        myGroupInfos.clear();
        myGroupInfos.addAll(groups);

        // Leaves the empty-group state only if it is currently shown, restoring the list area and
        // the create button.
        if (emptyGroupLinearLayout.getVisibility() == View.VISIBLE) {
            emptyGroupLinearLayout.setVisibility(View.GONE);
            ((RoomListActivity) getActivity()).setBtnCreateGroupVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
        }

        // The adapter is created on the first non-empty reply and bound to myGroupInfos. Later
        // replies only notify it.
        if (myGroupAdapter == null) {
            myGroupAdapter = new GroupAdapter(getActivity(), myGroupInfos);
            groupsRecycleView.setAdapter(myGroupAdapter);
            groupsRecycleView.setNestedScrollingEnabled(false);
        } else {
            myGroupAdapter.notifyDataSetChanged();
        }
        // Re-registered on every reply. Each position indexes myGroupInfos.
        myGroupAdapter.setOnGroupClickListener(new GroupAdapter.OnGroupClickLister() {
            @Override
            public void onDeleteClick(View view, int position) {
                doubleButtonDialog = new DoubleButtonDialog(getActivity(), getString(R.string.login_tip), String.format(getString(R.string.group_delect_content), myGroupInfos.get(position).getGroupName()), getString(R.string.cancel), getString(R.string.sure), false);
                doubleButtonDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        UmsAgent.onEvent(HstApplication.getContext(), "contact_group_delete");
                        // The position is passed along so that onSuccess removes the same index
                        // when the delete succeeds.
                        GroupModel.getInstance().deleteUserGroup(myGroupInfos.get(position).getGroupId(), position);
                        dialog.dismiss();
                    }
                });
                doubleButtonDialog.show();
            }

            @Override
            public void onGroupViewClick(View view, int position) {
                showChooseContactsDialog(myGroupInfos.get(position).getGroupName(), true, true, true, position);
            }

            @Override
            public void onCall(View view, int position) {
                initCallMenuDialog();
                // The group id is narrowed to int. Only members currently online are passed as
                // call targets.
                callMenuDialog.setGroupCallParam((int) myGroupInfos.get(position).getGroupId(), setGroupMemberNameByOnline(myGroupInfos.get(position).getMembers()), myGroupInfos.get(position).getGroupName());
                callMenuDialog.show();
            }
        });

    }

    @Override
    public void onSuccess(int position) {
        // Removes the index that was given to deleteUserGroup, so myGroupInfos must not be
        // reordered between the request and this reply.
        myGroupInfos.remove(position);
        myGroupAdapter.notifyDataSetChanged();
        if (myGroupInfos.isEmpty()) {
            emptyGroupLinearLayout.setVisibility(View.VISIBLE);
            ((RoomListActivity) getActivity()).setBtnCreateGroupVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
        }
        ToastUtils.shortToast(getString(R.string.delete_success));
    }

    private void refershContactsData() {

        // Returns early if called before initValues has created the adapter and list.
        if (myContactsAdapter == null || onlineUserInfos == null) {
            return;
        }
        onlineUserInfos.clear();
        if (OnlineUserManager.getInstance().getOlineUserList().size() > 0) {
            onlineUserInfos.addAll(OnlineUserManager.getInstance().getOlineUserList());
            try {
                // OnlineUserComparator decides the order. An IllegalArgumentException from the
                // sort is only logged, and the adapter is still notified with the list in whatever
                // order it was left.
                Collections.sort(onlineUserInfos, new OnlineUserComparator());
            } catch (IllegalArgumentException e
                    ) {
                Logger.info("crash", e.getMessage());
            }
            myContactsAdapter.notifyDataSetChanged();


        }
    }

    @Override
    public void onlineMemberListChanged() {
        // Follows who is online while the contacts list is shown; a search or the group list keeps
        // its rows until it is left.
        if (isAdded() && !isHidden() && selfInfoLinearLayout.getVisibility() == View.VISIBLE) {
            initContactsData();
        }
    }

    private void changeActivityUi() {
        RoomListActivity activity = (RoomListActivity) getActivity();
    }

    public void hideKeyBoard(View v) {
        // getSystemService may return null, so hiding is skipped in that case.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onFailure() {
        // On a failed delete only a toast is shown, and myGroupInfos keeps the group.
        ToastUtils.shortToast(getString(R.string.delete_fail));
    }

    public void notifyRecycleView() {
        if (myContactsAdapter != null) {
            myContactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Redraws the contacts rows after the call menu closes.
        notifyRecycleView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both singleton registrations stops events from reaching this fragment after it
        // is destroyed. Unbinding then nulls the bound view fields.
        WebSocketManager.getInstance().setMemberListChangedListener(null);
        GroupModel.getInstance().setIGroupEvent(null);
        unbinder.unbind();
    }

}
