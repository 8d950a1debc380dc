/*
 * Stand-in for the platform's instance base: keeps the listeners of one instance and hands each
 * property change to them.
 */
package com.haulmont.chile.core.model.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInstance {

    private transient List<PropertyChangeListener> listeners = new ArrayList<>();

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    public void propertyChanged(String property, Object prevValue, Object value) {
        PropertyChangeEvent event = new PropertyChangeEvent(this, property, prevValue, value);
        for (PropertyChangeListener listener : listeners) {
            listener.propertyChange(event);
        }
    }
}
