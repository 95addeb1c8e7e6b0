/*
 * Maps three premium product ids to enum constants; findByProductId scans values() in order,
 * comparing each stored id with equals.
 */
package com.galrorix.avitonotify.billing;

public enum  Purchases {

    PREMIUM_IDENTIFIER_1("premium_identifier_1"),
    PREMIUM_IDENTIFIER_2("premium_identifier_2"),
    PREMIUM_IDENTIFIER_3("premium_identifier_3");

    private String purchaseId;

    Purchases(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    /**
     * Returns null when no id matches, including for null input.
     */
    public static Purchases findByProductId(String productId) {
        for (Purchases i : values()) {
            if (i.getPurchaseId().equals(productId)) return i;
        }

        return null;
    }
}
