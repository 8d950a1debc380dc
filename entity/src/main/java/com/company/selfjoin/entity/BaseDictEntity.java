/*
 * Gives dictionary-style entities a string primary key kept in the CODE column, and routes the id
 * accessors through the same field as the code accessors. Every public access goes through the
 * protected code accessors, which check that the attribute was fetched and report changes to the
 * persistence layer. Setters then raise an entity-level change event only when the value actually
 * differs.
 */
package com.company.selfjoin.entity;

import com.haulmont.chile.core.model.utils.InstanceUtils;
import com.haulmont.cuba.core.entity.BaseStringIdEntity;
import com.haulmont.cuba.core.sys.CubaEnhanced;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.eclipse.persistence.internal.descriptors.PersistenceObject;
import org.eclipse.persistence.internal.weaving.PersistenceWeaved;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedChangeTracking;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups;

@MappedSuperclass
public class BaseDictEntity
        extends
        BaseStringIdEntity
        implements PersistenceWeaved,
        PersistenceObject,
        PersistenceWeavedFetchGroups,
        PersistenceWeavedChangeTracking,
        CubaEnhanced {

    public BaseDictEntity() {
    }

    /**
     * The id and the code are one value, so setting the id also passes the fetch check and the
     * change notification for "code".
     */
    @Override
    public void setId(String code) {
        _persistence_set_code(code);
    }

    @Override
    public String getId() {
        return _persistence_get_code();
    }

    /**
     * Primary key column, limited to 32 characters and not nullable, so a code must be assigned
     * before the row is written.
     */
    @Column(name = "CODE", nullable = false, length = 32)
    @Id
    private String code;

    public String getCode() {
        return _persistence_get_code();
    }

    /**
     * The old value is read before the write and the new value is read back after it. The event
     * fires only if InstanceUtils reports them unequal, so setting the same code twice raises no
     * event.
     */
    public void setCode(String code) {
        String _t_old = getCode();
        _persistence_set_code(code);
        String _t_new = null;
        if (! InstanceUtils.propertyValueEquals(_t_old, _t_new = getCode())) {
            propertyChanged("code", _t_old, _t_new);
        }
    }

    static final long serialVersionUID = 399072096273742501L;

    /**
     * Clears the listener, fetch group, session and cached primary key on the copy, so the clone
     * does not share tracking state with the original.
     */
    @Override
    public Object _persistence_post_clone() {
        super._persistence_post_clone();
        this._persistence_listener = null;
        this._persistence_fetchGroup = null;
        this._persistence_session = null;
        this._persistence_primaryKey = null;
        return this;
    }

    public Object _persistence_new(PersistenceObject parent) {
        return new BaseDictEntity(parent);
    }

    public BaseDictEntity(PersistenceObject parent) {
        super(parent);
    }

    /**
     * Raw field access used by the persistence layer. It bypasses the fetch check and change
     * notification, and delegates other attribute names to the superclass.
     */
    @Override
    public Object _persistence_get(String attribute) {
        if (attribute == "code") {
            return code;
        }
        return super._persistence_get(attribute);
    }

    @Override
    public void _persistence_set(String attribute, Object valueOfAttribute) {
        if (attribute == "code") {
            code =  (String) valueOfAttribute;
        }
        else super._persistence_set(attribute, valueOfAttribute);
    }

    protected String _persistence_get_code() {
        _persistence_checkFetched("code");
        return code;
    }

    /**
     * The fetch check comes first, so writing an attribute that was left out of the fetch is
     * caught before the listener is told of the change.
     */
    protected void _persistence_set_code(String _t_value) {
        _persistence_checkFetchedForSet("code");
        _persistence_propertyChange("code", this.code, _t_value);
        {
            code =  _t_value;
        }
    }
}
