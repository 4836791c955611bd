/*
 * Cancel-message answer; it holds only the shared returnValue.
 */
package com.example.courierapp.leavemessage.obj;

public class CancelMessageResult extends BaseResult {
}
