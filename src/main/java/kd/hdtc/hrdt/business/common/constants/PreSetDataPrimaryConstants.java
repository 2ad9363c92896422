/*
 * Groups fixed 64-bit identifiers into two nested interfaces, one for model types and one for
 * model abilities, all implicitly public static final constants.
 */
package kd.hdtc.hrdt.business.common.constants;

/**
 * 预置基础数据的Primary KEY定义
 */
public interface PreSetDataPrimaryConstants {

    interface BizModelTypePrimary {

        /**
         * Each literal needs the L suffix, since every value is far beyond the int range.
         */
        long BIZ_AREA = 1686373250873049088L;
        long BIZ_SUB_AREA = 1686373435103659008L;
        long BIZ_UNIT = 1686373554968477696L;
        long ENTITY = 1686373805922075648L;
    }

    interface BizModelAbilityPrimary {

        long PERSON_FILE_ADD = 1692182687508395008L;
        long MUL_PERSON_FILE_ADD = 1827609938260771840L;
        long CADRE_FILE_ADD = 1813974162247768064L;
        long PERSON_MASS_MAIN_ADD = 1692184033712205824L;
        long BIZ_MODEL_ADD = 1692173864764765184L;
    }
}
