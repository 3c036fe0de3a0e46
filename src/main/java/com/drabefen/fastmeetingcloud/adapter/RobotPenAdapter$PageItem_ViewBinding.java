/*
 * Looks up a pen row's device name, device address, connecting image and connected text in the row
 * view and stores them in the PageItem holder. unbind clears all four fields and the target.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RobotPenAdapter$PageItem_ViewBinding<T extends RobotPenAdapter.PageItem> implements Unbinder {
  protected T target;

  @UiThread
  public RobotPenAdapter$PageItem_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws when an id is missing from the layout or holds a different view class.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'deviceName'", TextView.class);
    target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_address, "field 'deviceAddress'", TextView.class);
    target.connectingView = Utils.findRequiredViewAsType(source, R.id.iv_robot_connecting, "field 'connectingView'", ImageView.class);
    target.connectedTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_connected, "field 'connectedTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.deviceName = null;
    target.deviceAddress = null;
    target.connectingView = null;
    target.connectedTextView = null;

    this.target = null;
  }
}
