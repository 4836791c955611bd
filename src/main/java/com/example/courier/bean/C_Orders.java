/*
 * Carries one order's data as mutable properties: the customer, the assigned courier and company,
 * price and discounts, times, payment, and an attached list of numbered items. Every accessor
 * reads or assigns its field directly, with no checks or conversion, so the object holds exactly
 * what was last set. Money-like values are split between int fields, which start at 0, and String
 * fields, which start at null. Callers must know each field's type before formatting or adding
 * them.
 */
package com.example.courier.bean;

import java.util.List;

public class C_Orders {
    private String orderId;//订单ID
    private String userId;//委托人ID
    private String userMobilePhone;//委托人手机号
    private String userName;//委托人姓名
    private String userHeadPictureUrl;//委托人头像Url

    private String courierId;//快递员Id
    private String courierMobilePhone;//快递员手机号码
    private String courierName;//快递员的名字
    private String courierHeadPictureUrl;//快递员的头像
    private String courierCompanyId;//快递员所在的公司ID
    private String courierCompanyName;//快递员所在的公司的名字
    /**
     * An int, so an order with no price set reads as 0 rather than as missing; this class does not
     * fix the unit.
     */
    private int orderMoney;//价格
    /**
     * Free-form text; no state values or transitions are enforced here.
     */
    private String status;//订单状态
    private String createTime;//订单生产时间
    private String planTime;//期望收件时间
    /**
     * Set and read only through its accessors; like the other time fields it is an unparsed
     * String.
     */
    private String writeTime;
    private String payTime;//付款时间
    private String payType;//付款方式
    private String alipayOrder;//支付宝Id
    private String comments;
    /**
     * An int like orderMoney, so sums with it need no parsing, unlike cashHbAmount below.
     */
    private int couponAmount;//优惠券优惠金额

    /**
     * A String flag rather than a boolean; whoever sets it decides which values it accepts.
     */
    private String ifCourierPhoneVerified;

    //Used to CashHongbao
    private String cashHbAmount;

    private String fetchAddress;//收件地址
    private String courierCompanyLogoUrl;
    /**
     * Both first-payment discount fields default to 0, and callers cannot tell that apart from an
     * explicit zero discount.
     */
    private int firstAlipayDiscount;//首次支付宝支付减免
    private int firstAlipayWillDiscount;//下单支付宝支付,首次支付宝将免
    /**
     * Kept as its own String and not derived from ewNumbers, so nothing keeps the count and the
     * list size in agreement.
     */
    private String ewCount;//鸡蛋数量
    private List<String> ewNumbers;//鸡蛋编号

    public String getCashHbAmount() {
        return cashHbAmount;
    }

    public void setCashHbAmount(String cashHbAmount) {
        this.cashHbAmount = cashHbAmount;
    }

    public String getIfCourierPhoneVerified() {
        return ifCourierPhoneVerified;
    }

    public void setIfCourierPhoneVerified(String ifCourierPhoneVerified) {
        this.ifCourierPhoneVerified = ifCourierPhoneVerified;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getFetchAddress() {
        return fetchAddress;
    }

    public void setFetchAddress(String fetchAddress) {
        this.fetchAddress = fetchAddress;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCourierCompanyLogoUrl() {
        return courierCompanyLogoUrl;
    }

    public void setCourierCompanyLogoUrl(String courierCompanyLogoUrl) {
        this.courierCompanyLogoUrl = courierCompanyLogoUrl;
    }

    public int getFirstAlipayWillDiscount() {
        return firstAlipayWillDiscount;
    }

    public void setFirstAlipayWillDiscount(int firstAlipayWillDiscount) {
        this.firstAlipayWillDiscount = firstAlipayWillDiscount;
    }

    public int getFirstAlipayDiscount() {
        return firstAlipayDiscount;
    }

    public void setFirstAlipayDiscount(int firstAlipayDiscount) {
        this.firstAlipayDiscount = firstAlipayDiscount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMobilePhone() {
        return userMobilePhone;
    }

    public void setUserMobilePhone(String userMobilePhone) {
        this.userMobilePhone = userMobilePhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadPictureUrl() {
        return userHeadPictureUrl;
    }

    public void setUserHeadPictureUrl(String userHeadPictureUrl) {
        this.userHeadPictureUrl = userHeadPictureUrl;
    }

    public String getCourierId() {
        return courierId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public String getCourierMobilePhone() {
        return courierMobilePhone;
    }

    public void setCourierMobilePhone(String courierMobilePhone) {
        this.courierMobilePhone = courierMobilePhone;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public String getCourierHeadPictureUrl() {
        return courierHeadPictureUrl;
    }

    public void setCourierHeadPictureUrl(String courierHeadPictureUrl) {
        this.courierHeadPictureUrl = courierHeadPictureUrl;
    }

    public String getCourierCompanyId() {
        return courierCompanyId;
    }

    public void setCourierCompanyId(String courierCompanyId) {
        this.courierCompanyId = courierCompanyId;
    }

    public String getCourierCompanyName() {
        return courierCompanyName;
    }

    public void setCourierCompanyName(String courierCompanyName) {
        this.courierCompanyName = courierCompanyName;
    }

    public int getOrderMoney() {
        return orderMoney;
    }

    /**
     * No range check is made: negative or zero amounts are stored as given.
     */
    public void setOrderMoney(int orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(String writeTime) {
        this.writeTime = writeTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAlipayOrder() {
        return alipayOrder;
    }

    public void setAlipayOrder(String alipayOrder) {
        this.alipayOrder = alipayOrder;
    }

    public String getEwCount() {
        return ewCount;
    }

    public void setEwCount(String ewCount) {
        this.ewCount = ewCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this order's
     * list.
     */
    public List<String> getEwNumbers() {
        return ewNumbers;
    }

    /**
     * Stores the caller's list reference without copying. Null is accepted and later returned as
     * is.
     */
    public void setEwNumbers(List<String> ewNumbers) {
        this.ewNumbers = ewNumbers;
    }

}
