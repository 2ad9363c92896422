/*
 * Holds constants for the tool entity hrdt_mulpersonfiletool: text separators, code values and,
 * under Field, the keys of its business model and person file entries.
 */
package kd.hdtc.hrdt.business.common.constants;

/**
 * @description: 非履历单对象附件新增单据附件按钮
 */
public interface MulPersonFileToolConstants {

    /**
     * Holds the Chinese enumeration comma; COLON below is the ASCII colon.
     */
    String CAESURA = "、";

    String COLON = ":";

    String HRDT_MUL_PERSON_FILE_TOOL_ENTITY = "hrdt_mulpersonfiletool";

    String ER_FILE_TYPE_ID = "erfiletype.id";

    String EMPLOYEE = "employee";

    /**
     * Starts with an underscore, so concatenating it to a key such as employee gives
     * employee_Type.
     */
    String TYPE = "_Type";

    String COMBO_ITEM = "ComboItem";

    String FILE_TYPE_ID = "fileTypeId";

    String OPERATE_EFFECT = "effect";

    String NONLINETIMESEQ_MULTPL = "6";

    String LINETIMESEQ_MULTPL = "4";

    String MAIN_ENTITY_NUMBER = "mainentity.number";

    String FULL = "1";

    String CARD = "2";

    interface Field {

        /**
         * Dotted keys such as bizmodel.mainentity.number name a property path through a referenced
         * object, beside plain keys like bizmodel.
         */
        String BIZ_MODEL = "bizmodel";

        String BIZ_MODEL_ID = "bizmodel.id";

        String BIZ_MODEL_MAIN_ENTITY_NUMBER = "bizmodel.mainentity.number";

        String PERSON_FILE_ENTRY = "personfileentry";

        String FILE_TYPE = "filetype";

        String FILE_TYPE_NAME = "filetype.name";

        String SEQ = "seq";

        String FILE_TYPE_ID = "filetype.id";

        String BIZ_TYPE = "biztype";

        String BIZ_MODEL_NUMBER = "bizmodel.number";

        String EMPLOYEE_MOBILE_VIEW = "employeemobileview";

        String EMPLOYEE_PC_VIEW = "employeepcview";

        String PC_VIEW = "pcview";

        String REGION = "region";

        String BIZ_MODEL_NAME = "bizmodel.name";

        String PERSON_FILE_VIEWS = "personfileviews";

        String PC_FILE_VIEWS = "pcfileviews";

        String EFFECTIVE_STATUS = "effectivestatus";
    }
}
