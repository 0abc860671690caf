package com.cyledor.watertwo_cyledor.client;

/**
 * SIM carrier, or no SIM, or read failure.
 */
public enum CarrierType {
	ETypeCMCC,   //中国移动
	ETypeCUCC,   //中国联通
	ETypeCTCC,   //中国电信
	ETypeNO,   //没有SIM卡
	ETypeError,   //读取异常
}
