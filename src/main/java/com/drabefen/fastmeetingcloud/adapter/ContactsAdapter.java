/*
 * Shows a RecyclerView list of online contacts with name and short number. In selection mode each
 * row also gets a checkbox that adds or removes the row's user in an internal selection list.
 * onBindViewHolder stores the row position as the item view's tag, and both the checkbox listener
 * and the row click handler read that tag back to find the user, so a row must be bound before
 * anyone touches it. Users passed to setUnCancelSelectUserList get a locked checkbox, and rows
 * that start a terminal-type group get a label; callers read the selection through
 * getSelectUserInfoList and hear of count changes through OnSelectUserCountChangeListener.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人信息列表适配器
 *
 */
public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context myContext;
    /**
     * Turns selection mode on or off: when false, onBindViewHolder hides the checkbox and a row
     * click highlights the row instead.
     */
    private Boolean isShowBox = false;
    /**
     * While true, the first-letter header is kept hidden.
     */
    private Boolean isSearch = false;
    /**
     * Becomes true only in setUnCancelSelectUserList, and checkboxes are locked only after that
     * call.
     */
    private Boolean isChoose = false;
    /**
     * Enables the terminal-type group labels found by getPositionToShowTerminal; when false that
     * method returns -1 and no label shows.
     */
    private Boolean isShowTerminal = false;

    private OnItemClickListener onItemClickListener;

    private List<OnlineUserInfo> userInfoBeanList;
    /**
     * Owned by the adapter and never replaced, so the reference returned by getSelectUserInfoList
     * stays live; membership is tested with contains and indexOf, so OnlineUserInfo equality
     * decides whether two entries are the same user.
     */
    private List<OnlineUserInfo> selectUserInfoList;
    private List<BaseUser> unCancelSelectUserList;
    private OnSelectUserCountChangeListener onSelectUserCountChangeListener;

    public ContactsAdapter(Context context, List<OnlineUserInfo> userBeans, Boolean isShowTerminal) {
        myContext = context;
        this.isShowTerminal = isShowTerminal;
        userInfoBeanList = userBeans;
        selectUserInfoList = new ArrayList<>();
    }

    /**
     * 列表中的成员不允许被取消选择
     */
    public void setUnCancelSelectUserList(List<BaseUser> myUnCancelSelectUserList) {
        // Stores the reference as given, so later changes to the caller's list affect which rows
        // are locked on the next bind.
        this.unCancelSelectUserList = myUnCancelSelectUserList;
        this.isChoose = true;
    }

    public void isShowBox(Boolean show) {
        this.isShowBox = show;
    }

    public void setSearch(Boolean search) {
        isSearch = search;
    }

    public List<OnlineUserInfo> getSelectUserInfoList() {
        return selectUserInfoList;
    }

    public void cleanSelectUserInfoList() {
        selectUserInfoList.clear();
    }

    public void updateData(List<OnlineUserInfo> userInfos) {
        // Only swaps the list reference; the RecyclerView is not notified here, and the selection
        // is kept, so users equal to selected ones stay checked after the swap.
        this.userInfoBeanList = userInfos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnSelectUserCountChangeListener(OnSelectUserCountChangeListener listener) {
        this.onSelectUserCountChangeListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new UserInfoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_contacts, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The tag must be set before setChecked below, because setChecked can fire the holder's
        // checked listener, which looks up the user by this tag; otherwise a recycled holder would
        // change the selection for the row it showed before.
        holder.itemView.setTag(position);
        ((UserInfoViewHolder) holder).userName.setText(userInfoBeanList.get(position).getStrNickName());
        ((UserInfoViewHolder) holder).userPhone.setText(userInfoBeanList.get(position).getStrUserCornet() + "");
        ((UserInfoViewHolder) holder).userName.setTextColor(myContext.getResources().getColor(R.color.solid_black));
        ((UserInfoViewHolder) holder).userPhone.setTextColor(myContext.getResources().getColor(R.color.callCancelColor));
        ((UserInfoViewHolder) holder).infoContactsView.setBackgroundColor(HstApplication.getContext().getResources().getColor(R.color.white));
        if (isShowBox) {
            ((UserInfoViewHolder) holder).addUser.setVisibility(View.VISIBLE);
            if (isSelectedUser(userInfoBeanList.get(position))) {
                ((UserInfoViewHolder) holder).addUser.setChecked(true);
            } else {
                ((UserInfoViewHolder) holder).addUser.setChecked(false);
            }
            // A row is locked only when its user matches the locked list and
            // setUnCancelSelectUserList has been called; every other row gets the normal,
            // clickable checkbox back.
            if (isUnCancelSelectedUser(userInfoBeanList.get(position)) && isChoose) {
                ((UserInfoViewHolder) holder).setAddUserBackground(true);
            } else {
                ((UserInfoViewHolder) holder).setAddUserBackground(false);
            }
        } else {
            ((UserInfoViewHolder) holder).addUser.setVisibility(View.GONE);
        }

        int section = getFirstChar(userInfoBeanList.get(position).getStrNickName());
        // The label appears on the first row whose terminal type is 53 and on the first row whose
        // type is 23, so it reads as a group header only if the list is ordered by terminal type.
        if (position == getPositionToShowTerminal(false)) {
            ((UserInfoViewHolder) holder).terminalTypeTip.setVisibility(View.VISIBLE);
            ((UserInfoViewHolder) holder).terminalTypeTip.setText(myContext.getString(R.string.tem_device));
        } else if (position == getPositionToShowTerminal(true)) {
            ((UserInfoViewHolder) holder).terminalTypeTip.setVisibility(View.VISIBLE);
            ((UserInfoViewHolder) holder).terminalTypeTip.setText(myContext.getString(R.string.soft_device));
        } else {
            ((UserInfoViewHolder) holder).terminalTypeTip.setVisibility(View.GONE);
        }

        if (position == getPositionForSelection(section) && !isSearch) {
            ((UserInfoViewHolder) holder).firstHead.setVisibility(View.VISIBLE);
            ((UserInfoViewHolder) holder).firstHead.setText(getFirstChar(userInfoBeanList.get(position).getStrNickName()) + "");
        } else {
            ((UserInfoViewHolder) holder).firstHead.setVisibility(View.GONE);
        }
    }

    private char getFirstChar(String name) {
        // Takes the first letter of the upper-cased pinyin form of the name and keeps it only if
        // it lies between A and Z; for example a name whose pinyin starts with "zhang" gives 'Z',
        // while one starting with a digit gives '#'.
        char sectionChar;
        if (StringUtils.getPingYin(name).toUpperCase().substring(0, 1).charAt(0) >= 'A'
                && StringUtils.getPingYin(name).toUpperCase().substring(0, 1).charAt(0) <= 'Z') {
            sectionChar = StringUtils.getPingYin(name).toUpperCase().substring(0, 1).charAt(0);
        } else {
            sectionChar = '#';
        }
        return sectionChar;
    }

    @Override
    public int getItemCount() {
        return userInfoBeanList.size();
    }

    // 始终返回 -1，首字母标题不显示
    public int getPositionForSelection(int sectionIndex) {
        return -1;
    }

    public int getPositionToShowTerminal(boolean isSoftTerminal) {
        // Scans from the top and returns the index of the first user of the requested kind, or -1
        // when labels are off or no user matches.
        if (isShowTerminal) {
            int i;
            if (isSoftTerminal) {
                for (i = 0; i < userInfoBeanList.size(); i++) {
                    if (userInfoBeanList.get(i).getTerminalType() == 23) {
                        return i;
                    }
                }
            } else {
                for (i = 0; i < userInfoBeanList.size(); i++) {
                    if (userInfoBeanList.get(i).getTerminalType() == 53) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public boolean isSelectedUser(OnlineUserInfo userBean) {
        if (selectUserInfoList.size() <= 0) {
            return false;
        }
        // indexOf compares with equals, so a different object that is equal to a selected user
        // also counts as selected.
        return selectUserInfoList.indexOf(userBean) >= 0;
    }

    public boolean isUnCancelSelectedUser(OnlineUserInfo userBean) {
        if (unCancelSelectUserList == null || unCancelSelectUserList.size() <= 0) {
            return false;
        }
        for (BaseUser user : unCancelSelectUserList) {
            // A user counts as locked when either the user ID or the short number matches an entry
            // in the locked list.
            if (user.getUserID() == userBean.getStrUserId() || user.getUserCornet() == userBean.getStrUserCornet()) {
                return true;
            }
        }
        return false;
    }

    class UserInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_user_name)
        TextView userName;
        @BindView(R.id.tv_user_phone)
        TextView userPhone;
        @BindView(R.id.tv_terminal_title)
        TextView terminalTypeTip;
        @BindView(R.id.cb_add_user)
        CheckBox addUser;
        @BindView(R.id.rl_contacts_info_item)
        RelativeLayout infoContactsView;
        @BindView(R.id.tv_first_heard)
        TextView firstHead;

        /**
         * Holds the same view as RecyclerView.ViewHolder.itemView, whose tag carries the bound
         * position.
         */
        View itemView;

        public UserInfoViewHolder(final View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
            this.itemView = convertView;
            this.itemView.setOnClickListener(this);
            // Registered once per holder; the listener reads the position tag at the moment the
            // check changes, so it always acts on the row the holder is bound to now.
            addUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The contains check keeps a user from being added twice when
                        // setChecked(true) is applied to a row that is already selected.
                        if (!selectUserInfoList.contains(userInfoBeanList.get((Integer) convertView.getTag()))) {
                            selectUserInfoList.add(userInfoBeanList.get((Integer) convertView.getTag()));
                        }
                    } else {
                        if (selectUserInfoList.indexOf(userInfoBeanList.get((Integer) convertView.getTag())) >= 0) {
                            selectUserInfoList.remove(userInfoBeanList.get((Integer) convertView.getTag()));
                        }
                    }
                    // Reports the list size after every change, including changes caused by
                    // setChecked during binding.
                    if (onSelectUserCountChangeListener != null) {
                        onSelectUserCountChangeListener.onCountChange(selectUserInfoList.size());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The row is highlighted only outside selection mode; in selection mode the click
                // is passed on without recoloring.
                if (addUser.getVisibility() == View.GONE) {
                    infoContactsView.setBackgroundColor(HstApplication.getContext().getResources().getColor(R.color.call_contrac_title));
                    userName.setTextColor(myContext.getResources().getColor(R.color.white));
                    userPhone.setTextColor(myContext.getResources().getColor(R.color.white));
                }
                // The listener gets the adapter position that onBindViewHolder stored in the tag.
                onItemClickListener.onClick(v, (Integer) v.getTag());
            }
        }

        public void setAddUserBackground(boolean alreadyCall) {
            // true shows the disabled drawable and blocks both clicks and state changes, so a
            // locked user cannot be unticked; false restores the normal checkbox, which recycled
            // rows need.
            if (alreadyCall) {
                addUser.setBackground(myContext.getResources().getDrawable(R.drawable.checkbox_sel_disable));
                addUser.setClickable(false);
                addUser.setEnabled(false);
            } else {
                addUser.setBackground(myContext.getResources().getDrawable(R.drawable.rb_check_background));
                addUser.setClickable(true);
                addUser.setEnabled(true);
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnSelectUserCountChangeListener {
        /**
         * Receives the number of selected users after each add or remove.
         */
        void onCountChange(int currentCount);
    }
}
