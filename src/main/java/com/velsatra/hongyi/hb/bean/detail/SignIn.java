package com.velsatra.hongyi.hb.bean.detail;

/**
 * A seller's sign-in record; the detail screen keeps it but reads nothing from it.
 */
public class SignIn {
}
