/*
 * Runs the endless receive loop of a session. While the status is connected, it reads one
 * length-prefixed frame from the socket, decodes it with PacketBuffer and dispatches it by type to
 * the MessageHandler, continuing chunked file downloads itself. While the status is failed, it
 * counts idle passes and reconnects. Any exception in a pass marks the session failed and reports
 * onSocket, which hands control to the reconnect branch.
 */
package com.prilevo.xxlink;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

final class ReceiveThread extends Thread
{
	private XXLinkSession session;

	ReceiveThread(XXLinkSession session)
	{
		super();
		this.session = session;
	}

    public final void run()
	{
		super.run();
		while (true)
		{
			try
			{
				// Status 1 is STATUS_SUCCESS. Status 0, before any connect attempt, only reaches
				// the sleep.
				if(session.status==1){
					//socket积压数据处理...
					if (!(session.socket==null||session.socket.isConnected()==false||session.input == null))
					{
						// Blocks until four bytes arrive, since the socket timeout is zero. The
						// value counts these four bytes, the type and the payload, as buildPacket
						// writes it.
						int packageSize = session.input.readInt();
						if(packageSize>10240){
							//丢弃超长包, 保持数据流同步
							for(int i=4;i<packageSize;i++)session.input.readByte();
							continue;
						}
						// A size below 8 cannot hold the type, so nothing more is read for it.
						if (packageSize >= 8)
						{
							// The buffer holds the type and the payload: a size of 18 gives 14
							// bytes, 4 for the type and 10 of payload.
							byte[] buffer = new byte[packageSize - 4];
							int readLen = session.input.read(buffer);
							if (readLen < buffer.length)
							{
								// read may return fewer bytes than requested, so the rest is
								// filled with blocking single-byte reads until the frame is
								// complete.
								while (readLen < buffer.length)
								{
									buffer[readLen] = session.input.readByte();
									readLen++;
								}
							}

							//读取 package body
							byte[] packageBody = buffer;
							if (packageBody != null)
							{
								PacketBuffer packet = new PacketBuffer(packageBody);
								int type = packet.readInt();
								System.out.println("type:"+type);
								switch (type)
								{
								case 11://登陆回复
									// A result byte of 1 means success. Any other value, including
									// -1 from a short body, reports failure.
									if(packet.readByte()==1){
										//登陆成功
										session.messageHandler.onLogin(session.connectListener,MessageHandler.STATUS_SUCCESS);
									}else{
										//登陆失败
										session.messageHandler.onLogin(session.connectListener,MessageHandler.STATUS_ERROR);
									}
									
									break;
								case 17://登录设备回复
                                    // Reply layout: a modified-UTF device id, then the result
                                    // byte.
                                    String deviceId=packet.readUTF();
                                    if(packet.readByte()==1){
                                        //登陆成功
                                        session.messageHandler.onLoginDevice(session.connectListener,deviceId,MessageHandler.STATUS_SUCCESS);
                                    }else{
                                        //登陆失败
                                        session.messageHandler.onLoginDevice(session.connectListener,deviceId,MessageHandler.STATUS_ERROR);
                                    }
                                    
                                    break;
                                case 12://设备数据
                                    // Layout: a short-prefixed name with one byte per char, an int
                                    // size, then the data. data is null if the size is not
                                    // positive or exceeds the bytes left.
                                    String deviceName=packet.readCharString();
                                    int dataSize=packet.readInt();
                                    byte[] data=packet.readBytes(dataSize);
                                    //转发数据
                                    session.messageHandler.onRecData(session.connectListener,deviceName,data);
                                    break;
                                case 20://文件传输回复
                                    // Chunk layout in read order: device id, file id, transfer id,
                                    // status byte, package order, data length, then the data.
                                    String deviceId_file=packet.readUTF();
                                    short file_id=packet.readShort();
                                    short file_transfer_id=packet.readShort();
                                    byte file_upload_status=packet.readByte();
                                    int cur_package_order=packet.readInt();
                                    int body_data_len=packet.readInt();
                                    byte[] body_data=packet.readBytes(body_data_len);
                                    // The key is boxed as an Integer, matching requestRemoteFile,
                                    // so a reply for an unknown or already finished transfer finds
                                    // nothing and is ignored.
                                    Map file=(Map)session.pendingFiles.get((int)file_transfer_id);
                                    if (file != null){
                                        byte[] fileData=(byte[])file.get("arr_file_data");
                                        if(fileData!=null&&body_data!=null){
                                            // Arrays cannot grow, so each chunk allocates a new
                                            // array of the combined length, copies the old data
                                            // and then the chunk after it, and stores the result
                                            // back.
                                            byte[] tmp=new byte[fileData.length+body_data.length];
                                            //合并 byte
                                            System.arraycopy(fileData, 0, tmp, 0, fileData.length);
                                            System.arraycopy(body_data, 0, tmp, fileData.length, body_data.length);
                                            //set file data
                                            fileData=tmp;
                                            file.put("arr_file_data", fileData);
                                            session.pendingFiles.put((int)file_transfer_id, file);
                                        }
                                        //判断状态
                                        System.out.println("file_id:"+file_id+" transfer_id:"+file_transfer_id+" status:"+file_upload_status+" cur_package_order:"+cur_package_order+" body_data_len:"+body_data_len);
                                        // Status 1 asks for another chunk, echoing the received
                                        // package order. Status 2 ends the transfer. Any other
                                        // status only keeps the data received so far and sends
                                        // nothing.
                                        if(file_upload_status==1){
                                            //继续请求下一个包序
                                            session.sendDownloadRequest(deviceId_file,file_id,file_transfer_id,cur_package_order);
                                        }else if(file_upload_status==2){
                                            //下载成功, 创建文件, 回调处理, 退出 transfer session
                                            String file_path=(String)file.get("cur_file_dist");
                                            int customInt=0;
                                            boolean saveFailed=false;
                                            // A missing or non-Integer custom_int throws here and
                                            // leaves customInt at 0.
                                            try{
                                                customInt=(Integer)file.get("custom_int");
                                            }catch(Exception e){
                                            }
                                            // With no target path the data is not written, yet
                                            // saveFailed stays false, so the completion callback
                                            // still fires.
                                            if(file_path!=null&&file_path.length()>0&&fileData!=null){
                                                System.out.println("createFileWithByte file_path:"+file_path);
                                                
                                                if(fileData!=null&&file_path!=null){
                                                    File file_created=new File(file_path);
                                                    OutputStream os = null;
                                                    BufferedOutputStream bos = null;
                                                    try {
                                                        if(file_created.exists()){
                                                            file_created.delete();
                                                        }
                                                        file_created.createNewFile();
                                                        os = new FileOutputStream(file_created);
                                                        bos = new BufferedOutputStream(os);
                                                        bos.write(fileData);
                                                        bos.flush();
                                                    } catch (Exception e) {
                                                        saveFailed=true;
                                                        e.printStackTrace();
                                                    } finally {
                                                        if (os != null){
                                                            try {
                                                                os.close();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        if (bos != null){
                                                            try {
                                                                bos.close();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Only a write error suppresses the callback. The
                                            // transfer entry is removed either way, so the id
                                            // cannot be resumed.
                                            if(!saveFailed){
                                                //回调成功并改变 request 状态
                                                session.messageHandler.onFinishedDownFile(session.connectListener,file_id,customInt);
                                            }
                                            //remove file
                                            session.pendingFiles.remove((int)file_transfer_id);
                                        }
                                    }
                                    break;
                                case 22://设备下线
                                    // The session id is one signed byte widened to int, so it
                                    // ranges from -128 to 127.
                                    int deviceSessionId=packet.readByte();
                                    String deviceId_ur=packet.readUTF();
                                    session.messageHandler.onHangDevice(session.connectListener, deviceSessionId, deviceId_ur);
                                    break;
								}
							}
						}
					}
				}else if(session.status==2){
					
					//设置重连
					session.idleCount++;
					// Each failed pass adds one and sleeps 10 ms, so a reconnect is tried after
					// 301 passes, about three seconds. ConnectThread also resets the count to 0.
					if(session.idleCount>300){
						session.connect(session.host, session.port);
						session.idleCount=0;
					}
				}
				
				//暂停10ms
				try
				{
					// Paces both branches. In the connected branch readInt already blocks, so this
					// only adds a short delay after each frame.
					sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
			}
			catch (Exception e)
			{
				//出现异常立即设置状态
				session.status=MessageHandler.STATUS_ERROR;
				// Zeroing the count gives a full wait before the first reconnect after any failure
				// in a pass, such as EOF from readInt on a closed socket.
				session.idleCount=0;
				
				//连接失败
				if (session.connectListener != null && session.host != null && session.port > 0)
					session.messageHandler.onSocket(session.connectListener, session.host, session.port,
							MessageHandler.STATUS_ERROR);
			}
		}
	}
}
