/*
 * Sends a form-encoded HTTP POST off the main thread and hands the response body to a delegate on
 * the UI thread. The constructor flattens a map into name-value pairs, doInBackground posts them
 * as UTF-8 to the URL, and onPostExecute passes the result, or null on any failure, to
 * Delegate.execute.
 */
package com.beldedex.td.sdk.qq;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ReqTask extends AsyncTask<Void, Void, String> {
    private List<NameValuePair> reqParams;
    private String reqUrl;
    private Delegate delegate;

    public interface Delegate {
        void execute(String result);
    }

    /**
     * Copies the map's entries once at construction, so later changes to the map do not reach the
     * request; pair order follows the map's key iteration.
     */
    public ReqTask(Delegate delegate, Map<String, String> params, String url) {
        this.delegate = delegate;
        reqUrl = url;
        reqParams = new ArrayList<NameValuePair>();
        for (String key : params.keySet()) {
            reqParams.add(new BasicNameValuePair(key, params.get(key)));
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {

            HttpPost httpPost = new HttpPost(reqUrl);
            // 添加参数
            httpPost.setEntity(new UrlEncodedFormEntity(reqParams, "UTF-8"));
            // 创建 HttpClient 对象
            HttpClient httpClient = new DefaultHttpClient();
            //获取 HttpResponse
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Only status 200 yields a body; any other status, and any exception swallowed below,
            // falls through to return null.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 成功
                //获取返回字符串
                return EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
        }
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        // 执行回调
        delegate.execute(result);
    }
}
