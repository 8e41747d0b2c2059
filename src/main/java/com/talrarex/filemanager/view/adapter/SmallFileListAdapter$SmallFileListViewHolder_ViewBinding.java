/*
 * Wires a SmallFileListViewHolder to its row: the constructor looks up six child views by id and
 * assigns them to the holder's fields, and unbind clears them again. Utils.findRequiredViewAsType
 * throws when an id is absent or its view has a different type, naming the field in the message.
 */
package com.talrarex.filemanager.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrarex.filemanager.R;

public class SmallFileListAdapter$SmallFileListViewHolder_ViewBinding implements Unbinder {
  private SmallFileListAdapter.SmallFileListViewHolder target;

  @UiThread
  public SmallFileListAdapter$SmallFileListViewHolder_ViewBinding(
      SmallFileListAdapter.SmallFileListViewHolder target, View source) {
    this.target = target;

    target.llFileItem = Utils.findRequiredViewAsType(source, R.id.ll_fileItem, "field 'llFileItem'", LinearLayout.class);
    target.ivCheckBox = Utils.findRequiredViewAsType(source, R.id.iv_checkBox, "field 'ivCheckBox'", ImageView.class);
    target.ivFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_fileIcon, "field 'ivFileIcon'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_fileName, "field 'tvFileName'", TextView.class);
    target.tvFileModifiedTime = Utils.findRequiredViewAsType(source, R.id.tv_fileModifiedTime, "field 'tvFileModifiedTime'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_fileSize, "field 'tvFileSize'", TextView.class);
  }

  /**
   * Nulls target first, so a second call fails with IllegalStateException instead of clearing the
   * fields twice; a subclass overriding this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    SmallFileListAdapter.SmallFileListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llFileItem = null;
    target.ivCheckBox = null;
    target.ivFileIcon = null;
    target.tvFileName = null;
    target.tvFileModifiedTime = null;
    target.tvFileSize = null;
  }
}
