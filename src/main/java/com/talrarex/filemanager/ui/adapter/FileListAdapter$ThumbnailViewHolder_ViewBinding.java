/*
 * Connects a thumbnail holder's checkbox row, checkbox image, icon and name fields to views with
 * matching ids in its item view, each looked up as required and cast to the declared widget type;
 * unbind nulls them and drops the stored target, so only the first unbind succeeds.
 */
package com.talrarex.filemanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrarex.filemanager.R;

public class FileListAdapter$ThumbnailViewHolder_ViewBinding implements Unbinder {
  private FileListAdapter.ThumbnailViewHolder target;

  @UiThread
  public FileListAdapter$ThumbnailViewHolder_ViewBinding(FileListAdapter.ThumbnailViewHolder target,
      View source) {
    this.target = target;

    target.check_liner = Utils.findRequiredViewAsType(source, R.id.check_liner, "field 'check_liner'", LinearLayout.class);
    target.checkCb = Utils.findRequiredViewAsType(source, R.id.check_cb, "field 'checkCb'", ImageView.class);
    target.fileIcon = Utils.findRequiredViewAsType(source, R.id.file_icon, "field 'fileIcon'", ImageView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileListAdapter.ThumbnailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the holder; a subclass binding must reach this
    // through super, as the list binding does after clearing its own two fields.
    target.check_liner = null;
    target.checkCb = null;
    target.fileIcon = null;
    target.fileName = null;
  }
}
