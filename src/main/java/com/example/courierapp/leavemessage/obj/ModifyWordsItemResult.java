/*
 * Modify-words answer; it holds only the shared returnValue.
 */
package com.example.courierapp.leavemessage.obj;

public class ModifyWordsItemResult extends BaseResult {
}
