/*
 * Robolectric tests of the in-app purchase that Unity starts with Purchase after a guest login.
 * The product string becomes a signed /wallet/balance request, and the balance answer leads to a
 * confirm dialog, a direct payment or a refusal. The tests check the requests Game.server recorded
 * and the result message Unity gets. Every path here that ends unpaid or cancelled sends Unity
 * "Main.payAndRechangeResult(0)".
 */
package com.ralbelia.cqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.MessageDialogConfirm;
import com.android.m6.guestlogin.model.M6_Signature;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentResultCode;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String PAID = "Main.payAndRechangeResult(0)";

    /** Logs in as a guest, then Unity's Purchase; the balance's confirm dialog. */
    private static Dialog buy() throws Exception {
        MainActivity game = Game.start();
        Game.login(game, "GUEST");
        Game.waitFor(() -> Game.unity().size() == 1);
        game.Purchase("a_101_T9_b_it7_50000");
        Dialog confirm = Game.shown(MessageDialogConfirm.class);
        assertTrue(Game.text(confirm).contains("Bạn có đồng ý mua vật phẩm?"));
        return confirm;
    }

    private static void tap(Dialog dialog, String button) {
        assertTrue(Game.tap(dialog.getWindow().getDecorView(), button));
    }

    private static String user() {
        return Game.server.last("Createv2.SendUserID").get("userID");
    }

    @Test
    public void aConfirmedPurchaseThatZaloLeavesUnpaidSendsZeroToUnity() throws Exception {
        // No result is set on ZaloPaymentService here, so the payment that follows the confirm
        // does not succeed.
        tap(buy(), "Đồng ý");
        String user = user();
        // The product string "a_101_T9_b_it7_50000" is split at the underscores: 101 is the
        // server, T9 the transaction, it7 the item and 50000 the amount. "a" and "b" are not sent.
        Map<String, String> balance = Game.server.last("/wallet/balance");
        assertEquals(user, balance.get("UserID"));
        assertEquals("101", balance.get("ServerID"));
        assertEquals("T9", balance.get("appTransID"));
        assertEquals("it7", balance.get("ItemID"));
        assertEquals("50000", balance.get("Amount"));
        // The signature takes user, transaction, item, server, the constant DPTK, amount and the
        // wallet key, in an order unlike that of the request fields.
        assertEquals(M6_Signature.sign(new String[] {user, "T9", "it7", "101", "DPTK", "50000", "YOUR_WALLET_KEY"}), balance.get("Sig"));
        MessageDialog failed = Game.shown(MessageDialog.class);
        assertTrue(Game.text(failed).contains("Zalo - giao dịch thất bại."));
        tap(failed, "Đồng ý");
        Game.waitFor(() -> Game.unity().contains(PAID));
    }

    @Test
    public void aPaidPurchaseAsksTheStatusOnceMoreWhilePending() throws Exception {
        Dialog confirm = buy();
        // With pending at 1 the first status answer is pending, so exactly two status requests
        // must be seen.
        Game.server.settings.put("pending", "1");
        ZaloPaymentService.Instance.setNextResult(ZaloPaymentResultCode.ZAC_RESULTCODE_SUCCESS);
        tap(confirm, "Đồng ý");
        String user = user();
        MessageDialog done = Game.shown(MessageDialog.class);
        assertTrue(Game.text(done).contains("Giao dịch thành công"));
        int polls = 0;
        for (Map<String, String> request : Game.server.requests)
            if ("/wallet/status".equals(request.get("path"))) {
                polls++;
                // Each status request is signed over the user id and its own TransactionID.
                assertEquals(M6_Signature.sign(new String[] {user, request.get("TransactionID")}), request.get("Sig"));
            }
        assertEquals(2, polls);
    }

    @Test
    public void theBalanceAnswerCanGoStraightToPaymentOrRefuse() throws Exception {
        MainActivity game = Game.start();
        Game.login(game, "GUEST");
        Game.waitFor(() -> Game.unity().size() == 1);
        // ErrorCode 2 skips the confirm dialog and goes straight to payment, which fails here as
        // in the first test.
        Game.server.settings.put("wallet.ErrorCode", "2");
        game.Purchase("a_101_T9_b_it7_50000");
        tap(Game.shown(MessageDialog.class), "Đồng ý");
        Game.waitFor(() -> Game.unity().contains(PAID));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(MessageDialogConfirm.class::isInstance));

        // ErrorCode 3 refuses the purchase and shows the server's Content; a new transaction id,
        // T10, is used.
        Game.server.settings.put("wallet.ErrorCode", "3");
        Game.server.settings.put("wallet.Content", "Vật phẩm đã bán hết");
        game.Purchase("a_101_T10_b_it7_50000");
        Game.waitFor(() -> Game.text(Game.shown(MessageDialog.class)).contains("Vật phẩm đã bán hết"));
        tap(Game.shown(MessageDialog.class), "Đồng ý");
        // Unity's messages still include the first purchase's result, so two zeros are counted.
        Game.waitFor(() -> Game.unity().stream().filter(PAID::equals).count() == 2);
    }

    @Test
    public void cancellingTheConfirmSendsZeroToUnity() throws Exception {
        tap(buy(), "Hủy");
        Game.waitFor(() -> Game.unity().contains(PAID));
        // Cancelling must not start a payment, so no status request is ever made.
        assertEquals(null, Game.server.last("/wallet/status"));
    }
}
