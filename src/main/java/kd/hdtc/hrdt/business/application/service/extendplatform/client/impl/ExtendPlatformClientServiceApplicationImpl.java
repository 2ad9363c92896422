/*
 * Builds the extension-platform model tree and lists the abilities that apply to one business data
 * model. buildExtendPlatformTree turns every record returned by the model domain service into a
 * BizModelTreeBo. It then hands the flat list to buildTree, which nests the nodes level by level
 * through buildParentTree. getAbilitiesByBizModel filters all enabled abilities against the
 * model's type and long number. It then asks the ability domain service for a per-form count and
 * writes that count into each ability's tool map.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.client.impl;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.application.service.extendplatform.base.model.BizModelAbilityBo;
import kd.hdtc.hrdt.business.application.service.extendplatform.base.model.BizModelTreeBo;
import kd.hdtc.hrdt.business.application.service.extendplatform.client.IExtendPlatformClientServiceApplication;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.utils.OpenPageCommonUtils;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelAbilityDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelDomainService;

/**
 * description: 扩展平台C端应用服务
 *
 */
public class ExtendPlatformClientServiceApplicationImpl implements IExtendPlatformClientServiceApplication {

	/**
	 * Both domain services are looked up once, through ServiceFactory, when the instance is
	 * created.
	 */
	private IBizModelDomainService bizModelDomainService = ServiceFactory.getService(IBizModelDomainService.class);

	private IBizModelAbilityDomainService bizModelAbilityDomainService = ServiceFactory.getService(IBizModelAbilityDomainService.class);

	@Override
	public Map<String, Object> buildExtendPlatformTree() {
		DynamicObject[] allEnableBizModel = this.bizModelDomainService.queryAllBizModel();
		// Returns null, not an empty map, when no model records come back.
		if (allEnableBizModel == null || allEnableBizModel.length <= 0) {
			return null;
		}
		List<BizModelTreeBo> bos = new ArrayList<>(allEnableBizModel.length);
		// "data" holds the flat list and "tree" the nested roots. Both refer to the same node
		// objects, so children added by buildTree also show on the entries in the flat list.
		Map<String, Object> result = new HashMap<>(4);
		for (DynamicObject bizModel : allEnableBizModel) {
			BizModelTreeBo bizModelTreeBo = new BizModelTreeBo();
			bizModelTreeBo.setKey(bizModel.getString("longnumber"));
			bizModelTreeBo.setId(bizModel.getString("id"));
			bizModelTreeBo.setTitle(bizModel.getString("name"));
			bizModelTreeBo.setName(bizModel.getString("name"));
			bizModelTreeBo.setNumber(bizModel.getString("number"));
			bizModelTreeBo.setBizModelType(bizModel.getString("bizmodeltype.number"));
			bizModelTreeBo.setIsv(bizModel.getString("isv"));
			bizModelTreeBo.setExtData(bizModel.getBoolean("isextdata"));
			// Extension-data nodes get the "exttitle" class name; other nodes leave it unset.
			if (bizModel.getBoolean("isextdata")) {
				bizModelTreeBo.setClassName("exttitle");
			}
			bizModelTreeBo.setLevel(bizModel.getInt("level"));
			bizModelTreeBo.setParentId(bizModel.getString("parent.id"));
			bizModelTreeBo.setDescription(bizModel.getString("description"));
			// Each node starts with its own mutable children list, which buildParentTree later
			// appends to.
			bizModelTreeBo.setChildren(new ArrayList<>(4));
			bos.add(bizModelTreeBo);
		}
		result.put("data",bos);
		result.put("tree",buildTree(bos));
		return result;
	}

