package com.synerel.delivery.utils.draglistview;

/**
 * Type of MyDeliveryTaskActivity's (unused) drag-listener field.
 */
public class DragOnTouchListenerHolder {
}
