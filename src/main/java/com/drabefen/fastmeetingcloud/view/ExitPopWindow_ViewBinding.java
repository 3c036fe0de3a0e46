/*
 * Connects an ExitPopWindow's fields to views found in the given layout and routes clicks on the
 * right and left buttons to onExitClick and onCancelClick. The constructor throws if a required
 * view is missing or has the wrong type. unbind clears the fields and both click listeners and may
 * run only once.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ExitPopWindow_ViewBinding<T extends ExitPopWindow> implements Unbinder {
  protected T target;

  /**
   * The two button views are kept so that unbind can remove their click listeners.
   */
  private View view2131231318;

  private View view2131231127;

  @UiThread
  public ExitPopWindow_ViewBinding(final T target, View source) {
    this.target = target;

    target.msgTextView = Utils.findRequiredViewAsType(source, R.id.msg_textview, "field 'msgTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.right_button, "field 'exitButton' and method 'onExitClick'");
    target.exitButton = Utils.castView(view, R.id.right_button, "field 'exitButton'", Button.class);
    view2131231318 = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so one tap cannot post the quit event twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_button, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.left_button, "field 'cancelButton'", Button.class);
    view2131231127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    target.containerLinearLayout = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'containerLinearLayout'", LinearLayout.class);
    target.exitViewContainer = Utils.findRequiredViewAsType(source, R.id.exit_view_container, "field 'exitViewContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msgTextView = null;
    target.exitButton = null;
    target.cancelButton = null;
    target.containerLinearLayout = null;
    target.exitViewContainer = null;

    // Clearing the listeners stops the buttons from holding a reference to the popup after
    // unbinding.
    view2131231318.setOnClickListener(null);
    view2131231318 = null;
    view2131231127.setOnClickListener(null);
    view2131231127 = null;

    this.target = null;
  }
}
