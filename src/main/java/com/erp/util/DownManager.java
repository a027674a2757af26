/*
 * Helpers for the self-update: parsing the server's version XML into an UpdataInfo, and
 * downloading the new APK to one fixed file on external storage. getFileFromServer creates the
 * llbld folder, removes any earlier llbldUpdate.apk, then streams the response into it while
 * moving a ProgressDialog.
 */
package com.erp.util;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Xml;

import com.erp.vo.UpdataInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class DownManager
{   
    /**
     * Tag names matched by getUpdataInfo in the order version, url, description, flag; the parser
     * refers to them by these indexes.
     */
    public static String [] UpdateVersionInfo = {"version","url","description","flag"};
    public static String SDcardDirectory = "llbld";
    public static String updateNewVersionFile = "llbldUpdate.apk";
	
    /*解析XML文件*/
    public static UpdataInfo getUpdataInfo(InputStream is) throws Exception
    {
    	// Walks every event until END_DOCUMENT, and for each start tag matching one of the four
    	// names nextText takes its text. Other tags are skipped, a repeated tag overwrites the
    	// earlier value, and a non-numeric version makes parseInt throw out of the method. The
    	// returned object is never null, even for a document without these tags.
    	XmlPullParser parser = Xml.newPullParser();
    	parser.setInput(is, "utf-8");
    	int type = parser.getEventType();
    	UpdataInfo info = new UpdataInfo();
    	while(type != XmlPullParser.END_DOCUMENT)
    	{
    		switch (type) 
    		{
    			case XmlPullParser.START_TAG:
    			   if(UpdateVersionInfo[0].equals(parser.getName()))
    			   {
    				   info.setVersion(Integer.parseInt(parser.nextText())); 
    			   }
    			   else if(UpdateVersionInfo[1].equals(parser.getName()))
    			   {
    				   info.setUrl(parser.nextText());
    	           }
    	           else if (UpdateVersionInfo[2].equals(parser.getName()))
    	           {
    	        	   info.setDescription(parser.nextText());
    	           }
    	           else if (UpdateVersionInfo[3].equals(parser.getName())){
    	        	   info.setFlag(parser.nextText());
    	           }
    	           break;
    		}
    		type = parser.next();
        }
    	return info;
    	
    }
    
    public static File getFileFromServer(String path,ProgressDialog pd) throws Exception
    {
    	//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    	{
    		URL url = new URL(path);
    		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
    		conn.setConnectTimeout(5000);
    		//获取到文件的大小
    		pd.setMax(conn.getContentLength());
    		InputStream is = conn.getInputStream();
    		
    		//建立SDcard上的文件夹及要下载到此处的文件
    		CreateDir();
    		deleteFile();
                
    		File file = new File(Environment.getExternalStorageDirectory()+"/"+SDcardDirectory+"/", updateNewVersionFile);
    		FileOutputStream fos = new FileOutputStream(file);
    		BufferedInputStream bis = new BufferedInputStream(is);
    		byte[] buffer = new byte[1024];
    		int len ;
    		int total=0;
    		while((len =bis.read(buffer))!=-1){
    			fos.write(buffer, 0, len);
    			total+= len;
    			//获取当前下载量
    			pd.setProgress(total);
    		}
    		fos.close();
    		bis.close();
    		is.close();
    		return file;
    	}
    	else
    	{
    		return null;
    	}
    }
    
    /*创建文件夹到SDcard上*/
    public static void CreateDir()
    {
    	File newfile = new File(Environment.getExternalStorageDirectory()+File.separator+SDcardDirectory);
    	if(!newfile.exists())
    	{
    		// mkdir creates only this last folder, relying on the external storage root already
    		// existing.
    		newfile.mkdir();
    	}
    }
    
    /*删除SDcard上指定文件*/
    public static void deleteFile()
    {
    	String sdpath = Environment.getExternalStorageDirectory().getPath();
    	sdpath = new StringBuilder(sdpath).append(File.separator+SDcardDirectory+File.separator).toString();

    	File deleteFile = new File(sdpath+updateNewVersionFile);
    	if(deleteFile.exists())
    	{
    		deleteFile.delete();
    	}
    }
}
