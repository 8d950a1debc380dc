/*
 * Stand-in for the platform's metadata bean: only entity creation.
 */
package com.haulmont.cuba.core.global;

public class Metadata {

    public <T> T create(Class<T> entityClass) {
        try {
            return entityClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + entityClass.getName(), e);
        }
    }
}
