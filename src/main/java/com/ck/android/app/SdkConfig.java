/*
 * Holds static merchant id and signing key strings.
 */
package com.ck.android.app;

public class SdkConfig {
public  static String merchantId="YOUR_MERCHANT_ID";

 
public  static String signKey="YOUR_SIGN_KEY";

}
