/*
 * Holds a family name and its members in an array that is replaced with a resized copy on each add
 * or remove; toString gives the name and the member count.
 */
package com.garsavio.bill;

import androidx.annotation.NonNull;

import java.util.Arrays;

final class Family {
  String name;
  Member[] members = new Member[0];

  final void addMember(final Member member) {
    final int n = members.length;
    members = Arrays.copyOf(members, n + 1);
    members[n] = member;
  }

  final void removeMember(final Member member) {
    final int n = members.length;
    for (int i = 0; i < n; ++i) {
      // Matches by identity; a member not in the array leaves it unchanged and detach is not
      // called.
      if (members[i] == member) {
        final Member[] newMembers = new Member[n - 1];
        System.arraycopy(members, 0, newMembers, 0, i);
        // Skips the removed slot: with n = 3 and i = 0, the elements from index 1 on move to index
        // 0.
        if (++i < n) System.arraycopy(members, i, newMembers, i - 1, n - i);
        members = newMembers;
        member.detach();
        return;
      }
    }
  }

  Family(String name) {
    this.name = name;
  }

  @NonNull
  @Override
  public String toString() {
    return name + " / " + members.length;
  }
}
