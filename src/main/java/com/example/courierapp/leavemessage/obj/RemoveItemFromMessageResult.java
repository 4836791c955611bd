/*
 * Remove-item answer; it holds only the shared returnValue.
 */
package com.example.courierapp.leavemessage.obj;

public class RemoveItemFromMessageResult extends BaseResult {
}
