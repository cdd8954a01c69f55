/*
 * Holds one product record (an id, badge and name strings, current and original price as floats,
 * and an integer VIP type), each exposed through a getter and setter that store and return the
 * value unchanged.
 */
package com.dordevio.pinyincards.bean;

public class GoodsBean {
    private int id;
    private String goods_badge;
    private String goods_name;
    /**
     * Prices are floats, so an amount such as 0.1 is stored approximately; keep that in mind when
     * comparing or summing them.
     */
    private float goods_price;
    private float original_price;
    private int vip_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoods_badge() {
        return goods_badge;
    }

    public void setGoods_badge(String goods_badge) {
        this.goods_badge = goods_badge;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public float getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(float original_price) {
        this.original_price = original_price;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }
}
