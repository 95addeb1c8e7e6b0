/*
 * Pairs each YOULA premium constant with its purchase id string and offers a reverse lookup from
 * id to constant; BillingsManager's purchaseProduct and isPurchased take these constants.
 */
package com.galrorix.avitonotify.billing;

/**
 * Класс покупок для YOULA
 */
public enum YoulaPurchases {

    PREMIUM_IDENTIFIER_1("purchase_id_1"),
    PREMIUM_IDENTIFIER_2("purchase_id_2"),
    PREMIUM_IDENTIFIER_3("purchase_id_3");

    private String purchaseId;

    YoulaPurchases(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    /**
     * Linear scan; an unknown or null id returns null.
     */
    public static YoulaPurchases findByProductId(String productId) {
        for (YoulaPurchases i : values()) {
            if (i.getPurchaseId().equals(productId)) return i;
        }

        return null;
    }
}
