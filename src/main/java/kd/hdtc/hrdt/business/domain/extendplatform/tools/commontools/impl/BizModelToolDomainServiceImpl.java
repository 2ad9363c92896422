/*
 * Domain service for business model tools. It hands updates and form-metadata lookups to entity
 * services. It creates one child business model per entry row of a batch form under a chosen
 * parent model. It also checks entry numbers and names for duplicates, appending messages to a
 * list the caller supplies. The three entity services are fetched from ServiceFactory when an
 * instance is created.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants;
import kd.hdtc.hrdt.business.common.utils.platform.ISVServiceUtils;
import kd.hdtc.hrdt.business.domain.ext.IBosFormMetaEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.entity.IBizModelEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools.IBizModelToolDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools.entity.IBizModelToolEntityService;
import kd.hdtc.hrdt.common.msgenum.BizModeMsgEnum;

/**
 * 模型工具领域实体服务接口，处理增加字段工具和新增数据工具的相关方法
 *
 *
 */
public class BizModelToolDomainServiceImpl implements IBizModelToolDomainService {

    private static final Log LOG = LogFactory.getLog(BizModelToolDomainServiceImpl.class);
    private IBizModelToolEntityService bizModelToolEntityService = ServiceFactory.getService(IBizModelToolEntityService.class);
    private IBosFormMetaEntityService iBosFormMetaEntityService =  ServiceFactory.getService(IBosFormMetaEntityService.class);
    private IBizModelEntityService iBizModelEntityService =  ServiceFactory.getService(IBizModelEntityService.class);

    @Override
    public Object[] update(DynamicObject[] bizModelTools){
        // Returns whatever the entity service's save returns for the given tool records.
        return bizModelToolEntityService.save(bizModelTools);
    }

    @Override
    public DynamicObject[] getFormMetaByEntityIdList(List<String> entityIdList) {
        return iBosFormMetaEntityService.getFormMetaByEntityIdList(entityIdList);
    }

    @Override
    public boolean batchSaveBizModeConfig(DynamicObject batchBizModeDyc) {
        // The batch form supplies the parent model in "bizmodel" and one row per new model in
        // "entryentity".
        DynamicObject parent = batchBizModeDyc.getDynamicObject("bizmodel");
        DynamicObjectCollection entryDys = batchBizModeDyc.getDynamicObjectCollection("entryentity");
        List<DynamicObject> bizModeList = Lists.newArrayListWithCapacity(entryDys.size());
        // The current user is read once and recorded as the creator of every new model.
        long currUserId = RequestContext.get().getCurrUserId();
        Queue<Long> idQueue = new LinkedList<>();
        // Ids are generated in one call, one per row, and polled in row order. Each model uses the
        // same id for both id and masterid.
        Arrays.stream(ID.genLongIds(entryDys.size())).forEach(id -> idQueue.offer(id));
        entryDys.stream().forEach(entry -> {
            DynamicObject bizMode = iBizModelEntityService.generateEmptyDynamicObject();
            Long id = idQueue.poll();
            bizMode.set("id", id);
            bizMode.set("masterid", id);
            bizMode.set("number", entry.get("enumber"));
            bizMode.set("name", entry.get("ename"));
            bizMode.set("bizmodeltype", PreSetDataPrimaryConstants.BizModelTypePrimary.ENTITY);
            bizMode.set("parent", parent);
            // A child sits one level below its parent, so a parent at level 2 gives 3. A null
            // parent throws here, before the try block, so that error propagates instead of
            // returning false.
            bizMode.set("level", parent.getInt("level") + 1);
            // Extends the parent's dotted path: parent longnumber "a.b" with entry number "c"
            // gives "a.b.c". fullname is built the same way from names.
            bizMode.set("longnumber", new StringBuilder(parent.getString("longnumber"))
                    .append(".").append(entry.get("enumber")).toString());
            bizMode.set("fullname", new StringBuilder(parent.getString("fullname"))
                    .append(".").append(entry.get("ename")).toString());
            bizMode.set("mainentity", entry.get("mainentity"));
            bizMode.set("isaddmodel", true);
            bizMode.set("ismodmodel", true);
            bizMode.set("isaddfield", true);
            // isextdata is set only when isKingdeeISV() returns false. Otherwise it keeps the
            // empty object's default.
            if(!ISVServiceUtils.isKingdeeISV()){
                bizMode.set("isextdata", Boolean.TRUE);
            }
            bizMode.set("isv", ISVServiceUtils.getCurrentISV());
            bizMode.set("enable", "1");
            bizMode.set("status", "C");
            bizMode.set("creator", currUserId);
            bizModeList.add(bizMode);
        });
        // All models are saved in one call. A failure is logged and reported as false rather than
        // thrown.
        try{
            iBizModelEntityService.save(bizModeList.toArray(new DynamicObject[0]));
            return true;
        }catch(Exception e){
            LOG.error("batchSaveBizModeConfig error:", e);
            return false;
        }
    }

    @Override
    public void validateBizModelNumberAndNameRepeat(DynamicObjectCollection dys, List<String> msgList) {
        // Rows with a null number or name are left out of the corresponding check.
        List<String> numberList =  dys.stream().map(entry -> entry.getString("enumber")).filter(Objects::nonNull).collect(Collectors.toList());
        List<String> nameList =  dys.stream().map(entry -> entry.getString("ename")).filter(Objects::nonNull).collect(Collectors.toList());
        // Numbers and names are checked separately, so one batch can yield messages from both.
        checkPageNumberOrNameRepeat(numberList, msgList, "number", BizModeMsgEnum.NUMBER_ALREADY_EXISTS_MSG.get());
        checkPageNumberOrNameRepeat(nameList, msgList, "name", BizModeMsgEnum.NAME_ALREADY_EXISTS_MSG.get());
    }
    private void checkPageNumberOrNameRepeat(List<String> paramList, List<String> msgList, String fieldStr, String msgFormat) {
        List<String> paramMsgList = Lists.newArrayList();
        // Counts occurrences of each value. Example: ["A","B","A"] gives A=2 and B=1, so only A
        // gets a message, and only once.
        Map<String,Integer> countMap = Maps.newHashMap();
        for (String param : paramList) {
            if(countMap.containsKey(param)){
                countMap.put(param, countMap.get(param) +1);
            }else{
                countMap.put(param, 1);
            }

        }
        countMap.entrySet().stream().forEach(entry -> {
            if(entry.getValue() >= 2){
                paramMsgList.add(String.format(Locale.ROOT, msgFormat, entry.getKey()));
            }
        });
        // Stored records are queried only when the batch has no internal duplicates. Each existing
        // model whose number or name matches a batch value adds one message.
        if(CollectionUtils.isEmpty(paramMsgList)){
            DynamicObject[] result = iBizModelEntityService.query("id,number,name", new QFilter(fieldStr, "in", paramList).toArray());
            Arrays.stream(result).forEach(res -> paramMsgList.add(String.format(Locale.ROOT, msgFormat, res.getString(fieldStr))));
        }
        // Messages are appended, so earlier entries in the caller's list stay in place.
        msgList.addAll(paramMsgList);
    }

}
