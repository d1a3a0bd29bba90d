package com.valsaro.speed.entity;

/**
 * DynamicConfig.function_urls. Nothing reads its members, so none are mapped.
 */
public class FunctionUrls {
}
