package com.sq.api.core;

import java.util.List;
import java.util.Map;

public class ApiRequest extends BaseRequest {
    private String type;

    public String getType() {
        return type;
    }

    private Object extra;

    public ApiRequest(String tag, String apiPath, Map<String, List<String>> params
            , RequestContent<?> contentData) {
        super(apiPath, params, contentData);
        this.type = tag;
    }

    public ApiRequest(){
        this(null, null, null,null);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "http";
    }

}
