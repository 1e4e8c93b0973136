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

  private BackupBinding binding = null;

  private void goBack() {
    ((MainActivity) s1()).clearBackStack();
  }

  static BackupFragment newInstance() {
    return new BackupFragment();
  }

  private void saveBackup(final String fileName) {
    // Fails fast before the worker thread starts; red text marks the name the user must change.
    if (!FileUtils.isWritableFile(new File(Settings.backupDir, fileName))) {
      binding.txtBackupName.setTextColor(Color.RED);
      UiHelper.showToast(t1(), R.string.MsgInvalidFileName);
      return;
    }

    // The archive is written off the UI thread; the result is posted back to it, because views may
    // only be touched there.
    new Thread("zip") {
      private void onSaveResult(boolean isOk) {
        if (isOk) {
          // Disabled after success so the same backup is not saved twice; editing the name enables
          // it again.
          BackupFragment.this.binding.btnSave.setEnabled(false);
          UiHelper.showToastResource(BackupFragment.this.t1(), R.string.MsgSaveSuccess);
        } else {
          BackupFragment.this.showSaveError();
        }
      }

      @Override
      public final void run() {
        final boolean result =
            FileUtils.createBackup(
                new File(Settings.dataDir, BillGroup.current.folderName),
                new File(Settings.backupDir),
                fileName);
        // s1 is called from the worker thread after the zip finishes, so it assumes the fragment
        // is still attached then.
        s1().runOnUiThread(() -> onSaveResult(result));
      }
    }.start();
  }

  private void showSaveError() {
    new AlertDialog.Builder(t1())
        .g(android.R.attr.alertDialogIcon)
        .o(R.string.TitleError)
        .h(R.string.MsgSaveError)
        .m(R.string.BtnOk, null)
        .r();
  }

  private void updateSaveButton() {
    // Blank or whitespace-only names keep Save disabled.
    binding.btnSave.setEnabled(!binding.txtBackupName.getText().toString().trim().isEmpty());
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // Registered with this fragment as lifecycle owner, so the callback is dropped when the
    // fragment is destroyed.
    s1().c()
        .a(
            this,
            new OnBackPressedCallback(true) {
              @Override
              public final void handleOnBackPressed() {
                // Back clears the whole stack rather than popping a single entry.
                goBack();
              }
            });
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = BackupBinding.inflate(D());
    binding.breadcrumb.setText(
        V(R.string.TxtBreadcrumb2, BillGroup.current.folderName, U(R.string.LblBackup)));

    // The default name is the group folder plus a timestamp, so repeated backups get distinct
    // names.
    binding.txtBackupName.setText(
        String.format(
            "%s_%s",
            BillGroup.current.folderName,
            LedgerFiles.DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis()))));

    binding.btnBack.setOnClickListener(this);
    binding.btnSave.setOnClickListener(this);
    binding.btnHelp.setOnClickListener(this);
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
    int i = v.getId();
    if (i == R.id.btn_back) {
      goBack();
    } else if (i == R.id.btn_help) {
      UiHelper.showHelpDialog(t1(), "backup");
    } else if (i == R.id.btn_save) {
      String fileName = binding.txtBackupName.getText().toString();
      // The extension is added only when missing, so "x.zip" is not turned into "x.zip.zip".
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
