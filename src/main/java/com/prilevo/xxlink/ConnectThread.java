/*
 * Opens the TCP connection for an XXLinkSession on its own thread. It stores the socket and its
 * data streams in the shared session and sets the status that ReceiveThread polls. Success or
 * failure is reported through onSocket.
 */
package com.prilevo.xxlink;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

final class ConnectThread extends Thread
{
	private XXLinkSession session;

	ConnectThread(XXLinkSession session)
	{
		super();
		this.session = session;
	}

    public final void run()
	{
		super.run();
		try
		{
			session.socket = new Socket(session.host, session.port);				
			// A timeout of zero makes reads block indefinitely, so the receive loop waits in
			// readInt until data or an error arrives.
			session.socket.setSoTimeout(0);
			session.output = new DataOutputStream(session.socket.getOutputStream());
			session.input = new DataInputStream(session.socket.getInputStream());

			//状态变更
			session.status = MessageHandler.STATUS_SUCCESS;
			session.idleCount = 0;
			
			//连接成功
			if (session.connectListener != null && session.host != null && session.port > 0)
				session.messageHandler.onSocket(session.connectListener,session.host, session.port, MessageHandler.STATUS_SUCCESS);
		}
		catch (Exception e)
		{
			//出现异常立即设置状态
			session.status=MessageHandler.STATUS_ERROR;
			session.idleCount=0;
			
			//连接失败
			if (session.connectListener != null && session.host != null && session.port > 0)
				session.messageHandler.onSocket(session.connectListener, session.host, session.port,MessageHandler.STATUS_ERROR);
		}
	}
	
}
