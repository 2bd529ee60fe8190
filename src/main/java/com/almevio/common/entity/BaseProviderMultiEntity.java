/*
 * Abstract Serializable base that declares MultiItemEntity but leaves getItemType to subclasses,
 * and defines five item-type codes, numbered 1 to 5.
 */
package com.almevio.common.entity;

import java.io.Serializable;

public abstract class BaseProviderMultiEntity implements MultiItemEntity,Serializable {
    public  static final int PROVIDER_TOP = 1;
    public  static final int PROVIDER_CONTENT = 2;
    public  static final int PROVIDER_LEFT = 3;
    public  static final int PROVIDER_RIGHT = 4;
    public  static final int PROVIDER_EXHIBITION_HEADER = 5;
}