	@Override
	public List<BizModelAbilityBo> getAbilitiesByBizModel(long bizModelId) {
		DynamicObject bizModel = this.bizModelDomainService.queryById(bizModelId);
		// Null is returned both for an unknown model id and when no ability is enabled. An empty
		// list comes back only when enabled abilities exist but none match this model.
		if (bizModel == null) {
			return null;
		}
		DynamicObject[] allEnableBizModelAbility = this.bizModelAbilityDomainService.queryAllEnableBizModelAbility();
		if (allEnableBizModelAbility == null || allEnableBizModelAbility.length <= 0) {
			return null;
		}
		//获取符合条件的生效方式能力
		List<BizModelAbilityBo> abilities = getAbilityByBizModel(bizModel, allEnableBizModelAbility);

		// Maps each ability id to the formid parameter of its tool page address; abilities without
		// a tool, an address or a formid are left out. For example, an address whose parameters
		// hold formid=X gives the entry id → "X".
		Map<String, String> abilityFormIds = new HashMap<>(abilities.size());
		for (BizModelAbilityBo bo : abilities) {
			Map<String, Object> tool = bo.getTool();
			if (tool == null) {
				continue;
			}
			Object address = tool.get("toolpageaddr");
			if (ObjectUtils.isEmpty(address)) {
				continue;
			}
			String formId = getCodeByLinkJson(String.valueOf(address));
			if (StringUtils.isEmpty(formId)) {
				continue;
			}
			abilityFormIds.put(bo.getId(),formId);
		}
		// The formids are deduplicated into a set and counted within the scope of the model's long
		// number. The returned map is keyed by formid.
		Map<String, Integer> countInfo = this.bizModelAbilityDomainService.queryToolNoEffectCount(bizModel.getString("longnumber"), abilityFormIds.values().stream().collect(Collectors.toSet()));
		for (BizModelAbilityBo bo : abilities) {
			if (bo.getTool() == null) {
				continue;
			}
			// Every ability that has a tool gets count 0 first, so abilities without a formid, or
			// with an empty count result, still carry the key.
			bo.getTool().put("count",0);
			if (CollectionUtils.isNotEmpty(countInfo)) {
				String formId = abilityFormIds.get(bo.getId());
				if (StringUtils.isNotEmpty(formId)) {
					int count = countInfo.get(formId);
					bo.getTool().put("count",count);
				}
			}
		}
		return abilities;
	}

	private List<BizModelTreeBo> buildTree(List<BizModelTreeBo> boList) {
		if (CollectionUtils.isEmpty(boList)) {
			return null;
		}
		// Nodes are grouped by level into a TreeMap and viewed in descending order, so the first
		// key is the deepest level.
		Map<Integer, List<BizModelTreeBo>> boMap = boList.stream().collect(Collectors.groupingBy(BizModelTreeBo::getLevel, TreeMap::new, Collectors.toList())).descendingMap();
		List<BizModelTreeBo> subs = new ArrayList<>(4);
		Integer maxLevel = boMap.keySet().stream().findFirst().get();
		// Walks from the deepest level up to 1, each time attaching the current subs to the nodes
		// one level above and making those parents the new subs. With levels 1 to 3 and no level
		// 0: index 3 nests level 3 under level 2, and index 2 nests level 2 under level 1. Index 1
		// then finds no level-0 list, so the level-1 nodes are returned as roots.
		for (int index = maxLevel;index > 0;index--) {
			if (index == maxLevel) {
				// Only the first pass seeds subs from the map; later passes reuse the parents
				// returned by the previous pass.
				subs = boMap.get(index);
			}
			List<BizModelTreeBo> parents = boMap.get(index - 1);
			subs = buildParentTree(parents,subs);
		}
		return subs;
	}

	private List<BizModelTreeBo> buildParentTree(List<BizModelTreeBo> parents,List<BizModelTreeBo> subs) {
		// A missing parent level passes the children through unchanged, and an empty child list
		// returns the parents as they are.
		if (CollectionUtils.isEmpty(parents)) {
			return subs;
		}
		if (CollectionUtils.isEmpty(subs)) {
			return parents;
		}
		// Children are matched to parents by comparing their parentId with the parent's id string.
		Map<String, List<BizModelTreeBo>> subBoMap = subs.stream().collect(Collectors.groupingBy(BizModelTreeBo::getParentId));
		for (BizModelTreeBo parent : parents) {
			String parentId = parent.getId();
			List<BizModelTreeBo> sub = subBoMap.get(parentId);
			if (CollectionUtils.isNotEmpty(sub)) {
				parent.getChildren().addAll(sub);
			}
		}
		return parents;
	}

