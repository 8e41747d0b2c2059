/*
 * Binds one file-list row, reacts to taps on rows and drives the contextual action menu for the
 * current selection. Row binding stores the row's FileInfo as the checkbox tag, and the click
 * listener reads it back from there to toggle selection. Selection changes go through a
 * FileViewInteractionHub, and the listener then updates static buttons and panels on
 * FileManagerMainActivity. Outside portrait, a tap also loads a preview through Glide. The preview
 * uses the static sContext, which is set only when a FileItemOnClickListener is constructed, so
 * one must exist before checkPre runs.
 */
package com.talrarex.filemanager.apis;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talrarex.filemanager.R;
import com.talrarex.filemanager.common.utils.FileCategoryHelper;
import com.talrarex.filemanager.entity.FileInfo;
import com.talrarex.filemanager.utils.CommonUtil;
import com.talrarex.filemanager.view.activity.FileManagerMainActivity;
import com.talrarex.filemanager.view.fragment.FileViewFragment;

import java.io.File;

public class FileListItem {
	public static final String TAG = "FileListItem";
	/**
	 * Overwritten on every row bind and never read in this class.
	 */
	public static FileIconHelper mFileIconHelper;
	/**
	 * Set by each FileItemOnClickListener constructor and used by checkPre as the Glide and
	 * date-formatting context.
	 */
	public static Context sContext;
	/**
	 * Static so the Glide listener in checkPre can reach the same views; checkPre looks both views
	 * up again on each call.
	 */
	private static ImageView imageView;
	private static ProgressBar pb_loadingPic;

	public static void setupFileListItemInfo(Context context, View view,
			FileInfo fileInfo, FileIconHelper fileIcon,
			FileViewInteractionHub fileViewInteractionHub) {

		// In move state the hub's record, looked up by path, replaces whatever selected flag the
		// FileInfo already held, so a rebound row shows the hub's choice.
		mFileIconHelper = fileIcon;

		if (fileViewInteractionHub.isMoveState()) {
			fileInfo.selected = fileViewInteractionHub
					.isFileSelected(fileInfo.filePath);
		}
		ImageView checkBox = (ImageView) view.findViewById(R.id.iv_checkBox);
		checkBox.setVisibility(fileViewInteractionHub.canShowCheckBox() ? View.VISIBLE
				: View.INVISIBLE);
		checkBox.setImageResource(fileInfo.selected ? R.drawable.btn_check_on_holo_light
				: R.drawable.btn_check_off_holo_light);
		// The click listener later gets the row's FileInfo back from this tag rather than from the
		// adapter.
		checkBox.setTag(fileInfo);
		view.setSelected(fileInfo.selected);

		CommonUtil.setText(view, R.id.tv_fileName, fileInfo.fileName);
		// Directories show their child count with a suffix, and files show nothing here; the size
		// column below does the reverse.
		CommonUtil.setText(view, R.id.tv_fileCount, fileInfo.isDir ? fileInfo.count+" 项" : "");
		CommonUtil.setText(view, R.id.tv_ModifiedTime,
				CommonUtil.formatDateString(context, fileInfo.modifiedDate));
		CommonUtil.setText(view, R.id.tv_fileSize, fileInfo.isDir ? ""
				: CommonUtil.convertStorage(fileInfo.fileSize));

		// Set the icon
		ImageView lFileImage = (ImageView) view.findViewById(R.id.iv_fileIcon);
		ImageView lFileImageFrame = (ImageView) view
				.findViewById(R.id.iv_fileIconPlaceHolder);
		// Directories always get the folder drawable and the placeholder frame is hidden; every
		// other file leaves both views to FileIconHelper.setIcon.
		if (fileInfo.isDir) {
			lFileImageFrame.setVisibility(View.GONE);
			lFileImage.setImageResource(R.drawable.folder);
		} else {
			fileIcon.setIcon(fileInfo, lFileImage, lFileImageFrame);
		}

	}

