/*
 * Static methods send frames and hold the sockets, so callers can send without binding to the
 * service. The service instance owns only the heartbeat timer and its receiver, and its onDestroy
 * disposes of the connector and acceptor. send picks UDP or TCP from socketType. The UDP acceptor
 * binds a local port once and opens a session to the gateway address on every send. The TCP
 * session is reused until it drops, the address setting changes, or the heartbeat gives up on it.
 * The synchronized static methods lock on the class, and the heartbeat's close and onDestroy take
 * the same lock.
 */
package cc.miterio.smarthome.worldtech.mina;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * The link to the gateway. Frames go out as byte[] over UDP (LAN) or TCP (relay), and every frame
 * received comes to MinaClientHandler as one byte[]: a UDP datagram is one frame, a TCP frame is
 * as long as its bytes 2-3 say. The gateway's address is the one UserStorage keeps; without it UDP
 * goes to Constat.UDPIP:UDPPORT and TCP to Constat.IP:PORT. While the service runs it keeps the
 * TCP link alive with "hb" frames; the gateway's answers come back on Constat.long_connect_action.
 */
public class MinaService extends Service {

	private static final String TAG = "MinaService";
	/** The host UDP frames go to. */
	public static String UDP_HOST = Constat.UDPIP;
	/** 0 while DeviceJoinInActivity is not running, 1 while it is. */
	public static int DEVICEJOININACTIVITY_RUN_TYPE = 0;

	private static final long CONNECT_TIMEOUT = 5000;
	private static final long HEARTBEAT_TIME = 30000;
	/** Unanswered heartbeats after which the TCP link is dropped (the next send reconnects). */
	private static final int HEARTBEAT_MISS_MAX = 3;

	private static SocketType socketType = SocketType.UDP;
	private static Context context;
	private static NioDatagramAcceptor udpAcceptor;
	private static NioSocketConnector tcpConnector;
	private static IoSession tcpSession;
	private static String tcpHost;

	private Handler handler;
	private int missedHeartbeats;

	public static SocketType getSocketType() {
		return socketType;
	}

	/**
	 * Switching type drops any TCP session, so the next TCP send reconnects. Setting the same type
	 * keeps the session. A null c leaves the stored context as it is.
	 */
	public static synchronized void setSocketType(SocketType type, Context c) {
		LogUtil.d(TAG, "setSocketType()-" + type);
		if (c != null) {
			context = c.getApplicationContext();
		}
		if (type != socketType) {
			closeTcp();
		}
		socketType = type;
	}

	/**
	 * Sends one frame the current way.
	 *
	 * @return 0 when the frame went out, -1 otherwise
	 */
	public static synchronized int send(byte[] buf) {
		// Null input is refused before any socket work. Exceptions from either path also map to
		// -1.
		if (buf == null) {
			return -1;
		}
		try {
			if (socketType == SocketType.TCP) {
				return sendTcp(buf);
			}
			return sendUdp(buf);
		} catch (Exception e) {
			LogUtil.e(TAG, "send()-" + e.getMessage());
			return -1;
		}
	}

	/**
	 * Falls back to the application's context when none has been set, for example when send runs
	 * before the service's onCreate.
	 */
	private static Context getContext() {
		if (context == null && BoYunApplication.getInstance() != null) {
			context = BoYunApplication.getInstance().getApplicationContext();
		}
		return context;
	}

	/** The gateway address setting, or def when there is none. */
	private static String getHost(String def) {
		String ip = UserStorage.getUdpIp(getContext());
		if (ip == null || "".equals(ip)) {
			return def;
		}
		return ip;
	}

