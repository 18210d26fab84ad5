package com.mitador.acbro.bean;

/**
 * 本地背景
 */

public class LocalBgBean {
}
