/*
 * Binds the icon item view of an icon-list row holder to its view in the row layout, and nulls it
 * again on unbind. The lookup happens once in the constructor, and unbind may run only once per
 * binding.
 */
package com.talrarex.filemanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrarex.filemanager.R;
import com.talrarex.filemanager.ui.widget.IconItemView;

public class IconListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IconListAdapter.ViewHolder target;

  @UiThread
  public IconListAdapter$ViewHolder_ViewBinding(IconListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iconItemView = Utils.findRequiredViewAsType(source, R.id.icon_item_view, "field 'iconItemView'", IconItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IconListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconItemView = null;
  }
}
