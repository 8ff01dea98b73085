/*
 * Queries remote lookup services over HTTP for a phone number and turns the JSON-with-callback
 * replies into display text. Each public method builds a GET URL with the number appended and
 * fetches the whole body through getDataFromURL. It then scans the body with a regex for fields in
 * a fixed order rather than parsing JSON, so the callback wrapper does not matter. A failed fetch
 * gives an empty body, no match and an empty result string.
 */
package com.talbevik.homeloc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class datacore 
{
	/**
	 * Blocks until the body is read, decoding it as UTF-8 and joining lines with the line breaks
	 * dropped. On a malformed URL or I/O error it logs and returns whatever was read so far, often
	 * an empty string.
	 */
	private String getDataFromURL(String urlString)
	{
		StringBuilder sb = new StringBuilder();

		try
		{
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			InputStreamReader reder = new InputStreamReader(
			conn.getInputStream(), "utf-8");
			BufferedReader breader = new BufferedReader(reder);
			while (true)
			{
				String content = breader.readLine();
				if (content == null)
				{
					break;
				}
				sb.append(content);
			}
			breader.close();
		}
		catch (MalformedURLException e)
		{
			System.out.println("不能连接到URL：" + urlString);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			System.out.println("连接到URL抛出异常信息：" + urlString);
			e.printStackTrace();
		}
		return sb.toString();
	}
 
	/**
	 * Works like the one-argument form, but first writes Post as the request body. setDoOutput
	 * must come before getOutputStream, and the writer is closed before the reply is read.
	 */
	private String getDataFromURL(String urlString,String Post)
	{
		StringBuilder sb = new StringBuilder();

		try
		{
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
			writer.write(Post);
			writer.flush();
			writer.close();
			InputStreamReader reder = new InputStreamReader(
			conn.getInputStream(), "utf-8");
			BufferedReader breader = new BufferedReader(reder);
			while (true)
			{
				String content = breader.readLine();
				if (content == null)
				{
					break;
				}
				sb.append(content);
			}
			breader.close();
		}
		catch (MalformedURLException e)
		{
			System.out.println("不能连接到URL：" + urlString);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			System.out.println("连接到URL抛出异常信息：" + urlString);
			e.printStackTrace();
		}
		return sb.toString();
	}
	 
    public String getMobileZone(String phNumber)
    {
	  	String resutlStr = "";
	  	//采用显示接口1
		String url = "http://api.showji.com/Locating/20080808.aspx?m="+ phNumber +"&output=json&callback=querycallback";
		String dataResource = getDataFromURL(url);
        // Groups 1 to 8 are Mobile, QueryResult, Province, City, AreaCode, PostCode, Corp and
        // Card, and the keys must appear adjacent and in exactly this order. QueryResult (group 2)
        // is matched but not shown, and each match appends another block.
        Pattern objPt = Pattern.compile("\"Mobile\":\"([^\"]*)\",\"QueryResult\":\"([^\"]*)\",\"Province\":\"([^\"]*)\",\"City\":\"([^\"]*)\",\"AreaCode\":\"([^\"]*)\",\"PostCode\":\"([^\"]*)\",\"Corp\":\"([^\"]*)\",\"Card\":\"([^\"]*)\"");  
        Matcher m1 = objPt.matcher(dataResource);  
        while (m1.find()) 
        {
    	    resutlStr += "所查号码：" + m1.group(1) + "\n" +
    	                 "归属省份：" + m1.group(3) + "\n" +
    	                 "归属城市：" + m1.group(4) + "\n" +    
    	                 "城市区号：" + m1.group(5) + "\n" +
    	                 "城市邮编：" + m1.group(6) + "\n"  + 
    	                 "卡 类 型：" + m1.group(7) + " -- " + m1.group(8) + "\n";    	                 
        }
        
		return resutlStr;
    }


    public String getMobileSimpleLess(String phNumber)
    {
	    String resutlStr = "";
	  	//采用显示接口1
		String url = "http://api.showji.com/Locating/zhoumoyukuai.aspx?m="+ phNumber +"&output=json&callback=querycallback";
		String dataResource = getDataFromURL(url);
        Pattern objPt = Pattern.compile("\"Mobile\":\"([^\"]*)\",\"QueryResult\":\"([^\"]*)\",\"Province\":\"([^\"]*)\",\"City\":\"([^\"]*)\",\"AreaCode\":\"([^\"]*)\",\"PostCode\":\"([^\"]*)\",\"Corp\":\"([^\"]*)\",\"Card\":\"([^\"]*)\"");  
        Matcher m1 = objPt.matcher(dataResource);  
        while (m1.find()) 
        {
    	    // This assigns rather than appends, so only the last match counts, and province and
    	    // city are joined with no separator.
    	    resutlStr = m1.group(3) + m1.group(4);
        }
        return resutlStr;
    }
    
    public String getMobileLuck(String phNumber)
    {
	  	String resutlStr = "";
	  	//采用显示接口1
		String url = "http://jixiong.showji.com/api.aspx?m="+ phNumber +"&output=json&callback=querycallback";
		String dataResource = getDataFromURL(url);
        // Group 1 (JX) is matched but not shown; the text uses JXDetail, GX and GXDetail.
        Pattern objPt = Pattern.compile("\"JX\":\"([^\"]*)\",\"JXDetail\":\"([^\"]*)\",\"GX\":\"([^\"]*)\",\"GXDetail\":\"([^\"]*)\"");  
        Matcher m1 = objPt.matcher(dataResource);  
        while (m1.find()) 
        {
    	    resutlStr += "吉凶分析：" + m1.group(2) + "\n" +
    	                 "主人个性：" + m1.group(3) + "\n" +
    	                 "具体表现：" + m1.group(4) + "\n";
        }
        
		return resutlStr;
    }


}
