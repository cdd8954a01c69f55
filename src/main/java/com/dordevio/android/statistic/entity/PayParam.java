/*
 * The common event fields plus a goods name and a price, the price held as text.
 */
package com.dordevio.android.statistic.entity;

public class PayParam extends ComParam {
    private String goods_name;
    private String goods_price;

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }
}
