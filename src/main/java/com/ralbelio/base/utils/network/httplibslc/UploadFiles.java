/*
 * Uploads one file as a multipart POST through xUtils and returns the response body as a string,
 * or null if the request throws. Both methods build the same request from the file plus each extra
 * map entry as a text field. The second names the file part "files" instead of "file". When
 * HttpRequest.JSESSIONID is set, the second also sends it in a Cookie header.
 */
package com.ralbelio.base.utils.network.httplibslc;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadFiles {
    public static String UploadFileSync(File in_files, String in_url, Map<String, String> in_param)
    {
        RequestParams params = new RequestParams(in_url);
        params.setMultipart(true);
        params.addBodyParameter("file", in_files,null);
        // A null map sends the file with no extra fields; with a non-null map each key becomes its
        // own text part.
        if(in_param != null)
        {
            Iterator<Map.Entry<String, String>> paramsMap = in_param.entrySet().iterator();
            while(paramsMap.hasNext()) {
                Map.Entry<String, String> pairs = paramsMap.next();
                params.addBodyParameter(pairs.getKey(), pairs.getValue());
            }
        }
        // postSync blocks the calling thread until the whole response is read, and any exception
        // it throws is logged and turned into a null return, so callers must check for null.
        try {
            return x.http().postSync(params,String.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static String UploadFileSync2(File in_files, String in_url, Map<String, String> in_param)
    {
        RequestParams params = new RequestParams(in_url);
        params.setMultipart(true);
        params.addBodyParameter("files", in_files,null);
        // The session cookie is added only when a JSESSIONID is already held; otherwise the
        // request goes out without a Cookie header.
        if (HttpRequest.JSESSIONID != null) params.addHeader("Cookie", "JSESSIONID=" + HttpRequest.JSESSIONID);
        if(in_param != null)
        {
            Iterator<Map.Entry<String, String>> paramsMap = in_param.entrySet().iterator();
            while(paramsMap.hasNext()) {
                Map.Entry<String, String> pairs = paramsMap.next();
                params.addBodyParameter(pairs.getKey(), pairs.getValue());
            }
        }
        try {
            return x.http().postSync(params, String.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }
}
