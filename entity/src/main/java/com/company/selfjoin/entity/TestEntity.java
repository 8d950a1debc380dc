/*
 * Maps a self-referencing tree of dictionary entries in which the PARENT_CODE column points at
 * another row's CODE. The lazy parent link is held in a value holder, and every parent read or
 * write goes through that holder so the plain field mirrors it. The child list is a plain field
 * with the same fetch-check and change-notification pattern as the code attribute. Raw get and set
 * by attribute name serve the persistence layer, and clone handling gives each copy its own
 * holder.
 */
package com.company.selfjoin.entity;

import com.haulmont.chile.core.model.utils.InstanceUtils;
import com.haulmont.cuba.core.sys.CubaEnhanced;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface;
import org.eclipse.persistence.internal.descriptors.PersistenceObject;
import org.eclipse.persistence.internal.weaving.PersistenceWeaved;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedChangeTracking;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedLazy;

@Table(name = "SELFJOIN_TEST_ENTITY")
@Entity(name = "selfjoin$TestEntity")
public class TestEntity
        extends
        BaseDictEntity
        implements PersistenceWeaved,
        PersistenceObject,
        PersistenceWeavedFetchGroups,
        PersistenceWeavedLazy,
        PersistenceWeavedChangeTracking,
        CubaEnhanced {

    public TestEntity() {
    }

    /**
     * The children are the rows whose PARENT_CODE equals this row's CODE, so this list and the
     * parent link below read the same column from opposite ends.
     */
    @OneToMany
    @JoinColumn(name= "PARENT_CODE", referencedColumnName = "CODE")
    private List<TestEntity> childs;
    /**
     * Loaded lazily: the field is only a mirror, and the value holder below is the source of
     * truth.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PARENT_CODE")
    private TestEntity parent;

    public List<TestEntity> getChilds() {
        return _persistence_get_childs();
    }

    /**
     * Same pattern as setCode: an event fires only when the list read back differs from the
     * previous one.
     */
    public void setChilds(List<TestEntity> childs) {
        List _t_old = getChilds();
        _persistence_set_childs(childs);
        List _t_new = null;
        if (! InstanceUtils.propertyValueEquals(_t_old, _t_new = getChilds())) {
            propertyChanged("childs", _t_old, _t_new);
        }
    }

    public TestEntity getParent() {
        return _persistence_get_parent();
    }

    public void setParent(TestEntity parent) {
        TestEntity _t_old = getParent();
        _persistence_set_parent(parent);
        TestEntity _t_new = null;
        if (! InstanceUtils.propertyValueEquals(_t_old, _t_new = getParent())) {
            propertyChanged("parent", _t_old, _t_new);
        }
    }

    static final long serialVersionUID = 363734596764334676L;

    /**
     * Holds the lazily loaded parent. It is marked transient for both JPA and XML so it is not
     * mapped or serialized as data.
     */
    @XmlTransient
    @Transient
    protected WeavedAttributeValueHolderInterface _persistence_parent_vh;

    /**
     * The holder is cloned, not shared, so resolving or setting the parent on a clone does not
     * change the original's holder.
     */
    @Override
    public Object _persistence_post_clone() {
        super._persistence_post_clone();
        if (_persistence_parent_vh != null) {
            this._persistence_parent_vh = (WeavedAttributeValueHolderInterface)this._persistence_parent_vh.clone();
        }
        this._persistence_listener = null;
        this._persistence_fetchGroup = null;
        this._persistence_session = null;
        this._persistence_primaryKey = null;
        return this;
    }

    @Override
    public Object _persistence_new(PersistenceObject parent) {
        return new TestEntity(parent);
    }

    public TestEntity(PersistenceObject parent) {
        super(parent);
    }

    /**
     * Returns the raw fields without touching the value holder, so "parent" may be stale until an
     * accessor syncs it.
     */
    @Override
    public Object _persistence_get(String attribute) {
        if (attribute == "parent") {
            return parent;
        }
        if (attribute == "childs") {
            return childs;
        }
        return super._persistence_get(attribute);
    }

    @Override
    public void _persistence_set(String attribute, Object valueOfAttribute) {
        if (attribute == "parent") {
            parent =  (TestEntity) valueOfAttribute;
        }
        else if (attribute == "childs") {
            childs =  (List) valueOfAttribute;
        }
        else super._persistence_set(attribute, valueOfAttribute);
    }

    /**
     * Creates the holder only once, seeded with the current field value. It is flagged as newly
     * created so the first holder access below re-syncs it.
     */
    protected void _persistence_initialize_parent_vh() {
        if (_persistence_parent_vh == null) {
            _persistence_parent_vh = new ValueHolder(parent);
            _persistence_parent_vh.setIsNewlyWeavedValueHolder(true);
        }
    }

    /**
     * When the holder is coordinated with the property or newly created, it reads the parent
     * through the accessor and writes it back if it differs from the holder's value. This keeps
     * the field and the holder consistent before the holder is handed out.
     */
    protected WeavedAttributeValueHolderInterface _persistence_get_parent_vh() {
        _persistence_initialize_parent_vh();
        if (_persistence_parent_vh.isCoordinatedWithProperty() || _persistence_parent_vh.isNewlyWeavedValueHolder()) {
            TestEntity _persistence_current_parent = _persistence_get_parent();
            if (_persistence_current_parent != _persistence_parent_vh.getValue()) {
                _persistence_set_parent(_persistence_current_parent);
            }
        }
        return _persistence_parent_vh;
    }

    /**
     * After the holder is replaced, an already loaded value is pushed into the field through the
     * setter. An unloaded holder clears the field so the next read resolves from the holder
     * instead of a stale parent.
     */
    protected void _persistence_set_parent_vh(WeavedAttributeValueHolderInterface _persistence_new_parent_vh) {
        _persistence_parent_vh = _persistence_new_parent_vh;
        if (_persistence_new_parent_vh.isInstantiated()) {
            TestEntity _persistence_current_parent = _persistence_get_parent();
            Object _persistence_new_parent_vh_value = _persistence_new_parent_vh.getValue();
            if (_persistence_current_parent != _persistence_new_parent_vh_value) {
                _persistence_set_parent((TestEntity)_persistence_new_parent_vh_value);
            }
        } else {
            parent =  null;
        }
    }

    /**
     * Every read refreshes the field from the holder, which may trigger the lazy load.
     */
    protected TestEntity _persistence_get_parent() {
        _persistence_checkFetched("parent");
        _persistence_initialize_parent_vh();
        parent = (TestEntity) _persistence_parent_vh.getValue();
        return parent;
    }

    /**
     * The field is refreshed from the holder first, so the change event reports the holder's
     * current parent as the old value. The new value is then written to both the field and the
     * holder.
     */
    protected void _persistence_set_parent(TestEntity _t_value) {
        _persistence_checkFetchedForSet("parent");
        _persistence_initialize_parent_vh();
        parent = (TestEntity) _persistence_parent_vh.getValue();
        _persistence_propertyChange("parent", this.parent, _t_value);
        {
            parent =  _t_value;
        }
        _persistence_parent_vh.setValue(_t_value);
    }

    /**
     * Unlike the parent, the child list has no holder and is returned straight from the field
     * after the fetch check.
     */
    protected List _persistence_get_childs() {
        _persistence_checkFetched("childs");
        return childs;
    }

    protected void _persistence_set_childs(List _t_value) {
        _persistence_checkFetchedForSet("childs");
        _persistence_propertyChange("childs", this.childs, _t_value);
        {
            childs =  _t_value;
        }
    }
}
