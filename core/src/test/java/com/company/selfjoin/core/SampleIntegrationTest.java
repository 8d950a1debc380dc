/*
 * Tests a self-referencing parent–child link by committing a parent with code "1" and a child with
 * code "2" that points to it. It then reloads the parent with id "1", the same value given as its
 * code, and expects exactly one child. The container is shared by all tests through the class
 * rule, and tearDown clears both rows after each test.
 */
package com.company.selfjoin.core;

import com.company.selfjoin.SelfjoinTestContainer;
import com.company.selfjoin.entity.TestEntity;
import com.haulmont.cuba.core.Persistence;
import com.haulmont.cuba.core.global.AppBeans;
import com.haulmont.cuba.core.global.DataManager;
import com.haulmont.cuba.core.global.Metadata;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class SampleIntegrationTest {

    @ClassRule
    public static SelfjoinTestContainer cont = SelfjoinTestContainer.Common.INSTANCE;

    private Metadata metadata;
    private Persistence persistence;
    private DataManager dataManager;

    @Before
    public void setUp() throws Exception {
        metadata = cont.metadata();
        persistence = cont.persistence();
        dataManager = AppBeans.get(DataManager.class);
    }

    @After
    public void tearDown() throws Exception {
        // Entities are removed by their code, child first
        TestEntity te = metadata.create(TestEntity.class);
        te.setCode("2");
        dataManager.remove(te);
        te = metadata.create(TestEntity.class);
        te.setCode("1");
        dataManager.remove(te);
    }

    @Test
    public void testSelfJoin() {
        TestEntity te = metadata.create(TestEntity.class);
        te.setCode("1");

        te = dataManager.commit(te);

        TestEntity te2 = metadata.create(TestEntity.class);
        te2.setCode("2");
        // The parent was committed first, so the child refers to a stored row.
        te2.setParent(te);
        dataManager.commit(te2);

        // The size check only works if the view "testView" loads the childs collection.
        TestEntity testFiltered = dataManager.load(TestEntity.class).id("1").view("testView").one();

        Assert.assertEquals(1L, testFiltered.getChilds().size());
    }

}
