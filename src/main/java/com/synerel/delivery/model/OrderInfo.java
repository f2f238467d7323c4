package com.synerel.delivery.model;

/**
 * 待评价订单: the "data" of orders_evaluateOrderAfter (Gson). It travels under "key_order" to
 * screens that read it as a DeliveryTask.
 */
public class OrderInfo extends DeliveryTask {

}
