/*
 * Sends HTTP requests and wraps the response text, status code and status message in an
 * HttpResult. post signs a JSON object before sending it. buildRequestBody adds a timestamp, adds
 * an HMAC signature and gzips long payloads, and readResponse collects the reply. Both post and
 * get catch every exception, log it and return null, so callers must expect null; extractBody
 * handles that case. Header names, values and log texts come from decode, which XORs decodeChars
 * with a key that depends on position.
 */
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

	/**
	 * Adds a timestamp field to the caller's jsonObject in place. No Exception leaves this method
	 * despite the throws clause.
	 */
	public static HttpResult post(JSONObject jsonObject, String urlString) throws Exception {
        try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(decode(4, 95, '\u76d3').intern());
			connection.setRequestProperty(decode(12, 99, '\0').intern(), decode(31, 111, '\0').intern());
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// 60000 ms means 60 seconds, both for connecting and for each read.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			// Built before connect because it may add a request header, which has to be set before
			// the connection opens.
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
            // For error statuses HttpURLConnection's getInputStream throws. readResponse catches
            // that, so body is null while code and message are still read.
            String body = readResponse(connection);
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            // The connection is closed only for status codes of 400 or higher.
            if (code >= 400) {
                connection.disconnect();
            }
            return new HttpResult(body, code, message);
		} catch (Exception e) {
            LogUtils.LogError(decode(15, 0, '\u73da').intern(), decode(28, 15, '\0').intern() + e.getLocalizedMessage(),e);
		}
		return null;
	}
	
	/**
	 * Unlike post, this sets no timeouts and no request properties.
	 */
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
		// put replaces any existing value under this key.
		jsonObject.put(decode(2, 167, '\0').intern(), requestTime);
		String json = jsonObject.toString();
		// The signature covers the JSON with the timestamp already in it, but not the signature
		// itself.
		String signature = DeviceUtils.computeHmac(json);
		// Keeps the text up to the last closing brace and inserts the signature between two
		// decoded fragments.
		json = json.substring(0, json.lastIndexOf('}')) + 
				decode(7, 169, '\u355b').intern()+signature+decode(2, 176, '\0').intern();
		content = json.getBytes(decode(5, 70, '\u3a93').intern());
		// Compares the character count, not the encoded byte length. A 300-character body is
		// compressed, while a 256-character one is sent as is.
		if (json.length() > 256) {
			connection.setRequestProperty(decode(16, 75, '\0').intern(), decode(4, 91, '\u3e2e').intern());
			content = gzip(content);
		}
		return content;
	}
	
	/**
	 * Joins lines with a single '\r' between them and no trailing one, and drops the original line
	 * endings; "a\nb\n" becomes "a\rb". Any exception discards partial text and returns null.
	 * Bytes are read in the platform default charset.
	 */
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
			// Close failures are swallowed so they cannot replace the result.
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
	    	// close writes the gzip trailer, so toByteArray must come after it or the output would
	    	// be incomplete.
	    	gzipOut.close();
	        return byteOut.toByteArray();
	    } catch (Exception e) {
	    	// Wraps failures as unchecked, so buildRequestBody's signature does not change.
	    	throw new RuntimeException(e);
	    } finally {
	    	// Covers the path where write throws before the close above.
	    	if (gzipOut != null) {
	    		try {
	    			gzipOut.close();
	    		} catch (Exception e) {
	    		}
	    	}
	    }
	}

    public static String extractBody(HttpResult response){
        // Returns null for a null result, so it can take post or get output directly.
        return response == null? null:response.getBody();
    }

    private static long decodeKey = 8019396560771230004L;

    private static char[] decodeChars={'\u738e', '\u5a9c', '\u21d3', '\u0825', '\ud76f', '\ubdbc', '\u8483', '\u53d5', '\u3a11', '\u014d', '\uefbe', '\ub68f', '\u9dcf', '\u6410', '\u3376', 'P', '\u297b', '\u523b', '\u7bc8', '\ua4f0', '\uce76', '\uf75d', '\u201d', '\u49d5', '\u72b1', '\u9c7b', '\uc548', '\uee50', '\u17c2', '\u40b9', '\u6a65', '\u932c', '\ubc11', '\ue5cc', '\u0ef0', '\u3830', '\u6121', '\u8a0a', '\ub3de', '\udc8f', '\u0666', '\u2f72', '\u585c', 'G', '\u2971', '\u523c', '\u7bbc', '\ua4a2', '\uce61', '\uf749', '\u2019', '\u49c5', '\u72a7', '\u9c7c', '\uc51c', '\uee16', '\u17c5', '\u40b1', '\u6a60', '\u9325', '\ubc10', '\ue584', '\u0efc', '\u3875', '\u6136', '\u8a0a', '\ub3c3', '\udc92', '\u062e', '\u2f68', '\u3ac6', '\u13f3', '\u68bd', '\u4122', '\u9e7b', 'C', '\u295b', '\u5206', '\u7be8', '\ua4b5', '\uce6a', '\uf74c', '\u2041', '\u49e5', '\u72ba', '\u9c6b', '\uc553', '\uee14', '\u17cd', '\u40b6', '\u6a6b', '\u3e49', '\u1760', '\u6c2f', '\u45c2', '\u7683', '\u5fa8', '\u24e8', '\u0d1b', 'C', '\u295b', '\u5206', '\u7be8', '\ua4b5', '\uce6a', '\uf74c', '\u2041', '\u49f4', '\u72ad', '\u9c78', '\uc559', 'a', '\u2944', '\u5218', '\u7bf0', '\ua4b9', '\uce67', '\uf759', '\u2018', '\u49c9', '\u72bb', '\u9c66', '\uc513', '\uee1a', '\u17d7', '\u40b7', '\u6a62', '\u937b', '\ubc54', '\ue5cb', '\u0eb4', '\u3871', '\u6136', '\u8a0b', '\ub3c9', '\udc94', '\u0629', '\u2f1d', '\u5828', '\u81f6', '\uaac9', '\ud420', '\u7dfd', '\u54cb', '\u2f86', '\u75d6', '\u5cd5', '\u2789', '\u0e60', '\ud131', '\ubbb7', '\u82d9', '\u559a', '\u3c52', '\u0723', '\ue9f2', '\ub0c1', '\u9b84', '\u6217', '\u3539', '\u1ffa', '\ue6a0', '\uc997', '\u9054', '\u7b21', '\u4df0', '\u14b2', 't', '\u2947', '\u3577', '\u1c4d', '\u675b', '\u4eaa', '\u91a9', '\ufb65', '\uc241', '\"', '\u2949'};

    // Decodes an obfuscated string: XOR of decodeChars with a position-dependent key.
    private static String decode(int i,int l,char c){
        char[] cs = new char[i];
        for (int j=0;j<i;j++) {
            // Shift binds tighter than XOR, so j * decodeKey is computed first. The long product
            // may wrap, but only its low 16 bits survive the char cast. At j = 0 the key term is
            // 0, leaving decodeChars[l] ^ c.
            cs[j] = (char) (decodeChars[l + j] ^ j * decodeKey ^ c);
        }
        return new String(cs);
    }

}
