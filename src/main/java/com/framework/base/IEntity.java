package com.framework.base;

import java.io.Serializable;

/**
 * 和数据库表对应的Object共同继承的接口
 */
public interface IEntity extends Serializable {
}
