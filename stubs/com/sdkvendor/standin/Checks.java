/*
 * Part of the server stand-in (stands in for the vendor's passport, pay, analytics, file and U8
 * auth servers). The reply codes the stand-in answers with, and the checks it makes: the request
 * signature, the game key, phone numbers, usernames and passwords, ID numbers (with the age they
 * give) and bank card numbers.
 */
package com.sdkvendor.standin;

import com.zalvenex.sdk.tools.SignatrueUtil;

import java.util.Calendar;
import java.util.Map;

final class Checks {
    /** Account does not exist (user tab marks the account field). */
    static final int ACCOUNT_UNKNOWN = 10001;
    /** Account name taken (register marks the account field). */
    static final int ACCOUNT_TAKEN = 10002;
    /** Account name not allowed: at least 6 characters, starting with a letter. */
    static final int ACCOUNT_FORMAT = 10003;
    /** Phone already bound to an account (bind screen marks the phone field). */
    static final int MOBILE_BOUND = 10004;
    /** Phone bound to no account (forgot-password screen marks the phone field). */
    static final int MOBILE_UNBOUND = 10005;
    /** Not a phone number: 11 digits starting with 1. */
    static final int MOBILE_FORMAT = 10006;
    /** Wrong password, or wrong old password (user tab and change screen mark the field). */
    static final int PASSWORD_WRONG = 20001;
    /** Password not allowed: at least 6 characters. */
    static final int PASSWORD_FORMAT = 20002;
    /** Wrong or used-up SMS code (code field). */
    static final int CODE_WRONG = 30001;
    static final int BAD_SIGNATURE = 40001;
    static final int UNKNOWN_CKEY = 40002;
    /** Unknown or expired token, or unknown user. */
    static final int BAD_TOKEN = 40003;
    static final int BAD_PARAM = 40004;
    /** Real-name or age details that are not valid. */
    static final int BAD_IDENTITY = 40005;
    static final int NO_REAL_REQUEST = 40006;
    static final int ORDER_DONE = 40007;
    static final int BAD_TICKET = 40008;
    static final int BALANCE_SHORT = 50001;

    private Checks() {
    }

    static void checkSigned(Map<String, String> params) throws Reply.Failure {
        String sent = params.get("signatrue");
        if (sent == null || !sent.equalsIgnoreCase(SignatrueUtil.signatrue(params))) {
            throw new Reply.Failure(BAD_SIGNATURE, "签名错误");
        }
        String ckey = params.get("ckey");
        for (String known : Store.KNOWN_CKEYS) {
            if (known.equals(ckey)) {
                return;
            }
        }
        throw new Reply.Failure(UNKNOWN_CKEY, "未知的游戏");
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    static boolean isUsername(String username) {
        return username != null && username.length() >= 6 && username.length() <= 20
                && Character.isLetter(username.charAt(0)) && username.matches("[A-Za-z0-9_]+");
    }

    static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 32;
    }

    /**
     * An 18-character ID number with a valid check character and birth date, or a 15-digit one
     * with a valid birth date.
     */
    static boolean isIdNumber(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            return birthOf(id) != null;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(id.charAt(17)) == checks.charAt(sum % 11) && birthOf(id) != null;
    }

    /**
     * Age in whole years from the birth date in the ID number, or -1 if it has none.
     */
    static int ageOf(String id) {
        int[] birth = birthOf(id);
        if (birth == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth[0];
        int month = now.get(Calendar.MONTH) + 1;
        if (month < birth[1] || (month == birth[1] && now.get(Calendar.DAY_OF_MONTH) < birth[2])) {
            age--;
        }
        return age;
    }

    private static int[] birthOf(String id) {
        String date = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        Calendar calendar = Calendar.getInstance();
        calendar.setLenient(false);
        try {
            calendar.clear();
            calendar.set(year, month - 1, day);
            calendar.getTime();
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (calendar.after(Calendar.getInstance()) || year < 1900) {
            return null;
        }
        return new int[]{year, month, day};
    }

    /**
     * A 12 to 19 digit card number that passes the Luhn check.
     */
    static boolean isCardNumber(String pan) {
        if (pan == null || !pan.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = pan.length() - 1; i >= 0; i--) {
            int d = pan.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
