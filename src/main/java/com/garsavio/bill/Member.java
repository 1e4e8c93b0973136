package com.garsavio.bill;

/**
 * A member of the group: name, factor text, family (null when alone) and whether new payments
 * include the member.
 */
final class Member {
  String name;
  /**
   * Factor as text, e.g. "1.5"; group.txt with a non-number or 100 here fails to load.
   */
  String share;
  Family family;
  Boolean enabled;

  Member(String name, String share, Family family, Boolean enabled) {
    this.name = name;
    this.share = share;
    this.family = family;
    this.enabled = enabled;
  }

  /** Called by the family that dropped this member: the member then stands alone. */
  final void detach() {
    family = null;
  }
}
