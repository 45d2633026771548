/*
 * An order the game asks the channel to charge: its order id, the price in fen (1/100 yuan) and
 * the product's name.
 */
package com.u8.sdk;

public class PayParams {

    private String orderID;
    private int priceIntFen;
    private String productName;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getPriceIntFen() {
        return priceIntFen;
    }

    public void setPriceIntFen(int priceIntFen) {
        this.priceIntFen = priceIntFen;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
