package com.garsavio.bill;

import androidx.annotation.NonNull;

/**
 * A group folder of the data folder with its summary (the date it was last changed).
 */
final class GroupInfo {
  final String folderName;
  final String summary;

  GroupInfo(String folderName, String summary) {
    this.folderName = folderName;
    this.summary = summary;
  }

  /**
   * A list that shows this object shows only the folder name, not the summary.
   */
  @NonNull
  @Override
  public String toString() {
    return folderName;
  }
}
