package com.example.courier.bean;

import com.example.courierapp.bean.BillListBean;

/**
 * 联系单 (one contact bill), courier side: the same row as the customer side's BillListBean.
 */
public class C_Billbean extends BillListBean {
}
