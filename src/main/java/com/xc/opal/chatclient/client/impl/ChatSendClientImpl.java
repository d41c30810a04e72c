/*
 * Sends JSON, multipart and bodiless HTTP requests through one pooled Apache HttpClient, adding a
 * bearer token and turning each reply into a map with "code" and, for status 200, the raw body
 * bytes under "data", otherwise a parsed ErrorModel under "error". The token comes from a
 * client-credentials request built from application properties, and initToken sends it through the
 * map post with tokenInitFlag set. When a reply's error value is "unauthorized", the method sets
 * tokenRetryFlag, fetches a new token and calls itself once with the same arguments, returning
 * that result. The token is held in a static field shared by every instance, while both flags
 * belong to the instance.
 */
package com.xc.opal.chatclient.client.impl;

import com.google.gson.Gson;
import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.base.utils.JsonUtil;
import com.xc.opal.chatclient.client.ChatSendClient;
import com.xc.opal.chatclient.client.model.ErrorModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 封装好的Http请求工具类
 * 
 */
public class ChatSendClientImpl implements ChatSendClient {
	/**
	 * Connection pool behind client; its limits are set in the constructor and every request
	 * method leases connections from it.
	 */
	private PoolingHttpClientConnectionManager cm = null;
	private CloseableHttpClient client = null;
	private String charset = "UTF-8";
	private RequestConfig requestConfig = null;
	private String urlForToken = null;
	private String client_id = null;
	private String client_secret = null;
	/**
	 * Null until initToken first succeeds, so the first request goes out as "Bearer null" and
	 * depends on an "unauthorized" reply to trigger the refresh. Because the field is static, a
	 * refresh by any instance changes the header every instance sends.
	 */
	private static String token = null;
	/**
	 * True only while initToken runs. The map post then skips the Authorization header and its
	 * console output, and the list post and postFile skip the header; get, delete and put do not
	 * read it.
	 */
	private boolean tokenInitFlag = false;
	/**
	 * True while a request is repeated after a token refresh, so an "unauthorized" answer to the
	 * repeated request, or to the token request, is returned instead of refreshing again.
	 */
	private boolean tokenRetryFlag = false;
	private static Log logger=LogFactory.getLog(ChatSendClientImpl.class);
	
	/**
	 * The token URL joins CHAT_SERVER_URL and ORG_NAME with no separator, then adds "/", APP_NAME
	 * and "/token". For example, a server value ending in "/" with org "o" and app "a" gives that
	 * value followed by "o/a/token".
	 */
	public ChatSendClientImpl(){
		urlForToken = ApplicationPropertyUtils.getContextProperty("CHAT_SERVER_URL") + ApplicationPropertyUtils.getContextProperty("ORG_NAME") + "/" + ApplicationPropertyUtils.getContextProperty("APP_NAME") + "/token";
		client_id = ApplicationPropertyUtils.getContextProperty("CLIENT_ID");
		client_secret = ApplicationPropertyUtils.getContextProperty("CLIENT_SECRET");
		// 5 seconds to connect and 5 seconds between data packets, plus up to 10 seconds to wait
		// for a free pooled connection; each request applies it through setConfig.
		requestConfig = RequestConfig.custom() 
                .setSocketTimeout(5000) 
                .setConnectTimeout(5000) 
                .setConnectionRequestTimeout(10000) 
                .build();        
		// With 20 in total and 20 per route, a single chat server host may use the whole pool.
		cm = new PoolingHttpClientConnectionManager();
		//连接最大数量
		cm.setMaxTotal(20);
		//每个域名的并发量
		cm.setDefaultMaxPerRoute(20);
		client =HttpClients.custom()  
		        .setConnectionManager(cm)
		        .build();
	}
	
	/**
	 * 初始化服务器Token
	 */
	private void initToken(){
		// Set before the post so that request carries no stale bearer header and its secret is not
		// printed. The catch below swallows failures, so the reset after it always runs.
		tokenInitFlag = true;
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("grant_type", "client_credentials");
		parameter.put("client_id", client_id);
		parameter.put("client_secret", client_secret);
		Map<String,String> header = new HashMap<String,String>();
		header.put("Content-Type", "application/json");
		String data = "";
		try {
			// The token endpoint answers with JSON holding access_token. Any exception here,
			// including a non-200 reply with no data, leaves token as it was.
			data = new String((byte[]) post(parameter, header, urlForToken).get("data"), "utf-8");
			//json解析
			Gson g = new Gson();
			// If the reply lacks access_token, get returns null and the token is cleared to null.
			Map<String, String> jo = g.fromJson(data, Map.class);
			token = jo.get("access_token");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("初始化token异常!",e);
		}
		tokenInitFlag = false;
	}

