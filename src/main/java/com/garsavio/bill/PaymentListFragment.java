/*
 * Shows the payments of BillGroup.current grouped by date in an expandable list and opens a
 * payment's edit screen when it is tapped. onCreateView resets the filters and builds the spinner
 * and adapter. onResume, spinner changes and the search dialog each call loadPayments, which reads
 * the records on a worker thread using the current filter fields and hands the grouped map to the
 * adapter on the UI thread. The adapter sees groupedPayments only through its own key list, which
 * refreshGroups fills. Before an edit screen opens, the list state goes into the arguments so the
 * next restoring load returns to it.
 */
package com.garsavio.bill;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import app.bill.binding.FindOptionsBinding;
import app.bill.binding.PaymentListBinding;
import app.bill.binding.PaymentListGroupItemBinding;
import app.bill.binding.TwoLineItemBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.TimeZone;

/**
 * List and optionally modify all payments of the current group.
 */
public final class PaymentListFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    /**
     * Set in onCreateView; the loading thread also reads the spinner selection through it.
     */
    private PaymentListBinding binding = null;
    private PaymentsAdapter adapter;

    private SimpleDateFormat dateFormat;

    /**
     * Payments keyed by date; its key order becomes the group order. Replaced on the UI thread
     * after each load and read by the adapter.
     */
    private LinkedHashMap<Date, ArrayList<ExpenseEntry>> groupedPayments;

    /**
     * True only when the search text is empty and neither date box is checked; passed to
     * LedgerFiles.groupRecordsByDate with the other filters.
     */
    private boolean unfiltered = true;
    /**
     * An empty string here and in typeFilter means any currency or any type; the search dialog
     * writes "" for its first option.
     */
    private String currencyFilter = "";
    private String typeFilter = "";
    private String textFilter = "";
    /**
     * Set only by the last option of the search dialog's payment spinner, in place of a type
     * filter.
     */
    private boolean favoritesOnly = false;
    private final int initialValue = 0;

    /**
     * Saving runs on a background thread while the screen goes back at once, so closing does
     * not wait for the save to finish.
     */
    private void saveAndClose() {
        new Thread("save") {
            @Override
            public void run() {
                // Writes BillGroup.current under AppDirs.dataDir on this thread, while the back
                // stack is popped on the calling thread.
                BillGroup.current.save(AppDirs.dataDir);
            }
        }.start();

        var mainActivity = (MainActivity) requireActivity();
        mainActivity.popBackStack();
    }

    /**
     * Dialog with the search options for payments.
     */
    private final class SearchDialog extends AlertDialog
            implements View.OnClickListener, TextView.OnEditorActionListener, MaterialPickerOnPositiveButtonClickListener<Long> {

        private final FindOptionsBinding binding;
        /**
         * Both start at the current time and are narrowed to the oldest and newest groups shown,
         * when there are any.
         */
        private final Calendar dateFrom, dateTo;

        /**
         * Records which button opened the date picker, since one listener receives both results.
         */
        private boolean pickingTo = false;

        private SearchDialog(Context context, BillGroup current) {
            super(context);
            this.setTitle(R.string.TitleFind);

            dateFrom = Calendar.getInstance();
            // This adapter is the fragment's PaymentsAdapter; the local of the same name declared
            // further down is an ArrayAdapter for the spinners.
            int count = adapter.getGroupCount();
            if (count > 0) {
                // The dates in the data model are ordered descending.
                dateFrom.setTime(adapter.getGroup(count - 1));
            }
            dateTo = Calendar.getInstance();

            // Group 0 holds the newest date; with no groups both ends keep the current time.
            if (adapter.getGroupCount() > 0) {
                Date dateTo = adapter.getGroup(0);
                this.dateTo.setTime(dateTo);
            }

            binding = FindOptionsBinding.inflate(getLayoutInflater());

            // Lets the keyboard's search action press OK.
            binding.paymentName.setOnEditorActionListener(this);

            binding.dateFromText.setText(dateFormat.format(this.dateFrom.getTime()));
            binding.dateToText.setText(dateFormat.format(this.dateTo.getTime()));
            
            var currencyCodes = current.getCurrencyCodes();
            var codes = new String[currencyCodes.length + 1];
            // Shifts the codes one place right so position 0 can hold the "any" label; codes [A,
            // B] become [any, A, B], and the OK handler treats position 0 as no currency filter.
            System.arraycopy(currencyCodes, 0, codes, 1, currencyCodes.length);
            codes[0] = PaymentListFragment.this.getString(R.string.LblCurrencyAny);
            var adapter = DialogUtils.createArrayAdapter(context, codes);
            binding.currency.setAdapter(adapter);

            // The order of these options must match the positions 1 to 4 that the OK handler maps
            // to type filters and favorites.
            String[] options = {PaymentListFragment.this.getString(R.string.LblPaymentAny),
                PaymentListFragment.this.getString(R.string.LblProportional),
                PaymentListFragment.this.getString(R.string.LblIndependent),
                PaymentListFragment.this.getString(R.string.LblTransfer),
                PaymentListFragment.this.getString(R.string.LblFavorites)};

            adapter = DialogUtils.createArrayAdapter(context, options);
            binding.payments.setAdapter(adapter);

            binding.btnDateFrom.setOnClickListener(this);
            binding.btnDateTo.setOnClickListener(this);
            setView(binding.getRoot());
            binding.paymentName.requestFocus();
        }

        @Override
        public void onPositiveButtonClick(Long selection) {
            // Called by the date picker when a day is confirmed.
            setPickedDate(selection);
        }

        public void setPickedDate(Long selection) {
            // The picked day is read in UTC and set in the date's own zone.
            var c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(selection);
            final CompoundButton check;
            // Only year, month and day are copied, so the time of day already in the calendar is
            // kept.
            if (pickingTo) {
                dateTo.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                var sDateTo = dateFormat.format(dateTo.getTime());
                binding.dateToText.setText(sDateTo);
                check = binding.chkDateTo;
            } else {
                dateFrom.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                var sDateFrom = dateFormat.format(dateFrom.getTime());
                binding.dateFromText.setText(sDateFrom);
                check = binding.chkDateFrom;
            }
            // Ticking the matching box makes the OK handler count the date range as a filter.
            check.setChecked(true);

        }

        @Override
        public void onClick(View v) {
            Calendar c;
            long selection;
            // Other view ids are ignored.
            switch (v.getId()) {
                case R.id.btn_date_from:
                    pickingTo = false;
                    c = dateFrom;
                    selection = dateFrom.getTimeInMillis();
                    break;
                case R.id.btn_date_to:
                    pickingTo = true;
                    c = dateTo;
                    selection = dateTo.getTimeInMillis();
                    break;
                default:
                    return;
            }
            // Adds the zone offset so the picker, which reads the value in UTC, opens on the same
            // calendar day: local 00:30 on day 5 in a UTC+2 zone is 22:30 UTC on day 4, and adding
            // two hours gives 00:30 UTC on day 5.
            selection += c.getTimeZone().getOffset(selection);
            var picker = MaterialDatePicker.Builder.datePicker()
                    .setSelection(selection)
                    .build();
            picker.addOnPositiveButtonClickListener(this);
            // Shown through the parent fragment manager, tagged with the picker's own string form.
            picker.show(PaymentListFragment.this.getParentFragmentManager(), picker.toString());
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns true to consume the search action after pressing OK; other actions are left
            // to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var btnOk = getButton(BUTTON_POSITIVE);
                btnOk.performClick();
                return true;
            }
            return false;
        }
    }

    /**
     * Payments grouped by date.
     */
    private final class PaymentsAdapter extends BaseExpandableListAdapter {

        /**
         * Snapshot of the map's keys in order, so group positions can be turned into dates;
         * emptied before each load so the list shows nothing while the worker runs.
         */
        private final ArrayList<Date> groupKeys = new ArrayList<>();

        private void clearGroups() {
            groupKeys.clear();
        }

        private void refreshGroups() {
            groupKeys.clear();
            groupKeys.addAll(groupedPayments.keySet());
        }

        @Override
        public ExpenseEntry getChild(int groupPosition, int childPosition) {
            // Maps the group position to its date, then takes the payment at the child position
            // from that date's list.
            var records = groupedPayments.get(groupKeys.get(groupPosition));
            return records.get(childPosition);
        }

        @Override
        public Date getGroup(int groupPosition) {
            return groupKeys.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TwoLineItemBinding childView;
            // A new row stores its binding as the view's tag so recycled rows can reuse it.
            if (convertView == null) {
                var inflater = LayoutInflater.from(parent.getContext());
                childView = TwoLineItemBinding.inflate(inflater, parent, false);
                childView.getRoot().setTag(childView);
            } else {
                childView = (TwoLineItemBinding) convertView.getTag();
            }
            var resources = PaymentListFragment.this.getResources();

            var child = getChild(groupPosition, childPosition);

            childView.topText.setText(child.title);
            // typeKey names a string resource; the subtitle reads as that text, then the amount
            // and currency.
            var resourceID = resources.getIdentifier(child.typeKey, "string", parent.getContext().getPackageName());
            var subtitle = String.format("%s, %s %s", resources.getString(resourceID),
                    child.amount, child.currency);
            childView.bottomText.setText(subtitle);

            return childView.getRoot();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            var key = groupKeys.get(groupPosition);
            // Looks up the date's list through the key snapshot, so it only counts groups present
            // after refreshGroups.
            var records = groupedPayments.get(key);
            return records.size();
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            // The top bit marks a child, the group id goes in the next 31 bits and the child id in
            // the low 32, so no child shares its group's combined id. For example, group 2 and
            // child 5 give 0x8000000200000005.
            return 0x8000000000000000L | (groupId & 0x7FFFFFFF) << 32 | (childId & 0xFFFFFFFFL);
        }

        @Override
        public int getGroupCount() {
            return groupKeys.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are positions, matching getChildId.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final PaymentListGroupItemBinding barView;
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                barView = PaymentListGroupItemBinding.inflate(inflater, parent, false);
                barView.getRoot().setTag(barView);
            } else {
                barView = (PaymentListGroupItemBinding) convertView.getTag();
            }

            var dateGroup = getGroup(groupPosition);
            // Group headers show the date in the fragment's date format.
            barView.textView.setText(dateFormat.format(dateGroup));

            return barView.getRoot();
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which a filter change reorders, so they are not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every payment row is enabled so a tap reaches onChildClick.
            return true;
        }
    }

    /**
     * Creates the fragment.
     *
     * @return a new instance
     */
    static PaymentListFragment newInstance() {
        // An empty Bundle is attached so getArguments is non-null when onChildClick stores the
        // list state and a restoring load reads it.
        final Bundle args = new Bundle();
        var fragment = new PaymentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the groups at once, then reads them on a worker thread. The adapter's data is
     * replaced, expanded and notified on the UI thread.
     */
    private void loadPayments(boolean restoreListState) {
        // The adapter is emptied and redrawn before the worker starts, so stale groups are not
        // shown during the read.
        adapter.clearGroups();
        adapter.notifyDataSetChanged();

        new Thread() {
            // Taken when the thread object is built on the calling thread, so the worker needs no
            // call to requireActivity later.
            private final Activity activity = requireActivity();

            @Override
            public void run() {
                // Names of the members to filter for; null for no filter.
                String[] forWhom;
                switch (binding.infoSpinner.getSelectedItemPosition()) {
                    case 0:
                        forWhom = null; // no filter
                        break;
                    default: {
                        // Selected item is either a family or a member.
                        var families = BillGroup.current.families;
                        // With families [F1, F2], position 2 picks F2 and position 3 is the first
                        // member, whose name is read straight from the spinner item.
                        if (binding.infoSpinner.getSelectedItemPosition() <= families.length) {
                            // Spinner items are:
                            // 0. sum
                            // 1 ..x Families
                            // x+1..n Members
                            //
                            // [1..x] --> [0..x-1] => families index
                            var selectedFamily = families[binding.infoSpinner.getSelectedItemPosition() - 1];
                            // A family is filtered by the names of all of its members.
                            forWhom = new String[selectedFamily.members.length];
                            int memberIndex = 0;
                            for (var m : selectedFamily.members) {
                                forWhom[memberIndex++] = m.name;
                            }
                        } else {
                            // A simple Member (not a family), use
                            // directly the selected item.
                            var whom = (String) binding.infoSpinner.getSelectedItem();
                            forWhom = new String[]{whom};
                        }
                    }
                }
                // Reads the current group's folder with every active filter; the result arrives as
                // a map of dates to payment lists.
                var records = LedgerFiles.groupRecordsByDate(
                        new File(AppDirs.dataDir, BillGroup.current.folderName),
                        unfiltered, BillGroup.current.findFrom, BillGroup.current.findTo,
                        textFilter, currencyFilter, typeFilter, favoritesOnly, forWhom);

                // The shared map and the adapter change only on the UI thread.
                activity.runOnUiThread(() -> {
                    groupedPayments = records;
                    adapter.refreshGroups();
                    if (restoreListState) {
                        // A restoring load expands at most the first three groups, so with five
                        // groups only 0, 1 and 2 open, then reapplies any saved scroll state.
                        int count = Math.min(3, adapter.getGroupCount());
                        for (int i = 0; i < count; i++) {
                            binding.paymentsList.expandGroup(i);
                        }
                        // "List" is written by onChildClick before an edit screen opens.
                        var state = getArguments().getParcelable("List");
                        if (state != null) {
                            binding.paymentsList.onRestoreInstanceState(state);
                        }
                    } else {
                        // A load after a new search expands every group.
                        for (int i = 0, n = adapter.getGroupCount(); i < n; i++) {
                            binding.paymentsList.expandGroup(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                });
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads and restores, so returning from an edit screen shows current data at
        // the earlier position.
        loadPayments(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        var activity = requireActivity();

        // System back saves and leaves like the back button; the callback is tied to this
        // fragment's lifecycle.
        var handler = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                saveAndClose();
            }
        };

        activity.getOnBackPressedDispatcher()
                .addCallback(this, handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Formats group dates as short weekday, day, full month name and year in the default
        // locale.
        dateFormat = new SimpleDateFormat("EE, dd MMMM yyyy");
        // Filters reset whenever the view is created, so an earlier search does not carry over.
        unfiltered = true;
        textFilter = "";
        currencyFilter = "";
        typeFilter = "";
        favoritesOnly = false;
        binding = PaymentListBinding.inflate(inflater, container, false);

        binding.breadcrumb.setText(getString(R.string.TxtBreadcrumb2, BillGroup.current.folderName, getString(R.string.LblViewPayments)));

        // Create the spinner items.
        var infoEntries = new ArrayList<String>();
        // The entry order sum, families, members is what loadPayments relies on when mapping the
        // spinner position.
        infoEntries.add(getString(R.string.LblSum));
        for (var family : BillGroup.current.families) {
            infoEntries.add(family.name);
        }
        for (var member : BillGroup.current.members) {
            infoEntries.add(member.name);
        }
        binding.infoSpinner.setAdapter(DialogUtils.createListAdapter(requireContext(), infoEntries));
        binding.infoSpinner.setSelected(false);
        binding.infoSpinner.setSelection(0, false);
        binding.infoSpinner.setOnItemSelectedListener(this);

        // Created here, before onResume starts the first load that fills it.
        adapter = new PaymentsAdapter();
        binding.paymentsList.setAdapter(adapter);
        binding.paymentsList.setEmptyView(binding.emptyList);
        binding.paymentsList.setOnGroupClickListener(this);
        binding.paymentsList.setOnChildClickListener(this);

        binding.btnBack.setOnClickListener(this);
        binding.btnFind.setOnClickListener(this);
        binding.btnHelp.setOnClickListener(this);
        
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                saveAndClose();
                break;
            case R.id.btn_help:
                DialogUtils.showHelpDialog(requireContext(), "transactions");
                break;
            case R.id.btn_find:
                var context = requireContext();
                final SearchDialog dialog = new SearchDialog(context, BillGroup.current);
                // OK applies the dialog's choices and reloads with every group expanded.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.BtnOk), (d, w) -> {
                    final String filter = dialog.binding.paymentName.getText().toString();

                    // Both dates are stored on the group even when their boxes are unchecked;
                    // unfiltered below records whether any box or text is set.
                    BillGroup.current.findFrom = dialog.dateFrom.getTime();
                    BillGroup.current.findTo = dialog.dateTo.getTime();
                    textFilter = filter;
                    unfiltered = filter.isEmpty()
                            && !dialog.binding.chkDateFrom.isChecked()
                            && !dialog.binding.chkDateTo.isChecked();
                    // Position 0 is the "any" entry, stored as an empty filter.
                    currencyFilter = dialog.binding.currency.getSelectedItemPosition() == 0
                            ? ""
                            : (String) dialog.binding.currency.getSelectedItem();

                    typeFilter = "";
                    favoritesOnly = false;
                    // Positions 1 to 3 pick one payment type and 4 picks favorites; 0 leaves both
                    // filters cleared.
                    switch (dialog.binding.payments.getSelectedItemPosition()) {
                        case 1:
                            typeFilter = "ProportionalPayment";
                            break;
                        case 2:
                            typeFilter = "IndependentPayment";
                            break;
                        case 3:
                            typeFilter = "TransferMoney";
                            break;
                        case 4:
                            favoritesOnly = true;
                            break;
                        default:
                    }
                    loadPayments(false);
                });
                // Cancel has no listener and only dismisses the dialog.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.BtnCancel),
                        (DialogInterface.OnClickListener) null);
                dialog.show();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Any spinner change reloads with the first groups expanded and the saved position
        // restored.
        loadPayments(true);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View itemView, int groupPosition, long id) {
        // Returns false so the list keeps its own expand and collapse handling.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        var adapter = (PaymentsAdapter) parent.getExpandableListAdapter();
        var pay = adapter.getChild(groupPosition, childPosition);

        // Each payment is stored in its own properties file, whose Type entry picks the edit
        // screen.
        Properties props = LedgerFiles.loadProperties(new File(pay.path));
        var ptype = props.getProperty("Type");
        // Without a Type entry the tap does nothing more but is still consumed.
        if (ptype != null) {
            // The loaded properties are stored in BillGroup.props before the matching screen is
            // shown.
            BillGroup.props = props;
            final MainActivity activity;
            switch (ptype) {
                case "TransferMoney":
                    activity = (MainActivity) requireActivity();
                    activity.showTransferFragment();
                    break;
                case "ProportionalPayment":
                    activity = (MainActivity) requireActivity();
                    activity.showSharedPaymentFragment();
                    break;
                case "IndependentPayment":
                    activity = (MainActivity) requireActivity();
                    activity.showIndependentPaymentFragment();
                    break;
                default:
                    // An unknown type only shows an error toast.
                    Toast.makeText(requireContext(), getString(R.string.MsgSaveError), Toast.LENGTH_LONG)
                            .show();
                    break;
            }
            // Saves the list position so the next restoring load can restore it.
            getArguments().putParcelable("List", binding.paymentsList.onSaveInstanceState());
        }
        // Returns true so the list does no further handling of the tap.
        return true;
    }
}
