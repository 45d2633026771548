/*
 * The payment methods the server offers (id, name, type and icon URL of each) with the real-name
 * state (whether the real-name switch is on and whether the user is real-named). Gson fills it
 * from the reply's data object.
 */
package com.zalvenex.sdk.paypart.data.info;

import java.util.List;

public class PaymentListInfo {
    private List<PaymentListBean> payment_list;
    private boolean real_switch;
    private boolean user_real;

    public List<PaymentListBean> getPayment_list() {
        return payment_list;
    }

    public boolean isReal_switch() {
        return real_switch;
    }

    public boolean isUser_real() {
        return user_real;
    }

    public static class PaymentListBean {
        private String payment_id;
        private String payment_name;
        private String payment_type;
        private String payment_icon;

        public String getPayment_id() {
            return payment_id;
        }

        public String getPayment_name() {
            return payment_name;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public String getPayment_icon() {
            return payment_icon;
        }
    }
}
