package com.garsavio.bill;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

import app.bill.binding.NewCurrencyBinding;

// Fragment to create a new currency

final public class NewCurrencyFragment extends Fragment implements View.OnClickListener, TextWatcher {

  /**
   * Set in onCreateView; every handler below reads the fields through it.
   */
  private NewCurrencyBinding binding;

  /**
   * Pops this screen; saving, discarding and a back with no code all end here.
   */
  private void goBack() {
    ((MainActivity)requireActivity()).popBackStack();
  }

  // Handlers for confirmation dialog buttons

  private void onConfirmSave(String code, DialogInterface dlg, int id) {
    // Saves the code captured when the dialog opened, not whatever the field holds by the time Ok
    // is pressed.
    saveCurrency(code);
  }
  private void onDiscardChanges(DialogInterface dlg, int id) {
    // Nothing was added to the group before saving, so leaving is enough to discard.
    goBack();
  }

  /**
   * @param saveGroup true when a payment screen opens this screen: it saves the group only with
   *     its payment, so the new currency is saved with the group at once. From the currency list
   *     (false) the group editor saves it.
   */
  static NewCurrencyFragment newInstance(boolean saveGroup) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("saveGroup", saveGroup);
    NewCurrencyFragment fragment = new NewCurrencyFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void saveCurrency(final String code) {
    // An empty code does nothing and shows no message; callers pass trimmed text.
    if (!code.isEmpty()) {
      // A code of 1 to 3 characters, as BillGroup.load accepts.
      if (code.length() > 3 || !AppDirs.isValidName(code)) {
        // The screen stays open so the code can be corrected.
        binding.currencyInput.setTextColor(Color.RED);
        DialogUtils.showToast(requireContext(), R.string.MsgInvalidCurrency);
        return;
      }
      // addCurrency returns false for a code that already exists, so the screen stays open and a
      // toast is shown.
      if (BillGroup.current.addCurrency(code, binding.descriptionInput.getText().toString().trim())) {
        // requireArguments throws for an instance not built by newInstance, which always sets this
        // key.
        if (requireArguments().getBoolean("saveGroup")) {
          // Writes the whole current group, now holding the new currency, under the data folder.
          BillGroup.current.save(AppDirs.dataDir);
        }
        goBack();
      } else {
        binding.currencyInput.setTextColor(Color.RED);
        DialogUtils.showToast(requireContext(), R.string.MsgCurrencyExists);
      }
    }
  }

  @Override
  public void onAttach(@NonNull final Context context) {
    super.onAttach(context);
    // Bound to this fragment's lifecycle, so the handler goes away with the screen; the system
    // back button then asks like btnBack.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        confirmExit();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Not attached here: the fragment manager adds the returned root to the container.
    binding = NewCurrencyBinding.inflate(inflater, container, false);

    // Reads BillGroup.current, which must be set before this screen is created.
    binding.breadcrumb.setText(getString(
        R.string.TxtBreadcrumb2, BillGroup.current.folderName, getString(R.string.MenuNewCurrency))
    );

    binding.btnBack.setOnClickListener(this);
    // Save starts disabled and is enabled by afterTextChanged once the code has any text.
    binding.btnSave.setEnabled(false);
    binding.btnSave.setOnClickListener(this);
    binding.btnHelp.setOnClickListener(this);
    binding.currencyInput.addTextChangedListener(this);

    return binding.getRoot();
  }

  // Leaving with a typed code asks whether to save it; Ok saves the trimmed code, No discards it,
  // and Cancel stays on the screen.
  private void confirmExit() {
    final String code = binding.currencyInput.getText().toString().trim();
    // Whitespace alone counts as empty, so back then leaves without asking.
    if (!code.isEmpty()) {
      new AlertDialog.Builder(requireContext())
        .setTitle(R.string.TitleExitConfirm)
        .setMessage(R.string.MsgIsSave)
        .setPositiveButton(R.string.BtnOk, (dlg, id) -> onConfirmSave(code, dlg, id))
        .setNegativeButton(R.string.BtnNo, (dlg, id) -> onDiscardChanges(dlg, id))
        .setNeutralButton(R.string.BtnCancel, null)
        .show();
    } else {
      goBack();
    }
  }

  @Override
  public void onClick(View view) {
    // Clicks from any other view are ignored.
    switch (view.getId()) {
      case R.id.btn_save:
        saveCurrency(binding.currencyInput.getText().toString().trim());
        break;

      case R.id.btn_back:
        confirmExit();
        break;

      case R.id.btn_help:
        // Topic key of this screen's help text.
        DialogUtils.showHelpDialog(requireContext(), "currency");
        break;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {}

  @Override
  public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {}

  @Override
  public void afterTextChanged(Editable editable) {
    // The check uses the raw text, so whitespace alone enables Save, but saveCurrency then ignores
    // the trimmed empty code.
    binding.btnSave.setEnabled(!editable.toString().isEmpty());
  }
}
