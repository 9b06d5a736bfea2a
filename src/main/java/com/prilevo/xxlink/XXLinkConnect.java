/*
 * Public entry point of the link. It owns one XXLinkSession and forwards connect and file requests
 * to it. It builds the login, device-login, data and hang-up packets itself and writes them
 * straight to the session's output stream. Those writes need a completed connection, which
 * onSocket reports with STATUS_SUCCESS. setMessageHandler should come before connect so that
 * connection and receive callbacks have a target.
 */
package com.prilevo.xxlink;

import java.io.IOException;

public class XXLinkConnect
{

    XXLinkSession xxLinkConnectImpl;

    public XXLinkConnect()
    {
        xxLinkConnectImpl = new XXLinkSession();
    }

    public void connect(){
        xxLinkConnectImpl.connectDefault();
    }
    
    public void connect(String host, int port)
    {
        xxLinkConnectImpl.connect(host, port);
    }
        
    /**
     * 请求文件
     * @param deviceId 设备编号
     * @param file_id 文件编号
     * @param file_path 文件存储路径
     * @param customInt 自定义回调参数, 在 onFinishedDownFile 中原样传回
     */
    public void getRemoteFile(String deviceId, short file_id, String file_path, int customInt){
        xxLinkConnectImpl.requestRemoteFile(deviceId, file_id, file_path, customInt);
    }
    
    /**
     * 设备下线
     * @param session_id 设备会话编号
     * @param deviceId 设备编号
     * @param deviceKey 设备连接密码
     */
    public void hangDevice(int session_id, String deviceId, String deviceKey){
        // Nothing is sent unless the session id is positive and both strings are non-empty. The
        // packet carries type 21.
        if(session_id>0 && deviceId!=null && deviceId.length()>0 && deviceKey!=null && deviceKey.length()>0){
            try{
                PacketBuffer packet=new PacketBuffer(21);
                packet.writeInt(session_id);
                packet.writeUTF(deviceId);
                packet.writeUTF(deviceKey);
                byte[] hangPacket=packet.buildPacket();
                // If no connection has been made, output is null, and the resulting exception is
                // only printed.
                xxLinkConnectImpl.output.write(hangPacket);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 登陆
     */
    public void login(String id, String key, String sign){
        if(id!=null && key!=null && sign!=null){
            try{
                PacketBuffer packet=new PacketBuffer(11);
                // Login strings go out as short-length ASCII bytes, unlike the modified-UTF fields
                // of the other requests. Type 11 matches the login reply type that the receive
                // loop handles.
                packet.writeAsciiString(id);
                packet.writeAsciiString(key);
                packet.writeAsciiString(sign);
                byte[] loginPacket=packet.buildPacket();
                xxLinkConnectImpl.output.write(loginPacket);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 登录设备
     * @param deviceId 设备编号
     * @param deviceKey 设备连接密码
     * @param xxLinkKey xxlink 登陆密码
     * @param xxLinkId xxlink id
     */
    public void loginDevice(String deviceId, String deviceKey, String xxLinkKey, String xxLinkId){
        if(deviceId!=null && deviceKey!=null && xxLinkKey!=null && xxLinkId!=null){
            try{
                PacketBuffer packet=new PacketBuffer(16);
                packet.writeUTF(deviceId);
                packet.writeUTF(deviceKey);
                packet.writeUTF(xxLinkKey);
                packet.writeUTF(xxLinkId);
                byte[] loginPacket=packet.buildPacket();
                xxLinkConnectImpl.output.write(loginPacket);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 发送数据
     * @param deviceId 设备编号
     * @param data 数据包
     */
    public void sendData(String deviceId, byte[] data){
        // Null or empty arguments send nothing. Only IOException is caught here, so calling before
        // connecting throws a NullPointerException to the caller.
        if(deviceId!=null && deviceId.length()>0 && data!=null && data.length>0){
            PacketBuffer packet=new PacketBuffer(12);
            packet.writeUTF(deviceId);
            // The int length before the bytes lets the receiver read exactly this many bytes.
            packet.writeInt(data.length);
            packet.writeBytes(data);
            byte[] dataPacket=packet.buildPacket();
            try{
                xxLinkConnectImpl.output.write(dataPacket);
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置回调
     * @param messageHandler 回调
     */
    public void setMessageHandler(MessageHandler messageHandler){
        // The session passes this facade, not itself, to every callback, and ConnectThread skips
        // onSocket while it is null.
        xxLinkConnectImpl.connectListener = this;
        xxLinkConnectImpl.messageHandler = messageHandler;
    }
}
