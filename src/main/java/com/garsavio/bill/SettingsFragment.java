/*
 * Edits the data and backup directories, the maximum difference and the interface language. Fields
 * start from the AppDirs values; Save requires both paths to be existing directories and the
 * maximum difference to parse as a number from 0 up to but not including 100, then writes all
 * three to AppDirs and to the "Bill" shared preferences and goes back. Choosing a language stores
 * it through TheApp and restarts the app through MainActivity. The browse buttons open a
 * directory-only picker whose choice is written into the matching input.
 */
package com.garsavio.bill;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import app.bill.binding.SettingsBinding;

import java.io.File;
import java.util.Locale;

// Fragment to set general preferences.

final public class SettingsFragment extends Fragment implements
    View.OnClickListener, AdapterView.OnItemSelectedListener {

  /**
   * Set in onCreateView; the picker callback and click handler read the inputs through it.
   */
  private SettingsBinding binding;

  private void goBack() {
    ((MainActivity)requireActivity()).popBackStack();
  }

  // Called by file picker when user selects a file

  private void setPathFromPicker(View view, File path) {
    // The button that opened the picker decides the target: the backup browse button fills the
    // backup field, any other the data field.
    final TextView dirInput = view.getId() == R.id.btn_backup_browse ? binding.backupDirInput : binding.dataDirInput;
    dirInput.setText(path.getPath());
  }

  static SettingsFragment newInstance() {
    return new SettingsFragment();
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
    binding = SettingsBinding.inflate(inflater, container, false);

    binding.dataDirInput.setText(AppDirs.dataDir);
    binding.backupDirInput.setText(AppDirs.backupDir);
    binding.maxDiffInput.setText(AppDirs.maxDiff);

    binding.btnBack.setOnClickListener(this);
    binding.btnBackupBrowse.setOnClickListener(this);
    binding.btnDataBrowse.setOnClickListener(this);
    binding.btnSave.setOnClickListener(this);
    binding.btnHelp.setOnClickListener(this);

    final String lang = Locale.getDefault().getLanguage();
    final int pos;
    // Index 0 is English and 1 Russian, the order of the adapter entries; any language other than
    // "ru" selects English.
    switch (lang) {
      case "ru": pos = 1; break;
      case "en":
      default:   pos = 0; break;
    }
    Spinner langSpinner = binding.languageSpinner;
    langSpinner.setAdapter(DialogUtils.createArrayAdapter(requireContext(), new String[]{ getString(R.string.LangEn), getString(R.string.LangRu) }));
    langSpinner.setSelected(false);
    // Selection is set before the listener is attached.
    binding.languageSpinner.setSelection(pos, false);
    langSpinner.setOnItemSelectedListener(this);

    return binding.getRoot();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_backup_browse:
      case R.id.btn_data_browse:
        // The picker starts from the directory stored in AppDirs, not from the text currently
        // typed in the field.
        new FilePickerDialog(requireContext())
          .setStartPath(view.getId() == R.id.btn_backup_browse ? AppDirs.backupDir : AppDirs.dataDir)
          .setDirectoriesOnly(true)
          .setFileIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_file))
          .setDirectoryIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_dir))
          .setOnFileSelectedListener(file -> setPathFromPicker(view, file))
          .show();
        break;

      case R.id.btn_save:
        final TextView invalidInput;
        // The data directory is checked first, so only the first invalid field turns red per tap.
        if (!new File(binding.dataDirInput.getText().toString()).isDirectory()) {
          invalidInput = binding.dataDirInput;
        } else if (!new File(binding.backupDirInput.getText().toString()).isDirectory()) {
          invalidInput = binding.backupDirInput;
        } else {
          // The directories are assigned to AppDirs before the maximum difference is checked.
          AppDirs.dataDir = binding.dataDirInput.getText().toString();
          AppDirs.backupDir = binding.backupDirInput.getText().toString();
          final String maxDiff = binding.maxDiffInput.getText().toString().trim();
          try {
            final double x = Double.parseDouble(maxDiff);
            // Out-of-range values share the parse-error path: "12.5" is kept, "100" and "-1" are
            // rejected like "abc".
            if (x < 0 || x >= 100) throw new NumberFormatException();
            AppDirs.maxDiff = maxDiff;
          } catch (NumberFormatException e) {
            // A rejected value turns the field red and leaves the switch before anything is
            // written to preferences.
            binding.maxDiffInput.setTextColor(Color.RED);
            break;
          }
          final SharedPreferences.Editor pref = requireContext().getSharedPreferences("Bill", Context.MODE_PRIVATE).edit();
          pref.putString("DataDir", AppDirs.dataDir);
          pref.putString("BackupDir", AppDirs.backupDir);
          // The trimmed text is stored, the same string put into AppDirs.maxDiff.
          pref.putString("MaxDiff", maxDiff);
          pref.apply();
          goBack();
          break;
        }
        // Reached only when one of the two directory checks failed.
        invalidInput.setTextColor(Color.RED);
        break;

      case R.id.btn_back:
        goBack();
        break;

      case R.id.btn_help:
        DialogUtils.showHelpDialog(requireContext(), "start");
        break;
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {
    final String lang;
    switch (pos) {
      // Maps back the same way the preselection does: index 1 is Russian, anything else English.
      case 1:  lang = "ru"; break;
      case 0:
      default: lang = "en"; break;
    }
    // The language is stored first so the restarted app can read it.
    TheApp.saveLanguage(requireContext(), lang);
    ((MainActivity)requireActivity()).restartApp();
  }

  @Override
  public void onNothingSelected(AdapterView<?> av) {}
}
