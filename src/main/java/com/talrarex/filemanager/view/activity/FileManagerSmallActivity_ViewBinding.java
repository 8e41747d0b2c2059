/*
 * Connects FileManagerSmallActivity to its layout in two mirrored steps. The constructor resolves
 * each view by id, writes it into the activity's fields and attaches click listeners. unbind
 * undoes both steps, fields first and listeners after. The binding holds the activity until
 * unbind, so the activity's view fields are valid only between the two.
 */
package com.talrarex.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.filemanager.R;

/**
 * Fills FileManagerSmallActivity's view fields from main_small_activity and sends clicks on the
 * open bar, the up button and the exit control to onViewClicked.
 */
public class FileManagerSmallActivity_ViewBinding implements Unbinder {
  private FileManagerSmallActivity target;

  /**
   * The clickable views, kept so unbind can remove their listeners. The exit control has no field
   * in the activity and is kept only here.
   */
  private View rlOpen;

  private View btUpLevel;

  private View rlExitFromWB;

  @UiThread
  public FileManagerSmallActivity_ViewBinding(FileManagerSmallActivity target) {
    // Searches the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileManagerSmallActivity_ViewBinding(final FileManagerSmallActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description text
    // names the field and method to report in that failure.
    view = Utils.findRequiredView(source, R.id.rl_open, "field 'rlOpen' and method 'onViewClicked'");
    // castView checks the found view against RelativeLayout, so a layout that changes the view's
    // type fails here rather than at first use.
    target.rlOpen = Utils.castView(view, R.id.rl_open, "field 'rlOpen'", RelativeLayout.class);
    rlOpen = view;
    // DebouncingOnClickListener lets one click through and drops clicks that arrive right after an
    // accepted one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three controls call the same method, which has to tell them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    target.rvStorageList = Utils.findRequiredViewAsType(source, R.id.rv_storageList, "field 'rvStorageList'", RecyclerView.class);
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_fileList, "field 'rvFileList'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.tvSelectType = Utils.findRequiredViewAsType(source, R.id.tv_SelectType, "field 'tvSelectType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_upLevel, "field 'btUpLevel' and method 'onViewClicked'");
    target.btUpLevel = Utils.castView(view, R.id.bt_upLevel, "field 'btUpLevel'", Button.class);
    btUpLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_currentPath, "field 'tvCurrentPath'", TextView.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_exitFromWB, "method 'onViewClicked'");
    rlExitFromWB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileManagerSmallActivity target = this.target;
    // A second unbind fails here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields read null, so activity code that runs after unbind
    // must not touch them.
    target.rlOpen = null;
    target.rvStorageList = null;
    target.rvFileList = null;
    target.llEmpty = null;
    target.tvSelectType = null;
    target.btUpLevel = null;
    target.tvCurrentPath = null;
    target.tvSelect = null;

    // Removing the listeners drops the views' references to the target that the anonymous
    // listeners held.
    rlOpen.setOnClickListener(null);
    rlOpen = null;
    btUpLevel.setOnClickListener(null);
    btUpLevel = null;
    rlExitFromWB.setOnClickListener(null);
    rlExitFromWB = null;
  }
}
