/*
 * Callback contract with three no-argument hooks for a wallet outcome: success, failure or
 * cancellation.
 */
package vn.com.quadeno.so6wallet;

public interface SO6WalletListener {

    void onWalletSuccess();

    void onWalletFailure();

    void onWalletCancelled();
}
