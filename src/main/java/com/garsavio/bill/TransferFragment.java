/*
 * Records a money transfer between two members of BillGroup.current, or re-saves one described by
 * BillGroup.props. When props is set, its Date, Payer, Recipient, Comment, Sum and Currency values
 * prefill the form, and its FilePath names the old record file. refreshSum runs on changes to the
 * sum field, the spinners and the date. It enables Save only for a non-empty sum with two
 * different members, and shows the parsed total. Saving writes a new record through
 * LedgerFiles.saveTransfer and only then deletes the old file, so an edit replaces the record
 * rather than changing it in place.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import app.bill.binding.TransferMoneyBinding;
import parser.AmountParser;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

public final class TransferFragment
        extends Fragment
        implements View.OnClickListener, TextWatcher,
                   AdapterView.OnItemSelectedListener,
                   PopupMenu.OnMenuItemClickListener,
                   MaterialPickerOnPositiveButtonClickListener<Long> {

    /**
     * Turns the typed sum into a number. save and refreshSum both catch IllegalArgumentException
     * for text it rejects.
     */
    private final AmountParser amountParser = new AmountParser();

    private TransferMoneyBinding binding = null;

    /**
     * The transfer's date: created in onCreateView, changed by the date picker, and passed to
     * saveTransfer.
     */
    private Calendar selectedDate;

    public TransferFragment() {}

    @Override
    public void onAttach(Context context) {
        // Routes the back key to confirmExit for as long as this fragment's lifecycle lasts.
        super.onAttach(context);
        // Handle the back button
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                // Process back button events
                confirmExit();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getInstance with a locale uses the default time zone, so the date is held in local time.
        // It starts at the current moment.
        selectedDate = Calendar.getInstance(getResources().getConfiguration().locale);
        binding = TransferMoneyBinding.inflate(inflater, container, false);

        binding.breadcrumb.setText(getString(R.string.TxtBreadcrumb2, BillGroup.current.folderName, getString(R.string.LblTransfer)));

        // Save transfer button
        binding.btnSave.setEnabled(false);
        binding.btnBack.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);
        binding.btnMenu.setOnClickListener(this);
        binding.btnDate.setOnClickListener(this);
        binding.currencySpinner.setOnItemSelectedListener(this);
        // Initialize UI from properties
        String[] memberNames = BillGroup.current.getEnabledMemberNames();
        String payer = null;
        String recipient = null;
        Properties props = BillGroup.props;
        if (props != null) {
            try {
                String dateString = props.getProperty("Date", "");
                // An empty or unreadable Date throws ParseException, which leaves selectedDate at
                // the current time.
                selectedDate.setTime(LedgerFiles.DATE_FORMAT.parse(dateString));
            } catch (ParseException ignore) {
            }
            payer = props.getProperty("Payer");
            // Merging keeps the saved payer selectable even when it is not among the enabled
            // members. A name that differs only in case is not added twice.
            memberNames = FileUtils.mergeIntoArray(payer, memberNames);
            recipient = props.getProperty("Recipient");
            memberNames = FileUtils.mergeIntoArray(recipient, memberNames);
            binding.commentText.setText(props.getProperty("Comment", ""));
        }
        // One adapter feeds both spinners, so picking the same entry in each yields the same
        // String object. refreshSum compares the two by reference.
        ArrayAdapter memberAdapter = DialogUtils.createArrayAdapter(requireContext(), memberNames);
        binding.payerSpinner.setAdapter(memberAdapter);
        binding.payerSpinner.setSelected(false);
        // getPosition returns -1 when payer is null or not in the list.
        binding.payerSpinner.setSelection(memberAdapter.getPosition(payer), false);
        binding.payerSpinner.setOnItemSelectedListener(this);
        binding.recipientSpinner.setAdapter(memberAdapter);
        binding.recipientSpinner.setSelected(false);
        binding.recipientSpinner.setSelection(memberAdapter.getPosition(recipient), false);
        binding.recipientSpinner.setOnItemSelectedListener(this);
        // Save is disabled again here. The prefilled sum is set before the text watcher is added,
        // so only a later text change or spinner selection can enable it.
        binding.btnSave.setEnabled(false);
        String sum = null;
        if (props != null) {
            sum = props.getProperty("Sum");
            binding.sumText.setText(sum);
        }
        binding.sumText.addTextChangedListener(this);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        // The currency list is rebuilt on every resume, so it reflects the group's currencies
        // whenever the screen comes back, for example from the new-currency screen.
        super.onResume();

        // Initialize UI from a list of currencies
        String[] currencies = BillGroup.current.getCurrencyCodes();
        String currency = null;
        Properties props = BillGroup.props;
        if (props != null) {
            currency = props.getProperty("Currency");
            currencies = FileUtils.mergeIntoArray(currency, currencies);
        }
        // A stored record's currency takes precedence; otherwise the group's last used currency is
        // preselected.
        if (currency == null) {
            currency = BillGroup.current.lastUsedCurrency;
        }
        ArrayAdapter currencyAdapter = DialogUtils.createArrayAdapter(requireContext(), currencies);
        binding.currencySpinner.setAdapter(currencyAdapter);
        binding.currencySpinner.setSelected(false);
        binding.currencySpinner.setSelection(currencyAdapter.getPosition(currency), false);
    }

    private void confirmExit() {
        String transfer = binding.sumText.getText().toString();
        // Leaves directly when Save is disabled or the sum is empty; otherwise it asks first. The
        // OK choice saves this untrimmed text, whereas the Save button trims it.
        if (!binding.btnSave.isEnabled() || transfer.isEmpty()) {
            navigateBack();
        } else {
            // Show confirmation dialog
            new AlertDialog.Builder(requireContext())
                .setTitle(R.string.TitleExitConfirm)
                .setMessage(R.string.MsgIsSave)
                .setPositiveButton(R.string.BtnOk,
                        (di, i) -> saveAndExit(transfer, di, i))
                .setNegativeButton(R.string.BtnNo,
                        (di, i) -> exitWithoutSaving(di, i))
                .setNeutralButton(R.string.BtnCancel, null) // No special action on cancel
                .show();
        }
    }

    private void navigateBack() {
        ((MainActivity) requireActivity()).popBackStack();
    }

    private void saveAndExit(String transfer,
                             @SuppressWarnings("unused") DialogInterface unused0,
                             @SuppressWarnings("unused") int unused1) {
        save(transfer);
    }

    private void exitWithoutSaving(@SuppressWarnings("unused") DialogInterface unused0,
                                   @SuppressWarnings("unused") int unused1) {
        navigateBack();
    }

    static TransferFragment newInstance() {
        return new TransferFragment();
    }

    /**
     * An empty value does nothing, not even leave the screen. A negative or unparsable sum turns
     * red and the screen stays open. Zero is accepted, since only signum < 0 is refused.
     */
    private void save(String value) {
        if (!value.isEmpty()) {
            try {
                if (amountParser.parse(value).signum() < 0) {
                    // Highlight incorrect value
                    binding.sumText.setTextColor(Color.RED);
                    return;
                }
            } catch (IllegalArgumentException ignore) { // Invalid amount
                // Highlight incorrect value
                binding.sumText.setTextColor(Color.RED);
                return;
            }
            // Valid amount
            BillGroup.current.lastUsedCurrency = (String) binding.currencySpinner.getSelectedItem();
            BillGroup.current.save(AppDirs.dataDir);
            // Create new file
            if (!LedgerFiles.saveTransfer(new File(AppDirs.dataDir, BillGroup.current.folderName),
                    /* currency= */ BillGroup.current.lastUsedCurrency,
                    /* date= */ selectedDate.getTime(),
                    /* amount= */ value,
                    /* payer= */ (String) binding.payerSpinner.getSelectedItem(),
                    /* recipient= */ (String) binding.recipientSpinner.getSelectedItem(),
                    /* comment= */ binding.commentText.getText().toString())) {
                // Could not create a new transfer
                showSaveError();
                return;
            }
            // The old record is deleted only after the new one was written, so a failed write
            // leaves the old record untouched. If the delete fails, both files stay on disk, an
            // error is shown and the screen remains.
            Properties properties = BillGroup.props;
            if (properties != null) {
                String path = properties.getProperty("FilePath");
                if (path != null) {
                    // Delete old file
                    if (!new File(path).delete()) {
                        // Could not delete old file
                        showDeleteError();
                        return;
                    }
                }
            }
            // Return to the previous screen
            navigateBack();
        }
    }

    private void showDeleteError() {
        // Show a message about the error
        Context context = requireContext();
        new AlertDialog.Builder(context)
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(R.string.TitleError)
            .setMessage(R.string.MsgDeleteError)
            .setPositiveButton(R.string.BtnOk, null)
            .show();
    }

    private void showSaveError() {
        // Show a message about the error
        Context context = requireContext();
        new AlertDialog.Builder(context)
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(R.string.TitleError)
            .setMessage(R.string.MsgSaveError)
            .setPositiveButton(R.string.BtnOk, null)
            .show();
    }

    /**
     * Recomputes Save and the sum label from the current form. Each & evaluates all its operands.
     * sender != receiver compares references, which works because both spinners share one adapter.
     * For example, payer Ann and recipient Ann leave Save disabled.
     */
    private void refreshSum() {
        Object sender = binding.payerSpinner.getSelectedItem();
        Object receiver = binding.recipientSpinner.getSelectedItem();
        String value = binding.sumText.getText().toString();
        binding.btnSave.setEnabled(!value.isEmpty() & (sender != null) & (receiver != null) & (sender != receiver));
        String title = getString(R.string.LblSum) + ": ";
        try {
            // An empty field shows the formatted zero rather than an error; text the parser
            // rejects shows the error label instead.
            title += LedgerFiles.formatAmount(amountParser.parse(value.isEmpty() ? "0" : value));
        } catch (IllegalArgumentException ignore) { // Invalid amount
            title += getString(R.string.LblError);
        }
        binding.sumLabel.setText(title);
    }

    public final void afterTextChanged(Editable editable) {
        refreshSum();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    public final void onClick(View view) {
        int vid = view.getId();
        switch (vid) {
            case R.id.btn_back:
                confirmExit();
                break;
            case R.id.btn_save:
                // Trims the sum before it is validated.
                save(binding.sumText.getText().toString().trim());
                break;
            case R.id.btn_menu:
                // Show pop up menu
                PopupMenu popupMenu = new PopupMenu(requireContext(), view);
                popupMenu.inflate(R.menu.transfer_money_menu);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            case R.id.btn_date:
                // Show Date Picker
                long selection = selectedDate.getTimeInMillis();
                selection += selectedDate.getTimeZone().getOffset(selection);
                MaterialDatePicker<Long> picker =
                        MaterialDatePicker.Builder.datePicker().setSelection(selection).build();
                picker.addOnPositiveButtonClickListener(this);
                // The picker's toString serves as its fragment tag.
                picker.show(getParentFragmentManager(), picker.toString());
                break;
        }
    }

    public final void onDateChanged(Long selection) {
        // The picker's value is midnight UTC of the picked day, so its day is read in UTC and
        // compared by year, month and day with selectedDate's. Only a different day replaces the
        // stored date.
        Calendar selected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        selected.setTimeInMillis(selection);
        if ((selected.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR)) |
            (selected.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)) |
            (selected.get(Calendar.DAY_OF_MONTH) != selectedDate.get(Calendar.DAY_OF_MONTH))) {
            // The picked day is set in selectedDate's own zone, so the record keeps that day
            // west of UTC too.
            selectedDate.set(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                    selected.get(Calendar.DAY_OF_MONTH));
            // A changed date refreshes Save and the sum label.
            refreshSum();
        }
    }

    @Override
    public void onPositiveButtonClick(Long selection) {
        // The picker passes the chosen day as milliseconds to onDateChanged.
        onDateChanged(selection);
    }

    // Spinner selection: currency, payer or recipient
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A currency selection equal to the stored record's currency skips the refresh. When props
        // is null, equals(null) is false, so the refresh always runs. Payer and recipient changes
        // always refresh.
        if (binding.currencySpinner == parent) {
            // Currency selected
            // Check if it is the current currency
            String currentCurrency = null;
            Properties properties = BillGroup.props;
            if (properties != null) {
                currentCurrency = properties.getProperty("Currency");
            }
            if (!binding.currencySpinner.getSelectedItem().equals(currentCurrency)) {
                refreshSum();
            }
        } else {
            refreshSum();
        }
    }

    public final void onNothingSelected(AdapterView<?> parent) {}

    // Popup menu
    public final boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the item as handled; any other id returns false.
        switch (item.getItemId()) {
        case R.id.btn_new_currency:
            ((MainActivity) requireActivity()).showNewCurrencyFragment(true);
            return true;
        case R.id.btn_help: // Show help
            DialogUtils.showHelpDialog(requireContext(), "transfer");
            return true;
        default:
            return false;
        }
    }

}
