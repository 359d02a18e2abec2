package com.talvevik.caiqiuba.entity;

/**
 * Element type of ToSetMoney's passTypeArr.
 */
public class PassType {
}
