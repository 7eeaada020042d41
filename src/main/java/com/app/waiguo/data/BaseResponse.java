package com.app.waiguo.data;

/**
 * 接口返回的基本结果，只带errorCode
 */
public class BaseResponse extends BaseData {
}
