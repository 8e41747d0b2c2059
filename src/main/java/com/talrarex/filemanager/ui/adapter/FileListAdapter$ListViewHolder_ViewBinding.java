/*
 * Connects a list-mode holder's size and date TextViews to views in its item view, after the
 * parent binding has filled the icon, name and checkbox fields; unbind clears these two before the
 * parent clears its own.
 */
package com.talrarex.filemanager.ui.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talrarex.filemanager.R;

public class FileListAdapter$ListViewHolder_ViewBinding extends FileListAdapter$ThumbnailViewHolder_ViewBinding {
  private FileListAdapter.ListViewHolder target;

  @UiThread
  public FileListAdapter$ListViewHolder_ViewBinding(FileListAdapter.ListViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.fileSize = Utils.findRequiredViewAsType(source, R.id.file_size, "field 'fileSize'", TextView.class);
    target.modifyDate = Utils.findRequiredViewAsType(source, R.id.modify_date, "field 'modifyDate'", TextView.class);
  }

  @Override
  public void unbind() {
    FileListAdapter.ListViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileSize = null;
    target.modifyDate = null;

    super.unbind();
  }
}
