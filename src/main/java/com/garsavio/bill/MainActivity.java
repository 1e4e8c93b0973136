package com.garsavio.bill;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class MainActivity extends AppCompatActivity {
  final void clearBackStackAndShowIndependentPayment() {
    // Pops the whole back stack before adding the new fragment, so Back from the payment screen
    // returns to the root list instead of the previous screens.
    x().R0();
    // Added to the back stack so Back returns to the root fragment shown in onCreate.
    x().l().n(R.id.fragment_placeholder, IndependentPaymentFragment.newInstance()).f(null).g();
  }

  final void clearBackStackAndShowSharedPayment() {
    x().R0();
    x().l().n(R.id.fragment_placeholder, SharedPaymentFragment.newInstance()).f(null).g();
  }

  final void restartApp() {
    // The launch intent can be null; then nothing is restarted and the process keeps running.
    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (intent != null) {
      // Starts a fresh task for the main activity, then exits the process so static state such as
      // BillGroup.current and the locale resources is rebuilt from scratch.
      Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
      startActivity(mainIntent);
      Runtime.getRuntime().exit(0);
    }
  }

  final void showBackupFragment() {
    x().l().n(R.id.fragment_placeholder, BackupFragment.newInstance()).f(null).g();
  }

  final void showBackupFragment2() {
    x().l().n(R.id.fragment_placeholder, BackupFragment2.newInstance()).f(null).g();
  }

  final void showBalanceReportFragment() {
    x().l().n(R.id.fragment_placeholder, BalanceReportFragment.newInstance()).f(null).g();
  }

  final void showIndependentPaymentFragment() {
    x().l().n(R.id.fragment_placeholder, IndependentPaymentFragment.newInstance()).f(null).g();
  }

  final void showCurrenciesFragment() {
    x().l().n(R.id.fragment_placeholder, CurrenciesFragment.newInstance()).f(null).g();
  }

  final void showReportFragment(boolean paymentsOnly) {
    x().l().n(R.id.fragment_placeholder, ReportFragment.newInstance(paymentsOnly)).f(null).g();
  }

  final void showNewFamilyFragment() {
    x().l().n(R.id.fragment_placeholder, NewFamilyFragment.newInstance()).f(null).g();
  }

  final void showGroupFragment() {
    x().l().n(R.id.fragment_placeholder, GroupFragment.newInstance()).f(null).g();
  }

  final void showMemberFragment(String group) {
    x().l().n(R.id.fragment_placeholder, MemberFragment.newInstance(group)).f(null).g();
  }

  final void showFamiliesFragment() {
    x().l().n(R.id.fragment_placeholder, FamiliesFragment.newInstance()).f(null).g();
  }

  final void showGroupMenuFragment() {
    x().l().n(R.id.fragment_placeholder, GroupMenuFragment.newInstance()).f(null).g();
  }

  final void showMembersFragment() {
    x().l().n(R.id.fragment_placeholder, MembersFragment.newInstance()).f(null).g();
  }

  final void showPaymentListFragment() {
    x().l().n(R.id.fragment_placeholder, PaymentListFragment.newInstance()).f(null).g();
  }

  final void clearBackStack() {
    x().R0();
  }

  final void showSettingsFragment() {
    x().l().n(R.id.fragment_placeholder, SettingsFragment.newInstance()).f(null).g();
  }

  final void showSharedPaymentFragment() {
    x().l().n(R.id.fragment_placeholder, SharedPaymentFragment.newInstance()).f(null).g();
  }

  final void showExportFragment() {
    x().l().n(R.id.fragment_placeholder, ExportFragment.newInstance()).f(null).g();
  }

  @Override
  public final Resources getResources() {
    // All resource lookups go through the locale resources chosen in TheApp, so the saved language
    // applies here too. This returns null if applyLanguage never set it.
    return TheApp.localeResources();
  }

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Runs after the superclass so fragments still receive their own results.
    FileUtils.handleActivityResult(this, requestCode);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Launched again from the launcher while the task already exists
    if (!isTaskRoot()) {
      Intent intent = getIntent();
      String action = intent.getAction();
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
        finish();
        return;
      }
    }

    // Must run before any fragment can request files or permissions through FileUtils.
    FileUtils.initialize(this);

    setContentView(R.layout.main);

    // The root fragment is not added to the back stack, so Back from it leaves the activity.
    x().l().n(R.id.fragment_placeholder, GroupsFragment.newInstance()).g();

    // A group restored at startup opens its menu directly, with the group list one Back step
    // below.
    if (BillGroup.current != null) {
      showGroupMenuFragment();
    }
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    FileUtils.handlePermissionResult(this, requestCode, permissions, grantResults);
  }
}
