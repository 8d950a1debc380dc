/*
 * Stand-in for the platform's persistence bean: holds the EclipseLink entity manager factory.
 */
package com.haulmont.cuba.core;

import javax.persistence.EntityManagerFactory;

public class Persistence {

    private final EntityManagerFactory entityManagerFactory;

    public Persistence(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }
}
