/*
 * Payment method types of the server's payment list; getName() is the payment_type value.
 */
package com.zalvenex.sdk.paypart.data;

public enum PaymentType {
    WAP("wap");

    private final String name;

    PaymentType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