	/**
	 * @see ChatSendClient#post(Map, Map, String)
	 */
	@Override
	public Map<String,Object> post(Map<String,Object> parameter,Map<String,String> header,String url) {
		// A caller-supplied map is used as is, so the Authorization entry added below stays in the
		// caller's map afterwards.
		if(header==null){
			header = new HashMap<String,String>();
		}
		Gson gson = new Gson();
		// the token request carries the client secret, so it is not printed
		if(!tokenInitFlag){
			System.out.println("DATA:     "+parameter.toString());
		}
		// The whole parameter map becomes one JSON object body, encoded with charset (UTF-8).
		StringEntity entity = new StringEntity(gson.toJson(parameter), charset);
		HttpPost httpPost = new HttpPost(url);
		if(!tokenInitFlag){
			// The retry passes this same header map back in, so this put overwrites the stale
			// value with the refreshed token.
			header.put("Authorization", "Bearer "+token);
		}
		// setHeader replaces any earlier header of the same name, so each key in the map yields
		// exactly one header.
		Set<Entry<String, String>> entrySetHeader = header.entrySet();  
        for (Entry<String, String> e : entrySetHeader) {  
            String name = e.getKey();  
            String value = e.getValue();  
            httpPost.setHeader(name, value);
        }
        httpPost.setConfig(requestConfig);
		httpPost.setEntity(entity);
		HttpResponse response = null;
		System.out.println("URL:     "+httpPost.toString());
		try {
			// A transport failure such as a connect timeout is rethrown as a RuntimeException,
			// unlike get, delete and put, which log it and return their map.
			response = client.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("发送post请求异常!uri:"+httpPost.getURI(),e);
			throw new RuntimeException(e);
		}
		// "code" is always present once a response arrives; "data" or "error" is added depending
		// on the status.
		int statusCode = response.getStatusLine().getStatusCode();
		byte[] responseInfo = null;
		String responseInfoError = null;
		Map<String,Object> result = new HashMap<String,Object>();
		// Used only for the console print, holding the body as a String rather than bytes.
		Map<String,Object> resultInfo = new HashMap<String,Object>();
		result.put("code", statusCode);
		HttpEntity returnEntity = response.getEntity();
		ErrorModel error = null;
		// Only exactly 200 counts as success; a 201 or 204 reply goes to the error branch and is
		// parsed as an ErrorModel.
		if(statusCode==200){
			try {
				responseInfo = EntityUtils.toByteArray(returnEntity);
				result.put("data",responseInfo);
				resultInfo.put("data", new String(responseInfo));
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("IO异常!",e);
			}
		}else{
			try {
				responseInfoError = EntityUtils.toString(returnEntity,"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("IO异常!",e);
			}
			// If reading the body failed, error stays null, so the map gets a null "error" and no
			// token refresh is tried.
			try {
				error = JsonUtil.jsonToObject(responseInfoError, ErrorModel.class);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("JSON解析异常!",e);
			}
			// On "unauthorized" the token is fetched again and the same request is sent once more. The
			// map from the repeated call replaces this one, including its code.
			if(!tokenRetryFlag && error!=null && "unauthorized".equals(error.getError())){
				// Setting the flag before initToken stops initToken's own post, and the repeated
				// request, from refreshing again. The finally block clears it even if the repeated
				// call throws.
				tokenRetryFlag = true;
				try {
					initToken();
					result = post(parameter,header,url);
				} finally {
					tokenRetryFlag = false;
				}
			}else{
				result.put("error", error);
				resultInfo.put("error", error);
			}
		}
		// the token response carries the access token, so it is not printed
		if(!tokenInitFlag){
			System.out.print("RESULT:     "+resultInfo);
		}
		return result; 
	}
	
	/**
	 * @see ChatSendClient#post(List, Map, String)
	 */
	@Override
	public Map<String, Object> post(List<Map> parameter, Map<String, String> header, String url) {
		// Same exchange as the map overload, but nothing is printed to the console and the body is
		// serialized by JsonUtil instead of Gson.
		if(header==null){
			header = new HashMap<String,String>();
		}
		String jo = null;
		try {
			jo = JsonUtil.toJson(parameter);
		} catch (Exception e2) {
			e2.printStackTrace();
			logger.error("JSON解析异常!",e2);
		}
		StringEntity entity = new StringEntity(jo, charset);
		HttpPost httpPost = new HttpPost(url);
		if(!tokenInitFlag){
			header.put("Authorization", "Bearer "+token);
		}
		Set<Entry<String, String>> entrySetHeader = header.entrySet();  
        for (Entry<String, String> e : entrySetHeader) {  
            String name = e.getKey();  
            String value = e.getValue();
            httpPost.setHeader(name, value);
        }
        httpPost.setConfig(requestConfig);
		httpPost.setEntity(entity);
		HttpResponse response = null;
		try {
			response = client.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("发送post请求异常! uri："+httpPost.getURI(),e);
			throw new RuntimeException(e);
		}
		int statusCode = response.getStatusLine().getStatusCode();
		byte[] responseInfo = null;
		String responseInfoError = null;
		Map<String,Object> result = new HashMap<String,Object>();
		result.put("code", statusCode);
		HttpEntity returnEntity = response.getEntity();
		ErrorModel error = null;
		if(statusCode==200){
			try {
				responseInfo = EntityUtils.toByteArray(returnEntity);
				result.put("data",responseInfo);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("IO异常!",e);
			}
		}else{
			// Reading and parsing share one try here, so a read failure skips the parse and error
			// stays null.
			try {
				responseInfoError = EntityUtils.toString(returnEntity,"utf-8");
				error = JsonUtil.jsonToObject(responseInfoError, ErrorModel.class);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("IO异常!",e);
			}
			// As in the map overload, the request is repeated once after a token refresh and its result
			// is returned.
			if(!tokenRetryFlag && error!=null && "unauthorized".equals(error.getError())){
				tokenRetryFlag = true;
				try {
					initToken();
					result = post(parameter,header,url);
				} finally {
					tokenRetryFlag = false;
				}
			}else{
				result.put("error", error);
			}
		}
		return result; 
	}
	
	/**
	 * @see ChatSendClient#get(Map, String)
	 */
	@Override
	public Map<String,Object> get(Map<String,String> header,String url){
		if(header==null){
			header = new HashMap<String,String>();
		}
		// Unlike post, the bearer header is always added here, whatever the state of
		// tokenInitFlag.
		header.put("Authorization", "Bearer "+token);
		// No request body; only the headers and the timeout config are set.
		HttpGet httpGet = new HttpGet(url);
		httpGet.setConfig(requestConfig);
		HttpResponse response = null;
		Set<Entry<String, String>> entrySetHeader = header.entrySet();  
        for (Entry<String, String> e : entrySetHeader) {  
            String name = e.getKey();  
            String value = e.getValue();
            httpGet.setHeader(name, value);
        }
        HttpEntity entity = null;
        Map<String,Object> result = new HashMap<String,Object>();
        // Any exception inside this block is logged and swallowed, including one from execute. If
        // the call itself fails, the returned map is empty and has no "code".
        try {
			response = client.execute(httpGet);
			int statusCode  = response.getStatusLine().getStatusCode();
			result.put("code", statusCode);
			ErrorModel error = null;
			String responseInfoError = null;
			entity = response.getEntity();
			if(statusCode==200){
				result.put("data", EntityUtils.toByteArray(entity));
			}else{
				responseInfoError = EntityUtils.toString(entity,"utf-8");
				// The raw error body is printed before it is parsed, whatever its status.
				System.out.println(responseInfoError);
				error = JsonUtil.jsonToObject(responseInfoError, ErrorModel.class);
				if(!tokenRetryFlag && error!=null && "unauthorized".equals(error.getError())){
					tokenRetryFlag = true;
					try {
						initToken();
						// The header map passed back in already has the refreshed token, because
						// the Authorization put at the top runs again.
						result = get(header, url);
					} finally {
						tokenRetryFlag = false;
					}
				}else{
					result.put("error", error);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("get请求异常!uri:"+httpGet.getURI(),e);
		}
        return result;
	}

	/**
	 * @see ChatSendClient#delete(Map, String)
	 */
	@Override
	public Map<String,Object> delete(Map<String, String> header, String url) {
		// Same flow as get, including the unconditional bearer header and the empty map when
		// execute throws.
		if(header==null){
			header = new HashMap<String,String>();
		}
		header.put("Authorization", "Bearer "+token);
		HttpDelete httpDelete = new HttpDelete(url);
		httpDelete.setConfig(requestConfig);
		HttpResponse response = null;
		Set<Entry<String, String>> entrySetHeader = header.entrySet();  
        for (Entry<String, String> e : entrySetHeader) {  
            String name = e.getKey();  
            String value = e.getValue();
            httpDelete.setHeader(name, value);
        }
        HttpEntity entity = null;
        Map<String,Object> result = new HashMap<String,Object>();
        try {
			response = client.execute(httpDelete);
			int statusCode  = response.getStatusLine().getStatusCode();
			result.put("code", statusCode);
			ErrorModel error = null;
			String responseInfoError = null;
			entity = response.getEntity();
			if(statusCode==200){
				result.put("data", EntityUtils.toByteArray(entity));
			}else{
				responseInfoError = EntityUtils.toString(entity,"utf-8");
				error = JsonUtil.jsonToObject(responseInfoError, ErrorModel.class);
				if(!tokenRetryFlag && error!=null && "unauthorized".equals(error.getError())){
					tokenRetryFlag = true;
					try {
						initToken();
						// Repeats the delete once with the refreshed token; its map, including its
						// code, replaces this one.
						result = delete(header, url);
					} finally {
						tokenRetryFlag = false;
					}
				}else{
					result.put("error", error);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("delete请求异常!uri:"+httpDelete.getURI(),e);
		}
        return result;
	}

	/**
	 * @see ChatSendClient#put(Map, Map, String)
	 */
	@Override
	public Map<String,Object> put(Map<String, String> header, Map<String, String> parameter, String url) {
		// Works like get but sends parameter as a JSON object body; the map holds only String
		// values.
		if(header==null){
			header = new HashMap<String,String>();
		}
		header.put("Authorization", "Bearer "+token);
		HttpPut httpPut = new HttpPut(url);
		httpPut.setConfig(requestConfig);
		HttpResponse response = null;
		Set<Entry<String, String>> entrySetHeader = header.entrySet();  
        for (Entry<String, String> e : entrySetHeader) {  
            String name = e.getKey();  
            String value = e.getValue();
            httpPut.setHeader(name, value);
        }
        Gson gson = new Gson();
        // The body entity is built once before the request is sent; the retry builds a new one
        // from the same parameter map.
        StringEntity sentity = new StringEntity(gson.toJson(parameter), charset);
        httpPut.setEntity(sentity);
        HttpEntity entity = null;
        Map<String,Object> result = new HashMap<String,Object>();
        try {
			response = client.execute(httpPut);
			int statusCode  = response.getStatusLine().getStatusCode();
			result.put("code", statusCode);
			ErrorModel error = null;
			String responseInfoError = null;
			entity = response.getEntity();
			if(statusCode==200){
				result.put("data", EntityUtils.toByteArray(entity));
			}else{
				responseInfoError = EntityUtils.toString(entity,"utf-8");
				error = JsonUtil.jsonToObject(responseInfoError, ErrorModel.class);
				if(!tokenRetryFlag && error!=null && "unauthorized".equals(error.getError())){
					tokenRetryFlag = true;
					try {
						initToken();
						result = put(header, parameter, url);
					} finally {
						tokenRetryFlag = false;
					}
				}else{
					result.put("error", error);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("put请求异常!uri:"+httpPut.getURI(),e);
		}
        // The final map is printed whether it holds data, an error or nothing.
        System.out.println(result);
        return result;
	}

	/**
	 * @see ChatSendClient#postFile(File, Map, String)
	 */
	@Override
	public Map<String, Object> postFile(File file, Map<String, String> header, String url) {
		// The file becomes a single multipart part named "file"; with this overload the builder
		// uses a generic binary content type and takes the part's filename from the file.
		MultipartEntityBuilder mEntityBuilder = MultipartEntityBuilder.create();
		mEntityBuilder.addBinaryBody("file", file);
		if(header==null){
			header = new HashMap<String,String>();
		}
		HttpPost httpPost = new HttpPost(url);
		// As in the map post, the bearer header is left out while tokenInitFlag is set.
		if(!tokenInitFlag){
			header.put("Authorization", "Bearer "+token);
		}
		Set<Entry<String, String>> entrySetHeader = header.entrySet();  
        for (Entry<String, String> e : entrySetHeader) {  
            String name = e.getKey();  
            String value = e.getValue();
            httpPost.setHeader(name, value);
        }
        httpPost.setConfig(requestConfig);
		httpPost.setEntity(mEntityBuilder.build());
		HttpResponse response = null;
		try {
			response = client.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("发送post请求异常!uri:"+httpPost.getURI(),e);
			throw new RuntimeException(e);
		}
		int statusCode = response.getStatusLine().getStatusCode();
		byte[] responseInfo = null;
		String responseInfoError = null;
		Map<String,Object> result = new HashMap<String,Object>();
		result.put("code", statusCode);
		HttpEntity returnEntity = response.getEntity();
		ErrorModel error = null;
		// On 200 the response bytes go under "data"; if reading them fails, the map keeps only
		// "code".
		if(statusCode==200){
			try {
				responseInfo = EntityUtils.toByteArray(returnEntity);
				result.put("data",responseInfo);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("IO异常!",e);
			}
		}else{
			try {
				responseInfoError = EntityUtils.toString(returnEntity,"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("IO异常!",e);
			}
			try {
				error = JsonUtil.jsonToObject(responseInfoError, ErrorModel.class);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("JSON解析异常!",e);
			}
			// On "unauthorized" the same file is uploaded once more after the token refresh.
			if(!tokenRetryFlag && error!=null && "unauthorized".equals(error.getError())){
				tokenRetryFlag = true;
				try {
					initToken();
					// The repeated upload builds a new multipart entity from the same file, so the
					// file is read again.
					result = postFile(file,header,url);
				} finally {
					tokenRetryFlag = false;
				}
			}else{
				result.put("error", error);
			}
		}
		return result; 
	}
	
}
