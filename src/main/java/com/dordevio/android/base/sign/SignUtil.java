package com.dordevio.android.base.sign;

import com.dordevio.android.base.util.Md5Util;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * Signs every non-null field of param (its superclasses' too) except "sign": the fields sorted
     * by name as name=value joined with "&", then "&key=" and the key, MD5 in upper-case hex.
     */
    public static String sign(Object param, String key) {
        Map<String, Object> fields = new TreeMap<>();
        for (Class<?> c = param.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() || "sign".equals(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(param);
                    if (value != null) {
                        fields.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(key);
        return Md5Util.getMd5OfBytes(text.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
