/**
 * Stand-in for okhttputils 2.6's PostFormBuilder: a POST of form fields, sent form-encoded, or as
 * multipart when files are added (each file a part under the files key, named by its map key).
 * Written from the app's callers.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private Map<String, String> params = new LinkedHashMap<>();
    private final List<String[]> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /** Adds each file as a part named key, with the map key as its file name. */
    public PostFormBuilder files(String key, Map<String, File> files) {
        for (Map.Entry<String, File> file : files.entrySet()) {
            this.fileKeys.add(new String[]{key, file.getKey()});
            this.files.add(file.getValue());
        }
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                String fileName = fileKeys.get(i)[1];
                String type = URLConnection.guessContentTypeFromName(fileName);
                multipart.addFormDataPart(fileKeys.get(i)[0], fileName, RequestBody.create(
                        MediaType.parse(type == null ? "application/octet-stream" : type), files.get(i)));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(url).headers(buildHeaders()).post(body).build();
        return new RequestCall(request, id);
    }
}
