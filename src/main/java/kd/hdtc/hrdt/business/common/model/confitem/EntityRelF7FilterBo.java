/*
 * Collects the ids and numbers of referenced base data in two lists. Both lists are created empty
 * with each object and can never be replaced, so callers fill them by adding to the lists the
 * getters return.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体引用基础资料的过滤值：id 与 number 集合
 */
public class EntityRelF7FilterBo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 引用基础资料 id 集合
     */
    private final List<Object> idList = new ArrayList<>(10);

    /**
     * 引用基础资料 number 集合
     */
    private final List<String> numberList = new ArrayList<>(10);

    public List<Object> getIdList() {
        return idList;
    }

    public List<String> getNumberList() {
        return numberList;
    }
}
