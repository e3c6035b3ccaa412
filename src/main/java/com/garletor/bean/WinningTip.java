package com.garletor.bean;

/**
 * A line of the scrolling winners' barrage.
 */
public class WinningTip {
}
