/*
 * Adds a member to BillGroup.current or edits one, depending on the name passed to newInstance.
 * onCreateView looks that name up and, when a member is found, fills in the name, family and share
 * fields. Text watchers and the family spinner keep Save enabled only while both the name and
 * factor fields hold text. Saving checks the factor, the name and uniqueness, then adds or updates
 * the member and pops the back stack. Both the Back button and the system back key go through
 * confirmExit, which offers to save entered input first.
 */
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.bill.binding.NewMemberBinding;

import java.util.ArrayList;

public final class MemberFragment
        extends Fragment
        implements View.OnClickListener, TextWatcher,
                   AdapterView.OnItemSelectedListener {

    /**
     * The member being edited, or null when the screen creates a new one; saveMember branches on
     * it.
     */
    private Member member = null;

    /**
     * Set in onCreateView and used by every handler afterwards.
     */
    private NewMemberBinding binding = null;

    public MemberFragment() {}

    @Override
    public void onAttach(Context context) {
        // The callback is tied to this fragment's lifecycle, so it is removed when the fragment is
        // destroyed. While it is enabled, it takes the back press instead of the activity.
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
        String name = null;
        if (getArguments() != null) {
            name = getArguments().getString("name");
        }
        // The lookup decides the mode: a found member means editing, null means creating.
        member = BillGroup.current.findMember(name);
        binding = NewMemberBinding.inflate(inflater, container, false);

        binding.breadcrumb.setText(getString(R.string.TxtBreadcrumb2, BillGroup.current.folderName,
                member == null? getString(R.string.LblNewMember) : getString(R.string.LblEditMember)));

        // Initialize UI
        ArrayList<Object> familyList = new ArrayList<>(BillGroup.current.families.length + 1);
        // Position 0 is the "Alone" label, so families occupy positions 1 to families.length.
        // saveMember treats position 0 as no family.
        familyList.add(getString(R.string.LblAlone));
        for (int i = 0; i < BillGroup.current.families.length; i++) {
            familyList.add(BillGroup.current.families[i]);
        }
        ArrayAdapter familyAdapter = DialogUtils.createListAdapter(requireContext(), familyList);
        binding.familySpinner.setAdapter(familyAdapter);
        if (member != null) {
            binding.nameText.setText(name);
            if (member.family != null) {
                binding.familySpinner.setSelected(false);
                // getPosition matches the Family objects in the list by equals; false skips the
                // selection animation.
                binding.familySpinner.setSelection(familyAdapter.getPosition(member.family), false);
            }
            // Registered only in edit mode and only after the initial selection, so a later family
            // change re-evaluates Save.
            binding.familySpinner.setOnItemSelectedListener(this);
            binding.factorText.setText(member.share);
        }
        binding.nameText.addTextChangedListener(this);
        binding.factorText.addTextChangedListener(this);
        // Save starts disabled even when editing, because the fields were filled before the
        // watchers were added; the first edit enables it.
        binding.btnSave.setEnabled(false);
        binding.btnSave.setOnClickListener(this);
        binding.btnBack.setOnClickListener(this);
        binding.btnHelp.setOnClickListener(this);
        binding.btnAddFamily.setOnClickListener(this);
        return binding.getRoot();
    }

    private void confirmExit() {
        // Only the trimmed name decides. A blank name leaves at once, and any other name asks
        // whether to save. The factor field is not consulted here.
        String memberName = binding.nameText.getText().toString().trim();
        if (memberName.isEmpty()) {
            navigateBack();
        } else {
            // Show confirmation dialog
            new AlertDialog.Builder(requireContext())
                .setTitle(R.string.TitleExitConfirm)
                .setMessage(R.string.MsgIsSave)
                .setPositiveButton(R.string.BtnOk,
                        (di, i) -> saveAndExit(memberName, di, i))
                .setNegativeButton(R.string.BtnNo,
                        (di, i) -> exitWithoutSaving(di, i))
                .setNeutralButton(R.string.BtnCancel, null) // No special action on cancel
                .show();
        }
    }

    private void navigateBack() {
        ((MainActivity) requireActivity()).popBackStack();
    }

    /**
     * The dialog and button index from the click are not needed. saveMember navigates on success,
     * and on failure the screen stays open with the error shown.
     */
    private void saveAndExit(String memberName,
                             @SuppressWarnings("unused") DialogInterface unused0,
                             @SuppressWarnings("unused") int unused1) {
        saveMember(memberName);
    }

    private void exitWithoutSaving(@SuppressWarnings("unused") DialogInterface unused0,
                                   @SuppressWarnings("unused") int unused1) {
        navigateBack();
    }

    /**
     * The name travels in the arguments bundle under "name", so it survives fragment recreation
     * and is read back in onCreateView.
     */
    static MemberFragment newInstance(String memberName) {
        Bundle bundle = new Bundle();
        bundle.putString("name", memberName);
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The checks run in order: factor range, non-empty name, AppDirs.isValidName, then add or
     * update. A failed name check shows a toast and keeps the screen open; success pops the
     * screen.
     */
    private void saveMember(String name) {
        try {
            String factor = binding.factorText.getText().toString().trim();
            // The factor must parse as a double strictly between 0 and 100, as BillGroup.load
            // requires. Empty text throws NumberFormatException, and NaN fails the comparison, so
            // both end up as an invalid factor. The trimmed text, not the parsed number, is what
            // gets stored.
            double factorValue = Double.parseDouble(factor);
            if (factorValue > 0 && factorValue < 100) {
                // A name that is blank after trimming skips saving but still returns to the
                // previous screen.
                if (!name.isEmpty()) {
                    Family family = null;
                    // Position 0 is the "Alone" entry added in onCreateView, so it maps to a null
                    // family.
                    if (binding.familySpinner.getSelectedItemPosition() != 0) {
                        // Value is not "Alone"
                        family = (Family) binding.familySpinner.getSelectedItem();
                    }
                    if (!AppDirs.isValidName(name)) { // Illegal name
                        binding.nameText.setTextColor(Color.RED);
                        DialogUtils.showToastResource(requireContext(), R.string.MsgInvalidMemberName);
                        return;
                    }
                    // addMember reports a duplicate by returning true, while updateMember reports
                    // a clash by returning false. Only the update path also turns the name red.
                    if (member == null) {
                        // Add a new member
                        if (BillGroup.current.addMember(name, factor, family, Boolean.TRUE)) {
                            // Member already exists
                            DialogUtils.showToastResource(requireContext(), R.string.MsgMemberExists);
                            return;
                        }
                    } else {
                        // Update existing member
                        if (!BillGroup.current.updateMember(member, name, factor, family)) {
                            // Member already exists
                            binding.nameText.setTextColor(Color.RED);
                            DialogUtils.showToastResource(requireContext(), R.string.MsgMemberExists);
                            return;
                        }
                    }
                }
                // Return to the previous screen
                navigateBack();
                return;
            }
        } catch (NumberFormatException ignore) {
            // Exception means not a valid factor
        }
        // Reached only when the factor is out of range, NaN or unparsable.
        binding.factorText.setTextColor(Color.RED);
        DialogUtils.showToastResource(requireContext(), R.string.MsgInvalidFactor);
    }

    private void updateSaveButton() {
        // The raw, untrimmed text is checked, so a name of only spaces enables Save; saveMember
        // trims it afterwards.
        binding.btnSave.setEnabled(!binding.nameText.getText().toString().isEmpty() &&
                             !binding.factorText.getText().toString().isEmpty());
    }

    public final void afterTextChanged(Editable editable) {
        updateSaveButton();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                confirmExit();
                break;
            case R.id.btn_save:
                // The name is trimmed here, just as in confirmExit.
                saveMember(binding.nameText.getText().toString().trim());
                break;
            case R.id.btn_help:
                DialogUtils.showHelpDialog(requireContext(), "group");
                break;
            case R.id.btn_add_family:
                ((MainActivity) requireActivity()).showNewFamilyFragment();
                break;
        }
    }

    // Family selected
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Re-evaluates Save after a family change.
        updateSaveButton();
    }

    public final void onNothingSelected(AdapterView<?> parent) {}

}
