/*
 * Binds the activity's annotated view fields to views found by id under a source view, and clears
 * them again on unbind. The constructor looks up each required view and casts it to the field's
 * type. unbind nulls every field and the stored target, so a second call to unbind throws
 * IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RoomListActivity_ViewBinding<T extends RoomListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public RoomListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted field name is used in that error.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", Button.class);
        target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btn_join_meeting, "field 'btnJoin'", Button.class);
        target.btnCreateMeeting = Utils.findRequiredViewAsType(source, R.id.btn_create_room, "field 'btnCreateMeeting'", Button.class);
        target.rlButtonGroup = Utils.findRequiredViewAsType(source, R.id.rl_button_group, "field 'rlButtonGroup'", RelativeLayout.class);
        target.btnCreateGroup = Utils.findRequiredViewAsType(source, R.id.btn_tcreate_group, "field 'btnCreateGroup'", TextView.class);
        target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_check, "field 'radioGroup'", RadioGroup.class);
        target.contactsButton = Utils.findRequiredViewAsType(source, R.id.rb_contacts, "field 'contactsButton'", RadioButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnBack = null;
        target.tvTitle = null;
        target.btnSearch = null;
        target.btnJoin = null;
        target.btnCreateMeeting = null;
        target.rlButtonGroup = null;
        target.btnCreateGroup = null;
        target.rlToolbar = null;
        target.radioGroup = null;
        target.contactsButton = null;

        this.target = null;
    }
}
