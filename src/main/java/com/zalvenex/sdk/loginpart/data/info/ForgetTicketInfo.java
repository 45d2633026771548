/*
 * Reply of the first password-recovery step: the ticket that allows the reset and the accounts
 * bound to the phone. Gson fills it from the reply's data object.
 */
package com.zalvenex.sdk.loginpart.data.info;

import java.util.List;

public class ForgetTicketInfo {
    private String ticket;
    private List<String> username;

    public String getTicket() {
        return ticket;
    }

    public List<String> getUsername() {
        return username;
    }
}
