/*
 * Sends a form-encoded POST with the Apache HttpClient and returns the response body decoded as
 * UTF-8. Parameters, if any, are URL-encoded as UTF-8 into the request entity, and the timeouts
 * are given in seconds and converted to milliseconds. Encoding, protocol and IO failures are
 * printed and give an empty string, so a caller cannot tell them apart from an empty body. Each
 * call builds its own client and shuts its connection manager down in the finally block.
 */
package com.xj.gamesir.sdk.floatwindow;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class HttpUtil
{

    /**
     * Sent as the User-Agent header on every request.
     */
    private static final String USERAGENT = "xjappstore";

    /**
     * A null params list sends the POST with no body. A timeout of 10 becomes 10000 ms, and 0
     * means no timeout for the Apache client.
     */
    public static String Post(String URL, List<BasicNameValuePair> params, int ConnectionTimeout, int SoTimeout)
    {
        HttpPost httpPost = new HttpPost(URL);
        httpPost.setHeader("User-Agent", USERAGENT);

        // Stays empty on every caught failure path, and that empty string is what gets returned.
        String returnString = "";

        HttpParams httpParameters = new BasicHttpParams();
        HttpClient httpClient = null;
        InputStream is = null;

        if (params != null)
        {
            try
            {
                UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, "utf-8");
                httpPost.setEntity(p_entity);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                return returnString;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return returnString;
            }
        }
        try
        {
            // 设置连接超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, ConnectionTimeout * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, SoTimeout * 1000);
            httpClient = new DefaultHttpClient(httpParameters);
            // Any status code is accepted; the body of an error response is read and returned the
            // same way as a success.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            HttpEntity entity = httpResponse.getEntity();

            is = entity.getContent();
            BufferedInputStream bis = new BufferedInputStream(is);
            // The buffer starts at 50 bytes and grows as needed; the single-byte reads go through
            // BufferedInputStream rather than straight to the connection.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            while ((current = bis.read()) != -1)
            {
                baf.append(current);
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            returnString = EncodingUtils.getString(baf.toByteArray(), "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return returnString;
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            return returnString;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return returnString;
        }
        finally
        {
            if (httpClient != null)
            {
                // Each call makes a new client, so shutting down its connection manager releases
                // its connections.
                httpClient.getConnectionManager().shutdown();
            }
            if (is != null)
            {
                try
                {
                    // An error on close is ignored, because the result has already been read or
                    // the call has already failed.
                    is.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return returnString;
    }
}
