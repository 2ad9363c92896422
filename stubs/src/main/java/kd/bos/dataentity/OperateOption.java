// Stand-in for the Cosmic platform's kd.bos.dataentity.OperateOption, written from this project's calls.
package kd.bos.dataentity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named options handed to an operation. */
public class OperateOption {
    private final Map<String, String> variables = new LinkedHashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }
}
