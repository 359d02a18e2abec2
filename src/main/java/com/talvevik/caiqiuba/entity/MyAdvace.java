/*
 * Declares an empty class with no fields and no methods.
 */
package com.talvevik.caiqiuba.entity;

public class MyAdvace {
}
