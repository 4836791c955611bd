package com.example.courier.utils;

/**
 * The courier side's name for the same setup steps as com.example.courierapp.common.IRule.
 */
public interface IRule extends com.example.courierapp.common.IRule {
}
