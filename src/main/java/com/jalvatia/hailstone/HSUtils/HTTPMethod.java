/*
 * HTTP helpers for the app: a GET that returns the body text, a form POST that reports only
 * whether it completed, and zlib variants that compress the request or decompress the response.
 * get, post and postZlib use the Apache HttpClient, while getZlib uses HttpURLConnection. compress
 * and decompress return their input unchanged when they fail, so a response that is not zlib data
 * reaches the caller as raw bytes. getBytes drains a stream into memory for the zlib methods.
 */
package com.jalvatia.hailstone.HSUtils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HTTPMethod {
    private static final String TAG = "HTTPMethod";

    /**
     * Each line gets the platform line separator appended, including the last; any failure returns
     * null.
     */
    public static String get(String strUrl) {
	BufferedReader in = null;
	try {
	    HttpClient client = new DefaultHttpClient();
	    HttpGet request = new HttpGet(strUrl);
	    HttpResponse response = client.execute(request);
	    in = new BufferedReader(new InputStreamReader(response.getEntity()
		    .getContent()));
	    StringBuffer sb = new StringBuffer("");
	    String line = "";
	    String NL = System.getProperty("line.separator");
	    while ((line = in.readLine()) != null) {
		sb.append(line + NL);
	    }
	    in.close();

	    return sb.toString();
	} catch (Exception e) {
	    Log.e(TAG, e.toString());
	    return null;
	} finally {
	    if (in != null) {
		try {
		    in.close();
		} catch (IOException e) {
		    Log.e(TAG, e.toString());
		}
	    }
	}
    }

    /**
     * The body is only logged: true means a response arrived, whatever its HTTP status code, and
     * false means an exception occurred.
     */
    public static boolean post(String strUrl, List<NameValuePair> params) {
	BufferedReader in = null;
	try {
	    HttpClient client = new DefaultHttpClient();
	    HttpPost request = new HttpPost(strUrl);
	    request.setEntity(new UrlEncodedFormEntity(params));
	    HttpResponse response = client.execute(request);
	    in = new BufferedReader(new InputStreamReader(response.getEntity()
		    .getContent()));
	    StringBuffer sb = new StringBuffer("");
	    String line = "";
	    String NL = System.getProperty("line.separator");
	    while ((line = in.readLine()) != null) {
		sb.append(line + NL);
	    }
	    in.close();

	    Log.i(TAG, sb.toString());
	    return true;
	} catch (Exception e) {
	    Log.e(TAG, e.toString());
	    return false;
	} finally {
	    if (in != null) {
		try {
		    in.close();
		} catch (IOException e) {
		    Log.e(TAG, e.toString());
		}
	    }
	}
    }

    /**
     * Any status other than 200 ends in an exception, and a 200 body is decompressed and decoded
     * as UTF-8.
     */
    public static String getZlib(String strUrl) throws Exception {
	HttpURLConnection conn = null;
	URL url = new URL(strUrl);
	conn = (HttpURLConnection) url.openConnection();
	try {
	    conn.setConnectTimeout(15 * 1000);
	    conn.setRequestMethod("GET");
	    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        InputStream inStream = conn.getInputStream();
	        // 获得解压后资源
	        byte[] data = getBytes(inStream);
	        data = decompress(data);
	        inStream.close();
	        conn.disconnect();
	        return new String(data, "UTF-8");
	    }
	
	    throw new Exception("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\u0534\ufffd\ufffd\u03e2\u02a7\ufffd\ufffd!");
	} finally {
	    conn.disconnect();
	}
    }
    public static String postZlib(String strUrl, String params) throws Exception {
	// Returns null without trying when there is no network, so callers must handle a null result.
	if(!Utils.networkAvailable())return null;
	String result = null;
        try{
            HttpPost method = new HttpPost(strUrl);
            //压缩数据
             byte[] fileData = compress(params.getBytes());
            // 通过二进制方式传输
            InputStreamEntity bentity = new InputStreamEntity(new ByteArrayInputStream(
                    fileData), fileData.length);

            // The entity has a known length, so the compressed bytes are sent with a fixed
            // Content-Length.
            method.setEntity(bentity);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse res = client.execute(method);

            InputStream in = res.getEntity().getContent();
            byte[] data = getBytes(in);
            // If the response is not zlib data, the raw bytes are kept and still decoded as UTF-8
            // below.
            data = decompress(data);


	    result = new String(data, "UTF-8");

        }catch(Exception e){
            e.printStackTrace();
            // The stack trace is printed and the exception is rethrown, so callers still see the
            // failure.
            throw e;
        }

	return result;
    }

    public static byte[] compress(byte[] data) {  
        // the input is returned unchanged if compression fails
        byte[] res = data;  
        // A Deflater with default settings writes zlib-wrapped data, which is what decompress and
        // the server side of postZlib expect.
        Deflater compresser = new Deflater();  
        compresser.reset();  
        compresser.setInput(data);  
        compresser.finish();  
        // The buffer starts at the input size and grows as needed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);  
        try {  
            byte[] buf = new byte[1024];  
            // After finish(), each deflate call writes up to 1024 bytes until the whole stream,
            // including its trailer, has been written.
            while (!compresser.finished()) {  
                int i = compresser.deflate(buf);  
                bos.write(buf, 0, i);  
            }  
            res = bos.toByteArray();  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                bos.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
        compresser.end();  
        return res;  
    }  
      
    public static byte[] decompress(byte[] data) {  
        // the input is returned unchanged if decompression fails
        byte[] output = data;  
        // Expects zlib-wrapped input like that made by compress.
        Inflater decompresser = new Inflater();  
        decompresser.reset();  
        decompresser.setInput(data);  
        // Initial capacity only; inflated output can be larger than the input.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);  
        try {  
            byte[] buf = new byte[1024];  
            while (!decompresser.finished()) {  
                int i = decompresser.inflate(buf);  
                // a truncated stream, or one that needs a dictionary, makes no progress
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib stream");
                }
                byteArrayOutputStream.write(buf, 0, i);  
            }  
            output = byteArrayOutputStream.toByteArray();  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                byteArrayOutputStream.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
  
        // end() frees the native inflater state on every path, including failure.
        decompresser.end();  
        return output;  
    }  
    
    /**
	 * 下面这个方法可以从inStream中获取byte[]数据
	 */
	public static byte[] getBytes(InputStream inStream) throws Exception {
		// Reads 1024 bytes at a time until end of stream; the caller must close the stream.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		return outStream.toByteArray();
	}
}
