// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService, written from this project's calls.
package kd.hdtc.hrdbs.business.application.service.metadata;

import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

public interface IDynamicMetadataApplicationService {
    MetadataGenResult generate(MetadataGenParam param);
}
