// Stand-in for the Cosmic platform's kd.bos.mvc.form.FormView, written from this project's calls.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.standin.MetaStore;

/**
 * The view of one form, made by {@link FormShowParameter#createView()}. No client exists here: the view keeps its
 * services and its data model, and records what it is asked to show or open.
 */
public class FormView implements IFormView {
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final FormDataModel model;
    private FormShowParameter parameter;
    private boolean initialized;

    public FormView(FormShowParameter parameter) {
        MainEntityType type = MetaStore.type(parameter.getFormId());
        if (type == null) {
            throw new IllegalArgumentException("表单 " + parameter.getFormId() + " 不存在");
        }
        this.parameter = parameter;
        this.model = new FormDataModel(type);
    }

    @Override
    public <T> void addService(Class<T> type, T service) {
        services.put(type, service);
    }

    @Override
    public void initialize(FormShowParameter parameter) {
        this.parameter = parameter;
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        IPageCache cache = (IPageCache) services.get(IPageCache.class);
        if (cache == null) {
            throw new IllegalStateException("页面缓存服务未注册");
        }
        return cache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void showTipNotification(String message) {
        messages.add(message);
    }

    @Override
    public void openUrl(String url) {
        messages.add(url);
    }

    /** The tips and URLs the view was asked to show or open, in order (stand-in record). */
    public List<String> getMessages() {
        return messages;
    }

    /** The data model: one row of the form's entity. */
    static final class FormDataModel implements IDataModel {
        private final MainEntityType type;
        private DynamicObject dataEntity;

        FormDataModel(MainEntityType type) {
            this.type = type;
        }

        @Override
        public Object createNewData(DynamicObject data) {
            if (data != null && data.getDataEntityType() != type
                && !type.getName().equals(data.getDataEntityType().getName())) {
                throw new IllegalArgumentException("数据不属于表单 " + type.getName());
            }
            dataEntity = data == null ? new DynamicObject(type) : data;
            return dataEntity;
        }

        @Override
        public void setValue(String name, Object value) {
            getDataEntity().set(name, value);
        }

        @Override
        public DynamicObject getDataEntity() {
            if (dataEntity == null) {
                createNewData(null);
            }
            return dataEntity;
        }
    }
}
