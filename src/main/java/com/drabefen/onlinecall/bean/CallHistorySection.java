package com.drabefen.onlinecall.bean;

/**
 * A section of the call history list.
 */
public class CallHistorySection {
}
