/*
 * Holds one customer's monthly-settlement summary as eight String properties. Plain accessors read
 * and assign them directly, with no parsing or checks.
 */
package com.example.courier.bean;

public class MonthUserBean {
    private String name;
    private String userId;
    private String userHeadPictureUrl;
    /**
     * A String, so the amount must be parsed before it is summed or compared as a number.
     */
    private String monthlySettlementMoney;
    /**
     * Independent of mothlyOrderCount; setting one never updates the other.
     */
    private String orderCount;
    /**
     * Kept as an unparsed String like the other fields; whoever fills it decides its format.
     */
    private String doTime;
    /**
     * A separate field from userId; nothing here links the two.
     */
    private String montylySettlementId;
    private String mothlyOrderCount;

    public String getMothlyOrderCount() {
        return mothlyOrderCount;
    }

    public void setMothlyOrderCount(String mothlyOrderCount) {
        this.mothlyOrderCount = mothlyOrderCount;
    }

    public String getMontylySettlementId() {
        return montylySettlementId;
    }

    public void setMontylySettlementId(String montylySettlementId) {
        this.montylySettlementId = montylySettlementId;
    }

    public String getDoTime() {
        return doTime;
    }

    public void setDoTime(String doTime) {
        this.doTime = doTime;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getMonthlySettlementMoney() {
        return monthlySettlementMoney;
    }

    public void setMonthlySettlementMoney(String monthlySettlementMoney) {
        this.monthlySettlementMoney = monthlySettlementMoney;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserHeadPictureUrl() {
        return userHeadPictureUrl;
    }

    public void setUserHeadPictureUrl(String userHeadPictureUrl) {
        this.userHeadPictureUrl = userHeadPictureUrl;
    }

}
