/*
 * Binds a path-list row holder's directory-name and arrow text views to their views in the row
 * layout, and nulls both on unbind. The binding can be cleared once; a second unbind throws
 * IllegalStateException.
 */
package com.talrarex.filemanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrarex.filemanager.R;

public class PathListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PathListAdapter.ViewHolder target;

  @UiThread
  public PathListAdapter$ViewHolder_ViewBinding(PathListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvDirName = Utils.findRequiredViewAsType(source, R.id.tvDirName, "field 'tvDirName'", TextView.class);
    target.tvArrow = Utils.findRequiredViewAsType(source, R.id.tvArrow, "field 'tvArrow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PathListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.tvDirName = null;
    target.tvArrow = null;
  }
}
