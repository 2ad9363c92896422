/*
 * Collects what a tool run produced, namely dynamic-object entries (ToolResultDynBo) and data
 * entries (ToolResultDataBo), along with model, ability and object ids, an error message and an
 * effective status. The add methods append to the two lists, which start empty. metaContentToJson
 * writes both lists under the keys dynList and dataList. analysisJsonToMeta and analysisJsonToData
 * read that same shape back, while analysisJsonToResult maps JSON straight onto the bean.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 工具输出对象BO
 */
public class ToolResultBo {

    private long bizModelId;
    private long abilityId;
    private long objectId;
    /**
     * Defaults to a single space rather than an empty string or null.
     */
    private String errorMsg = " ";
    /**
     * Defaults to the string "2" until setEffectiveStatus is called.
     */
    private String effectiveStatus = "2";
    /**
     * Both lists start empty and non-null so the add methods work on a fresh instance; setDyns and
     * setDatas replace them outright.
     */
    private List<ToolResultDynBo> dyns = new ArrayList<>(4);
    private List<ToolResultDataBo> datas = new ArrayList<>(4);


    public ToolResultBo(String result) {
    }

    public ToolResultBo() {
    }

    /**
     * Each overload builds a new ToolResultDynBo and appends it; no duplicate check is made, so
     * adding the same number twice yields two entries.
     */
    public void addDyn(String dynNumber) {
        ToolResultDynBo toolResultDynBo = new ToolResultDynBo();
        toolResultDynBo.setNumber(dynNumber);
        dyns.add(toolResultDynBo);
    }

    public void addDyn(String dynNumber, String versionNumber) {
        ToolResultDynBo toolResultDynBo = new ToolResultDynBo();
        toolResultDynBo.setNumber(dynNumber);
        toolResultDynBo.setVersionNumber(versionNumber);
        dyns.add(toolResultDynBo);
    }

    public void addDyn(String dynNumber,boolean isPersonalTable) {
        ToolResultDynBo toolResultDynBo = new ToolResultDynBo();
        toolResultDynBo.setNumber(dynNumber);
        toolResultDynBo.setPersonalTable(isPersonalTable);
        dyns.add(toolResultDynBo);
    }

    /**
     * A null or empty list is skipped through CollectionUtils.isNotEmpty; otherwise each number
     * becomes its own entry, in list order.
     */
    public void addDyns(List<String> dynNumberList) {
        if(CollectionUtils.isNotEmpty(dynNumberList)) {
            for(String number : dynNumberList) {
                ToolResultDynBo toolResultDynBo = new ToolResultDynBo();
                toolResultDynBo.setNumber(number);
                dyns.add(toolResultDynBo);
            }
        }
    }

    /**
     * Has no empty check, unlike addDyns, so a null argument makes ArrayList.addAll throw
     * NullPointerException.
     */
    public void addAllDyns(List<ToolResultDynBo> dynBoList) {
        dyns.addAll(dynBoList);
    }

    public void addData(ToolResultDataBo toolJsonDataBo) {

        datas.add(toolJsonDataBo);
    }

    public void addDatas(List<ToolResultDataBo> toolJsonDataBos) {

        datas.addAll(toolJsonDataBos);
    }

    public String buildResult(){

        return "";
    }

    /**
     * Wraps the number and ids in a ToolResultDataBo through its two-argument constructor and
     * appends it.
     */
    public void addData(String number, List<Object> ids) {
        ToolResultDataBo bo = new ToolResultDataBo(number, ids);
        datas.add(bo);

    }

    public List<ToolResultDynBo> getDyns() {
        return dyns;
    }

    public void setDyns(List<ToolResultDynBo> dyns) {
        this.dyns = dyns;
    }

    public List<ToolResultDataBo> getDatas() {
        return datas;
    }

    public void setDatas(List<ToolResultDataBo> datas) {
        this.datas = datas;
    }

    public long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(long bizModelId) {
        this.bizModelId = bizModelId;
    }

    public long getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(long abilityId) {
        this.abilityId = abilityId;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Non-empty messages longer than 2000 characters keep only their first 2000; for example, a
     * 2500-character message is stored as characters 0 to 1999. A null or empty message is stored
     * as given and replaces the single-space default.
     */
    public void setErrorMsg(String errorMsg) {
        if(StringUtils.isNotEmpty(errorMsg)){
            if(errorMsg.length() > 2000){
                errorMsg = errorMsg.substring(0, 2000);
            }
        }

        this.errorMsg = errorMsg;
    }

    public String getEffectiveStatus() {
        return effectiveStatus;
    }

    public void setEffectiveStatus(String effectiveStatus) {
        this.effectiveStatus = effectiveStatus;
    }

    /**
     * 构建元数据对象内容成JSON
     */
    public String metaContentToJson() {
        // Each list is wrapped in a singleton list, so the output has the shape
        // {"dynList":[[...]],"dataList":[[...]]}, a one-element outer array holding the whole
        // list. The analysis methods rely on that shape by reading element 0.
        JSONArray dynArray = new JSONArray(Collections.singletonList(dyns));
        JSONArray dataArray = new JSONArray(Collections.singletonList(datas));
        JSONObject json = new JSONObject();
        json.put("dynList", dynArray);
        json.put("dataList", dataArray);
        return json.toJSONString();
    }

    /**
     * 解析json为ToolResultBo
     */
    public static ToolResultBo analysisJsonToResult(String jsonString) {
        // fastjson fills the bean through its setters, so an errorMsg in the JSON still goes
        // through the 2000-character truncation.
        return JSONObject.parseObject(jsonString, ToolResultBo.class);
    }

    /**
     * 解析json为ToolResultDynBo列表
     */
    public static List<ToolResultDynBo> analysisJsonToMeta(String jsonString) {
        // Parses the dynList value as an array, takes its first element (the inner list written by
        // metaContentToJson), re-serialises it and maps it to ToolResultDynBo. A missing key or an
        // empty outer array makes the call fail.
        JSONObject json = JSONObject.parseObject(jsonString);
        JSONArray jsonArray = JSONArray.parseArray(json.getString("dynList"));
        return JSONArray.parseArray(((JSONArray) jsonArray.get(0)).toJSONString(), ToolResultDynBo.class);
    }

    /**
     * 解析json为ToolResultDataBo列表
     */
    public static List<ToolResultDataBo> analysisJsonToData(String jsonString) {
        // Mirrors analysisJsonToMeta for the dataList key, producing ToolResultDataBo entries, and
        // needs the same nested-array shape.
        JSONObject json = JSONObject.parseObject(jsonString);
        JSONArray jsonArray = JSONArray.parseArray(json.getString("dataList"));
        return JSONArray.parseArray(((JSONArray) jsonArray.get(0)).toJSONString(), ToolResultDataBo.class);
    }
}
