// Stand-in for the Cosmic platform's kd.bos.devportal.util.DevportalUtil, written from this project's calls.
package kd.bos.devportal.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.standin.DesignStore;

public class DevportalUtil {
    /**
     * Exports the stored designer metadata of the form into {@code <exportDir>/metadata/}: {@code <number>.dym} holds
     * the form part (formmeta), {@code <number>.dmd} the entity part (entitymeta, entitytree); both carry the form's
     * id, number and name. A form not in the store exports nothing.
     */
    public static void expFormMetadata(String formId, String exportDir, String sourceType) {
        Map<String, Object> map = DesignStore.load(formId);
        if (map == null) {
            return;
        }
        File dir = new File(exportDir, "metadata");
        dir.mkdirs();
        write(new File(dir, map.get("number") + ".dym"), part(map, "formmeta"));
        write(new File(dir, map.get("number") + ".dmd"), part(map, "entitymeta", "entitytree"));
    }

    private static Map<String, Object> part(Map<String, Object> map, String... keys) {
        Map<String, Object> part = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (!(e.getValue() instanceof Map) || java.util.Arrays.asList(keys).contains(e.getKey())) {
                part.put(e.getKey(), e.getValue());
            }
        }
        return part;
    }

    private static void write(File file, Map<String, Object> content) {
        try {
            Files.write(file.toPath(), JSON.toJSONString(content, SerializerFeature.PrettyFormat)
                .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
