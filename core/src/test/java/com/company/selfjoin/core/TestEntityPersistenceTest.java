/*
 * Covers what the sample does not: the parent seen from a loaded child, updates, removal by code,
 * refused and missing rows, change events, the fetch check and clones. It shares the container
 * with the sample and works on the codes "10" (parent) and "11" (child).
 */
package com.company.selfjoin.core;

import com.company.selfjoin.SelfjoinTestContainer;
import com.company.selfjoin.entity.TestEntity;
import com.haulmont.cuba.core.global.AppBeans;
import com.haulmont.cuba.core.global.DataManager;
import com.haulmont.cuba.core.global.Metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityGraph;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Checks how the self-referencing TestEntity behaves against the shared in-memory database: loads
 * through "testView", updates and removals via DataManager, a direct EclipseLink fetch graph,
 * property-change events and shallow clones. Every test starts from the same two rows that setUp
 * commits, parent "10" and child "11" pointing at it, and tearDown deletes them again, so the
 * tests do not depend on each other's order.
 */
public class TestEntityPersistenceTest {

    /**
     * The shared Common instance starts only once and its after() does nothing, so the entity
     * manager factory stays open for every test class that uses it.
     */
    @ClassRule
    public static SelfjoinTestContainer cont = SelfjoinTestContainer.Common.INSTANCE;

    private Metadata metadata;
    private DataManager dataManager;

    @Before
    public void setUp() {
        metadata = cont.metadata();
        dataManager = AppBeans.get(DataManager.class);
        // The parent is committed first so that the child's merge refers to a row that already
        // exists; the returned parent is the merged copy.
        TestEntity parent = dataManager.commit(entity("10"));
        TestEntity child = entity("11");
        child.setParent(parent);
        dataManager.commit(child);
    }

    @After
    public void tearDown() {
        // The child goes before the parent, so no remaining row still points at "10"; fresh
        // instances are enough because remove looks the stored row up by id.
        dataManager.remove(entity("11"));
        dataManager.remove(entity("10"));
    }

    private TestEntity entity(String id) {
        TestEntity te = metadata.create(TestEntity.class);
        te.setId(id);
        return te;
    }

    private TestEntity load(String code) {
        return dataManager.load(TestEntity.class).id(code).view("testView").one();
    }

    @Test
    public void testViewLoadsChildsAndChildResolvesParent() {
        TestEntity parent = load("10");
        // Only the view's load graph can have fetched "childs" here, since this test never reads
        // it before the check.
        Assert.assertTrue(cont.persistence().getEntityManagerFactory().getPersistenceUnitUtil().isLoaded(parent, "childs"));
        TestEntity child = parent.getChilds().get(0);
        Assert.assertEquals("11", child.getCode());
        Assert.assertEquals("10", child.getParent().getId());
    }

    @Test
    public void testCommitOfLoadedEntityUpdatesRow() {
        TestEntity child = load("11");
        child.setParent(null);
        dataManager.commit(child);
        // Clearing the child's parent also empties the parent's "childs" once both are reloaded.
        Assert.assertEquals(0, load("10").getChilds().size());
        Assert.assertNull(load("11").getParent());
    }

    @Test
    public void testRemovedMissingAndUncodedRows() {
        dataManager.remove(entity("11"));
        // one() turns a row that is not found into NoResultException.
        Assert.assertThrows(NoResultException.class, () -> load("11"));
        Assert.assertEquals(0, load("10").getChilds().size());
        // An entity created without an id cannot be committed.
        Assert.assertThrows(RuntimeException.class, () -> dataManager.commit(metadata.create(TestEntity.class)));
    }

    @Test
    public void testSetterRaisesEventsOnlyForNewValue() {
        TestEntity te = metadata.create(TestEntity.class);
        List<String> events = new ArrayList<>();
        te.addPropertyChangeListener(e -> events.add("instance " + e.getPropertyName()));
        te._persistence_setPropertyChangeListener(e -> events.add("persistence " + e.getPropertyName()));
        te.setCode("5");
        // Setting the same value again must raise no second pair of events; the expected list also
        // fixes the order, persistence listener first.
        te.setCode("5");
        Assert.assertEquals(List.of("persistence code", "instance code"), events);
    }

    @Test
    public void testUnfetchedAttributeIsLoadedByEclipseLink() {
        EntityManager em = cont.persistence().getEntityManagerFactory().createEntityManager();
        try {
            EntityGraph<TestEntity> graph = em.createEntityGraph(TestEntity.class);
            graph.addAttributeNodes("code");
            // A fetchgraph holding only "code" leaves "childs" outside the fetch group.
            TestEntity parent = em.find(TestEntity.class, "10", Map.of("javax.persistence.fetchgraph", graph));
            Assert.assertFalse(parent._persistence_isAttributeFetched("childs"));
            // getChilds must load the attribute through EclipseLink while the entity manager is
            // still open, which is why it is closed only in finally.
            Assert.assertEquals(1, parent.getChilds().size());
        } finally {
            em.close();
        }
    }

    @Test
    public void testCloneHasOwnParentHolderAndNoTracking() {
        TestEntity child = load("11");
        // A listener is set so that the null on the copy proves the clone dropped it.
        child._persistence_setPropertyChangeListener(e -> { });
        TestEntity copy = (TestEntity) child._persistence_shallow_clone();
        copy.setParent(null);
        Assert.assertEquals("10", child.getParent().getCode());
        Assert.assertNull(copy._persistence_getPropertyChangeListener());
    }
}
