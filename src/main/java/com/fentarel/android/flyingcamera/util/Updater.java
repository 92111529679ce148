/*
 * Downloads a file from a URL on a background thread and copies the finished file into a
 * BreezeDownload folder on external storage. Progress and outcome reach the caller only as
 * messages to the supplied Handler: UPDATE_PROGRESS with an Integer percentage in obj, then either
 * FILE_DOWNLOAD_SUCCESS or UPDATE_EXCEPTION. The three-argument constructor is the one that sets
 * the file name and the temporary path the download writes to.
 */
package com.fentarel.android.flyingcamera.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.fentarel.android.sdk.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;

public class Updater{

	/**
	 * Receives every progress and result message; they are sent from the worker thread and
	 * delivered on the Handler's own looper.
	 */
	private Handler handler;
	
	/**
	 * Temporary download location, FileHelper.DOWNLOAD_DIR plus the file name, e.g. "a.apk" gives
	 * DOWNLOAD_DIR + "/a.apk".
	 */
	public String absupdateFilePath;
	
	/**
	 * Message codes sent to the handler; only UPDATE_PROGRESS carries a payload, the percentage in
	 * message.obj.
	 */
	public static final int UPDATE_PROGRESS = 101;
	
	public static final int UPDATE_EXCEPTION = 102;
	
	public static final int FILE_DOWNLOAD_SUCCESS = 103;
	
	private String url;
	
	private String mFileName;
	
	private static final String FILE_COMPLETE_DIR = "BreezeDownload";
	
	public Updater(Handler updateHandler,String url,String fileName){
		this.handler = updateHandler;
		this.url = url;
	    this.mFileName = fileName;
		absupdateFilePath = FileHelper.DOWNLOAD_DIR + File.separator + fileName;
	}

	public Updater() {
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns at once; each call starts a new thread that downloads, copies and reports through
	 * the handler.
	 */
	public void startdownLoadupdate(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				int downLoadPercent=0;
				try {
					File dir = new File(FileHelper.DOWNLOAD_DIR);
					if(!dir.exists()){
						FileHelper.createDownloadDir();
					}
					File file = new File(absupdateFilePath);
					if(!file.exists()){
						file.createNewFile();
					}
					URL Url = new URL(url);
					URLConnection conn = Url.openConnection();
					// The output stream below opens in append mode, so an old non-empty file is
					// deleted and recreated empty, or new bytes would follow the old content.
					if(file.length()>0&&file.delete()){
						file.createNewFile();
					}
					conn.connect();
					InputStream is = conn.getInputStream();
					FileOutputStream	fos = null;
					try {
					// URLConnection reports -1 here when the server sends no length.
					long totalFileSize = conn.getContentLength();
					fos = new FileOutputStream(absupdateFilePath, true);
					byte[] buf = new byte[4096];
					long downLoadFilePosition=0;
					for(int numread=0;(numread=is.read(buf))!=-1;){
						fos.write(buf, 0, numread);
						downLoadFilePosition+=numread;
						int percent = FileHelper.getPercentage(downLoadFilePosition, totalFileSize);
	                    // A message goes out only when the percentage rises, so the handler gets
	                    // one per step rather than one per 4096-byte chunk.
	                    if(percent>downLoadPercent){
	                    	Message message = handler.obtainMessage(UPDATE_PROGRESS);
	                    	message.obj = percent; 
	                    	message.sendToTarget();
	                    }
	                    downLoadPercent=percent;
	                    // The 50 ms pause after each read allows at most 20 chunks of up to 4096
	                    // bytes, about 80 KB, per second.
	                    Thread.sleep(50);
					}
					} finally {
						// The nested finally closes the input stream even if closing the output
						// stream throws.
						try {
							if(fos != null){
								fos.close();
							}
						} finally {
							is.close();
						}
					}
					
					// The finished copy goes to external storage root / BreezeDownload / file
					// name, replacing any file already there.
					File completeFileDir =  new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+FILE_COMPLETE_DIR);
					if(!completeFileDir.exists()){
						completeFileDir.mkdirs();
					}
					File completeFile = new File(completeFileDir,mFileName);
					if(completeFile.exists()){
						completeFile.delete();
					}
					try {
						completeFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Updater.nioTransferCopy(file, completeFile);
					// nioTransferCopy only prints its own errors, so comparing lengths is how a
					// failed copy reaches the catch block below.
					if(completeFile.length() != file.length()){
						throw new IOException("copy incomplete");
					}
					handler.obtainMessage(FILE_DOWNLOAD_SUCCESS).sendToTarget();
				}catch(Exception e){
					e.printStackTrace();
					handler.obtainMessage(UPDATE_EXCEPTION).sendToTarget();
					File file = new File(absupdateFilePath);
					if(file != null&&file.exists()){
						SystemUtil.deleteFile(file);
					}
				}
			}
		}).start();
	}
	
	/**
     * nio transfer copy  
     */ 
    public static void nioTransferCopy(File source, File target){  
        // Copies source to target through file channels, overwriting target; errors are printed,
        // not thrown.
        FileInputStream fileInputStream=null;  
        FileOutputStream fileOutputStream = null;  
        try {  
        	fileInputStream = new FileInputStream(source);  
        	fileOutputStream = new FileOutputStream(target);  
        	FileChannel inC = fileInputStream.getChannel();  
            FileChannel outC = fileOutputStream.getChannel();  
            // transferTo may move fewer bytes than asked in one call, which the caller's length
            // check detects.
            inC.transferTo(0, inC.size(), outC);
            inC.close();
            outC.close();
            fileInputStream.close();;
            fileOutputStream.close();
        } catch (IOException e) {  
        	e.printStackTrace();
        } finally {
            // Closing again here covers the exception path; closing an already closed stream has
            // no effect.
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }   
    }  
}
