/*
 * Screen for editing the group held in BillGroup.current: a name field, a list of three summary
 * rows for members, families and currencies, and back, save, delete and help buttons. Tapping a
 * row asks MainActivity to show the matching editor. The rows are rebuilt in onResume, so changes
 * made in those editors show on return. Editing the name marks the group modified, and leaving by
 * the back button or system back then asks whether to save, discard or stay. Saving renames or
 * creates the group's folder and writes it, while deleting removes the folder and clears the
 * current group.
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
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.bill.binding.EditGroupBinding;
import app.bill.binding.TwoLineItemBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public final class GroupFragment
extends Fragment
implements View.OnClickListener,
TextWatcher,
AdapterView.OnItemClickListener {

  /**
   * Always three rows, rebuilt by refreshRows and read by the adapter.
   */
  private final ArrayList<ListRow> rows = new ArrayList<>(3);
  private EditGroupBinding binding = null;
  private GroupListAdapter groupListAdapter;
  /**
   * The object that BillGroup.current held when the view was created, so changes made to it by
   * other screens appear here.
   */
  private BillGroup group = null;

  /**
   * With unsaved changes it offers Ok to save and leave, No to discard and leave, and Cancel to
   * stay; otherwise it leaves at once.
   */
  private void confirmExit() {
    if (group.modified) {
      new AlertDialog.Builder(requireContext()).setIcon(R.mipmap.ic_launcher).setTitle(R.string.TitleExitConfirm).setMessage(R.string.MsgIsSave).setPositiveButton(R.string.BtnOk, this::saveAndLeave).setNegativeButton(R.string.BtnNo, this::discardAndLeave).setNeutralButton(R.string.BtnCancel, null).show();
    } else {
      goBack();
    }
  }

  private void goBack() {
    ((MainActivity) requireActivity()).popBackStack();
  }

  /**
   * Each summary puts a leading comma and space before every name, then drops the first two
   * characters: members a and b give ", a, b" and then "a, b". An empty list stays empty. Each
   * row's id is its label resource, which onItemClick uses to choose the screen.
   */
  private void refreshRows() {
    StringBuilder builder = new StringBuilder();
    rows.clear();
    for (Member member : group.members) {
      builder.append(", ").append(member.name);
    }
    rows.add(new ListRow(getString(R.string.LblMembers), builder.length() == 0 ? builder.toString() : builder.substring(2), R.string.LblMembers));
    builder.setLength(0);
    for (Family family : group.families) {
      builder.append(", ").append(family.name);
    }
    rows.add(new ListRow(getString(R.string.LblFamilies), builder.length() == 0 ? builder.toString() : builder.substring(2), R.string.LblFamilies));
    builder.setLength(0);
    for (Currency currency : group.currencies) {
      builder.append(", ").append(currency.code);
    }
    rows.add(new ListRow(getString(R.string.LblCurrencies), builder.length() == 0 ? builder.toString() : builder.substring(2), R.string.LblCurrencies));
    groupListAdapter.notifyDataSetChanged();
  }

  private void saveAndLeave(DialogInterface dialogInterface, int n) {
    saveGroup();
    // A save that failed has shown its message and left the group modified: the screen stays.
    if (!group.modified) goBack();
  }

  private void discardAndLeave(DialogInterface dialogInterface, int n) {
    // Only clears the flag; edits already applied to the in-memory group are not undone.
    group.modified = false;
    goBack();
  }

  private void deleteGroupConfirmed(DialogInterface dialogInterface, int n) {
    // Deletes the group's whole folder and clears the current group, so it is not shown again.
    FileUtils.deleteRecursively(new File(AppDirs.dataDir, group.folderName));
    BillGroup.current = null;
    goBack();
  }

  static GroupFragment newInstance() {
    return new GroupFragment();
  }

  /**
   * The trimmed name field becomes the folder name. A changed name must form a valid path and must
   * not name an existing folder. A group that already has a folder is renamed on disk first. A new
   * group with an empty folderName just takes the name, and save creates the folder.
   */
  private void saveGroup() {
    String newName = binding.groupName.getText().toString().trim();
    if (newName.isEmpty()) {
      Toast.makeText(requireContext(), R.string.MsgEmptyGroupName, Toast.LENGTH_LONG).show();
      return;
    }
    if (!group.folderName.equals(newName)) {
      File file = new File(AppDirs.dataDir, newName);
      if (!FileUtils.isValidPath(file)) {
        // The red text marks the name as the cause of the refusal.
        binding.groupName.setTextColor(Color.RED);
        Toast.makeText(requireContext(), R.string.MsgIllegalGroupName, Toast.LENGTH_LONG).show();
        return;
      }
      // Refuses to reuse another group's folder.
      if (file.exists()) {
        Toast.makeText(requireContext(), R.string.MsgDirExists, Toast.LENGTH_LONG).show();
        return;
      }
      if (!group.folderName.isEmpty() && !group.renameFolder(file)) {
        showSaveError();
        return;
      }
      // Needed for a new group, where renameFolder is not called; after a rename the field already
      // holds this value.
      group.folderName = newName;
    }
    // The group is made current before writing, so it stays current even when the save fails.
    BillGroup.current = group;
    if (group.save(AppDirs.dataDir)) {
      group.modified = false;
      // A saved group has a folder, so delete becomes available.
      binding.btnDelete.setEnabled(true);
      return;
    }
    showSaveError();
  }

  private void showSaveError() {
    new AlertDialog.Builder(requireContext()).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.TitleError).setMessage(R.string.MsgSaveError).setPositiveButton(R.string.BtnOk, null).show();
  }

  @Override
  public final void onResume() {
    super.onResume();
    refreshRows();
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // Registered with this fragment as owner, so the callback is active only while the fragment
    // is, and system back goes through the same confirmation as the back button.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true){

      @Override
      public final void handleOnBackPressed() {
        GroupFragment.this.confirmExit();
      }
    });
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    group = BillGroup.current;
    binding = EditGroupBinding.inflate(layoutInflater, viewGroup, false);
    // An existing group shows its folder name; a new group gets a default name below.
    binding.groupName.append(group.folderName);
    if (group.folderName.isEmpty()) {
      // A new group gets a default name like "<new group>-<year>", selected for easy replacement.
      binding.groupName.setText(String.format("%s-%s", getString(R.string.TxtNewGroup), Calendar.getInstance().get(Calendar.YEAR)));
      binding.groupName.setSelectAllOnFocus(true);
    }
    // Added after the initial text is set, so filling the field does not mark the group modified.
    binding.groupName.addTextChangedListener(this);
    groupListAdapter = new GroupListAdapter();
    binding.groupInfo.setAdapter(groupListAdapter);
    binding.groupInfo.setOnItemClickListener(this);
    // Save starts enabled only when changes are pending, and delete only when the group already
    // has a folder.
    binding.btnSave.setEnabled(group.modified);
    binding.btnDelete.setEnabled(!group.folderName.isEmpty());
    binding.btnBack.setOnClickListener(this);
    binding.btnSave.setOnClickListener(this);
    binding.btnDelete.setOnClickListener(this);
    binding.btnHelp.setOnClickListener(this);
    return binding.getRoot();
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    // Any change to the name field counts as a modification, even one that restores the old text.
    group.modified = true;
    binding.btnSave.setEnabled(true);
  }

  @Override
  public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
  }

  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
      default: {
        break;
      }
      case R.id.btn_del: {
        // A group that was never saved has no folder to delete.
        if (group.folderName.isEmpty()) break;
        new AlertDialog.Builder(requireContext()).setTitle(R.string.TitleDeleteConfirm).setMessage(R.string.MsgConfirmDelete).setPositiveButton(R.string.BtnYes, this::deleteGroupConfirmed).setNegativeButton(R.string.BtnNo, null).show();
        break;
      }
      case R.id.btn_help: {
        DialogUtils.showHelpDialog(requireContext(), "group");
        break;
      }
      case R.id.btn_back: {
        this.confirmExit();
        break;
      }
      case R.id.btn_save: {
        this.saveGroup();
      }
    }
  }

  @Override
  public final void onItemClick(AdapterView adapterView, View view, int n, long l) {
    // Rows carry their label resource as view id.
    switch (view.getId()) {
      default: {
        break;
      }
      case R.string.LblMembers: {
        ((MainActivity)this.requireActivity()).showMembersFragment();
        break;
      }
      case R.string.LblFamilies: {
        ((MainActivity)this.requireActivity()).showFamiliesFragment();
        break;
      }
      case R.string.LblCurrencies: {
        ((MainActivity) requireActivity()).showCurrenciesFragment();
      }
    }
  }

  @Override
  public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
  }

  private final class GroupListAdapter
  extends BaseAdapter {

    @Override
    public final int getCount() {
      return rows.size();
    }

    @Override
    public final Object getItem(int n) {
      return rows.get(n);
    }

    @Override
    public final long getItemId(int n) {
      return n;
    }

    /**
     * Reuses the binding kept in a recycled view's tag. The root id is set on every call, so a
     * recycled view carries the id of the row it now shows.
     */
    @Override
    public final View getView(int n, View view, ViewGroup viewGroup) {
      TwoLineItemBinding twoLineItemBinding;
      ListRow listRow = rows.get(n);
      if (view == null) {
        twoLineItemBinding = TwoLineItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        twoLineItemBinding.getRoot().setTag(twoLineItemBinding);
      } else {
        twoLineItemBinding = (TwoLineItemBinding)view.getTag();
      }
      twoLineItemBinding.topText.setText(listRow.title);
      twoLineItemBinding.bottomText.setText(listRow.value);
      twoLineItemBinding.getRoot().setId(listRow.id);
      return twoLineItemBinding.getRoot();
    }
  }

  /**
   * One summary row: the title and value texts, and id, the label's string resource, which becomes
   * the view id.
   */
  private static final class ListRow {

    private final String title;
    private final String value;
    private final int id;

    private ListRow(String title, String value, int id) {
      this.title = title;
      this.value = value;
      this.id = id;
    }
  }

}
