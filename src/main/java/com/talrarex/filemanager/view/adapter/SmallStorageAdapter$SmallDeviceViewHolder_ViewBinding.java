/*
 * Butter Knife view binding for SmallStorageAdapter.SmallDeviceViewHolder: the constructor finds
 * the icon, name, usage-bar and usage-text views by id in the item view and stores them on the
 * holder, and unbind clears them again. The binding keeps the holder until unbind, which may run
 * only once, since a second call finds target null and throws.
 */
package com.talrarex.filemanager.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrarex.filemanager.R;

public class SmallStorageAdapter$SmallDeviceViewHolder_ViewBinding implements Unbinder {
  private SmallStorageAdapter.SmallDeviceViewHolder target;

  @UiThread
  public SmallStorageAdapter$SmallDeviceViewHolder_ViewBinding(
      SmallStorageAdapter.SmallDeviceViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id or the view has another type, so the
    // layout and the holder fields must stay in step.
    target.ivDeviceIcon = Utils.findRequiredViewAsType(source, R.id.iv_deviceIcon, "field 'ivDeviceIcon'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_deviceName, "field 'tvDeviceName'", TextView.class);
    target.ivFreeSize = Utils.findRequiredViewAsType(source, R.id.iv_freeSize, "field 'ivFreeSize'", ImageView.class);
    target.tvUsedSpace = Utils.findRequiredViewAsType(source, R.id.tv_usedSpace, "field 'tvUsedSpace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallStorageAdapter.SmallDeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDeviceIcon = null;
    target.tvDeviceName = null;
    target.ivFreeSize = null;
    target.tvUsedSpace = null;
  }
}
