// Stand-in for the Cosmic platform's kd.bos.entity.datamodel.IDataModel, written from this project's calls.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

/** The data of a form view: one row of the form's entity. */
public interface IDataModel {
    /** Takes the given row (or a new empty row when null) as the form's data and returns it. */
    Object createNewData(DynamicObject dataEntity);

    void setValue(String name, Object value);

    DynamicObject getDataEntity();
}
