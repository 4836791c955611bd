package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK: per-platform results of a share (a type only). */
public class MultiStatus {
}
