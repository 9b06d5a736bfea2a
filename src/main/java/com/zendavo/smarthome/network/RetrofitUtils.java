/*
 * Builds Retrofit 1 API proxies for the server from Constants.getServer(). Each proxy uses an
 * OkClient wrapping the OkHttp client from OkHttpUtils and a Converter built around a default
 * Gson.
 */
package com.zendavo.smarthome.network;

import android.content.Context;

import com.zendavo.smarthome.utils.Constants;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RetrofitUtils {
	
	//OkClient用来给Retrofit传入OkHttpClient, 实现自定义请求, 如连接时间
	private static OkClient client;
	
	private static GsonBuilder gb;
	//用于解析Json数据
	private static Gson gson;
	
	//准备工作
	private static RestAdapter.Builder builder;
	
	//得到我们的访问接口对象
    public static <T> T createApi(Context context, Class<T> clazz) {
    	
    	// Every call replaces the static client, Gson and builder with fresh instances, so no
    	// adapter or converter carries over between calls.
    	client = new OkClient(OkHttpUtils.getInstance(context));
    	
    	gb = new GsonBuilder();
    	gson = gb.create();
    	
    	builder = new RestAdapter.Builder();
    	//指定根URL, 所有的请求都将基于这个URL
    	builder.setEndpoint(Constants.getServer());
    	
    	//指定序列化组件，从响应主体获取对象，并将对象转换为请求主体
    	builder.setConverter(new Converter(gson));
    	
    	//设置HTTP客户端
    	builder.setClient(client);
    	
    	//多线程同步
    	synchronized (RetrofitUtils.class) {
    		//通过建造者模式创建RestAdapter
    		RestAdapter rest = builder.build();
    		
    		//设置打印日志级别
    		rest.setLogLevel(RestAdapter.LogLevel.FULL);
    		
        	// The FULL log level is set before create, so every request made through the returned
        	// proxy logs its headers and bodies.
        	return rest.create(clazz);
		}
    }

}
