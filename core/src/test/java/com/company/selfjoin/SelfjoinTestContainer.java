/*
 * Starts the back end for the tests: the project's persistence unit and views file on an
 * in-memory HSQLDB. Common.INSTANCE starts once and stays up for every test class.
 */
package com.company.selfjoin;

import com.haulmont.cuba.testsupport.TestContainer;

public class SelfjoinTestContainer extends TestContainer {

    public SelfjoinTestContainer() {
        super("selfjoin", "com/company/selfjoin/views.xml", "jdbc:hsqldb:mem:selfjoin", "SA");
    }

    public static class Common extends SelfjoinTestContainer {

        public static final Common INSTANCE = new Common();

        private boolean started;

        @Override
        protected void before() throws Throwable {
            if (!started) {
                super.before();
                started = true;
            }
        }

        @Override
        protected void after() {
        }
    }
}
