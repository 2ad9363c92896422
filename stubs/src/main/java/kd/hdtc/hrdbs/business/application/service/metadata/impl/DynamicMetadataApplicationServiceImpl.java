// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.application.service.metadata.impl.DynamicMetadataApplicationServiceImpl, written from this project's calls.
package kd.hdtc.hrdbs.business.application.service.metadata.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.standin.DesignStore;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.DesignMetadataParser;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;

/**
 * Makes a page as a child of the parent form: the parent's nodes inherited, then the containers (under the node
 * keyed by their parent number, else the form), the fields (entity node with the rule map as designer attributes,
 * FieldAp in its container; a field of no type, such as the entity itself, is left out) and the form plugins;
 * saved into the designer-metadata store and the runtime types.
 */
public class DynamicMetadataApplicationServiceImpl implements IDynamicMetadataApplicationService {
    @Override
    public MetadataGenResult generate(MetadataGenParam param) {
        BaseParam base = param.getBaseParam();
        if (MetaStore.exists(base.getMetadataNumber())) {
            throw new HDTCBizException("元数据" + base.getMetadataNumber() + "已存在");
        }
        if (base.getParentId() == null || DesignStore.load(base.getParentId()) == null) {
            throw new HDTCBizException("元数据" + base.getMetadataNumber() + "的父元数据不存在");
        }
        Map<String, Object> map = DesignStore.blank(base.getMetadataNumber(), base.getMetadataName(),
            base.getParentId(), base.getModelType(), DesignStore.appId(base.getAppId()));
        map.put("bizunitid", base.getBizUnitId());
        String id = (String) map.get("id");
        DesignMetadataParser parser = new DesignMetadataParser(map);
        List<Map<String, Object>> form = parser.getFormMetadata();
        List<ContainerParam> containers = new ArrayList<>(param.getContainerParamList());
        containers.sort(Comparator.comparingInt(ContainerParam::getIndex));
        for (ContainerParam c : containers) {
            Map<String, Object> node = node(c.getType(), c.getNumber(), c.getName(), idOfKey(form, c.getParentNumber(), id));
            node.put("Index", c.getIndex());
            if (c.getCollapsible() != null) {
                node.put("Collapsible", c.getCollapsible());
            }
            form.add(node);
        }
        for (FieldParam f : param.getFieldParamList()) {
            if (f.getType() == null || f.getType().isEmpty()) {
                continue;
            }
            Map<String, Object> field = node(f.getType(), f.getNumber(), f.getName(), id);
            if (f.getFieldRuleMap() != null) {
                f.getFieldRuleMap().forEach(field::putIfAbsent);
            }
            parser.getEntityMetadata().add(field);
            Map<String, Object> ap = node("FieldAp", f.getNumber(), f.getName(), idOfKey(form, f.getContainerNumber(), id));
            ap.put("FieldId", f.getNumber());
            form.add(ap);
        }
        Map<String, Object> root = form.stream().filter(n -> id.equals(n.get("Id"))).findFirst().orElse(form.get(0));
        List<Object> plugins = new ArrayList<>();
        if (root.get("Plugins") instanceof List) {
            plugins.addAll((List<?>) root.get("Plugins"));
        }
        for (FormPluginParam p : param.getFormPluginParamList()) {
            Map<String, Object> plugin = new LinkedHashMap<>();
            plugin.put("_Type_", "Plugin");
            plugin.put("ClassName", p.getClassName());
            plugin.put("Description", p.getDescription());
            plugin.put("Enabled", p.isEnable());
            plugins.add(plugin);
        }
        root.put("Plugins", plugins);
        DesignStore.save(map);
        return new MetadataGenResult(base.getMetadataNumber());
    }

    private static Map<String, Object> node(String type, String key, String name, String parentId) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("_Type_", type);
        node.put("Id", key);
        node.put("Key", key);
        node.put("ParentId", parentId);
        node.put("Name", name);
        node.put("Inherit", Boolean.FALSE);
        return node;
    }

    private static String idOfKey(List<Map<String, Object>> form, String key, String rootId) {
        return form.stream().filter(n -> key != null && key.equals(n.get("Key"))).map(n -> (String) n.get("Id"))
            .findFirst().orElse(rootId);
    }
}
