/*
 * Connects the main activity's fields to the views of its layout and routes clicks from the
 * display-mode, sort, file-operation and column-title views to the activity's single onViewClicked
 * handler. The constructor looks up each view by id and fails if a required view is missing or has
 * the wrong type. It keeps the clickable views in fields here and gives each one a debouncing
 * click listener. unbind nulls the activity's view fields and removes every click listener; it may
 * be called once, and a second call throws.
 */
package com.talrarex.filemanager.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.filemanager.R;

public class PagesMainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private PagesMainActivity target;

  /**
   * Clickable views are kept here too so that unbind can detach their listeners, including the
   * three title views that have no field in the activity.
   */
  private View btnDisplayModeList;

  private View btnDisplayModeThumbnail;

  private View fileSizeSortIv;

  private View modifyDateSortIv;

  private View btnSelectAll;

  private View btnCopy;

  private View btnPaste;

  private View btnMove;

  private View btnDelete;

  private View fileNameTitle;

  private View fileSizeTitle;

  private View modifyDateTitle;

  @UiThread
  public PagesMainActivity_ViewBinding(PagesMainActivity target) {
    // Uses the window's decor view as the root for every lookup, so the activity's content must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PagesMainActivity_ViewBinding(final PagesMainActivity target, View source) {
    this.target = target;

    // Holds each clickable view in turn between its lookup, its cast and the setup of its
    // listener.
    View view;
    // Plain lookups: the view must exist and be of the given class, or the call throws with the
    // quoted field name in its message.
    target.deviceListRv = Utils.findRequiredViewAsType(source, R.id.device_list_rv, "field 'deviceListRv'", RecyclerView.class);
    target.categoryListRv = Utils.findRequiredViewAsType(source, R.id.category_list_rv, "field 'categoryListRv'", RecyclerView.class);
    target.fileListRv = Utils.findRequiredViewAsType(source, R.id.file_list_rv, "field 'fileListRv'", RecyclerView.class);
    target.fileEmptyViewIconIv = Utils.findRequiredViewAsType(source, R.id.file_empty_view_icon_iv, "field 'fileEmptyViewIconIv'", ImageView.class);
    target.fileEmptyViewTextTv = Utils.findRequiredViewAsType(source, R.id.file_empty_view_text_tv, "field 'fileEmptyViewTextTv'", TextView.class);
    target.fileEmptyViewRl = Utils.findRequiredViewAsType(source, R.id.file_empty_view_rl, "field 'fileEmptyViewRl'", RelativeLayout.class);
    target.rvFilePath = Utils.findRequiredViewAsType(source, R.id.rvFilePath, "field 'rvFilePath'", RecyclerView.class);
    // Looked up as a plain View first so the same instance can be kept for removing the listener,
    // then cast to the activity field's type.
    view = Utils.findRequiredView(source, R.id.btn_display_mode_list, "field 'btnDisplayModeList' and method 'onViewClicked'");
    target.btnDisplayModeList = Utils.castView(view, R.id.btn_display_mode_list, "field 'btnDisplayModeList'", TextView.class);
    btnDisplayModeList = view;
    // ButterKnife's debouncing listener ignores a click that comes right after another one, so a
    // quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same handler with itself, so the activity tells them
        // apart by the view it receives.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_display_mode_thumbnail, "field 'btnDisplayModeThumbnail' and method 'onViewClicked'");
    target.btnDisplayModeThumbnail = Utils.castView(view, R.id.btn_display_mode_thumbnail, "field 'btnDisplayModeThumbnail'", TextView.class);
    btnDisplayModeThumbnail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The name sort icon is only bound, not made clickable, unlike the size and date sort icons
    // that follow.
    target.fileNameSortIv = Utils.findRequiredViewAsType(source, R.id.file_name_sort_iv, "field 'fileNameSortIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.file_size_sort_iv, "field 'fileSizeSortIv' and method 'onViewClicked'");
    target.fileSizeSortIv = Utils.castView(view, R.id.file_size_sort_iv, "field 'fileSizeSortIv'", ImageView.class);
    fileSizeSortIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_date_sort_iv, "field 'modifyDateSortIv' and method 'onViewClicked'");
    target.modifyDateSortIv = Utils.castView(view, R.id.modify_date_sort_iv, "field 'modifyDateSortIv'", ImageView.class);
    modifyDateSortIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The tool container is bound for the activity's own use, while its buttons get their own
    // lookups and listeners below.
    target.fileOperateToolRl = Utils.findRequiredViewAsType(source, R.id.file_operate_tool_rl, "field 'fileOperateToolRl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'btnSelectAll' and method 'onViewClicked'");
    target.btnSelectAll = Utils.castView(view, R.id.btn_select_all, "field 'btnSelectAll'", TextView.class);
    btnSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_copy, "field 'btnCopy' and method 'onViewClicked'");
    target.btnCopy = Utils.castView(view, R.id.btn_copy, "field 'btnCopy'", TextView.class);
    btnCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_paste, "field 'btnPaste' and method 'onViewClicked'");
    target.btnPaste = Utils.castView(view, R.id.btn_paste, "field 'btnPaste'", TextView.class);
    btnPaste = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_move, "field 'btnMove' and method 'onViewClicked'");
    target.btnMove = Utils.castView(view, R.id.btn_move, "field 'btnMove'", TextView.class);
    btnMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", TextView.class);
    btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title views are bound only for their clicks, so their lookup message names just the
    // method.
    view = Utils.findRequiredView(source, R.id.file_name_title, "method 'onViewClicked'");
    fileNameTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.file_size_title, "method 'onViewClicked'");
    fileSizeTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_date_title, "method 'onViewClicked'");
    modifyDateTitle = view;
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
    PagesMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything makes the state check above reject any later call.
    this.target = null;

    // Clears the activity's view references so it holds no views after unbind.
    target.deviceListRv = null;
    target.categoryListRv = null;
    target.fileListRv = null;
    target.fileEmptyViewIconIv = null;
    target.fileEmptyViewTextTv = null;
    target.fileEmptyViewRl = null;
    target.rvFilePath = null;
    target.btnDisplayModeList = null;
    target.btnDisplayModeThumbnail = null;
    target.fileNameSortIv = null;
    target.fileSizeSortIv = null;
    target.modifyDateSortIv = null;
    target.fileOperateToolRl = null;
    target.btnSelectAll = null;
    target.btnCopy = null;
    target.btnPaste = null;
    target.btnMove = null;
    target.btnDelete = null;

    // Detaching each listener drops the view's link back to the activity through that listener,
    // then the local reference is cleared as well.
    btnDisplayModeList.setOnClickListener(null);
    btnDisplayModeList = null;
    btnDisplayModeThumbnail.setOnClickListener(null);
    btnDisplayModeThumbnail = null;
    fileSizeSortIv.setOnClickListener(null);
    fileSizeSortIv = null;
    modifyDateSortIv.setOnClickListener(null);
    modifyDateSortIv = null;
    btnSelectAll.setOnClickListener(null);
    btnSelectAll = null;
    btnCopy.setOnClickListener(null);
    btnCopy = null;
    btnPaste.setOnClickListener(null);
    btnPaste = null;
    btnMove.setOnClickListener(null);
    btnMove = null;
    btnDelete.setOnClickListener(null);
    btnDelete = null;
    fileNameTitle.setOnClickListener(null);
    fileNameTitle = null;
    fileSizeTitle.setOnClickListener(null);
    fileSizeTitle = null;
    modifyDateTitle.setOnClickListener(null);
    modifyDateTitle = null;
  }
}
