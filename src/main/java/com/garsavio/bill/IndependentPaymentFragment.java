/*
 * Edits one independent payment as a list of member rows, each a string array of name, cost, paid
 * and change expressions, filled from the loaded record in BillGroup.props or from the group's
 * enabled members. The payers list is the shared state: the per-row dialog and the split dialog
 * write into it, then recalculateTotals reparses every row, refreshes the sums and sets
 * hasValidData, and updateSaveButton enables Save only with a non-blank name and valid data.
 * PaymentAdapter renders the same rows, and save writes them to a new file before deleting the
 * loaded one. onCreateView must run first, as it sets the binding, rows and adapter.
 */
package com.garsavio.bill;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import parser.AmountParser;

import app.bill.binding.CommonPaymentMemberDataBinding;
import app.bill.binding.CommonPaymentsBinding;
import app.bill.binding.PaymentMemberDataHeaderBinding;
import app.bill.binding.SplitDialogBinding;
import app.bill.binding.SplitDialogListBinding;
import app.bill.binding.SplitRowBinding;
import app.bill.binding.TwoLineItemBinding;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public final class IndependentPaymentFragment extends Fragment implements TextWatcher, View.OnClickListener,
  AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener,
  MaterialPickerOnPositiveButtonClickListener<Long> {
    /**
     * One parser serves the totals, the list rows and the dialog checks; parse signals bad text
     * with IllegalArgumentException, which every caller here catches.
     */
    private final AmountParser amountParser = new AmountParser();
    /**
     * Result of the last recalculateTotals run: false once any row fails to parse.
     * updateSaveButton ANDs it with the name check.
     */
    private boolean hasValidData = false;
    @Nullable
    private CommonPaymentsBinding binding = null;
    /**
     * Allowed mismatch between net paid and cost, as a fraction of the cost total (0.10 means 10
     * percent).
     */
    private double maxDiff;
    /**
     * Payment date; only its year, month and day are compared by selectDate, and its time is what
     * gets saved.
     */
    private Calendar calendar;
    /**
     * Rows in display order: index i is list position i and checkbox row i in SplitDialog. New
     * rows have four columns, loaded rows five.
     */
    private ArrayList<String[]> payers;
    private PaymentAdapter adapter;

    private void showAddAmountDialog() {
        // SplitDialog builds and shows itself in its constructor; the listener can still be set
        // afterwards because it is read only when OK is pressed.
        SplitDialog dialog = new SplitDialog(this.requireContext());
        dialog.setClickListener(view -> applyAmountToSelected(dialog, view));
    }

    private void confirmExit() {
        // For a new payment, typed content counts as a change even while Save is disabled, for
        // example amounts entered with no name yet; a loaded record asks only when Save is
        // enabled.
        boolean changed = false;
        if (BillGroup.props == null) {
            changed = !this.binding.paymentName.getText().toString().isEmpty();
            // The loop stops at the first member with any non-blank field, because the |= in the
            // condition yields the combined value of all three checks.
            if (!changed) for (String[] payer : payers) {
                changed |= !FileUtils.trimmed(payer[1]).isEmpty();
                changed |= !FileUtils.trimmed(payer[2]).isEmpty();
                if (changed |= !FileUtils.trimmed(payer[3]).isEmpty()) {
                    break;
                }
            }
        }
        if (binding.btnSave.isEnabled() || changed) {
            new AlertDialog.Builder(this.requireContext()).setTitle(R.string.TitleExitConfirm)
              .setMessage(R.string.MsgIsSave).setPositiveButton(R.string.BtnOk, this::onSaveConfirmed)
              .setNegativeButton(R.string.BtnNo, this::onDiscardConfirmed)
              .setNeutralButton(R.string.BtnCancel, null).show();
        } else {
            closeFragment();
        }
    }

    private void closeFragment() {
        ((MainActivity) this.requireActivity()).popBackStack();
    }

    /**
     * Returns defaultValue for unparsable text or a value outside min..max; both bounds are
     * inclusive.
     */
    private static double parseDoubleOrDefault(String str, double min, double max, double defaultValue) {
        try {
            double v = Double.parseDouble(str);
            if (!(v < min) && !(v > max)) {
                return v;
            }
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    /**
     * Copies the rows into fixed five-column arrays for the ledger: the name as it is, the three
     * amount columns escaped, and an empty fifth column, so a loaded row's fifth value is not
     * carried over.
     */
    private String[][] buildPayersArray() {
        String[][] payer = new String[payers.size()][5];
        for (int i = 0; i < payer.length; ++i) {
            String[] temp = payers.get(i);
            payer[i][0] = temp[0];
            payer[i][1] = FileUtils.escape(temp[1]);
            payer[i][2] = FileUtils.escape(temp[2]);
            payer[i][3] = FileUtils.escape(temp[3]);
            payer[i][4] = "";
        }
        return payer;
    }

    /**
     * A member ticked under both bought and paid gets the same amount appended to cost and to
     * paid.
     */
    private void applyAmountToSelected(SplitDialog dialog, View view) {
        String amountToAdd = dialog.getAmountText();
        int length = payers.size();
        for (int i = 0; i < length; ++i) {
            if (dialog.isBoughtChecked(i)) {
                String[] part = payers.get(i);
                String temp = part[1];
                // Amounts are appended as an expression, so "12" plus "5" becomes "12+5" and the
                // parser sums it later; an empty field just takes the amount, and an empty amount
                // leaves the field as it is.
                if (!temp.isEmpty() && !amountToAdd.isEmpty()) temp = temp + "+";
                part[1] = temp + amountToAdd;
            }
            if (dialog.isPaidChecked(i)) {
                String[] part = payers.get(i);
                String temp = part[2];
                if (!temp.isEmpty() && !amountToAdd.isEmpty()) temp = temp + "+";
                part[2] = temp + amountToAdd;
            }
        }
        // Totals are recomputed before the button and list refresh, so both see the new
        // hasValidData and sums.
        hasValidData = recalculateTotals();
        updateSaveButton();
        adapter.notifyDataSetChanged();
    }

    private void onSaveConfirmed(DialogInterface dialog, int which) {
        // As with the Save button, a payment without a name or with a bad amount is not saved,
        // and the screen stays open.
        if (binding.btnSave.isEnabled()) save();
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        closeFragment();
    }

    /**
     * Sums the cost column and the net paid (paid minus change) over all rows. On the first parse
     * error it writes the error label into the affected sum and returns false, leaving the other
     * labels as they were.
     */
    private boolean recalculateTotals() {
        BigDecimal tempCost = BigDecimal.ZERO;
        BigDecimal tempPaid = BigDecimal.ZERO;
        for (String[] payer : payers) {
            String temp = payer[1];
            try {
                if (!temp.isEmpty()) {
                    tempCost = tempCost.add(amountParser.parse(temp));
                }
            } catch (IllegalArgumentException e) {
                binding.sumCost.setText(R.string.LblError);
                return false;
            }
            try {
                temp = payer[2];
                if (!temp.isEmpty()) {
                    tempPaid = tempPaid.add(amountParser.parse(temp));
                }
                temp = payer[3];
                if (!temp.isEmpty()) {
                    tempPaid = tempPaid.subtract(amountParser.parse(temp));
                }
            } catch (IllegalArgumentException e) {
                binding.sumPaid.setText(R.string.LblError);
                return false;
            }
        }
        binding.sumCost.setText(LedgerFiles.formatAmount(tempCost));
        binding.sumPaid.setText(LedgerFiles.formatAmount(tempPaid));
        // The difference is net paid minus cost. With maxDiff 0.10: cost 100 and paid 115 give 15,
        // above the limit of 10, so red; paid 110 gives 10, not above, so it keeps sumPaid's
        // colour.
        tempPaid = tempPaid.subtract(tempCost);
        int color = binding.sumPaid.getCurrentTextColor();
        // With a zero cost the limit is zero, so any nonzero difference turns red.
        if (Math.abs(tempPaid.doubleValue()) > (maxDiff * tempCost.doubleValue())) {
            binding.diff.setTextColor(Color.RED);
            color = Color.RED;
        }
        binding.diff.setTextColor(color);
        String ratio;
        // The ratio is the difference as a rounded percentage of cost, so 15 over 100 shows 15; a
        // zero cost shows 0 rather than dividing by zero.
        if (tempCost.compareTo(BigDecimal.ZERO) != 0) {
            ratio = Integer.toString(Math.round(tempPaid.floatValue() / tempCost.floatValue() * 100.0f));
        } else {
            ratio = "0";
        }
        binding.diff.setText(String.format("%s/%s%%", LedgerFiles.formatAmount(tempPaid), ratio));
        return true;
    }

    static IndependentPaymentFragment newInstance() {
        return new IndependentPaymentFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The callback is bound to this fragment's lifecycle, so Back routes through confirmExit
        // only while the fragment is active.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this,
          new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                confirmExit();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The calendar starts at the current time and keeps it when a loaded record has no date or
        // an unparsable one.
        calendar = Calendar.getInstance(this.getResources().getConfiguration().locale);

        // The setting is a percentage accepted in 0..100 with 10 as fallback, stored as a fraction:
        // "15" becomes 0.15, a bad or out-of-range value gives 0.10.
        this.maxDiff = parseDoubleOrDefault(AppDirs.maxDiff, 0.0d, 100.0d, 10.0d) / 100.0d;
        binding = CommonPaymentsBinding.inflate(inflater, container, false);
        binding.breadcrumb.setText(this.getString(R.string.TxtBreadcrumb2,
          BillGroup.current.folderName, this.getString(R.string.LblIndependent)));
        binding.currency.setOnItemSelectedListener(this);
        payers = new ArrayList<>(8);
        ArrayList<String> data = new ArrayList<>(65);
        // Transaction names are read up to the first null entry.
        for (String name : BillGroup.current.transactionNames) {
            if (name == null) break;
            data.add(name);
        }
        binding.paymentName.setAdapter(DialogUtils.createListAdapter(requireContext(), data));
        if (BillGroup.props != null) {
            String[] temp;
            int i;
            String expensePayer;

            String value = BillGroup.props.getProperty("Name");
            if (value != null) {
                data.add(value);
                binding.paymentName.append(value);
            }
            try {
                calendar.setTime(LedgerFiles.DATE_FORMAT.parse(
                  BillGroup.props.getProperty("Date", "")));
            } catch (ParseException ignored) {
            }
            boolean isProportional = "ProportionalPayment".equals(
              BillGroup.props.getProperty("Type"));
            // Reads Payer0, Payer1 and so on until the first missing key, at most 64 rows.
            for (i = 0; i < 64; ++i) {
                expensePayer = BillGroup.props.getProperty("Payer" + i);
                if (expensePayer == null) break;
                // split drops trailing empty fields, so "Ann;12;;" gives two entries; copyOf pads
                // that to five with nulls, or cuts a longer one, and the loop below turns the
                // nulls into empty strings.
                temp = expensePayer.split(";");
                temp = Arrays.copyOf(temp, 5);
                // replace nulls with empty strings
                for (int j = 0; j < temp.length; ++j) {
                    if (temp[j] == null) {
                        temp[j] = "";
                    }
                }
                // a proportional payment keeps no cost shares
                if (isProportional) temp[1] = "";
                payers.add(temp);
            }
        } else {
            binding.paymentName.setText("");
            // New payment: one row per enabled member, all amounts empty.
            for (Member who : BillGroup.current.members) {
                if (who.enabled) {
                    payers.add(new String[]{who.name, "", "", ""});
                }
            }
        }
        // The name watcher is added after the name is prefilled, and Save is then disabled
        // explicitly, so opening the screen never enables Save; only a later edit does.
        binding.paymentName.addTextChangedListener(this);
        hasValidData = recalculateTotals();
        binding.btnSave.setEnabled(false);
        adapter = new PaymentAdapter();
        binding.memberList.setAdapter(adapter);
        binding.memberList.setOnItemClickListener(this);
        binding.btnBack.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);
        binding.btnDate.setOnClickListener(this);
        binding.btnAddAmount.setOnClickListener(this);
        binding.btnMenu.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The currency list is rebuilt on every resume, so a currency added on the new-currency
        // screen shows up on return.
        String[] possible = BillGroup.current.getCurrencyCodes();
        String preferred = null;
        if (BillGroup.props != null) {
            preferred = BillGroup.props.getProperty("Currency");
            // The loaded record's currency is merged into the choices so it can be selected even
            // when the group's list lacks it.
            possible = FileUtils.mergeIntoArray(preferred, possible);
        }
        if (preferred == null) {
            preferred = BillGroup.current.lastUsedCurrency;
        }
        ArrayAdapter<String> currencyAdapter = DialogUtils.createArrayAdapter(requireContext(), possible);
        binding.currency.setAdapter(currencyAdapter);
        binding.currency.setSelected(false);
        // The preferred code's adapter position is selected without animation.
        binding.currency.setSelection(currencyAdapter.getPosition(preferred), false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSaveButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                confirmExit();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_add_amount:
                showAddAmountDialog();
                break;
            case R.id.btn_date:
                // the picker works in UTC, so the local day is shifted by the zone offset
                long selection = calendar.getTimeInMillis();
                selection += calendar.getTimeZone().getOffset(selection);
                MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                  .setSelection(selection).build();
                picker.addOnPositiveButtonClickListener(this);
                picker.show(this.getParentFragmentManager(), picker.toString());
                break;
            case R.id.btn_menu:
                PopupMenu popMenu = new PopupMenu(this.requireContext(), view);
                popMenu.inflate(R.menu.common_payments_menu);
                popMenu.setOnMenuItemClickListener(this);
                popMenu.show();
                break;
        }
    }

    @Override
    public void onPositiveButtonClick(Long selection) {
        selectDate(selection);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.btn_to_shared) {
            // For a new payment, the current name, currency, date and rows are captured into props
            // so the shared payment screen starts from them; an already loaded record is handed on
            // as loaded.
            if (BillGroup.props == null) {
                BillGroup.props = LedgerFiles.createRecord("IndependentPayment",
                  (String) binding.currency.getSelectedItem(), calendar.getTime(),
                  binding.paymentName.getText().toString().trim(), buildPayersArray());
            }
            ((MainActivity) this.requireActivity()).popBackStackAndShowSharedPayment();
            return true;
        } else if (i == R.id.btn_new_currency) {
            ((MainActivity) this.requireActivity()).showNewCurrencyFragment(true);
            return true;
        } else if (i == R.id.btn_add_amount) {
            showAddAmountDialog();
            return true;
        } else if (i == R.id.btn_help) {
            DialogUtils.showHelpDialog(requireContext(), "common");
            return true;
        }
        return false;
    }

    private void updateSaveButton() {
        // & evaluates both sides; neither has side effects, so the result is a plain AND.
        binding.btnSave.setEnabled(
          (!binding.paymentName.getText().toString().trim().isEmpty()) & hasValidData);
    }

    private void selectDate(Long selection) {
        TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");
        Calendar selectionCalender = Calendar.getInstance(timeZoneUtc);
        selectionCalender.setTimeInMillis(selection);
        // Only a different calendar day (the picker's UTC midnight) updates the date and enables Save;
        // reselecting the same day changes nothing.
        if ((selectionCalender.get(Calendar.YEAR) != calendar.get(Calendar.YEAR))
          | (selectionCalender.get(Calendar.MONTH) != calendar.get(Calendar.MONTH))
          | (selectionCalender.get(Calendar.DAY_OF_MONTH) != calendar.get(Calendar.DAY_OF_MONTH))) {
            // The picked day is set in the calendar's own zone.
            calendar.set(selectionCalender.get(Calendar.YEAR), selectionCalender.get(Calendar.MONTH),
                selectionCalender.get(Calendar.DAY_OF_MONTH));
            updateSaveButton();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a currency other than the saved one re-evaluates Save; for a new payment saved
        // is null, so every selection does.
        String saved = null;
        if (BillGroup.props != null) {
            saved = BillGroup.props.getProperty("Currency");
        }
        if (!binding.currency.getSelectedItem().equals(saved)) {
            updateSaveButton();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // item views carry their list position as id
        int index = view.getId();
        AmountDialog dialog = new AmountDialog(requireContext(), payers.get(index));
        dialog.setConfirmListener(new View.OnClickListener() {
            // Writes the text back even when unchanged and reports whether it differed, so the
            // totals rerun only after a real edit.
            private boolean updateField(String[] values, int column, @NonNull EditText view) {
                String temp = view.getText().toString();
                boolean changed = !temp.equals(values[column]);
                values[column] = temp;
                return changed;
            }

            @Override
            public void onClick(View v) {
                boolean modified;
                String[] values = payers.get(index);

                modified = updateField(values, 1, dialog.binding.txtCost);

                modified |= updateField(values, 2,
                  dialog.binding.txtPaid);

                modified |= updateField(values, 3,
                  dialog.binding.txtChange);

                if (modified) {
                    hasValidData = recalculateTotals();
                    updateSaveButton();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void save() {
        // The group record, with the last currency and the new transaction name, is saved before
        // the payment file, so both persist even if the file write then fails.
        BillGroup.current.lastUsedCurrency = (String) binding.currency.getSelectedItem();
        String transactionName = binding.paymentName.getText().toString().trim();
        BillGroup.current.addTransactionName(transactionName);
        BillGroup.current.save(AppDirs.dataDir);
        if (!LedgerFiles.saveExpense(new File(AppDirs.dataDir, BillGroup.current.folderName),
          "IndependentPayment", BillGroup.current.lastUsedCurrency,
          calendar.getTime(), transactionName, buildPayersArray(), false)) {
            showSaveError();
            return;
        }
        // A loaded record's old file is deleted only after the new one was written, so a failed
        // write keeps the old entry; a failed delete leaves both files and keeps the screen open.
        if (BillGroup.props != null) {
            String filePath = BillGroup.props.getProperty("FilePath");
            if ((filePath != null) && !new File(filePath).delete()) {
                showDeleteError();
                return;
            }
        }
        closeFragment();
    }

    private void showDeleteError() {
        new AlertDialog.Builder(requireContext())
          .setIconAttribute(android.R.attr.alertDialogIcon)
          .setTitle(R.string.TitleError).setMessage(R.string.MsgDeleteError)
          .setPositiveButton(R.string.BtnOk, null).show();
    }

    private void showSaveError() {
        new AlertDialog.Builder(requireContext())
          .setIconAttribute(android.R.attr.alertDialogIcon)
          .setTitle(R.string.TitleError).setMessage(R.string.MsgSaveError)
          .setPositiveButton(R.string.BtnOk, null).show();
    }

    /**
     * Empty text counts as valid. Invalid text is turned red and true is returned; nothing here
     * resets the colour.
     */
    private boolean flagInvalidAmount(@NonNull EditText view) {
        try {
            String temp = view.getText().toString();
            if (!temp.isEmpty()) {
                amountParser.parse(temp);
            }
        } catch (IllegalArgumentException e) {
            view.setTextColor(Color.RED);
            return true;
        }
        return false;
    }

    /**
     * Reads payers directly, so every edit is followed by notifyDataSetChanged.
     */
    private final class PaymentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return payers.size();
        }

        @Override
        public Object getItem(int position) {
            return payers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            TwoLineItemBinding view;
            String[] temp = payers.get(position);
            // Subtitle shows cost, then net paid. Each part shows the error label on its own if it
            // does not parse, and an empty cost shows 0.00.
            StringBuilder subtitle = new StringBuilder(getString(R.string.LblCostSide));
            subtitle.append(" ");
            String cost = temp[1];
            if (!cost.isEmpty()) {
                try {
                    subtitle.append(LedgerFiles.formatAmount(amountParser.parse(cost)));
                } catch (IllegalArgumentException ex) {
                    subtitle.append(getString(R.string.LblError));
                }
            } else {
                subtitle.append("0.00");
            }
            subtitle.append(", ");
            subtitle.append(getString(R.string.LblPaidSide));
            subtitle.append(" ");
            try {
                BigDecimal paid = BigDecimal.ZERO;
                String fromField = temp[2];
                if (!fromField.isEmpty()) {
                    paid = amountParser.parse(fromField);
                }
                fromField = temp[3];
                if (!fromField.isEmpty()) {
                    paid = paid.subtract(amountParser.parse(fromField));
                }
                subtitle.append(LedgerFiles.formatAmount(paid));
            } catch (IllegalArgumentException e) {
                subtitle.append(getString(R.string.LblError));
            }
            if (convertView == null) {
                view = TwoLineItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                // The binding is kept as the tag so a recycled view reuses it without a new
                // inflate.
                view.getRoot().setTag(view);
            } else {
                view = (TwoLineItemBinding) convertView.getTag();
            }
            view.topText.setText(temp[0]);
            view.bottomText.setText(subtitle.toString());
            // The id carries the position for onItemClick.
            view.getRoot().setId(position);
            return view.getRoot();
        }
    }

    /**
     * Builds and shows its dialog in the constructor, prefilled from one row; the fragment's
     * confirm listener reads the edited fields through binding.
     */
    private final class AmountDialog extends AlertDialog.Builder
      implements DialogInterface.OnClickListener {
        private final CommonPaymentMemberDataBinding binding;
        private View.OnClickListener confirmListener = null;

        private AmountDialog(Context context, @NonNull String[] values) {
            super(context);
            PaymentMemberDataHeaderBinding headerBinding = PaymentMemberDataHeaderBinding.inflate(
              getLayoutInflater());
            headerBinding.header.setText(values[0]);
            setCustomTitle(headerBinding.getRoot());
            binding = CommonPaymentMemberDataBinding.inflate(getLayoutInflater());
            binding.txtCost.setText(values[1]);
            binding.txtPaid.setText(values[2]);
            binding.txtChange.setText(values[3]);
            setView(binding.getRoot());
            // The empty listener only creates the OK button; its handler is replaced after show.
            setPositiveButton(android.R.string.ok, this);
            setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = create();
            dialog.show();
            // Replacing the handler after show keeps the dialog open when confirm returns early on
            // invalid input; the default handler would dismiss it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> confirm(dialog, view));
            Window w = dialog.getWindow();
            //noinspection deprecation
            if (w != null) {
                // Clearing these flags lets the edit fields take focus and bring up the keyboard
                // inside the dialog.
                w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            binding.txtCost.requestFocus();
            InputMethodManager imm = (InputMethodManager)
              requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }

        private void confirm(@NonNull DialogInterface dialog, View view) {
            // || stops at the first invalid field, so only that one turns red.
            if (flagInvalidAmount(binding.txtCost) || flagInvalidAmount(binding.txtPaid) ||
              flagInvalidAmount(binding.txtChange)) {
                return;
            }
            // The listener runs before dismiss, while the fields still hold the entered text.
            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
            dialog.dismiss();
        }

        private void setConfirmListener(View.OnClickListener listener) {
            confirmListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * The title area holds the amount input and the two select-all boxes; the body has one row per
     * member with bought and paid checkboxes.
     */
    private final class SplitDialog extends AlertDialog.Builder
      implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private final CheckBox[] boughtChecks;
        private final CheckBox[] paidChecks;
        private final EditText amountInput;
        private View.OnClickListener clickListener = null;

        private SplitDialog(Context context) {
            super(context);
            SplitDialogBinding binding = SplitDialogBinding.inflate(getLayoutInflater());

            amountInput = binding.amountInput;
            binding.chkAllBought.setChecked(false);
            binding.chkAllBought.setOnCheckedChangeListener(this);
            binding.chkAllPaid.setChecked(false);
            binding.chkAllPaid.setOnCheckedChangeListener(this);

            // Sized from payers now; applyAmountToSelected walks payers with the same indices.
            boughtChecks = new CheckBox[payers.size()];
            paidChecks = new CheckBox[payers.size()];

            SplitDialogListBinding listBinding = SplitDialogListBinding
              .inflate(IndependentPaymentFragment.this.getLayoutInflater());

            for (int i = 0, size = payers.size(); i < size; ++i) {
                SplitRowBinding tempBinding = SplitRowBinding
                  .inflate(IndependentPaymentFragment.this.getLayoutInflater());

                boughtChecks[i] = tempBinding.checkBought;
                tempBinding.nameText.setText(payers.get(i)[0]);
                paidChecks[i] = tempBinding.checkPaid;
                listBinding.container.addView(tempBinding.getRoot());
            }

            setCustomTitle(binding.getRoot())
              .setView(listBinding.getRoot())
              .setPositiveButton(android.R.string.ok, this)
              .setNegativeButton(android.R.string.cancel, null);

            AlertDialog dialog = this.create();

            dialog.show();
            // As in AmountDialog, the handler is replaced after show so invalid input keeps the
            // dialog open.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
              .setOnClickListener(view -> confirm(binding, dialog, view));

            Window window = dialog.getWindow();

            //noinspection deprecation
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
              window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                      | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            amountInput.requestFocus();

            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }

        private void confirm(SplitDialogBinding binding,
                             @NonNull AlertDialog dialog,
                             View view) {
            // An empty amount passes, and applyAmountToSelected then leaves every field unchanged.
            if (flagInvalidAmount(binding.amountInput)) {
                return;
            }

            if (clickListener != null) {
                clickListener.onClick(view);
            }
            dialog.dismiss();
        }

        private void setClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        private String getAmountText() {
            return amountInput.getText().toString().trim();
        }

        private boolean isBoughtChecked(int index) {
            return boughtChecks[index].isChecked();
        }

        private boolean isPaidChecked(int index) {
            return paidChecks[index].isChecked();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) { /*Ignore*/ }

        @Override
        public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.chk_all_bought:
                    for (CheckBox checkBox : boughtChecks) {
                        checkBox.setChecked(isChecked);
                    }
                    return;
                case R.id.chk_all_paid:
                    for (CheckBox checkBox : paidChecks) {
                        checkBox.setChecked(isChecked);
                    }
                    return;
            }
        }

    }

}
