/*
 * Stand-in for the called-number bean of the MWeer call-number SDK (see MWeerSDK). The app only
 * serialises it to JSON for the page; the vendor's fields are unknown, and the stand-in never
 * calls a number, so it has none.
 */
package cn.com.linklink.lib.mweer.model;

public class CallInfo {
}
