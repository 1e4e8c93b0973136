/*
 * Zips the current group's data folder into a named archive in the backup directory. The name
 * field is prefilled with the group's folder name plus a timestamp. A text watcher enables the
 * save button only while the trimmed name is non-empty. On save, ".zip" is appended if missing and
 * the path is checked on the UI thread. The zip then runs on a worker thread, and its result is
 * posted back to the UI thread: success disables save, failure shows an error dialog. The system
 * Back key and the on-screen back button both pop one back-stack entry.
 */
package com.garsavio.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.bill.binding.BackupBinding;

import java.io.File;
import java.util.Date;

/** Backup */
public final class BackupFragment extends Fragment
    implements TextWatcher, View.OnClickListener {

  /**
   * Null until onCreateView inflates the layout; every handler below assumes it is set.
   */
  private BackupBinding binding = null;

  private void goBack() {
    ((MainActivity) requireActivity()).popBackStack();
  }

  static BackupFragment newInstance() {
    return new BackupFragment();
  }

  /**
   * fileName already ends in ".zip" when called from onClick. An invalid path marks the name red
   * and returns before any thread is started.
   */
  private void saveBackup(final String fileName) {
    if (!FileUtils.isValidPath(new File(AppDirs.backupDir, fileName))) {
      binding.txtBackupName.setTextColor(Color.RED);
      DialogUtils.showToast(requireContext(), R.string.MsgInvalidFileName);
      return;
    }

    new Thread("zip") {
      // Runs on the UI thread through runOnUiThread. Disabling save after success blocks a repeat
      // save of the same name until the text is edited again, because afterTextChanged re-enables
      // it.
      private void onSaveResult(boolean isOk) {
        if (isOk) {
          BackupFragment.this.binding.btnSave.setEnabled(false);
          DialogUtils.showToastResource(BackupFragment.this.requireContext(), R.string.MsgSaveSuccess);
        } else {
          BackupFragment.this.showSaveError();
        }
      }

      @Override
      public final void run() {
        // The source is dataDir/folderName and the target folder is backupDir. A false result
        // sends the UI to the error dialog.
        final boolean result =
            FileUtils.zipFolder(
                new File(AppDirs.dataDir, BillGroup.current.folderName),
                new File(AppDirs.backupDir),
                fileName);
        // requireActivity is called from the worker thread after the zip finishes, so it assumes
        // the fragment is still attached then.
        requireActivity().runOnUiThread(() -> onSaveResult(result));
      }
    }.start();
  }

  private void showSaveError() {
    new AlertDialog.Builder(requireContext())
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setTitle(R.string.TitleError)
        .setMessage(R.string.MsgSaveError)
        .setPositiveButton(R.string.BtnOk, null)
        .show();
  }

  private void updateSaveButton() {
    binding.btnSave.setEnabled(!binding.txtBackupName.getText().toString().trim().isEmpty());
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // The fragment is passed as lifecycle owner, so the callback is active only while the fragment
    // is started and is removed when it is destroyed.
    requireActivity().getOnBackPressedDispatcher()
        .addCallback(
            this,
            new OnBackPressedCallback(true) {
              @Override
              public final void handleOnBackPressed() {
                // Back pops a single entry, returning to the group menu.
                goBack();
              }
            });
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = BackupBinding.inflate(getLayoutInflater());
    binding.breadcrumb.setText(
        getString(R.string.TxtBreadcrumb2, BillGroup.current.folderName, getString(R.string.LblBackup)));

    // For example, a folder named "trip" gives "trip_" followed by the current time in
    // LedgerFiles.DATE_TIME_FORMAT.
    binding.txtBackupName.setText(
        String.format(
            "%s_%s",
            BillGroup.current.folderName,
            LedgerFiles.DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis()))));

    binding.btnBack.setOnClickListener(this);
    binding.btnSave.setOnClickListener(this);
    binding.btnHelp.setOnClickListener(this);
    // The watcher is added after the prefill, so the setText above does not call updateSaveButton;
    // the button keeps its layout state until the first edit.
    binding.txtBackupName.addTextChangedListener(this);

    return binding.getRoot();
  }

  @Override
  public final void afterTextChanged(Editable s) {
    updateSaveButton();
  }

  @Override
  public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  @Override
  public final void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_back) {
      goBack();
    } else if (id == R.id.btn_help) {
      DialogUtils.showHelpDialog(requireContext(), "backup");
    } else if (id == R.id.btn_save) {
      String fileName = binding.txtBackupName.getText().toString();
      // "trip" becomes "trip.zip", while "trip.zip" is left as is; the name is not trimmed here.
      if (!fileName.endsWith(".zip")) {
        fileName += ".zip";
      }
      saveBackup(fileName);
    }
  }

  @Override
  public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }
}