	/**
	 * 获得当前业务数据模型对应的能力
	 */
	private List<BizModelAbilityBo> getAbilityByBizModel(DynamicObject bizModel,DynamicObject[] allEnableBizModelAbility) {
		List<BizModelAbilityBo> abilityBos = new ArrayList<>(4);
		String longNumber = bizModel.getString("longnumber");
		String bizModelTypeNumber = bizModel.getString("bizmodeltype.number");
		// An ability applies when its model type number equals this model's and at least one
		// use-range entry names a model whose number is a segment of this model's long number. For
		// example, long number "A.B.C" matches a range entry with number "B".
		Set<String> numberSet = splitLongNumber(longNumber);
		for (DynamicObject enableBizModelAbility : allEnableBizModelAbility) {
			String bizModelTypeNumberAbility = enableBizModelAbility.getString("bizmodeltype.number");
			//业务数据模型类型不同的能力跳过
			if (!bizModelTypeNumberAbility.equals(bizModelTypeNumber)) {
				continue;
			}
			DynamicObjectCollection useRanges = enableBizModelAbility.getDynamicObjectCollection("entryentity");
			//无使用范围的能力跳过
			if (CollectionUtils.isEmpty(useRanges)) {
				continue;
			}
			boolean hasThisAbility = false;
			for (DynamicObject useRange : useRanges) {
				DynamicObject rangeBizModel = useRange.getDynamicObject("bizmodel");
				// Range entries without a linked model are ignored.
				if (rangeBizModel == null) {
					continue;
				}
				if (numberSet.contains(rangeBizModel.getString("number"))) {
					hasThisAbility = true;
					break;
				}
			}
			if (hasThisAbility) {
				BizModelAbilityBo bizModelAbilityBo = new BizModelAbilityBo();
				bizModelAbilityBo.setId(enableBizModelAbility.getString("id"));
				bizModelAbilityBo.setName(enableBizModelAbility.getString("name"));
				bizModelAbilityBo.setDescription(enableBizModelAbility.getString("description"));
				DynamicObject toolEntity = enableBizModelAbility.getDynamicObject("tool");
				// Tool and knowledge maps are set only when the ability references them, so
				// getTool() can return null later.
				if (toolEntity != null) {
					bizModelAbilityBo.setTool(buildToolModel(toolEntity));
				}
				DynamicObject knowledgeEntity = enableBizModelAbility.getDynamicObject("knowledge");
				if (knowledgeEntity != null) {
					bizModelAbilityBo.setKnowledge(buildKnowledgeModel(knowledgeEntity));
				}
				abilityBos.add(bizModelAbilityBo);
			}
		}
		return abilityBos;
	}
	private Map<String,Object> buildToolModel(DynamicObject toolEntity) {
		Map<String, Object> tool = new HashMap<>(16);
		// The id is stored as the string form of the long value, and "type" tags the map as a
		// tool; buildKnowledgeModel does the same with "knowledge".
		tool.put("id",String.valueOf(toolEntity.getLong("id")));
		tool.put("name",toolEntity.getString("name"));
		tool.put("toolpageaddr",toolEntity.getString("toolpageaddr"));
		tool.put("formtoolpageaddr",toolEntity.getString("formtoolpageaddr"));
		tool.put("description",toolEntity.getString("description"));
		tool.put("type","tool");
		return tool;
	}

	private Map<String,Object> buildKnowledgeModel(DynamicObject knowledgeEntity) {
		Map<String, Object> knowledge = new HashMap<>(16);
		knowledge.put("id",String.valueOf(knowledgeEntity.getLong("id")));
		knowledge.put("name",knowledgeEntity.getString("name"));
		knowledge.put("linktype",knowledgeEntity.getString("linktype"));
		knowledge.put("knowledgelink",knowledgeEntity.getString("knowledgelink"));
		knowledge.put("type","knowledge");
		return knowledge;
	}

	private Set<String> splitLongNumber(String longNumber) {
		// A blank long number, or one without a dot, yields a one-element set holding that value.
		if (StringUtils.isBlank(longNumber) || longNumber.indexOf('.') < 0) {
			return ImmutableSet.of(longNumber);
		}
		// Splits on a literal dot, so "A.B.C" gives {"A","B","C"}.
		String[] numbers = longNumber.split("\\.");
		return Arrays.stream(numbers).collect(Collectors.toSet());
	}

	private String getCodeByLinkJson(String address){
		// Reads the query parameters of the page address through OpenPageCommonUtils. Returns null
		// when none are found, otherwise the "formid" parameter, which may itself be absent.
		Map<String, String> params = OpenPageCommonUtils.getParamsFromPageUrl(address);
		if (CollectionUtils.isEmpty(params)) {
			return null;
		}
		return params.get("formid");
	}
}
