/*
 * Hosts every screen in a single placeholder container and exposes navigation methods that
 * fragments call on their activity. Each show method replaces the placeholder's content and pushes
 * the transaction on the back stack, so Back returns to the previous screen. At first creation the
 * groups screen is added without a back-stack entry, which makes it the bottom screen. The group
 * menu is then pushed on top when TheApp has already loaded a current group. Resources come from
 * TheApp, so strings follow the language chosen there, and permission and activity results are
 * forwarded to FileUtils.
 */
package com.garsavio.bill;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class MainActivity extends AppCompatActivity {
  final void popBackStackAndShowIndependentPayment() {
    // Pops the current payment screen before adding the new one, so Back from the payment screen
    // returns to the screen below it instead of the payment screen it replaced.
    getSupportFragmentManager().popBackStack();
    // Added to the back stack so Back returns one step, to the screen below.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, IndependentPaymentFragment.newInstance()).addToBackStack(null).commit();
  }

  /**
   * Same pop-then-push as the independent variant, ending on the shared payment screen instead.
   */
  final void popBackStackAndShowSharedPayment() {
    getSupportFragmentManager().popBackStack();
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, SharedPaymentFragment.newInstance()).addToBackStack(null).commit();
  }

  /**
   * makeRestartActivityTask clears the task and starts the launcher activity fresh. Exiting the
   * process then resets all static state, so TheApp.onCreate reloads directories, language and the
   * current group. When no launch intent exists, nothing happens.
   */
  final void restartApp() {
    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (intent != null) {
      startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
      Runtime.getRuntime().exit(0);
    }
  }

  final void showBackupFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, BackupFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showBackupManagerFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, BackupManagerFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showBalanceReportFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, BalanceReportFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showIndependentPaymentFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, IndependentPaymentFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showCurrenciesFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, CurrenciesFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showNewCurrencyFragment(boolean saveGroup) {
    // saveGroup is passed through unchanged to the new screen's factory.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, NewCurrencyFragment.newInstance(saveGroup)).addToBackStack(null).commit();
  }

  final void showNewFamilyFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, NewFamilyFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showGroupFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, GroupFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showMemberFragment(String memberName) {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, MemberFragment.newInstance(memberName)).addToBackStack(null).commit();
  }

  final void showFamiliesFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, FamiliesFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showGroupMenuFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, GroupMenuFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showMembersFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, MembersFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showPaymentListFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, PaymentListFragment.newInstance()).addToBackStack(null).commit();
  }

  /**
   * Removes one entry, returning to the screen that was shown before the last push.
   */
  final void popBackStack() {
    getSupportFragmentManager().popBackStack();
  }

  final void showSettingsFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, SettingsFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showSharedPaymentFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, SharedPaymentFragment.newInstance()).addToBackStack(null).commit();
  }

  final void showTransferFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, TransferFragment.newInstance()).addToBackStack(null).commit();
  }

  @Override
  public final Resources getResources() {
    // Returns the resources TheApp.applyLanguage built for the selected locale instead of the
    // activity's own.
    return TheApp.localeResources();
  }

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the request code is forwarded; FileUtils decides whether it belongs to its all-files
    // access request.
    FileUtils.checkAllFilesAccessResult(this, requestCode);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Launched again from the launcher while the task already exists
    if (!isTaskRoot()) {
      Intent intent = getIntent();
      String action = intent.getAction();
      // A launcher intent reaching a non-root instance is closed, so the existing task keeps its
      // screen stack.
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
        finish();
        return;
      }
    }

    // Asked on every creation before the layout is set; the outcome arrives through
    // onRequestPermissionsResult or onActivityResult.
    FileUtils.requestStoragePermission(this);

    setContentView(R.layout.main);

    // A recreated activity gets its screens back from the fragment manager, so they are added
    // only at the first creation.
    if (savedInstanceState == null) {
      // No addToBackStack here, so Back on the groups screen leaves the activity instead of
      // showing an empty container.
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, GroupsFragment.newInstance()).commit();

      // BillGroup.current is set only when TheApp.onCreate loaded the saved group successfully.
      if (BillGroup.current != null) {
        showGroupMenuFragment();
      }
    }
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    FileUtils.handleStoragePermissionResult(this, requestCode, permissions, grantResults);
  }
}
