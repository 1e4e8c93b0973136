/*
 * Screen for entering a payment that is split among group members in proportion to per-member
 * factors. It either starts a new payment or edits the record held in BillGroup.props. Each payer
 * is an Object[5] row in payers: name, factor text, paid text, deduction text and a Boolean
 * participant flag; the list adapter, the three dialogs and updateTotals all read and write these
 * same rows. After a change to the rows, updateTotals runs, its result goes into hasValidTotals,
 * updateSaveButton re-evaluates Save and the list is redrawn. Saving stores the group, then writes
 * the expense through LedgerFiles, and when editing deletes the old file named by the FilePath
 * property before closing.
 */
package com.garsavio.bill;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import app.bill.binding.AmountDialogBinding;
import app.bill.binding.FactorRowBinding;
import app.bill.binding.PayerEditBinding;
import app.bill.binding.PayoutFactorBinding;
import app.bill.binding.SharedPaymentMemberDataHeaderBinding;
import app.bill.binding.SharedPaymentsBinding;
import app.bill.binding.SharedQuickInputBinding;
import app.bill.binding.SharedQuickInputItemBinding;
import app.bill.binding.SharedQuickInputTitleBinding;
import app.bill.binding.TwoLineItemBinding;

import parser.AmountParser;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Serves as its own listener for the name field, the buttons, list clicks, the currency spinner,
 * the popup menu and the date picker, so onClick and onMenuItemClick dispatch by view or item id.
 * onCreateView must run before any handler, because it creates binding, selectedDate, payers and
 * payerAdapter.
 */
