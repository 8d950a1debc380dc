/*
 * Stand-in for the platform's data manager: commits, removes and loads entities through
 * EclipseLink, each in a transaction of its own, and loads what a view of the views file names.
 */
package com.haulmont.cuba.core.global;

import com.haulmont.cuba.core.Persistence;
import com.haulmont.cuba.core.entity.BaseStringIdEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.persistence.EntityGraph;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataManager {

    private final Persistence persistence;
    private final Map<String, List<String>> views = new HashMap<>();

    /**
     * Reads the views file: each view of an entity lists the properties that a load through it
     * fetches.
     */
    public DataManager(Persistence persistence, String viewsConfig) {
        this.persistence = persistence;
        try (InputStream stream = DataManager.class.getClassLoader().getResourceAsStream(viewsConfig)) {
            NodeList viewNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
                    .getElementsByTagName("view");
            for (int i = 0; i < viewNodes.getLength(); i++) {
                Element view = (Element) viewNodes.item(i);
                NodeList propertyNodes = view.getElementsByTagName("property");
                List<String> properties = new ArrayList<>();
                for (int j = 0; j < propertyNodes.getLength(); j++) {
                    properties.add(((Element) propertyNodes.item(j)).getAttribute("name"));
                }
                views.put(view.getAttribute("entity") + "/" + view.getAttribute("name"), properties);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read views from " + viewsConfig, e);
        }
    }

    public <E> E commit(E entity) {
        return transact(em -> em.merge(entity));
    }

    /**
     * The entity may be a fresh instance with only its id set, so the stored row is found by id.
     */
    public void remove(BaseStringIdEntity entity) {
        transact(em -> {
            Object stored = em.find(entity.getClass(), entity.getId());
            if (stored != null) {
                em.remove(stored);
            }
            return null;
        });
    }

    public <E> Loader<E> load(Class<E> entityClass) {
        return new Loader<>(entityClass);
    }

    private <T> T transact(Function<EntityManager, T> work) {
        EntityManager em = persistence.getEntityManagerFactory().createEntityManager();
        try {
            em.getTransaction().begin();
            T result = work.apply(em);
            em.getTransaction().commit();
            return result;
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public class Loader<E> {

        private final Class<E> entityClass;
        private Object id;
        private String view;

        Loader(Class<E> entityClass) {
            this.entityClass = entityClass;
        }

        public Loader<E> id(Object id) {
            this.id = id;
            return this;
        }

        public Loader<E> view(String view) {
            this.view = view;
            return this;
        }

        /**
         * Reads the entity by id with every property of the view loaded; a missing row fails.
         */
        public E one() {
            return transact(em -> {
                String viewKey = em.getMetamodel().entity(entityClass).getName() + "/" + view;
                List<String> properties = views.get(viewKey);
                if (properties == null) {
                    throw new IllegalArgumentException("No view " + viewKey);
                }
                EntityGraph<E> graph = em.createEntityGraph(entityClass);
                graph.addAttributeNodes(properties.toArray(new String[0]));
                E entity = em.find(entityClass, id, Map.of("javax.persistence.loadgraph", graph));
                if (entity == null) {
                    throw new NoResultException("No " + viewKey + " with id " + id);
                }
                return entity;
            });
        }
    }
}
