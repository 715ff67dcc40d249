package accounts;

/**
 * Stand-in for Google Play services (gms, not available): access to the signed-in account.
 */
public interface AccountAccessor {
}
