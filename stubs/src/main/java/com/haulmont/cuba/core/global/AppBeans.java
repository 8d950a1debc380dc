/*
 * Stand-in for the platform's bean lookup: the beans that the test container registers, by class.
 */
package com.haulmont.cuba.core.global;

import java.util.HashMap;
import java.util.Map;

public final class AppBeans {

    private static final Map<Class<?>, Object> beans = new HashMap<>();

    private AppBeans() {
    }

    public static void register(Object bean) {
        beans.put(bean.getClass(), bean);
    }

    public static <T> T get(Class<T> beanType) {
        return beanType.cast(beans.get(beanType));
    }
}
