/*
 * Connects the four view fields of RoomListListViewAdapter.ViewHolder to the views with matching
 * ids inside a row, checking each view's type. unbind sets those fields and the target to null,
 * and a second call fails with IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RoomListListViewAdapter$ViewHolder_ViewBinding<T extends RoomListListViewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RoomListListViewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout that lacks one of these ids fails as soon as the
    // binding is created.
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_room_name, "field 'tvRoomName'", TextView.class);
    target.tvOnlineNumber = Utils.findRequiredViewAsType(source, R.id.tv_online_number, "field 'tvOnlineNumber'", TextView.class);
    target.tvMaxNumber = Utils.findRequiredViewAsType(source, R.id.tv_max_number, "field 'tvMaxNumber'", TextView.class);
    target.ibRoomInfo = Utils.findRequiredViewAsType(source, R.id.ib_room_info, "field 'ibRoomInfo'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvRoomName = null;
    target.tvOnlineNumber = null;
    target.tvMaxNumber = null;
    target.ibRoomInfo = null;

    this.target = null;
  }
}
