/*
 * Lists the zip backups in the app's backup directory and lets the user import, restore, share or
 * delete them. A file picker launched through pickFileLauncher feeds importBackup, which checks
 * the chosen file and copies it into the backup directory. loadFiles then rescans that directory
 * on a worker thread and hands the array to BackupFileAdapter on the UI thread. The restore and
 * send buttons act on the list's checked row and are switched on only by onItemClick. The context
 * menu acts on the long-pressed row instead. Restoring unzips on a worker thread and returns to
 * the previous screen when it succeeds.
 */
package com.garsavio.bill;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.bill.binding.BackupManagerBinding;
import app.bill.binding.BackupManagerItemBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class BackupManagerFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private BackupManagerBinding binding;
	/**
	 * Registered as a field initializer, so the launcher exists when the fragment is constructed,
	 * which the activity result API requires. On RESULT_OK with data, the picked URI is imported
	 * and the list is rescanned so the new file appears.
	 */
	private final ActivityResultLauncher<Intent> pickFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			handleResult(result);
		}

		public final void handleResult(ActivityResult result) {
			Intent data;
			if (result.getResultCode() == Activity.RESULT_OK && (data = result.getData()) != null) {
				importBackup(data.getData());
				loadFiles();
			}
		}
	});

	static BackupManagerFragment newInstance() {
		return new BackupManagerFragment();
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// Passing this fragment as lifecycle owner ties the callback to the fragment, so back
		// presses route to goBack only while the fragment is active.
		requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public final void handleOnBackPressed() {
				goBack();
			}
		});
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_help:
			DialogUtils.showHelpDialog(requireContext(), "restore");
			break;
		case R.id.btn_restore:
			// The row comes from the AdapterContextMenuInfo of the long-pressed item, not from the
			// list's checked position that the buttons use.
			restoreBackup((File)binding.backupList.getAdapter().getItem(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position));
			break;
		case R.id.btn_send:
			shareFile((File)binding.backupList.getAdapter().getItem(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position));
			break;
		case R.id.btn_send_all:
			shareAllFiles();
			break;
		case R.id.btn_del:
			showDeleteConfirm((File)binding.backupList.getAdapter().getItem(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position));
			break;
		default:
			return super.onContextItemSelected(item);
		}
		// Returning true marks the menu item as handled. Ids not listed above fall through to
		// super.
		return true;
	}

	@Override
	public final void onItemClick(AdapterView obj, View row, int position, long id) {
		// Any click on a row enables both buttons. loadFiles disables them again, so they stay off
		// until a row of the current listing is chosen.
		final boolean hasSelection = position >= 0;
		binding.btnRestore.setEnabled(hasSelection);
		binding.btnFileUpload.setEnabled(hasSelection);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = BackupManagerBinding.inflate(inflater, container, false);

		// Disabled at start because no row is checked yet. onClick reads the checked position and
		// indexes the adapter with it.
		binding.btnRestore.setEnabled(false);
		binding.btnFileUpload.setEnabled(false);

		final BackupFileAdapter adapter = new BackupFileAdapter();
		binding.backupList.setEmptyView(binding.emptyList);
		binding.backupList.setAdapter(adapter);
		binding.backupList.setOnItemClickListener(this);
		// Registering this fragment makes long presses call onCreateContextMenu, whose items land
		// in onContextItemSelected.
		binding.backupList.setOnCreateContextMenuListener(this);

		binding.btnBack.setOnClickListener(this);
		binding.btnFileDownload.setOnClickListener(this);
		binding.btnFileUpload.setOnClickListener(this);
		binding.btnHelp.setOnClickListener(this);
		binding.btnRestore.setOnClickListener(this);

		loadFiles();

		return binding.getRoot();
	}

	private void goBack() {
		((MainActivity)requireActivity()).popBackStack();
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.btn_file_download:
			pickFile();
			break;
		case R.id.btn_file_upload: {
			final BackupFileAdapter adapter = (BackupFileAdapter)binding.backupList.getAdapter();
			final File backup = adapter.getItem(binding.backupList.getCheckedItemPosition());
			shareFile(backup);
			break;
		}
		case R.id.btn_help:
			DialogUtils.showHelpDialog(requireContext(), "restore");
			break;
		case R.id.btn_restore: {
			final BackupFileAdapter adapter = (BackupFileAdapter)binding.backupList.getAdapter();
			final File backup = adapter.getItem(binding.backupList.getCheckedItemPosition());
			restoreBackup(backup);
			break;
		}
		}
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		requireActivity().getMenuInflater().inflate(R.menu.backup_manager_menu, menu);
	}

	private void pickFile() {
		try {
			// Only openable zip documents are offered. If no app can handle the intent, the launch
			// throws and a toast is shown instead.
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("application/zip").addCategory(Intent.CATEGORY_OPENABLE);
			pickFileLauncher.launch(intent);
		} catch (Exception e) {
			DialogUtils.showToast(requireContext(), R.string.MsgNoFileManager);
		}
	}

	/**
	 * Runs on the UI thread from the launcher callback. For a "file" URI, the size and name come
	 * from the path. For a "content" URI, they come from the first row of the resolver query. Any
	 * other scheme returns with no message. A null scheme leaves filename null, so the checks
	 * below reject it. Example: a display name of "../a.zip" fails because
	 * File("../a.zip").getName() is "a.zip".
	 */
	private void importBackup(Uri uri) {
		long length = 0;
		String filename = null;
		final String scheme = uri.getScheme();

		if (scheme != null) {
			switch (scheme) {
			case "file": {
				final String path = uri.getPath();

				if (path == null) {
					DialogUtils.showToast(requireContext(), R.string.MsgInvalidFile);
					return;
				}

				final File srcFile = new File(path);
				length = srcFile.length();
				filename = uri.getLastPathSegment();
				break;
			}
			case "content": {
				final Cursor cursor = requireContext().getContentResolver().query(uri, null, null, null, null);

				if (cursor == null) {
					DialogUtils.showToast(requireContext(), R.string.MsgInvalidFile);
					return;
				}

				cursor.moveToFirst();
				final int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
				// A missing SIZE column leaves length at 0, which the size check below rejects.
				if (sizeIndex >= 0) {
					length = cursor.getLong(sizeIndex);
				}
				final int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
				if (nameIndex >= 0) {
					filename = cursor.getString(nameIndex);
				}
				cursor.close();
				break;
			}
			default:
				return;
			}
		}

		// only non-empty .zip backups of at most 1 MiB with a plain file name are accepted
		if (filename == null || !filename.equals(new File(filename).getName()) || !filename.endsWith(".zip")
				|| length <= 0 || length > (1024 * 1024)) {
			DialogUtils.showToast(requireContext(), R.string.MsgInvalidFile);
			return;
		}

		// Copies the stream into the backup directory under the same name. FileOutputStream
		// truncates an existing file of that name. Any failure, including a null stream, shows the
		// exception message as a toast.
		try (final InputStream in = requireContext().getContentResolver().openInputStream(uri);
				final OutputStream out = new FileOutputStream(new File(AppDirs.backupDir, filename))) {
			final byte[] buffer = new byte[1024];
			int bytesRead;

			// Copies 1 KiB at a time until read returns -1 at end of stream.
			while ((bytesRead = in.read(buffer)) > 0) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			DialogUtils.showToastMessage(requireContext(), e.getLocalizedMessage());
		}
	}

	private void loadFiles() {
		new Thread("files") {
			// Captured on the UI thread before start; calling requireActivity() from the worker
			// could fail after detach.
			private final Activity activity = requireActivity();

			@Override
			public final void run() {
				// Reading the directory happens off the UI thread. Only the resulting array is
				// passed back through runOnUiThread.
				final File[] files = FileUtils.listZipBackups();
				activity.runOnUiThread(() -> updateFiles(files));
			}

			private void updateFiles(File[] files) {
				// A new listing moves the rows, so the old choice and the buttons it enabled go.
				binding.backupList.clearChoices();
				binding.btnRestore.setEnabled(false);
				binding.btnFileUpload.setEnabled(false);
				((BackupFileAdapter)binding.backupList.getAdapter()).setFiles(files);
			}
		}.start();
	}

	private void showDeleteConfirm(File backup) {
		new AlertDialog.Builder(requireContext()).setTitle(R.string.TitleDeleteConfirm)
		.setMessage(R.string.MsgConfirmDelete)
		.setPositiveButton(R.string.BtnYes, (dialog, which) -> deleteFile(backup, dialog, which))
		.setNegativeButton(R.string.BtnNo, null).show();
	}

	/**
	 * The list is reloaded whatever delete() returns, so the rows always mirror the directory as
	 * rescanned.
	 */
	private void deleteFile(File backup, DialogInterface dialog, int which) {
		backup.delete();
		loadFiles();
	}

	private void restoreBackup(File backup) {
		new Thread("unzip") {
			// Captured on the UI thread at construction, like the listing thread, because run
			// executes on the worker.
			private final Activity activity = requireActivity();

			@Override
			public final void run() {
				final String fileName = backup.getName();
				final int dotPos = fileName.lastIndexOf('.');
				// The target folder is the file name without its last extension. For example,
				// "trip.zip" unzips into AppDirs.dataDir/trip, and a name without a dot is used
				// whole.
				final String folderName = dotPos >= 0 ? fileName.substring(0, dotPos) : fileName;
				final File groupDir = new File(AppDirs.dataDir, folderName);
				final boolean success = FileUtils.unzip(backup, groupDir);

				activity.runOnUiThread(() -> finishRestore(success));
			}

			// Runs on the UI thread. Success clears the restore button and leaves the screen.
			// Failure shows the save error dialog.
			private void finishRestore(boolean success) {
				if (success) {
					binding.btnRestore.setEnabled(false);
					goBack();
				} else {
					showSaveError();
				}
			}
		}.start();
	}

	private void shareFile(File backup) {
		// getUriForFile maps the file to a content URI under this provider authority. The read
		// grant flag lets the chosen receiving app open it.
		final Uri uri = FileProvider.getUriForFile(requireContext(), "com.garsavio.bill.provider", backup);
		final Intent intent = new Intent(Intent.ACTION_SEND)
		.putExtra(Intent.EXTRA_STREAM, uri)
		.putExtra(Intent.EXTRA_SUBJECT, backup.getName())
		.putExtra(Intent.EXTRA_TEXT, backup.getName())
		.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		.setType("application/octet-stream");
		startActivity(Intent.createChooser(intent, getString(R.string.TitleFileSend)));
	}

	private void shareAllFiles() {
		final ArrayList<Uri> filesToSend = new ArrayList<>();

		// Walks every row currently in the list, not just the checked one. An empty list sends an
		// empty stream list.
		for (int n = binding.backupList.getCount(), i = 0; i < n; i++) {
			final File file = (File)binding.backupList.getItemAtPosition(i);
			final Uri uri = FileProvider.getUriForFile(requireContext(), "com.garsavio.bill.provider", file);
			filesToSend.add(uri);
		}

		final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
			.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend)
			.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.TitleFileSendAll))
			.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			.setType("application/octet-stream");
		startActivity(Intent.createChooser(intent, getString(R.string.TitleFileSend)));
	}

	private void showSaveError() {
		new AlertDialog.Builder(requireContext()).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.TitleError)
			.setMessage(R.string.MsgSaveError).setPositiveButton(R.string.BtnOk, null).show();
	}

	/**
	 * Holds the listing as a plain array that starts empty. getItemId returns the position, so ids
	 * are not stable across reloads.
	 */
	private static final class BackupFileAdapter extends BaseAdapter {
		private File[] files = new File[0];

		@Override
		public final File getItem(int position) {
			return files[position];
		}

		@Override
		public final int getCount() {
			return files.length;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			BackupManagerItemBinding binding;

			// A new row stores its binding as the view's tag, so a recycled convertView reuses
			// that binding without inflating or looking up views.
			if (convertView == null) {
				binding = BackupManagerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
				binding.getRoot().setTag(binding);
			} else {
				binding = (BackupManagerItemBinding)convertView.getTag();
			}

			binding.text.setText(files[position].getName());
			return binding.getRoot();
		}

		/**
		 * Swaps in the new array and notifies the list, which redraws the rows and toggles the
		 * empty view.
		 */
		private void setFiles(File[] files) {
			this.files = files;
			notifyDataSetChanged();
		}
	}
}
