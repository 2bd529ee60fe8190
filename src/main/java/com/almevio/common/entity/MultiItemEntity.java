/*
 * Declares the single method an item uses to report its integer type.
 */
package com.almevio.common.entity;

public interface MultiItemEntity {

    int getItemType();
}
