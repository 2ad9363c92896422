// Stand-in for the Cosmic platform's kd.bos.dataentity.metadata.IDataEntityProperty, written from this project's calls.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty extends IMetadata {
    LocaleString getDisplayName();

    boolean isDbIgnore();

    String getTableGroup();

    IDataEntityType getParent();
}
