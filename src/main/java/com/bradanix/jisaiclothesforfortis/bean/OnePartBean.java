package com.bradanix.jisaiclothesforfortis.bean;

/**
 * 单个部位的刺激
 *
 */
public class OnePartBean {
}