	private static int sendUdp(byte[] buf) throws Exception {
		// The address is re-read on every send, so a changed setting takes effect on the next
		// frame.
		UDP_HOST = getHost(Constat.UDPIP);
		if (udpAcceptor == null) {
			NioDatagramAcceptor acceptor = new NioDatagramAcceptor();
			// Broadcast is enabled on the datagram sessions, so a broadcast destination address is
			// accepted.
			acceptor.getSessionConfig().setBroadcast(true);
			acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new FrameCodec(false)));
			acceptor.setHandler(MinaClientHandler.getInstances(getContext()));
			// Port 0 lets the system pick a free local port. Replies to that port come back
			// through this acceptor and its handler.
			acceptor.bind(new InetSocketAddress(0));
			udpAcceptor = acceptor;
		}
		// A new session is opened per send, from the bound local address to the gateway. The write
		// is asynchronous, so the 0 returned means the frame was queued, not delivered.
		IoSession session = udpAcceptor.newSession(new InetSocketAddress(UDP_HOST, Constat.UDPPORT),
				udpAcceptor.getLocalAddress());
		session.write(buf);
		LogUtil.d(TAG, "sendUdp()-" + UDP_HOST + ":" + StringUtil.bytes2HexString(buf));
		return 0;
	}

	private static int sendTcp(byte[] buf) {
		String host = getHost(Constat.IP);
		// Reconnects when there is no session, the session has dropped, or the address setting now
		// names a different host from the one connected.
		if (tcpSession == null || !tcpSession.isConnected() || !host.equals(tcpHost)) {
			// The old session is closed first, so at most one TCP session is ever held.
			closeTcp();
			if (tcpConnector == null) {
				tcpConnector = new NioSocketConnector();
				tcpConnector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
				tcpConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new FrameCodec(true)));
				tcpConnector.setHandler(MinaClientHandler.getInstances(getContext()));
			}
			ConnectFuture future = tcpConnector.connect(new InetSocketAddress(host, Constat.PORT));
			// This blocks the calling thread for up to CONNECT_TIMEOUT (5 s) while holding the
			// class lock, so any other send waits too.
			future.awaitUninterruptibly(CONNECT_TIMEOUT);
			if (!future.isConnected()) {
				LogUtil.e(TAG, "sendTcp()-连接" + host + "失败");
				return -1;
			}
			tcpSession = future.getSession();
			// tcpHost records which address this session belongs to, for the check above.
			tcpHost = host;
		}
		tcpSession.write(buf);
		LogUtil.d(TAG, "sendTcp()-" + host + ":" + StringUtil.bytes2HexString(buf));
		return 0;
	}

	private static void closeTcp() {
		if (tcpSession != null) {
			// closeNow drops the session immediately, without waiting for queued writes.
			tcpSession.closeNow();
			tcpSession = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stores the context for the static methods. The first heartbeat is due HEARTBEAT_TIME (30
		// s) after creation.
		context = getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
		BroadcastUtil.recBroadcast(heartbeatReceiver, this, Constat.long_connect_action);
		handler.postDelayed(heartbeat, HEARTBEAT_TIME);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The connector and acceptor are disposed under the class lock, so no send is using them
		// at that moment. A later send creates them again.
		handler.removeCallbacks(heartbeat);
		BroadcastUtil.unregisterBroadcast(heartbeatReceiver, this);
		synchronized (MinaService.class) {
			closeTcp();
			if (tcpConnector != null) {
				tcpConnector.dispose();
				tcpConnector = null;
			}
			if (udpAcceptor != null) {
				udpAcceptor.dispose();
				udpAcceptor = null;
			}
		}
	}

	private final Runnable heartbeat = new Runnable() {
		@Override
		public void run() {
			// Only a live TCP session is checked. On UDP, or while disconnected, the timer just
			// reschedules itself.
			if (socketType == SocketType.TCP && tcpSession != null && tcpSession.isConnected()) {
				// missedHeartbeats counts heartbeats sent since the last long_connect_action
				// broadcast. With no answers, the ticks at 30, 60 and 90 s send and raise it to 3.
				// The tick at 120 s then closes the session and resets the count.
				if (missedHeartbeats >= HEARTBEAT_MISS_MAX) {
					LogUtil.e(TAG, "heartbeat()-心跳无应答，断开连接");
					synchronized (MinaService.class) {
						closeTcp();
					}
					missedHeartbeats = 0;
				} else {
					missedHeartbeats++;
					// send is synchronized and may wait on the class lock or on a connect, so it
					// runs on its own thread rather than on the main looper.
					final byte[] hb = StringUtil.getCmdBytes("hd", 7, "hb", 0);
					new Thread() {
						public void run() {
							send(hb);
						}
					}.start();
				}
			}
			// Reschedules whichever branch ran, until onDestroy removes the callback.
			handler.postDelayed(this, HEARTBEAT_TIME);
		}
	};

	private final BroadcastReceiver heartbeatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast on long_connect_action counts as an answer, whatever its content.
			missedHeartbeats = 0;
		}
	};

	/** One byte[] per frame each way. */
	private static class FrameCodec implements ProtocolCodecFactory {

		private final boolean tcp;

		FrameCodec(boolean tcp) {
			this.tcp = tcp;
		}

		@Override
		public ProtocolEncoder getEncoder(IoSession session) {
			return new ProtocolEncoderAdapter() {
				@Override
				public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
					// Outgoing messages must be byte[]. Anything else fails the cast here.
					out.write(IoBuffer.wrap((byte[]) message));
				}
			};
		}

		@Override
		public ProtocolDecoder getDecoder(IoSession session) {
			if (!tcp) {
				return new ProtocolDecoderAdapter() {
					@Override
					public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
						// A UDP datagram arrives whole, so the buffer's remaining bytes are
						// exactly one frame.
						byte[] frame = new byte[in.remaining()];
						in.get(frame);
						out.write(frame);
					}
				};
			}
			return new CumulativeProtocolDecoder() {
				@Override
				protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
					// CumulativeProtocolDecoder keeps unconsumed bytes and calls again when more
					// data arrives. Returning false here means wait for more.
					if (in.remaining() < 4) {
						return false;
					}
					// Reads bytes 2-3 without moving the position. For example, 0x00 0x12 gives
					// len 18, the size of the whole frame including the 4 bytes peeked at.
					int len = (in.get(in.position() + 2) & 0xff) << 8 | (in.get(in.position() + 3) & 0xff);
					// A length under 4 cannot even cover the bytes already peeked at. Everything
					// buffered is discarded instead of being decoded.
					if (len < 4) {
						LogUtil.e(TAG, "doDecode()-长度错误[" + len + "]，丢弃");
						in.position(in.limit());
						return false;
					}
					// For a partial frame the position is unchanged, so the frame is read from its
					// start once all of it has arrived.
					if (in.remaining() < len) {
						return false;
					}
					byte[] frame = new byte[len];
					in.get(frame);
					out.write(frame);
					// Returning true makes the decoder run again on what is left, so several
					// frames arriving in one read each come out separately.
					return true;
				}
			};
		}
	}
}
