package com.kymjs.frame.databind;

import com.kymjs.frame.model.IModel;
import com.kymjs.frame.view.IDelegate;

/**
 * 抽象的数据绑定接口
 */
public interface DataBinder<T extends IDelegate, D extends IModel> {
}
