/*
 * Package-private enum of payment callback outcome codes.
 */
package com.cyledor.watertwo_cyledor.client;

//错误码
enum CallBackCode {
	ECallBackError, ECallBcakPayed, ECallBcakSuccess, ECallBackFaild, ECallBackTimeOut, ECallBackCancel
}
