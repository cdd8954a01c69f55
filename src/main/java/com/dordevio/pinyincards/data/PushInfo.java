/*
 * Carries the settings for one promotion prompt: name, title, and confirm and cancel labels, plus
 * a target package name, an integer market code and a URL, each set and read through accessors
 * with no checks.
 */
package com.dordevio.pinyincards.data;

public class PushInfo {
    private  String name;
    private  String title;
    private  String ok;
    private  String cancle;
    private String pakegename;
    /**
     * Because market is an int, an unset instance reports 0 rather than null.
     */
    private  int market;
    private String url;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getOk() {
        return ok;
    }

    public String getCancle() {
        return cancle;
    }

    public String getPakegename() {
        return pakegename;
    }

    public int getMarket() {
        return market;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public void setCancle(String cancle) {
        this.cancle = cancle;
    }

    public void setPakegename(String pakegename) {
        this.pakegename = pakegename;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
