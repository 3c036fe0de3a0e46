/*
 * Looks up the six views of a contact row (name, phone, terminal type label, add checkbox, info
 * layout and the firstHead text) in a row view and stores them in the view holder's fields. unbind
 * sets them all back to null.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ContactsAdapter$UserInfoViewHolder_ViewBinding<T extends ContactsAdapter.UserInfoViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ContactsAdapter$UserInfoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another class, so a layout lacking
    // one of these ids fails as soon as the row is bound.
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'userPhone'", TextView.class);
    target.terminalTypeTip = Utils.findRequiredViewAsType(source, R.id.tv_terminal_title, "field 'terminalTypeTip'", TextView.class);
    target.addUser = Utils.findRequiredViewAsType(source, R.id.cb_add_user, "field 'addUser'", CheckBox.class);
    target.infoContactsView = Utils.findRequiredViewAsType(source, R.id.rl_contacts_info_item, "field 'infoContactsView'", RelativeLayout.class);
    target.firstHead = Utils.findRequiredViewAsType(source, R.id.tv_first_heard, "field 'firstHead'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userName = null;
    target.userPhone = null;
    target.terminalTypeTip = null;
    target.addUser = null;
    target.infoContactsView = null;
    target.firstHead = null;

    this.target = null;
  }
}
