/*
 * Checks VcaAccount's debit limits and copy constructor. It also checks that VcaSaveStateData,
 * with its transactions, goes through Gson under short JSON keys and reads back.
 */
package com.ixtenix.talkingfriends.vca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class VcaAccountTest {

    @Test
    public void debitsWithinTheBalanceAndRefusesBeyondOrNegative() {
        VcaAccount account = new VcaAccount();
        account.credit(150);
        // Debiting exactly the whole balance is allowed: 150 against a balance of 150.
        assertTrue(account.canDebit(150));
        assertFalse(account.canDebit(151));
        account.debit(100);
        assertEquals(50, account.getBalance());
        // Crediting 150 and debiting 100 leaves 50, so 51 is one over.
        assertFalse(account.canDebit(51));
        assertTrue(account.canDebit(0));
        try {
            // A negative amount throws rather than answering false, so getting past this call
            // fails the test.
            account.canDebit(-1);
            throw new AssertionError("negative amount accepted");
        } catch (IllegalArgumentException expected) {
        }
        // The copy keeps the balance but has its own push-rewarded flag, so setting it on the copy
        // leaves the source false.
        VcaAccount copy = new VcaAccount(account);
        copy.setPushRewarded(true);
        assertEquals(50, copy.getBalance());
        assertFalse(account.isPushRewarded());
    }

    @Test
    public void saveStateRoundTripsThroughJsonUnderItsShortKeys() {
        VcaTransaction t = new VcaTransaction(7L, "tx-1", VcaTransaction.TYPE_PURCHASE_ADDON_AT_FULL_PRICE, 150, 50, 1234L);
        VcaSaveStateData state = new VcaSaveStateData(Arrays.asList("hat"), Collections.singletonList("receipt"),
                Collections.singletonList(t));
        Gson gson = new Gson();
        String json = gson.toJson(state);

        JsonObject tree = gson.fromJson(json, JsonObject.class);
        // Exactly these three keys, in this order, are written for the state.
        assertEquals("[\"addons\",\"receipts\",\"tlogs\"]", gson.toJson(tree.keySet()));
        // The numeric id 7 does not appear in the JSON, and the type constant is written as
        // "addon-p".
        assertEquals("{\"id\":\"tx-1\",\"type\":\"addon-p\",\"price\":150,\"balance\":50,\"ts\":1234}",
                tree.getAsJsonArray("tlogs").get(0).toString());

        VcaSaveStateData back = gson.fromJson(json, VcaSaveStateData.class);
        assertEquals(Arrays.asList("hat"), back.getAddOns());
        VcaTransaction tBack = back.getTransactions().iterator().next();
        assertEquals("tx-1", tBack.getVcaId());
        assertEquals(Integer.valueOf(50), tBack.getBalance());
        assertEquals(1234L, tBack.getTimestamp());
        // Since the id is never written, it reads back as null while the other fields survive.
        assertNull(tBack.getId());
    }
}
