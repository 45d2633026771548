/*
 * Reply of paying an order from the wallet balance. Only the reply's code matters, so the data
 * object carries nothing the SDK reads.
 */
package com.zalvenex.sdk.paypart.data.info;

public class BalancePayInfo {
}
