/*
 * Lets the user enter the name of a new family for the current bill group. The save button is
 * enabled while the input's raw text is non-empty; saving trims the name, rejects it if
 * AppDirs.isValidName fails, and adds it through BillGroup.current.addFamily, leaving the screen
 * only when that add succeeds. The back button with a non-empty trimmed name asks whether to save,
 * discard or stay, while the system back leaves without asking.
 */
package com.garsavio.bill;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.bill.binding.NewFamilyBinding;

// Fragment to create a new family

final public class NewFamilyFragment extends Fragment implements View.OnClickListener, TextWatcher {

  /**
   * Set in onCreateView; the click and text-change handlers read the input and save button through
   * it.
   */
  private NewFamilyBinding binding;

  private void goBack() {
    ((MainActivity)requireActivity()).popBackStack();
  }

  // Handlers for confirmation dialog buttons

  private void onConfirmSave(String name, DialogInterface dlg, int id) {
    // OK in the exit dialog runs the normal save, so a rejected or duplicate name shows a toast
    // and the screen stays open.
    saveFamily(name);
  }
  private void onDiscardChanges(DialogInterface dlg, int id) {
    goBack();
  }

  static NewFamilyFragment newInstance() {
    return new NewFamilyFragment();
  }

  private void saveFamily(final String name) {
    // A name that is only spaces can reach here as empty, because the button is enabled on
    // untrimmed text; then nothing happens.
    if (!name.isEmpty()) {
      // AppDirs.isValidName fails for any name containing a semicolon.
      if (!AppDirs.isValidName(name)) {
        DialogUtils.showToast(requireContext(), R.string.MsgInvalidFamilyName);
        return;
      }
      // addFamily returning false means the family was not added; the exists message shows and the
      // user stays to edit the name.
      if (BillGroup.current.addFamily(name)) {
        goBack();
      } else {
        DialogUtils.showToast(requireContext(), R.string.MsgFamilyExists);
      }
    }
  }

  @Override
  public void onAttach(@NonNull final Context context) {
    super.onAttach(context);
    requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        goBack();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = NewFamilyBinding.inflate(inflater, container, false);

    binding.breadcrumb.setText(getString(
        R.string.TxtBreadcrumb2, BillGroup.current.folderName, getString(R.string.LblNewFamily))
    );

    binding.btnBack.setOnClickListener(this);
    // Disabled until the first text change enables it.
    binding.btnSave.setEnabled(false);
    binding.btnSave.setOnClickListener(this);
    binding.btnHelp.setOnClickListener(this);
    binding.familyInput.addTextChangedListener(this);

    return binding.getRoot();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_save:
        saveFamily(binding.familyInput.getText().toString().trim());
        break;

      case R.id.btn_back:
        // The typed name is trimmed before deciding whether to ask; with only spaces typed the
        // screen closes without a prompt.
        final String name = binding.familyInput.getText().toString().trim();
        if (!name.isEmpty()){
          AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
          dialogBuilder
            .setTitle(R.string.TitleExitConfirm)
            .setMessage(R.string.MsgIsSave)
            .setPositiveButton(R.string.BtnOk, (dlg, id) -> onConfirmSave(name, dlg, id))
            .setNegativeButton(R.string.BtnNo, (dlg, id) -> onDiscardChanges(dlg, id))
            .setNeutralButton(R.string.BtnCancel, null)
            .show();
        } else {
          goBack();
        }
        break;

      case R.id.btn_help:
        DialogUtils.showHelpDialog(requireContext(), "family");
        break;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {}

  @Override
  public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {}

  @Override
  public void afterTextChanged(Editable editable) {
    // Uses the untrimmed text, so "  " enables the button even though saving it does nothing.
    binding.btnSave.setEnabled(!editable.toString().isEmpty());
  }
}
