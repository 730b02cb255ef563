/*
 * Address entry with a code and a name, Serializable so that AddressActivity can return it as an
 * Intent extra.
 */
package com.tortavex.yundun.business;

import java.io.Serializable;

/**
 * 通用的地址结构
 */
public class AddressData implements Serializable {

    public String code;

    public String name;
}
