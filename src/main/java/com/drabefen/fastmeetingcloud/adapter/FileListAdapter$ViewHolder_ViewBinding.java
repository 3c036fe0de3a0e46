/*
 * Fills a file row holder's icon, arrow and name fields from its row view and clears them again on
 * unbind. The target reference is dropped as well, so the holder can be unbound only once.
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

public class FileListAdapter$ViewHolder_ViewBinding<T extends FileListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FileListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A row layout without iv_ico, iv_arrow or tv_name, or with another view type under one of
    // those ids, makes the lookup throw.
    target.ivIco = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'ivIco'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIco = null;
    target.ivArrow = null;
    target.tvName = null;

    this.target = null;
  }
}
