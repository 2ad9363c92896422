// Stand-in for the Cosmic platform's kd.bos.dataentity.entity.DynamicObjectCollection, written from this project's calls.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private DynamicObjectType type;
    private Object parent;

    public DynamicObjectCollection() {
    }

    public DynamicObjectCollection(DynamicObjectType type, Object parent) {
        this.type = type;
        this.parent = parent;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    public DynamicObject addNew() {
        DynamicObject obj = new DynamicObject(type);
        add(obj);
        return obj;
    }

    @Override
    public boolean add(DynamicObject obj) {
        if (parent instanceof DynamicObject) {
            obj.setParent(parent);
        }
        return super.add(obj);
    }
}
