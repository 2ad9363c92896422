/*
 * Holds fixed event ids and field keys for the event-center model, grouped into the nested Value
 * and Field interfaces.
 */
package kd.hdtc.hrdt.business.common.constants;

/**
 * @description: 事件中心模型事件
 */
public interface AppHisEventConstants {

    public interface Value{

        /**
         * Boxed Long values, so compare them with equals.
         */
        public final static Long PERSON_EVENT_ID = 1304938063805410304L;

        public final static Long CADRE_EVENT_ID = 1813302711672710144L;


    }

    /**
     * 相关字段
     */
    public interface Field{

        public final static String ACTION_APP = "actionapp";

        public final static String EVENT_ENTITY = "evententity";


    }

}
