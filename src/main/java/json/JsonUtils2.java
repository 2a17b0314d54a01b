package json;

/**
 * JSON 工具类
 */
public class JsonUtils2 {
    private static final JsonSerializer serializer = new JsonSerializer();
    private static final JsonDeserializer deserializer = new JsonDeserializer();

    /**
     * 将 json 转换成具体的对象 T,将 T 的信息用 TypeReference 表示
     *
     * <p>
     * new TypeReference<Map<String, Integer>>(){}: 意义等同于 new HashMap<String, Integer>()
     * <p>
     * new TypeReference<List<Map<String, Object>>>(){}: 意义等同于 new ArrayList<Map<String, Object>>()
     */
    public static <T> T fromJson(String json, TypeReference<T> type) {
        // Swallows every failure and returns null, so callers cannot tell bad JSON from a JSON
        // null result.
        try {
            return deserializer.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty string on failure, the same value the serializer gives for an empty object.
     */
    public static String toJson(Object object) {
        try {
            return serializer.serialize(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
