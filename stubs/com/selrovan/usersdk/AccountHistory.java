/* Stand-in for the app store's (YYH) user SDK: the accounts signed in with on this device, newest first
 * (kept for the process's life).
 */
package com.selrovan.usersdk;

import java.util.ArrayList;
import java.util.List;

public class AccountHistory {
	private static final List<AccountHistory> sAccounts = new ArrayList<AccountHistory>();

	public String username;
	public String password;
	public long time;

	public static synchronized void save(AccountHistory account) {
		for (int i = sAccounts.size() - 1; i >= 0; i--) {
			if (sAccounts.get(i).username.equals(account.username)) {
				sAccounts.remove(i);
			}
		}
		sAccounts.add(0, account);
	}

	public static synchronized List<AccountHistory> getAccounts() {
		return new ArrayList<AccountHistory>(sAccounts);
	}
}
