// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum, written from this project's calls.
package kd.hdtc.hrdbs.common.enums;

public enum MetadataGenTypeEnum {
    NORMAL_METADATA
}
