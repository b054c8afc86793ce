package com.kymjs.frame.model;

/**
 * Model接口
 */
public interface IModel {
}
