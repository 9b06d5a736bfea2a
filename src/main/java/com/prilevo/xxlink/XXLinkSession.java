/*
 * Holds the state shared by the facade, ConnectThread and ReceiveThread: the socket and streams,
 * the handler, the status and the table of pending downloads. connect may be called repeatedly.
 * Each call closes the previous socket, starts the receive loop only on the first call, and opens
 * a new connection on a fresh thread.
 */
package com.prilevo.xxlink;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public final class XXLinkSession
{
	Socket socket;
	String host;
	int port;
	DataOutputStream output=null;
	DataInputStream input=null;
	MessageHandler messageHandler;
	XXLinkConnect connectListener;
	/**
	 * Maps an Integer transfer id to a map holding the target path, the bytes received so far and
	 * the caller's custom int.
	 */
	Map pendingFiles=new HashMap();
	private short transferCounter=0;
	private Thread receiveThread;
	int status=0;//0为初始状态 1为连接状态 2为连接失败
	int idleCount=0;//连接失败后等待重连的计数
	
	void sendDownloadRequest(String deviceId, short fileId, short transferId, int packageOrder){
		// Requests one chunk with type 18. On a write failure the transfer is dropped and the
		// status is set to 2, so the receive loop reconnects.
		if(deviceId!=null && deviceId.length()>0 && fileId>0){
			PacketBuffer packet=new PacketBuffer(18);
			packet.writeUTF(deviceId);
			packet.writeShort(fileId);
			packet.writeShort(transferId);
			packet.writeInt(packageOrder);
			byte[] uploadPacket=packet.buildPacket();
			
			try
			{
				output.write(uploadPacket);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				pendingFiles.remove((int)transferId);
				status=2;
			}
		}
	}
	
    public final void connectDefault(){
        connect("client.linkserver.example",6002);
    }
	
	public final void connect(String host, int port){
		System.out.println("cn...");
		//连接
		this.host=host;
		this.port=port;
		if(socket!=null){

				try {
				  input.close();
				  output.close();
				  this.socket.close();	  
				} catch (IOException e) {
					e.printStackTrace();
				}  
		
		}
		//接收线程
		if(receiveThread==null){
			receiveThread=new ReceiveThread(this);
			receiveThread.start();
		}
		
		//连接
		new ConnectThread(this).start();
		
	}
	
	public final void requestRemoteFile(String deviceId, short file_id, String file_path, int customInt){
		if(deviceId!=null && deviceId.length()>0 && file_id>0){
			Map file=new HashMap();
			file.put("cur_file_dist", file_path);
			file.put("arr_file_data", new byte[0]);
			file.put("custom_int", customInt);
			// Pre-increment makes the first id 1. The short wraps to negative after 32767
			// transfers.
			short transferId=++this.transferCounter;
			
			pendingFiles.put((int)transferId, file);
			//开始请求第一个包序
			sendDownloadRequest(deviceId,file_id,transferId,0);
		}
	}
}
