/*
 * Stand-in for the platform's test container: a JUnit rule that starts the persistence unit that
 * its subclass names on the database it names, and registers the DataManager for AppBeans.
 */
package com.haulmont.cuba.testsupport;

import com.haulmont.cuba.core.Persistence;
import com.haulmont.cuba.core.global.AppBeans;
import com.haulmont.cuba.core.global.DataManager;
import com.haulmont.cuba.core.global.Metadata;

import java.util.Map;

import org.junit.rules.ExternalResource;

public class TestContainer extends ExternalResource {

    private final String persistenceUnit;
    private final String viewsConfig;
    private final Map<String, String> dbProperties;
    private Metadata metadata;
    private Persistence persistence;

    protected TestContainer(String persistenceUnit, String viewsConfig, String dbUrl, String dbUser) {
        this.persistenceUnit = persistenceUnit;
        this.viewsConfig = viewsConfig;
        this.dbProperties = Map.of("javax.persistence.jdbc.url", dbUrl, "javax.persistence.jdbc.user", dbUser);
    }

    @Override
    protected void before() throws Throwable {
        metadata = new Metadata();
        persistence = new Persistence(javax.persistence.Persistence.createEntityManagerFactory(persistenceUnit, dbProperties));
        AppBeans.register(new DataManager(persistence, viewsConfig));
    }

    @Override
    protected void after() {
        persistence.getEntityManagerFactory().close();
    }

    public Metadata metadata() {
        return metadata;
    }

    public Persistence persistence() {
        return persistence;
    }
}
