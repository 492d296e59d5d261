package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import com.alibaba.fastjson.JSON;

/**
 * Fastjson json解析工具类
 */
public class JsonUtil {

    /**
     * Fastjson json解析
     *
     * @param jsonString json String
     * @param clazz      对应javabean对象
     * @param <T>        泛型
     * @return Object
     */
    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        try {
            // Any parse failure, including malformed JSON, returns null instead of throwing, so
            // callers must check for null.
            return JSON.parseObject(jsonString, clazz);
        } catch (Exception e) {
            // json 格式不对
            e.printStackTrace();
            return null;
        }
    }
}
