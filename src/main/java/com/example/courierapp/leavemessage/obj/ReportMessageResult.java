/*
 * Report answer; it holds only the shared returnValue, which LeavemessageReport maps to toasts.
 */
package com.example.courierapp.leavemessage.obj;

public class ReportMessageResult extends BaseResult {
}
