package com.talvevik.caiqiuba.entity;

/**
 * Element type of the Bet fragments' pickList field; the picks themselves travel as BetGame.
 */
public class PickGame {
}
