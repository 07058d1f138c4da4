package com.yz.mobilesafety.domain;

/**
 * 软件升级的json信息；升级功能还没有实现，所以没有字段被读取
 */
public class UrlBean {
}
