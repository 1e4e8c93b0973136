package com.garsavio.bill;

import java.util.Arrays;

/**
 * Maintains a list of members and their balance of their group.
 */
final class MemberList {
	/**
	 * The name of the group.
	 */
	final String groupName;
	/**
	 * The members of the group.
	 */
	BillEntry[] members = new BillEntry[0];

	/**
	 * Returns the member with the specified label. If the member does not exist, it is added to the member list.
	 *
	 * @param label the label of the member, compared ignoring case
	 * @return member
	 */
	final BillEntry findOrAddMember(final String label) {
		// Look for an existing member
		for (final BillEntry bab : members)
			if (bab.label.equalsIgnoreCase(label)) return bab;
		// Not found: add this member
		final int length = members.length;
		// The array grows by one for each new member, so both lookup and insertion are linear and
		// insertion order is kept. Labels that differ only in case resolve to the first member
		// added.
		members = Arrays.copyOf(members, length + 1);
		final BillEntry bab = new BillEntry(label);
		members[length] = bab;
		return bab;
	}

	MemberList(final String groupName) {
		this.groupName = groupName;
	}

	@Override
	public final String toString() {
		return groupName;
	}
}
