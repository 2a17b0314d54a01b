/*
 * Mutable holder of an order id, price, product id and time, all nullable strings.
 */
package com.galravex.lib.db.pay

class PayOrderBean(var order: String?, var price: String?, var prodId: String?, var time: String?)
