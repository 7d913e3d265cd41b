/*
 * Serializable type with no fields or methods of its own. It has only the fixed serialVersionUID,
 * so every instance is alike.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 优惠规则, the element type of MerchantDiscount.discountRules.
 */
@XmlRootElement(name = "merchantDiscountRule")
public class MerchantDiscountRule implements Serializable {

	private static final long serialVersionUID = 1L;
}
