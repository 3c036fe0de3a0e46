/*
 * Assigns each @BindView field of ContactsFragment its view from the inflated layout, and clears
 * those fields again. The constructor looks up every id under source and fails if a view is
 * missing or of the wrong type. unbind sets the same fields to null and drops the target, so a
 * second unbind throws.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.NestedListView;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

/**
 * Generic over T so the same binding can serve subclasses of ContactsFragment.
 */
public class ContactsFragment_ViewBinding<T extends ContactsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ContactsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name is used in that error message.
    target.emptyContactsLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyContactsLayout'", LinearLayout.class);
    target.fragmentContactsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_contacts_layout, "field 'fragmentContactsLayout'", LinearLayout.class);
    target.contactsRecycleView = Utils.findRequiredViewAsType(source, R.id.recy_contacts, "field 'contactsRecycleView'", RecyclerView.class);
    target.selfNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_self_name, "field 'selfNameTextView'", TextView.class);
    target.selfPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_self_phone, "field 'selfPhoneTextView'", TextView.class);
    target.selfGroupTextView = Utils.findRequiredViewAsType(source, R.id.tv_self_group, "field 'selfGroupTextView'", TextView.class);
    target.showGroupImageView = Utils.findRequiredViewAsType(source, R.id.iv_group_show, "field 'showGroupImageView'", ImageView.class);
    target.selfInfoLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_self_info, "field 'selfInfoLinearLayout'", LinearLayout.class);
    target.groupEnterLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_group_enter, "field 'groupEnterLinearLayout'", LinearLayout.class);
    target.groupsRecycleView = Utils.findRequiredViewAsType(source, R.id.recy_groups, "field 'groupsRecycleView'", NestedListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_scroll_view, "field 'nestedScrollView'", LinearLayout.class);
    target.emptyGroupLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_group, "field 'emptyGroupLinearLayout'", LinearLayout.class);
    target.createGroupButton = Utils.findRequiredViewAsType(source, R.id.btn_create_group, "field 'createGroupButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyContactsLayout = null;
    target.fragmentContactsLayout = null;
    target.contactsRecycleView = null;
    target.selfNameTextView = null;
    target.selfPhoneTextView = null;
    target.selfGroupTextView = null;
    target.showGroupImageView = null;
    target.selfInfoLinearLayout = null;
    target.groupEnterLinearLayout = null;
    target.groupsRecycleView = null;
    target.searchView = null;
    target.nestedScrollView = null;
    target.emptyGroupLinearLayout = null;
    target.createGroupButton = null;

    // Dropping the target releases the fragment and marks these bindings as cleared for the check
    // above.
    this.target = null;
  }
}
