/*
 * Customer-service contacts: the QQ number (customer_service) and the e-mail address. Gson fills
 * it from the reply's data object; a new instance holds nulls until then.
 */
package com.zalvenex.sdk.loginpart.data.info;

public class CustomInfo {
    private String customer_service;
    private String customer_email;

    public String getCustomer_service() {
        return customer_service;
    }

    public String getCustomer_email() {
        return customer_email;
    }
}
