package com.app.waiguo.data;

/**
 * 翻译结果
 */
public class TranslateEntity {
}
