package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpHelper {

	public static HttpResult post(JSONObject jsonObject, String urlString) throws Exception {
        try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(decode(4, 95, '\u76d3').intern());
			connection.setRequestProperty(decode(12, 99, '\0').intern(), decode(31, 111, '\0').intern());
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			byte[] content = buildRequestBody(connection, jsonObject);
			DataOutputStream out = null;
			try {
				connection.connect();
				out = new DataOutputStream(connection.getOutputStream());
				out.write(content);
				out.flush();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}
            String body = readResponse(connection);
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            if (code >= 400) {
                connection.disconnect();
            }
            return new HttpResult(body, code, message);
		} catch (Exception e) {
            LogUtils.LogError(decode(15, 0, '\u73da').intern(), decode(28, 15, '\0').intern() + e.getLocalizedMessage(),e);
		}
		return null;
	}
	
	public static HttpResult get(String urlString) throws Exception {
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(decode(3, 142, '\u7dba').intern());
			String body = readResponse(connection);
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            if (code >= 400) {
                connection.disconnect();
            }
            return new HttpResult(body, code, message);
		} catch (Exception e) {
            LogUtils.LogError(decode(15, 0, '\u73da').intern(), decode(27, 43, '\0').intern() + e.getLocalizedMessage(),e);
		}
		return null;
	}
	

	/*******************************************************************************
	 * private methods
	 *******************************************************************************/
	
	private static byte[] buildRequestBody(HttpURLConnection connection, JSONObject jsonObject) 
			throws JSONException, UnsupportedEncodingException {
		byte[] content;
		long requestTime = DeviceUtils.getCalendarTimeMillis();
		jsonObject.put(decode(2, 167, '\0').intern(), requestTime);
		String json = jsonObject.toString();
		String signature = DeviceUtils.computeHmac(json);
		json = json.substring(0, json.lastIndexOf('}')) + 
				decode(7, 169, '\u355b').intern()+signature+decode(2, 176, '\0').intern();
		content = json.getBytes(decode(5, 70, '\u3a93').intern());
		if (json.length() > 256) {
			connection.setRequestProperty(decode(16, 75, '\0').intern(), decode(4, 91, '\u3e2e').intern());
			content = gzip(content);
		}
		return content;
	}
	
	private static String readResponse(HttpURLConnection connection) {
		InputStream stream = null;
		BufferedReader buffer = null;
		String result = null;
		try {
			stream = connection.getInputStream();
			buffer = new BufferedReader(new InputStreamReader(stream));
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = buffer.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append('\r');
				}
				sb.append(line);
			}
			result = sb.toString();
		} catch (Exception e) {
            LogUtils.LogError(decode(15, 0, '\u73da').intern(), decode(22, 145, '\u7593').intern(), e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
	private static byte[] gzip(byte[] bytes) {
	    ByteArrayOutputStream byteOut = null;
	    GZIPOutputStream gzipOut = null;
	    try {
	    	byteOut = new ByteArrayOutputStream();
	    	gzipOut = new GZIPOutputStream(byteOut);
	    	gzipOut.write(bytes); 
	    	gzipOut.flush();
	    	gzipOut.close();
	        return byteOut.toByteArray();
	    } catch (Exception e) {
	    	throw new RuntimeException(e);
	    } finally {
	    	if (gzipOut != null) {
	    		try {
	    			gzipOut.close();
	    		} catch (Exception e) {
	    		}
	    	}
	    }
	}

    public static String extractBody(HttpResult response){
        return response == null? null:response.getBody();
    }

    private static long decodeKey = 8019396560771230004L;

    private static char[] decodeChars={};

    // Decodes an obfuscated string: XOR of decodeChars with a position-dependent key.
    private static String decode(int i,int l,char c){
        char[] cs = new char[i];
        for (int j=0;j<i;j++) {
            cs[j] = (char) (decodeChars[l + j] ^ j * decodeKey ^ c);
        }
        return new String(cs);
    }

}