	/**
	 * Decides parity from the last decimal digit of the number. For example, 13 becomes "13", ends
	 * in '3' and gives false. For -4 the text is "-4", which still ends in '4' and gives true.
	 */
	public static boolean isEven(int num) {
		switch (Integer.toString(num).charAt(
				Integer.toString(num).length() - 1)) {
		case '0':
		case '2':
		case '4':
		case '6':
		case '8':
			return true;
		default:
			return false;
		}
	}

	/**
	 * Shows the tapped file in the preview pane, but not in portrait. Does nothing
	 * when lFileInfo is null.
	 */
	public static void checkPre(View view, FileInfo lFileInfo,
			FileViewInteractionHub fileViewInteractionHub) {
		if (FileManagerMainActivity.screenOrientation!=Configuration.ORIENTATION_PORTRAIT) {
			imageView = (ImageView) FileManagerMainActivity.file_image_explorer
					.findViewById(R.id.file_explore_image);
			pb_loadingPic = (ProgressBar) FileManagerMainActivity.file_image_explorer
					.findViewById(R.id.pb_loadingPic);
			TextView textViewName = (TextView) FileManagerMainActivity.file_image_explorer
					.findViewById(R.id.file_explore_name);
			TextView textViewtime = (TextView) FileManagerMainActivity.file_image_explorer
					.findViewById(R.id.file_change_time);
			if (lFileInfo != null) {
				String filePath = lFileInfo.filePath;
				// Lowercased so that suffix checks such as ".JPG" match; the original path is
				// still used for the extension lookup and the File load below.
				filePath = filePath.toLowerCase();
				// Only png, jpg, jpeg and bmp files are decoded as real previews, and every other
				// file gets a type icon. The icon branches are tried in order: apk category,
				// directory, video, music, archive, office, pdf, text, and then the generic icon
				// for the extension.
				if (!filePath.endsWith(".png") && !filePath.endsWith(".jpg")
						&& !filePath.endsWith(".jpeg")
						&& !filePath.endsWith(".bmp")) {

					// The spinner may still be showing from an earlier image load, so it is hidden
					// before the icon is drawn.
					if (pb_loadingPic.isShown()) {
						pb_loadingPic.setVisibility(View.GONE);
					}
					imageView.setVisibility(View.VISIBLE);
					String ext = CommonUtil.getExtFromFilename(lFileInfo.filePath);
					FileCategoryHelper.FileCategory fc = FileCategoryHelper.getCategoryFromPath(lFileInfo.filePath);
					int id = FileIconHelper.getFileIcon(ext);
					// The category is compared by its string form, so this branch depends on the
					// enum constant's toString text being exactly "Apk".
					if (fc.toString().equals("Apk")) {
						Glide.with(sContext)
								.load(R.drawable.file_icon_apk_y)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(imageView);
					} else if (lFileInfo.isDir) {
						Glide.with(sContext).load(R.drawable.folder)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(imageView);
					} else if (fc.toString().equals("Video")
							|| filePath.endsWith(".mp4")
							|| filePath.endsWith(".wmv")
							|| filePath.endsWith(".mpeg")
							|| filePath.endsWith(".m4v")
							|| filePath.endsWith(".3gp")
							|| filePath.endsWith(".3gpp")
							|| filePath.endsWith(".3g2")
							|| filePath.endsWith(".3gpp2")
							|| filePath.endsWith(".asf")
							|| filePath.endsWith(".ts")
							|| filePath.endsWith(".rm")
							|| filePath.endsWith(".avi")
							|| filePath.endsWith(".flv")
							|| filePath.endsWith(".f4v")) {
						Glide.with(sContext)
								.load(R.drawable.file_icon_video_y)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(imageView);
					} else if (fc.toString().equals("Music")
							|| filePath.endsWith(".ape")
							|| filePath.endsWith(".ogg")) {
						Glide.with(sContext)
								.load(R.drawable.file_icon_music_y)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(imageView);
					} else if (filePath.endsWith(".rar")
							|| filePath.endsWith(".zip")) {
						Glide.with(sContext)
								.load(R.drawable.file_icon_rar_y)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(imageView);
					} else if (filePath.endsWith(".doc")
							|| filePath.endsWith(".xls")
							|| filePath.endsWith(".ppt")
							|| filePath.endsWith(".docx")
							|| filePath.endsWith(".xlsx")
							|| filePath.endsWith(".pptx")) {
						Glide.with(sContext)
								.load(R.drawable.file_icon_office_y)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(imageView);
					} else if (filePath.endsWith(".pdf")) {
						Glide.with(sContext)
								.load(R.drawable.file_icon_pdf_y)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(imageView);
					} else if (filePath.endsWith(".txt")
							|| filePath.endsWith(".log")
							|| filePath.endsWith("xml")
							|| filePath.endsWith("ini")
							|| filePath.endsWith("lrc")) {
						Glide.with(sContext)
								.load(R.drawable.file_icon_txt_y)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(imageView);
					} else {
						// Fallback: the resource id that FileIconHelper.getFileIcon chose for the
						// raw extension.
						Glide.with(sContext).load(id)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(imageView);
					}
				} else {
					// The spinner stays up and the image stays hidden until either Glide callback
					// below swaps them.
					pb_loadingPic.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);

					// The disk cache is turned off, so each tap decodes the file again.
					Glide.with(sContext).load(new File(lFileInfo.filePath))
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e,
										Object model,
										Target<Drawable> target,
										boolean isFirstResource) {
									imageView.setVisibility(View.VISIBLE);
									pb_loadingPic.setVisibility(View.GONE);
									// Returning false lets Glide go on with its default failure
									// handling on the target.
									return false;
								}

								@Override
								public boolean onResourceReady(
										Drawable resource, Object model,
										Target<Drawable> target,
										DataSource dataSource,
										boolean isFirstResource) {
									imageView.setVisibility(View.VISIBLE);
									pb_loadingPic.setVisibility(View.GONE);
									// Returning false lets Glide still put the drawable into
									// imageView.
									return false;
								}
							}).into(imageView);
				}

				// 设置图片名称 图片时间
				textViewName.setText(lFileInfo.fileName);
				// The name and time are filled for both icon and image previews, but only when a
				// FileInfo was given.
				String szTime = CommonUtil.formatDateString(sContext,
						lFileInfo.modifiedDate);
				textViewtime.setText(szTime);
			}
		}

	}

	/**
	 * Drives the contextual action bar for the current selection; every action reads and changes
	 * selection through the shared hub.
	 */
	public static class ModeCallback implements ActionMode.Callback {

		private Context mContext;
		private FileViewInteractionHub mFileViewInteractionHub;

		/**
		 * Captured in onCreateActionMode; the other callbacks use this field rather than their own
		 * menu argument.
		 */
		private Menu mMenu;

		public ModeCallback(Context context,
				FileViewInteractionHub fileViewInteractionHub) {

			mContext = context;
			mFileViewInteractionHub = fileViewInteractionHub;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			// The context must be an Activity for this cast; the copy, move and destroy paths
			// further cast it to FileManagerMainActivity.
			MenuInflater inflater = ((Activity) mContext).getMenuInflater();
			this.mMenu = menu;
			inflater.inflate(R.menu.operation_menu, mMenu);

			// Sets the first visibility of select-all and cancel before the menu is shown.
			initMenuItemSelectAllOrCancel();
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Copy-path is offered only when exactly one file is selected.
			mMenu.findItem(R.id.action_copy_path).setVisible(
					mFileViewInteractionHub.getSelectedFileList().size() == 1);
			mMenu.findItem(R.id.action_cancel).setVisible(
					mFileViewInteractionHub.isSelected());

			mMenu.findItem(R.id.action_select_all).setVisible(
					!mFileViewInteractionHub.isSelectedAll());
			return true;
		}

		// @formatter:off
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
			switch (menuItem.getItemId()) {

			case R.id.action_delete: {
				mFileViewInteractionHub.onOperationDelete();
				mode.finish();
				break;
			}

			// Copy and move both hand the selection to the SD card tab's fragment, end the mode,
			// and then switch the action bar to that tab.
			case R.id.action_copy: {
				FileViewFragment fragment = (FileViewFragment) ((FileManagerMainActivity) mContext)
						.getFragment(CommonUtil.SDCARD_TAB_INDEX);
				fragment.copyFile(mFileViewInteractionHub.getSelectedFileList());
				mode.finish();
				scrollToSDcardTab();
				break;
			}
			case R.id.action_move: {
				FileViewFragment fragment = (FileViewFragment) ((FileManagerMainActivity) mContext)
						.getFragment(CommonUtil.SDCARD_TAB_INDEX);
				fragment.moveToFile(mFileViewInteractionHub
						.getSelectedFileList());
				mode.finish();
				scrollToSDcardTab();
				break;
			}
			case R.id.action_send: {
				mFileViewInteractionHub.onOperationSend();
				mode.finish();
				break;
			}

			case R.id.action_copy_path: {
				mFileViewInteractionHub.onOperationCopyPath();
				mode.finish();
				break;
			}

			case R.id.action_select_all: {
				mFileViewInteractionHub.onOperationSelectAll();
				// After select-all, isSelectedAll becomes true, so cancel is shown and select-all
				// is hidden. The mode stays open so the user can go on.
				initMenuItemSelectAllOrCancel(); // will change selectall to
													// selectnone
				break;
			}

			case R.id.action_cancel: {
				// The selection is cleared before the menu refresh, so select-all comes back
				// before the mode closes.
				mFileViewInteractionHub.clearSelection();
				initMenuItemSelectAllOrCancel();
				mode.finish();
				break;
			}
			}// end switch

			// Runs after every item, including ids no case matches, and uses the selection size
			// left after the action.
			CommonUtil.updateActionModeTitle(mode, mContext,
					mFileViewInteractionHub.getSelectedFileList().size());
			return false;
		}

		private void scrollToSDcardTab() {
			ActionBar bar = ((FileManagerMainActivity) mContext)
					.getActionBar();
			// The tab is changed only when it is not already selected.
			if (bar.getSelectedNavigationIndex() != CommonUtil.SDCARD_TAB_INDEX)
				bar.setSelectedNavigationItem(CommonUtil.SDCARD_TAB_INDEX);
		}

		// @formatter:on
		private void initMenuItemSelectAllOrCancel() {

			// Keeps cancel and select-all mutually exclusive: exactly one of them is visible.
			boolean isSelectedAll = mFileViewInteractionHub.isSelectedAll();
			mMenu.findItem(R.id.action_cancel).setVisible(isSelectedAll);
			mMenu.findItem(R.id.action_select_all).setVisible(!isSelectedAll);
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Closing the mode by any path drops the selection, and the activity is then told that
			// no action mode is active.
			mFileViewInteractionHub.clearSelection();
			((FileManagerMainActivity) mContext).setActionMode(null);
		}
	}

	public static class FileItemOnClickListener implements View.OnClickListener {
		private Context mContext;
		/**
		 * Zero-based row index, used only to pick the background colour when the row is
		 * deselected.
		 */
		private int mPosition;
		private View itemView;
		private FileViewInteractionHub mFileViewInteractionHub;

		public FileItemOnClickListener(Context context, int posititon,
				View view, FileViewInteractionHub fileViewInteractionHub) {
			mContext = context;
			// The static shared context is set here, which checkPre depends on.
			sContext = context;
			mPosition = posititon;
			itemView = view;
			mFileViewInteractionHub = fileViewInteractionHub;
		}

		@Override
		public void onClick(View v) {

			String remid = mContext.getString(R.string.npaste);
			// Selection works only when none of the activity's four copy and cut flags is set;
			// otherwise a short toast shows the string resource instead.
			if (!FileManagerMainActivity.copybool
					&& !FileManagerMainActivity.copybool_1
					&& !FileManagerMainActivity.cutbool
					&& !FileManagerMainActivity.cutbool_1) {
				ImageView checkBox = (ImageView) v
						.findViewById(R.id.iv_checkBox);
				TextView fileNameView = (TextView) itemView
						.findViewById(R.id.tv_fileName);
				FileInfo fileInfo = (FileInfo) checkBox.getTag();
				// The flag is flipped before the hub is asked, so onCheckItem receives the
				// FileInfo with its new state.
				fileInfo.selected = !fileInfo.selected;
				if (mFileViewInteractionHub.onCheckItem(fileInfo, v)) {

					checkBox
							.setImageResource(fileInfo.selected ? R.drawable.btn_check_on_holo_light
									: R.drawable.btn_check_off_holo_light);
					// A selected row takes the press colour. A deselected row takes alternating
					// colours from isEven(position + 1): for example, position 1 gives 2, which is
					// even, so it gets the se colour.
					if (fileInfo.selected) {
						itemView.setBackgroundColor(mContext.getResources()
								.getColor(R.color.file_list_press_color));
						fileNameView.setSelected(true);
					} else {
						if (isEven(mPosition + 1)) {
							itemView.setBackgroundColor(mContext
									.getResources()
									.getColor(R.color.file_list_bg_color_se));
						} else {
							itemView.setBackgroundColor(mContext
									.getResources()
									.getColor(R.color.file_list_bg_color_un));
						}
						// Row 0 always ends on the un colour, whatever colour the parity check
						// chose.
						if (mPosition == 0) {
							itemView.setBackgroundColor(mContext
									.getResources()
									.getColor(R.color.file_list_bg_color_un));
						}
						fileNameView.setSelected(false);
					}
				} else {
					// The hub rejected the change, so the flag goes back to its old value; the
					// checkbox image and background stay as they were.
					fileInfo.selected = !fileInfo.selected;
					fileNameView.setSelected(fileInfo.selected);
				}
				//全选
				if (!mFileViewInteractionHub.isSelectedAll()) {
					FileManagerMainActivity.file_nselect_bu
							.setVisibility(View.GONE);
					FileManagerMainActivity.file_select_bu
							.setVisibility(View.VISIBLE);
				}
				if (mFileViewInteractionHub.isSelectedAll()) {
					FileManagerMainActivity.file_nselect_bu
							.setVisibility(View.VISIBLE);
					FileManagerMainActivity.file_select_bu
							.setVisibility(View.GONE);
					FileManagerMainActivity.file_nselect_bu
							.requestFocusFromTouch();
					FileManagerMainActivity.file_nselect_bu.requestFocus();
				}
				//重命名和更多的隐藏和显示
				if (FileViewInteractionHub.mCheckedFileNameList.size() >= 2) {
					FileManagerMainActivity.file_rename_bu
							.setVisibility(View.GONE);
					FileManagerMainActivity.file_more_bu
							.setVisibility(View.GONE);
				}
				if (FileViewInteractionHub.mCheckedFileNameList.size() <= 1) {
					FileManagerMainActivity.file_rename_bu
							.setVisibility(View.VISIBLE);
					FileManagerMainActivity.file_more_bu
							.setVisibility(View.VISIBLE);
				}
				//新建的隐藏和显示
				if (fileInfo.selected) {
					FileManagerMainActivity.checkbottomShow = true;
					FileManagerMainActivity.checkRelLyaout
							.setVisibility(View.VISIBLE);
					FileManagerMainActivity.file_new_bu.setVisibility(View.GONE);
				} else if (!mFileViewInteractionHub.isSelected()) {
					FileManagerMainActivity.checkbottomShow = false;
					FileManagerMainActivity.checkRelLyaout
							.setVisibility(View.GONE);
					// New reappears only when the pager is on the SD tab.
					if (FileManagerMainActivity.TabsAdapter.mViewPager
							.getCurrentItem() == CommonUtil.SDCARD_TAB_INDEX) {
						FileManagerMainActivity.file_new_bu
								.setVisibility(View.VISIBLE);
					}
				}
				//图片预览
				FileListItem.checkPre(v, fileInfo, mFileViewInteractionHub);

			} else {
				Toast.makeText(mContext, remid, Toast.LENGTH_SHORT).show();
			}

		}
	}
}
