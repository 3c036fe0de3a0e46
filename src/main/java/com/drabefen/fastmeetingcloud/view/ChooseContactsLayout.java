/*
 * Presents a searchable list of online users with checkboxes, so the caller can pick contacts and
 * then either create a named group from them or call them. The constructor inflates the layout and
 * wires a vertical RecyclerView to a ContactsAdapter backed by the shared list myRoomUserInfos. It
 * also registers this view as the search, clear and selection-count listener. The owner must call
 * setParentDialog before selection changes can toggle that dialog's buttons and before group
 * creation or a call-out can close it, and must call initCallOutDialog before dealCallOutBySelect.
 * A search gives the adapter a new filtered list, while clearing refills myRoomUserInfos from the
 * online user manager.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactsAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ChooseContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.EditTextDialog;
import com.drabefen.fastmeetingcloud.domain.OnlineUserComparator;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.onlinecall.bean.CallHistorySection;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChooseContactsLayout extends LinearLayout implements SearchCallBack, ClearCallBack, ContactsAdapter.OnSelectUserCountChangeListener {

    private SearchView searchView;
    private RecyclerView chooseContactsView;
    private ContactsAdapter mMycontactsAdapter;
    /**
     * Backing list handed to the adapter at construction. initContactsData and clearAciton refill
     * it in place, while search results go to the adapter as a new list and leave this one
     * unchanged.
     */
    private List<OnlineUserInfo> myRoomUserInfos;
    private ChooseContactsDialog mParentDialog;
    private Context mContext;
    private static final String TAG = ChooseContactsLayout.class.getSimpleName();
    private CallOutDialog callOutDialog;

    public ChooseContactsLayout(Context context) {
        this(context, null);
    }

    /**
     * initView must run first because initData and initListener both use the views it finds.
     */
    public ChooseContactsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initData();
        initListener();
    }


    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_contacts_layout, this, true);
        searchView = rootView.findViewById(R.id.sv_search_view);
        chooseContactsView = rootView.findViewById(R.id.recyc_choose_contacts);
    }

    private void initData() {
        chooseContactsView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_inset));
        myRoomUserInfos = new ArrayList<>();
        chooseContactsView.addItemDecoration(dividerItemDecoration);
        mMycontactsAdapter = new ContactsAdapter(mContext, myRoomUserInfos, false);
        chooseContactsView.setAdapter(mMycontactsAdapter);
        // Checkboxes are on by default; initContactsData can turn them off through its isShowBox
        // argument.
        mMycontactsAdapter.isShowBox(true);
        // With this listener set, every change in the number of selected users reaches
        // onCountChange, which enables or disables the parent dialog's buttons.
        mMycontactsAdapter.setOnSelectUserCountChangeListener(this);
    }

    /**
     * Only the dialog is kept; the activity parameter is not read.
     */
    public void setParentDialog(ChooseContactsDialog dialog, Activity activity) {
        mParentDialog = dialog;
    }
    public void initCallOutDialog(Activity activity) {
        // The local user's nickname is read once here, so the call-out dialog keeps the name as it
        // was at this call; the local online user must be non-null.
        callOutDialog = new CallOutDialog(activity, OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName());
    }

    private void initListener() {
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
    }

    /**
     * Clears the current selection and replaces the list with contactsInfos, or with every online
     * user when contactsInfos is null, then sorts it with OnlineUserComparator. When the online
     * user manager's list is empty, the method does nothing at all, including clearing, even if
     * contactsInfos has entries.
     */
    public void initContactsData(List<OnlineUserInfo> contactsInfos,Boolean isShowBox){
        if (OnlineUserManager.getInstance().getOlineUserList().size()>0) {
            mMycontactsAdapter.cleanSelectUserInfoList();
            myRoomUserInfos.clear();
            mMycontactsAdapter.isShowBox(isShowBox);
            if (contactsInfos == null) {
                myRoomUserInfos.addAll(OnlineUserManager.getInstance().getOlineUserList());
            } else {
                myRoomUserInfos.addAll(contactsInfos);
            }
            // Collections.sort throws IllegalArgumentException when the comparator breaks its
            // contract; the message is logged and the adapter is still refreshed with the list as
            // it stands.
            try {
                Collections.sort(myRoomUserInfos, new OnlineUserComparator());
            }catch (IllegalArgumentException e){
                Logger.info("crash",e.getMessage());
            }
            mMycontactsAdapter.updateData(myRoomUserInfos);
            mMycontactsAdapter.notifyDataSetChanged();
        }
    }

    public void hideSearchView(boolean hide) {
        searchView.setVisibility(hide? GONE : VISIBLE);
    }

    @Override
    public void searchAciton(String strSearch) {
        // The clear icon is visible only while there is search text.
        if (strSearch.isEmpty()) {
            searchView.setIvClearVisiable(INVISIBLE);
        } else {
            searchView.setIvClearVisiable(VISIBLE);
        }
        // Matching is a case-insensitive substring test in the default locale: the search "AN"
        // becomes "an" and matches the nickname "Joanna". An empty search matches every entry, so
        // it shows the whole list again.
        strSearch = strSearch.toLowerCase(Locale.getDefault());
        List<OnlineUserInfo> roomUserInfoList = new ArrayList<>(myRoomUserInfos.size());
        for (int index = 0; index < myRoomUserInfos.size(); index++) {
            OnlineUserInfo userInfo = myRoomUserInfos.get(index);
            String strNickName = userInfo.getStrNickName();
            // Users without a nickname (null or empty) are matched on their user name instead.
            if (TextUtils.isEmpty(strNickName)) {
                strNickName = userInfo.getStrUserName();
            }
            if (strNickName.toLowerCase(Locale.getDefault()).contains(strSearch)) {
                roomUserInfoList.add(userInfo);
            }
        }
        // The search view and the adapter receive the same filtered list.
        searchView.setRoomUserInfoList(roomUserInfoList);
        mMycontactsAdapter.updateData(roomUserInfoList);
        mMycontactsAdapter.notifyDataSetChanged();
    }

    /**
     * Needs a network connection and at least two selected users; with zero or one selected, a
     * toast asks for more. Otherwise a name-entry dialog opens, and confirming it with a non-empty
     * name starts group creation.
     */
    public void createGroup() {
        if (NetUtils.isNetworkAvailable()) {
            if (mMycontactsAdapter.getSelectUserInfoList() != null ) {
                if (mMycontactsAdapter.getSelectUserInfoList().size()<=1){
                    ToastUtils.shortToast(R.string.more_by_two);
                }else {
                    final EditTextDialog editTextDialog = new EditTextDialog(getContext());
                    editTextDialog.setOnClickListener(new EditTextDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(EditTextDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(EditTextDialog dialog) {
                            // Only a zero-length name is rejected; a name made of spaces is passed
                            // on.
                            if(dialog.getContent().isEmpty()){
                                ToastUtils.shortToast(HstApplication.getContext().getString(R.string.group_empty));
                            }else {
                                // The name dialog closes as soon as the request is sent; the
                                // result arrives later through the callbacks in rightCreateGroup.
                                rightCreateGroup(dialog);
                                dialog.dismiss();
                            }
                        }
                    });
                    editTextDialog.show();
                }
            }
        } else {
            ToastUtils.shortToast(R.string.netError);
        }
    }

    private void rightCreateGroup(EditTextDialog editTextDialog){
        // Sends the typed name and the adapter's current selection, passing the literal 0 as
        // given. Only the success and failure callbacks do anything, and success also closes the
        // parent dialog, which must have been set.
        CallModel.getInstance().creatNewUserGroup(editTextDialog.getContent(),0,mMycontactsAdapter.getSelectUserInfoList(), new CallModel.ICallModelEvent() {
            @Override
            public void setOnlineUserAdapterData(Map<String, Integer> mGroupMap, List<String> mTotalGroupNames, Map<String, List<String>> mGroupMemberNames, List<Integer> mChildPositions, List<OnlineUserInfo> mOnlineUserList) {

            }

            @Override
            public void onCallHistorySectionsPrepared(ArrayList<CallHistorySection> callHistorySectionLists) {
            }

            @Override
            public void onGroupCreatSuccess(String groupFrisID) {
                ToastUtils.shortToast(R.string.main_call_group_creat_success);
                mParentDialog.dismiss();
            }

            @Override
            public void onGroupCreatFailed(int errorResId) {
                ToastUtils.shortToast(R.string.main_call_group_creat_failed);
            }

        });
    }

    /**
     * Passes users that already exist to the adapter's setUnCancelSelectUserList; a null or empty
     * list leaves the adapter unchanged.
     */
    public void initSelectInfoList(List<BaseUser> OtherExistFriends){
        if (OtherExistFriends != null) {
             if (OtherExistFriends.size() > 0) {
                 mMycontactsAdapter.setUnCancelSelectUserList(OtherExistFriends);
             }
        }
    }

    /**
     * Opens the call-out dialog for the current selection and does nothing when nothing is
     * selected; initCallOutDialog must have run first. Closing the call-out dialog in any way also
     * closes the parent dialog.
     */
    public void dealCallOutBySelect(String invideCode) {
        if (mMycontactsAdapter.getSelectUserInfoList() !=null) {
            if (mMycontactsAdapter.getSelectUserInfoList().size()>0) {
                callOutDialog.setInviteCode(invideCode);
                callOutDialog.setCallParam(2, mMycontactsAdapter.getSelectUserInfoList(), false, 0);
                callOutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mParentDialog.dismiss();
                    }
                });
                callOutDialog.show();
            }
        }
    }

    /**
     * Creating a group needs two or more selected users, and calling needs one or more. With size
     * 1, create is greyed and disabled while call is enabled; with size 0 both are disabled. Count
     * changes are ignored until setParentDialog has been called.
     */
    @Override
    public void onCountChange(int size) {
        if (mParentDialog != null) {
            if (size < 2) {
                mParentDialog.setCreateViewClickable(R.color.blue_to_gra, false);
            } else {
                mParentDialog.setCreateViewClickable(R.color.white, true);
            }
            if (size < 1) {
                mParentDialog.setCallViewClickable(R.color.blue_to_gra, false);
            } else {
                mParentDialog.setCallViewClickable(R.color.white, true);
            }
        }
    }

    /**
     * Resets the list to every online user, whatever list initContactsData was given. It does not
     * re-sort or clear the selection, then drops focus and hides the keyboard.
     */
    @Override
    public void clearAciton() {
        myRoomUserInfos.clear();
        myRoomUserInfos.addAll(OnlineUserManager.getInstance().getOlineUserList());
        mMycontactsAdapter.updateData(myRoomUserInfos);
        mMycontactsAdapter.notifyDataSetChanged();
        searchView.clearFocus();
        hideKeyBoard(searchView);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard is hidden only when the service is
        // available.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
