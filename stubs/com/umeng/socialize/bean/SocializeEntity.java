package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK: the shared entity (a type only). */
public class SocializeEntity {
}
