package com.bravimex.message.center.intf;

import java.util.List;

/**
 * 业务层数据操作接口
 */
public interface DaoImpl<T> {

    int create(T entity);

    int create(List<T> lists);

    int update(T entity);

    int update(List<T> lists);

    int delete(T entity);

    int delete(List<T> lists);
}