public final class SharedPaymentFragment extends Fragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener,
        MaterialPickerOnPositiveButtonClickListener<Long> {

    /**
     * One parser shared by the fragment and its dialogs; every amount check treats an
     * IllegalArgumentException from parse as invalid input.
     */
    private final AmountParser amountParser = new AmountParser();

    /**
     * Day of the payment, created in onCreateView with the current time and the configured locale;
     * the date picker changes only its year, month and day.
     */
    private Calendar selectedDate;
    /**
     * Rows are changed in place by the dialogs and the menu, so the adapter only needs
     * notifyDataSetChanged afterwards.
     */
    private ArrayList<Object[]> payers;
    private PayerListAdapter payerAdapter;

    /**
     * Passed to saveExpense, and decides which of the two favorite menu items is visible.
     */
    private boolean isFavorite = false;
    /**
     * Result of the last updateTotals call; the Save button can be enabled only while this is
     * true.
     */
    private boolean hasValidTotals = false;

    /**
     * Stays null until onCreateView inflates the layout.
     */
    private SharedPaymentsBinding binding = null;

    /**
     * Asks before leaving when there is something to keep. For a new payment (no BillGroup.props),
     * a typed name or any payer with non-blank paid or deduction text counts; for an edit, only an
     * enabled Save button does.
     */
    private void confirmExit() {
        boolean isSave = false;
        if (BillGroup.props == null) {
            isSave |= !binding.txtPaymentName.getText().toString().isEmpty();
            if (!isSave) {
                for (Object[] payer : payers) {
                    // The loop stops at the first row with paid or deduction text, since one such
                    // row is enough to ask.
                    isSave |= !FileUtils.trimmed((String) payer[2]).isEmpty();
                    isSave |= !FileUtils.trimmed((String) payer[3]).isEmpty();
                    if (isSave) {
                        break;
                    }
                }
            }
        }

        // Positive saves only if Save is enabled, negative closes without saving, and neutral just
        // dismisses the dialog.
        if (binding.btnSave.isEnabled() || isSave) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.TitleExitConfirm)
                    .setMessage(R.string.MsgIsSave)
                    .setPositiveButton(R.string.BtnOk, (dialog, which) -> onSaveConfirmed(dialog, which))
                    .setNegativeButton(R.string.BtnNo, (dialog, which) -> onDiscardConfirmed(dialog, which))
                    .setNeutralButton(R.string.BtnCancel, null)
                    .show();
        } else {
            // Nothing entered and nothing savable, so the screen closes without asking.
            closeScreen();
        }
    }

    /**
     * Recalculates total and per-share amounts.
     * <p>
     * Displays the results in {@link #binding} text fields.
     *
     * @return `true` if all amounts were valid, else `false`
     */
    private boolean updateTotals() {
        // totalAmount ends as the sum of (paid - deduct) over all payers, and factorSum as the
        // sum of factors over participants only. For example, paid 30 and 10, no deductions,
        // factors 1 and 3: the total is 40, the factor sum is 4, and the price per factor is
        // 10.00.
        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal factorSum = BigDecimal.ZERO;
        for (Object[] payer : payers) {
            try {
                String s = (String) payer[2]; // paid
                if (!s.isEmpty()) {
                    totalAmount = totalAmount.add(amountParser.parse(s));
                }
                s = (String) payer[3]; // deduct
                if (!s.isEmpty()) {
                    totalAmount = totalAmount.subtract(amountParser.parse(s));
                }
            } catch (IllegalArgumentException ignore) {
                binding.txtPaid.setText(R.string.LblError);
                return false;
            }

            // Non-participants still count toward the total paid but add nothing to the factor
            // sum.
            if (!(boolean) payer[4]) { // not a participant
                continue;
            }
            try {
                String s = (String) payer[1];
                if (!s.isEmpty()) {
                    factorSum = factorSum.add(amountParser.parse(s));
                }
            } catch (IllegalArgumentException ignore) {
                binding.txtFactor.setText(R.string.LblError);
                return false;
            }
        }

        binding.txtPaid.setText(LedgerFiles.formatAmount(totalAmount));
        binding.txtFactor.setText(LedgerFiles.formatAmount(factorSum));
        if (factorSum.compareTo(BigDecimal.ZERO) != 0) {
            // Price per factor, rounded half-up to two decimals; for example, 100 over a factor
            // sum of 3 gives 33.33.
            binding.txtPrice.setText(totalAmount.divide(factorSum, 2, BigDecimal.ROUND_HALF_UP).toPlainString());
        } else {
            // With no participants, or all their factors empty or zero, the price shows 0 instead
            // of dividing by zero.
            binding.txtPrice.setText("0");
        }
        return true;
    }

    /**
     * Requires the host activity to be MainActivity.
     */
    private void closeScreen() {
        ((MainActivity) requireActivity()).popBackStack();
    }

    /**
     * Converts the rows to the String[n][5] table that saveExpense and createRecord take: the name
     * as is, the participant flag as "true" or "false", and the three amount texts passed through
     * FileUtils.escape.
     */
    private String[][] buildPayerTable() {
        String[][] payerTable = new String[payers.size()][5];
        for (int index = 0; index < payerTable.length; index++) {
            Object[] payer = payers.get(index);
            payerTable[index][0] = (String) payer[0];
            payerTable[index][4] = payer[4].toString();
            payerTable[index][1] = FileUtils.escape((String) payer[1]);
            payerTable[index][2] = FileUtils.escape((String) payer[2]);
            payerTable[index][3] = FileUtils.escape((String) payer[3]);
        }
        return payerTable;
    }

    private void onSaveConfirmed(DialogInterface dialog, int which) {
        // As with the Save button, a payment without a name or with a bad amount is not saved,
        // and the screen stays open.
        if (binding.btnSave.isEnabled()) savePayment();
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        closeScreen();
    }

    /**
     * Dialog that splits a base amount, 100 by default, by editable per-payer factors and shows
     * each payer's portion live, as a preview for choosing factors. It is built and shown entirely
     * in the constructor; the caller then sets the OK listener, through which applyFactors copies
     * the factor texts back into the rows.
     */
    private final class FactorDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener, TextWatcher {

        private final EditText baseAmount;
        /**
         * Index i in both arrays belongs to payers.get(i); the arrays are sized from payers at
         * construction.
         */
        private final EditText[] shareEdits;
        private final TextView[] shareLabels;
        /**
         * Set after construction and called on an accepted OK, just before the dialog is
         * dismissed.
         */
        private View.OnClickListener okListener = null;

        private FactorDialog(Context context) {
            super(context);

            AmountDialogBinding dialogBinding = AmountDialogBinding.inflate(getLayoutInflater());
            baseAmount = dialogBinding.txtBaseAmount;
            // The base amount field and each factor field share this watcher, so any edit reruns
            // afterTextChanged.
            baseAmount.addTextChangedListener(this);

            shareEdits = new EditText[payers.size()];
            shareLabels = new TextView[payers.size()];
            PayoutFactorBinding payersBinding = PayoutFactorBinding.inflate(getLayoutInflater());
            for (int i = 0; i < payers.size(); i += 1) {
                Object[] payer = payers.get(i);

                FactorRowBinding rowBinding = FactorRowBinding.inflate(getLayoutInflater());
                rowBinding.txtMember.setText((String) payer[0]);
                shareLabels[i] = rowBinding.txtResult;
                shareEdits[i] = rowBinding.txtFactor;
                // Prefilled with the payer's current factor text before this field gets its
                // listener, so it triggers no recalculation by itself.
                shareEdits[i].setText((String) payer[1]);
                rowBinding.txtFactor.addTextChangedListener(this);
                payersBinding.listLayout.addView(rowBinding.getRoot());
            }

            // The base amount field serves as the custom title, and the member rows as the body.
            setCustomTitle(dialogBinding.getRoot())
                    .setView(payersBinding.getRoot())
                    .setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = create();

            dialog.show();
            // The positive button's click listener is replaced after show(), since
            // AlertDialog.getButton returns null before then; this lets onOkClicked keep the
            // dialog open on bad input, and the builder's own onClick stays empty.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(view -> onOkClicked(dialog, view));

            // Clearing these flags and forcing the soft input visible lets the keyboard serve the
            // edit fields inside the dialog; ADJUST_RESIZE shrinks the window to fit beside it.
            Window window = dialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // Goes through the base field's watcher, so every label shows its portion of 100 as
            // soon as the dialog opens.
            baseAmount.setText("100");
            baseAmount.requestFocus();
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Recalculates the share amounts when any text field content changes.
         * <p>
         * Invalid entries leave the shown amounts unchanged.
         *
         * @param text changed text
         */
        @Override
        public void afterTextChanged(Editable text) {
            try {
                String s = baseAmount.getText().toString().trim();
                // The local name hides the baseAmount field from here on; the field was already
                // read just above.
                BigDecimal baseAmount = BigDecimal.ZERO;
                if (!s.isEmpty()) {
                    baseAmount = amountParser.parse(s);
                }
                int payersNum = payers.size();
                BigDecimal[] factors = new BigDecimal[payersNum];
                BigDecimal factorSum = BigDecimal.ZERO;
                for (int i = 0; i < payersNum; i += 1) {
                    // An empty factor counts as zero.
                    s = getShareText(i);
                    factors[i] = BigDecimal.ZERO;
                    if (!s.isEmpty()) {
                        factors[i] = amountParser.parse(s);
                    }
                    factorSum = factorSum.add(factors[i]);
                }

                // With all factors empty or zero, the unit value stays zero and every share shows
                // as zero instead of dividing by zero.
                BigDecimal unitValue = BigDecimal.ZERO;
                if (factorSum.compareTo(BigDecimal.ZERO) != 0) {
                    // Kept to ten decimals so that rounding happens only when each share is
                    // formatted; for example, base 100 with factors 1, 1 and 1 gives 33.3333333333
                    // per factor, and each label gets formatAmount of that.
                    unitValue = baseAmount.divide(factorSum, 10, BigDecimal.ROUND_HALF_EVEN);
                }
                for (int i = 0; i < payersNum; i += 1) {
                    shareLabels[i].setText(LedgerFiles.formatAmount(unitValue.multiply(factors[i])));
                }
            } catch (IllegalArgumentException ignore) {
            }
        }

        /**
         * Also used by applyFactors to copy each factor back into its row, trimmed.
         */
        private String getShareText(int index) {
            return shareEdits[index].getText().toString().trim();
        }

        private void onOkClicked(AlertDialog dialog, View view) {
            // flagInvalidAmount returns true for invalid input, so the dialog stays open with the
            // field marked red. Only the base amount is checked here; factors that cannot be
            // parsed are kept as entered.
            if (flagInvalidAmount(baseAmount)) {
                return;
            }
            if (okListener != null) {
                okListener.onClick(view);
            }
            dialog.dismiss();
        }

        private void setOkListener(View.OnClickListener listener) {
            okListener = listener;
        }
    }

    /**
     * Copies the participant dialog into the rows: every row takes its participant box state, and
     * each row whose paid box is checked gets the entered amount as its paid text, replacing the
     * old one. Rows whose paid box is unchecked keep their paid text, and no deduction text is
     * touched.
     */
    private void applyParticipants(ParticipantDialog dialog, View view) {
        int paidCount = payers.size();
        for (int i = 0; i < paidCount; i += 1) {
            Object[] payer = payers.get(i);
            payer[4] = dialog.isParticipant(i);
            if (dialog.isPaid(i)) {
                payer[2] = dialog.getInputText();
            }
        }
        hasValidTotals = updateTotals();
        updateSaveButton();
        payerAdapter.notifyDataSetChanged();
    }

    /**
     * Every row takes the dialog's factor text even if it does not parse, and becomes a
     * participant; an unparsable factor then makes updateTotals return false and keeps Save
     * disabled.
     */
    private void applyFactors(FactorDialog dialog, View view) {

        int paidCount = payers.size();
        for (int i = 0; i < paidCount; i += 1) {
            Object[] payer = payers.get(i);
            payer[1] = dialog.getShareText(i);
            payer[4] = true; // participant
        }
        hasValidTotals = updateTotals();
        updateSaveButton();
        payerAdapter.notifyDataSetChanged();
    }

    /**
     * Takes no arguments; all input comes from the BillGroup state read in onCreateView.
     */
    static SharedPaymentFragment newInstance() {
        return new SharedPaymentFragment();
    }

    /**
     * Dialog for entering one amount and ticking, per member, who participates and who paid that
     * amount; applyParticipants then writes those choices into the rows. Two header boxes set all
     * participant boxes or all paid boxes at once.
     */
    private final class ParticipantDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener,
            CompoundButton.OnCheckedChangeListener {

        private final EditText input;
        private final CheckBox[] participantChecks;
        private final CheckBox[] paidChecks;
        private View.OnClickListener okListener = null;

        private ParticipantDialog(Context context) {
            super(context);

            SharedQuickInputTitleBinding titleBinding = SharedQuickInputTitleBinding.inflate(getLayoutInflater());
            input = titleBinding.txtAmount;
            titleBinding.chkAllParticipant.setOnCheckedChangeListener(this);
            titleBinding.chkAllPaid.setOnCheckedChangeListener(this);

            // Index i in both arrays matches payers.get(i).
            participantChecks = new CheckBox[payers.size()];
            paidChecks = new CheckBox[payers.size()];

            SharedQuickInputBinding inputBinding = SharedQuickInputBinding.inflate(getLayoutInflater());
            int payersNum = payers.size();
            for (int index = 0; index < payersNum; ++index) {
                Object[] payer = payers.get(index);
                SharedQuickInputItemBinding itemBinding = SharedQuickInputItemBinding.inflate(getLayoutInflater());
                participantChecks[index] = itemBinding.chkParticipant;
                itemBinding.txtMember.setText((String) payer[0]);
                paidChecks[index] = itemBinding.chkPaid;
                inputBinding.list.addView(itemBinding.getRoot());
            }

            setCustomTitle(titleBinding.getRoot())
                    .setView(inputBinding.getRoot())
                    .setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = create();

            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(view -> onOkClicked(dialog, view));

            Window window = dialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }

        private void onOkClicked(AlertDialog dialog, View view) {
            // An unparsable amount marks the field red and keeps the dialog open; an empty amount
            // passes, and rows marked as paid then get empty paid text.
            if (flagInvalidAmount(input)) {
                return;
            }
            if (okListener != null) {
                okListener.onClick(view);
            }
            dialog.dismiss();
        }

        private String getInputText() {
            return input.getText().toString().trim();
        }

        /**
         * Only the two header boxes register this listener and the per-member boxes have none, so
         * checking them here does not call back into it.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.chk_all_participant:
                    for (CheckBox item : participantChecks) {
                        item.setChecked(isChecked);
                    }
                    break;
                case R.id.chk_all_paid:
                    for (CheckBox item : paidChecks) {
                        item.setChecked(isChecked);
                    }
                    break;
            }
        }

        private void setOkListener(View.OnClickListener listener) {
            okListener = listener;
        }

        private boolean isPaid(int index) {
            return paidChecks[index].isChecked();
        }

        private boolean isParticipant(int index) {
            return participantChecks[index].isChecked();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
    }

    /**
     * Edits one row: the header shows the name and participant box, the body the factor, paid and
     * deduction texts, each prefilled from the row.
     */
    private final class PayerEditDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

        private final CheckBox includeCheck;
        private final PayerEditBinding editBinding;
        private View.OnClickListener okListener = null;

        private PayerEditDialog(Context context, Object[] payer) {
            super(context);

            SharedPaymentMemberDataHeaderBinding headerBinding = SharedPaymentMemberDataHeaderBinding.inflate(getLayoutInflater());
            includeCheck = headerBinding.chkParticipant;
            headerBinding.txtMember.setText((String) payer[0]);
            headerBinding.chkParticipant.setChecked((boolean) payer[4]);

            editBinding = PayerEditBinding.inflate(getLayoutInflater());
            editBinding.txtShare.setText((String) payer[1]);
            editBinding.txtPaid.setText((String) payer[2]);
            editBinding.txtDeduct.setText((String) payer[3]);

            setCustomTitle(headerBinding.getRoot())
                    .setView(editBinding.getRoot())
                    .setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = create();

            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(view -> onOkClicked(editBinding, dialog, view));

            Window window = dialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            editBinding.txtPaid.requestFocus();
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }

        private void onOkClicked(PayerEditBinding editBinding, AlertDialog dialog, View view) {
            // Checked in the order share, paid, deduction with short-circuit ||, so only the first
            // invalid field turns red; empty fields pass.
            if (flagInvalidAmount(editBinding.txtShare)
                    || flagInvalidAmount(editBinding.txtPaid)
                    || flagInvalidAmount(editBinding.txtDeduct)) {
                return;
            }
            if (okListener != null) {
                okListener.onClick(view);
            }
            dialog.dismiss();
        }

        private boolean isIncluded() {
            return includeCheck.isChecked();
        }

        private String getShareText() {
            return getTrimmedText(editBinding.txtShare);
        }

        private String getPaidText() {
            return getTrimmedText(editBinding.txtPaid);
        }

        private String getDeductText() {
            return getTrimmedText(editBinding.txtDeduct);
        }

        private void setOkListener(View.OnClickListener listener) {
            okListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
    }

    /**
     * Item list adapter.
     */
    private final class PayerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return payers.size();
        }

        @Override
        public Object getItem(int index) {
            return payers.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The position doubles as the id.
            return index;
        }

        /**
         * The second line reads the factor label with the factor, then the paid label with paid
         * minus deduction. The factor shows only for a participant with factor text, otherwise
         * 0.00. Each half shows the error label on its own when its text does not parse. For
         * example, factor 2, paid 50 and deduction 10 give 2 and 40, both formatted by
         * formatAmount.
         */
        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            TwoLineItemBinding binding;
            Object[] payer = payers.get(index);
            Resources resources = getResources();

            StringBuilder sb = new StringBuilder(resources.getString(R.string.LblFactorSide));
            sb.append(" ");
            String s = (String) payer[1];
            BigDecimal sum = BigDecimal.ZERO;
            if (!s.isEmpty() && (boolean) payer[4] /* participant */) {
                try {
                    sum = amountParser.parse(s);
                    sb.append(LedgerFiles.formatAmount(sum));
                } catch (IllegalArgumentException ignore) {
                    sb.append(resources.getString(R.string.LblError));
                }
            } else {
                sb.append("0.00");
            }

            sb.append(", ");
            sb.append(resources.getString(R.string.LblPaidSide));
            sb.append(" ");
            try {
                sum = BigDecimal.ZERO;
                s = (String) payer[2];
                if (!s.isEmpty()) { // paid
                    sum = amountParser.parse(s);
                }
                s = (String) payer[3];
                if (!s.isEmpty()) { // deduct
                    sum = sum.subtract(amountParser.parse(s));
                }
                sb.append(LedgerFiles.formatAmount(sum));
            } catch (IllegalArgumentException ignore) {
                sb.append(resources.getString(R.string.LblError));
            }

            // Recycled rows carry their binding in the view tag, so a row is inflated only when no
            // view is passed in.
            if (view == null) {
                binding = TwoLineItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
                binding.getRoot().setTag(binding);
            } else {
                binding = (TwoLineItemBinding) view.getTag();
            }
            binding.topText.setText((String) payer[0]);
            binding.bottomText.setText(sb.toString());
            // The row view's id is set to its position; onItemClick reads the payer index back
            // from it.
            binding.getRoot().setId(index);

            return binding.getRoot();
        }
    }

    private static String getTrimmedText(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * The constructor shows the dialog; the OK listener is attached right afterwards and runs only
     * on an accepted OK.
     */
    private void showParticipantDialog() {
        ParticipantDialog dialog = new ParticipantDialog(requireContext());
        dialog.setOkListener(view -> applyParticipants(dialog, view));
    }

    /**
     * Group state is saved first (last used currency and the name added to its history), then the
     * expense is written under the group's folder in AppDirs.dataDir. When editing, the old file
     * named by FilePath is deleted only after the new save succeeded; if that delete fails, an
     * error shows and the screen stays open with the new record already written.
     */
    private void savePayment() {
        BillGroup.current.lastUsedCurrency = (String) binding.cmbCurrency.getSelectedItem();
        String transactionName = binding.txtPaymentName.getText().toString().trim();
        BillGroup.current.addTransactionName(transactionName);
        BillGroup.current.save(AppDirs.dataDir);

        String dirName = BillGroup.current.folderName;
        File billDir = new File(AppDirs.dataDir, dirName);
        if (LedgerFiles.saveExpense(billDir, "ProportionalPayment", BillGroup.current.lastUsedCurrency, selectedDate.getTime(), transactionName, buildPayerTable(), isFavorite)) {
            if (BillGroup.props != null) {
                String filePath = BillGroup.props.getProperty("FilePath");
                if (filePath != null) {
                    if (!new File(filePath).delete()) {
                        showDeleteError();
                        return;
                    }
                }
            }

            closeScreen();
        } else {
            showSaveError();
        }
    }

    /**
     * Same pattern as showParticipantDialog: the dialog shows itself, then gets the listener that
     * applies the factors.
     */
    private void showFactorDialog() {
        FactorDialog dialog = new FactorDialog(requireContext());
        dialog.setOkListener(view -> applyFactors(dialog, view));
    }

    private void showDeleteError() {
        new AlertDialog.Builder(requireContext())
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.TitleError)
                .setMessage(R.string.MsgDeleteError)
                .setPositiveButton(R.string.BtnOk, null)
                .show();
    }

    private void showSaveError() {
        new AlertDialog.Builder(requireContext())
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.TitleError)
                .setMessage(R.string.MsgSaveError)
                .setPositiveButton(R.string.BtnOk, null)
                .show();
    }

    /**
     * Every row's factor text becomes "1"; for example, three participants who paid 90 in total
     * come to 30.00 per factor. Callers must recompute totals and redraw afterwards.
     */
    private void splitEqually() {
        for (Object[] payer : payers) {
            payer[1] = "1"; // factor
        }
    }

    /**
     * Stores value at payer[index] and reports whether it differed, compared with String.equals,
     * so "10" replacing "10.00" counts as a change.
     */
    private static boolean setAndCheckChanged(Object[] payer, int index, String value) {
        boolean isChanged = !value.equals(payer[index]);
        payer[index] = value;
        return isChanged;
    }

    /**
     * Enabled when the trimmed name is non-empty and the last totals were valid; date, currency
     * and favorite changes also call this even though they do not enter the condition.
     */
    private void updateSaveButton() {
        binding.btnSave.setEnabled(!binding.txtPaymentName.getText().toString().trim().isEmpty()
                & hasValidTotals);
    }

    /**
     * Picker callback; the selection is in milliseconds at midnight UTC of the picked day.
     */
    @Override
    public void onPositiveButtonClick(Long selection) {
        onDateSelected(selection);
    }

    public void onDateSelected(Long selection) {
        // The picker's value is midnight UTC of the picked day, so its day is read in UTC and
        // compared by year, month and day with selectedDate's.
        Calendar tempDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        tempDate.setTimeInMillis(selection);
        // The non-short-circuit | on booleans evaluates all three comparisons; any difference
        // counts as a change.
        boolean isChanged = tempDate.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR)
                | tempDate.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)
                | tempDate.get(Calendar.DATE) != selectedDate.get(Calendar.DATE);
        if (isChanged) {
            // Only a different calendar day replaces the stored day, in selectedDate's own zone.
            selectedDate.set(tempDate.get(Calendar.YEAR), tempDate.get(Calendar.MONTH), tempDate.get(Calendar.DATE));
            updateSaveButton();
        }
    }

    /**
     * Checks if text field content is a valid amount.
     *
     * @param text field to check
     * @return true if content is not an amount
     */
    private boolean flagInvalidAmount(EditText text) {
        try {
            String s = text.getText().toString();
            // Empty text counts as valid, which matches updateTotals skipping empty fields.
            if (!s.isEmpty()) {
                amountParser.parse(s);
            }
        } catch (IllegalArgumentException ignore) {
            text.setTextColor(Color.RED);
            return true;
        }
        return false;
    }

    /**
     * The fragment's watcher is attached only to the payment name field, so typing a name
     * re-evaluates Save.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSaveButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                savePayment();
                break;
            case R.id.btn_quick_in:
                showParticipantDialog();
                break;
            case R.id.btn_date:
                // The picker shows the UTC day of its selection, so the zone offset is added to
                // bring it to the same calendar day as selectedDate; for example, 01:00 local on
                // day D at UTC+2 is 23:00 UTC on the day before, and adding 2 hours gives 01:00
                // UTC on day D.
                long selection = selectedDate.getTimeInMillis();
                selection += selectedDate.getTimeZone().getOffset(selection);
                MaterialDatePicker<Long> dateDialog = MaterialDatePicker.Builder
                        .datePicker()
                        .setSelection(selection)
                        .build();
                dateDialog.addOnPositiveButtonClickListener(this);
                dateDialog.show(getParentFragmentManager(), dateDialog.toString());
                break;
            case R.id.btn_menu:
                PopupMenu popupMenu = new PopupMenu(requireContext(), view);
                popupMenu.inflate(R.menu.shared_payments_menu);
                popupMenu.setOnMenuItemClickListener(this);
                // Only one of the two favorite items is visible, chosen by the current flag.
                popupMenu.getMenu().findItem(R.id.btn_to_favorite).setVisible(!isFavorite);
                popupMenu.getMenu().findItem(R.id.btn_from_favorite).setVisible(isFavorite);
                popupMenu.show();
                break;
            case R.id.btn_back:
                // The same path as the system back button registered in onAttach.
                confirmExit();
                break;
        }
    }

    /**
     * Called when the payer list item is clicked.
     * <p>
     * Display a dialog to edit the payer data.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The index comes from the row view's id set in getView, not from the position argument.
        int index = view.getId();
        PayerEditDialog dialog = new PayerEditDialog(requireContext(), payers.get(index));
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object[] payer = payers.get(index);
                // Boxed so equals can compare it with the Boolean stored in payer[4].
                Boolean included = dialog.isIncluded();
                boolean isChanged = !included.equals(payer[4]);
                payer[4] = included;

                isChanged |= setAndCheckChanged(payer, 1, dialog.getShareText());
                isChanged |= setAndCheckChanged(payer, 2, dialog.getPaidText());
                isChanged |= setAndCheckChanged(payer, 3, dialog.getDeductText());
                // When nothing changed, totals and the list are left as they were.
                if (isChanged) {
                    hasValidTotals = updateTotals();
                    updateSaveButton();
                    payerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Save is re-evaluated only when the selection differs from the record's stored Currency;
        // for a new payment that is null, so it always is.
        String currency = BillGroup.props == null ? null : BillGroup.props.getProperty("Currency");
        if (!binding.cmbCurrency.getSelectedItem().equals(currency)) {
            updateSaveButton();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.btn_help:
                DialogUtils.showHelpDialog(requireContext(), "shared");
                return true;
            case R.id.btn_quick_in:
                showParticipantDialog();
                return true;
            case R.id.btn_factor:
                showFactorDialog();
                return true;
            case R.id.btn_equally:
                // Factors are set to "1" without touching participant flags; totals follow.
                splitEqually();
                hasValidTotals = updateTotals();
                updateSaveButton();
                payerAdapter.notifyDataSetChanged();
                return true;
            // Switching to an independent payment builds a record from the current currency, date,
            // name and rows into BillGroup.props only when no record exists yet, then MainActivity
            // moves to the independent payment screen.
            case R.id.btn_to_common:
                if (BillGroup.props == null) {
                    BillGroup.props = LedgerFiles.createRecord("ProportionalPayment", (String) binding.cmbCurrency.getSelectedItem(),
                            selectedDate.getTime(), binding.txtPaymentName.getText().toString().trim(),
                            buildPayerTable());
                }
                ((MainActivity) requireActivity()).popBackStackAndShowIndependentPayment();
                return true;
            case R.id.btn_new_currency:
                ((MainActivity) requireActivity()).showNewCurrencyFragment(true);
                return true;
            // Toggling favorite only re-evaluates Save; the flag is written with the next save.
            case R.id.btn_to_favorite:
                isFavorite = true;
                updateSaveButton();
                return true;
            case R.id.btn_from_favorite:
                isFavorite = false;
                updateSaveButton();
                return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Rebuilds the currency spinner on each resume so currencies added through the new-currency
     * screen appear. When editing, the record's currency is merged into the group's list and
     * preselected; otherwise, or when the record has none, the last used currency is preselected.
     */
    @Override
    public void onResume() {
        super.onResume();

        String[] currencyList = BillGroup.current.getCurrencyCodes();
        String currency = null;
        if (BillGroup.props != null) {
            currency = BillGroup.props.getProperty("Currency");
            currencyList = FileUtils.mergeIntoArray(currency, currencyList);
        }
        if (currency == null) {
            currency = BillGroup.current.lastUsedCurrency;
        }
        ArrayAdapter<String> codeAdapter = DialogUtils.createArrayAdapter(requireContext(), currencyList);
        binding.cmbCurrency.setAdapter(codeAdapter);
        binding.cmbCurrency.setSelected(false);
        // The position is looked up in the adapter and applied without animation.
        binding.cmbCurrency.setSelection(codeAdapter.getPosition(currency), false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Routes the system back button to confirmExit while this fragment's lifecycle is active.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                confirmExit();
            }
        });
    }

    /**
     * Builds all state from BillGroup: with BillGroup.props set it edits that record, otherwise it
     * starts a new payment from the group's enabled members.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        selectedDate = Calendar.getInstance(getResources().getConfiguration().locale);
        binding = SharedPaymentsBinding.inflate(inflater, container, false);

        binding.breadcrumb.setText(getString(R.string.TxtBreadcrumb2, BillGroup.current.folderName, getString(R.string.LblProportional)));
        binding.cmbCurrency.setOnItemSelectedListener(this);

        // Name suggestions: the record's name first, then the group's transaction names up to the
        // first null entry.
        ArrayList<String> names = new ArrayList<>(65);
        if (BillGroup.props != null) {
            String s = BillGroup.props.getProperty("Name");
            if (s != null) {
                names.add(s);
                binding.txtPaymentName.append(s);
            }
        }
        for (String item : BillGroup.current.transactionNames) {
            if (item == null) {
                break;
            }
            names.add(item);
        }
        binding.txtPaymentName.setAdapter(DialogUtils.createListAdapter(requireContext(), names));
        // A new payment starts with an empty name.
        if (BillGroup.props == null) {
            binding.txtPaymentName.setText("");
        }
        // The watcher is added after the name is prefilled, so the prefill does not re-evaluate
        // Save.
        binding.txtPaymentName.addTextChangedListener(this);

        if (BillGroup.props != null) { // edit
            String s = BillGroup.props.getProperty("Date");
            if (s != null) {
                try {
                    // An unparsable date keeps the current date that selectedDate was created
                    // with.
                    selectedDate.setTime(LedgerFiles.DATE_FORMAT.parse(s));
                } catch (ParseException ignore) {
                    // invalid date is replaced with the current date
                }
            }
        }

        payers = new ArrayList<>(8);

        if (BillGroup.props != null) {
            // copy payer data from the BillGroup.props dictionary

            for (int i = 0; i < 64; i += 1) {
                String s = BillGroup.props.getProperty("Payer" + i);
                if (s == null) {
                    break;
                }
                String[] items = s.split(";");
                String[] target = Arrays.copyOf(items, 5);

                Object[] payer = new Object[5];
                for (int j = 0; j < target.length; j += 1) {
                    payer[j] = target[j];
                    if (payer[j] == null) {
                        payer[j] = "";
                    }
                }
                // Boolean.valueOf yields true only for "true", ignoring case, so a missing or
                // empty flag means not participating.
                payer[4] = Boolean.valueOf(target[4]); // participant
                payers.add(payer);
            }

            // Any non-empty Favorite value counts as favorite.
            String s = BillGroup.props.getProperty("Favorite", "");
            isFavorite = !s.isEmpty();

            // An independent-payment record is turned into an equal split: every row becomes a
            // participant with factor 1.
            if (BillGroup.props.getProperty("Type", "").equals("IndependentPayment")) {
                for (Object[] payer : payers) {
                    payer[1] = "1"; // factor
                    payer[4] = true; // participant
                }
            }
        } else {
            // form the list of payers from members selected by default

            for (Member member : BillGroup.current.members) {
                if (member.enabled) {
                    Object[] payer = new Object[5];
                    payer[0] = member.name;
                    payer[1] = member.share;
                    payer[2] = ""; // paid
                    payer[3] = ""; // deduct
                    payer[4] = true; // participant
                    payers.add(payer);
                }
            }

            isFavorite = false;
        }

        hasValidTotals = updateTotals();
        // Save starts disabled whatever updateTotals returned, so an untouched form cannot be
        // saved until a later change enables it.
        binding.btnSave.setEnabled(false);

        // Show list of payers

        payerAdapter = new PayerListAdapter();
        // Handlers are wired only after payers and the totals are ready, since every handler reads
        // them.
        binding.listMembers.setAdapter(payerAdapter);
        binding.listMembers.setOnItemClickListener(this);
        binding.btnBack.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);
        binding.btnDate.setOnClickListener(this);
        binding.btnQuickIn.setOnClickListener(this);
        binding.btnMenu.setOnClickListener(this);
        return binding.getRoot();
    }

}
