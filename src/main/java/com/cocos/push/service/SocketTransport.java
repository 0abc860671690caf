/*
 * A thread that owns one TCP connection to the push server and passes events to ConnectionManager.
 * setServer sets the address and marks it active; run() then cycles between connect() and
 * receiveLoop(), chosen by the state byte. Incoming bytes are split into PushPackage frames by
 * parsePackets, which keeps a partial frame in pending until the next read. Any connect failure or
 * lost stream calls close(). That sets closed, so run() returns and the thread ends. write() sends
 * only while the state is running.
 */
package com.cocos.push.service;

import android.util.Log;

import com.cocos.push.service.cache.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SocketTransport extends Thread {
    private int port;
    private String host;

    protected Socket socket = null;
    private DataOutputStream output;
    private DataInputStream input;
    static{
        System.setProperty("java.net.preferIPv6Addresses", "true");
    }

    private final byte stateIdle = 1;
    private final byte stateRunning = 2;
    private byte state = stateIdle;
    /**
     * active keeps run()'s inner loop going; closed ends the outer loop, and only close() sets it.
     */
    private boolean active, closed = false;
    protected SocketTransport() {
    }

    /**
     * Reads big-endian, but the shift uses the array's length, so the array must hold exactly four
     * bytes: {0,0,1,2} gives 1*256 + 2 = 258.
     */
    private int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value += (bytes[i] & 0xFF) << ((bytes.length - i - 1) * 8);
        }
        return value;
    }

    /**
     * Bytes left over from a frame that was cut off; parsePackets puts them in front of the next
     * read.
     */
    private byte[] pending = null;

    // Header: six big-endian ints (24 bytes), the second one is the body length
    private List parsePackets(byte[] bytes) {
        List pkgList = new ArrayList();
        // Joins the leftover bytes to the new ones, so a frame split across reads is parsed whole.
        if (pending != null && pending.length > 0) {
            byte[] allBytes = new byte[bytes.length + pending.length];
            System.arraycopy(pending, 0, allBytes, 0, pending.length);
            System.arraycopy(bytes, 0, allBytes, pending.length, bytes.length);
            bytes = allBytes;
            pending = null;
        }
        byte[] headBytes = null;
        byte[] dataBytes = null;
        int bodyLength = 0;
        // bodyLength is updated after each frame is parsed, so the step moves past that frame's
        // 24-byte header and its body.
        for (int i = 0; i < bytes.length; i += (24 + bodyLength)) {
            PushLog.debug("makePacket offset is " + i);
            // Fewer than 24 bytes left: the header is incomplete, so the tail is kept in pending.
            if (24 > bytes.length - i) {
                dataBytes = new byte[bytes.length - i];
                System.arraycopy(bytes, i, dataBytes, 0, dataBytes.length);
                pending = dataBytes;
                break;
            }
            headBytes = new byte[4];
            int[] headIntArr = new int[6];
            for (int k = 0; k < 6; k++) {
                System.arraycopy(bytes, (i + k * 4), headBytes, 0, headBytes.length);
                headIntArr[k] = bytesToInt(headBytes);
            }
            // The body is incomplete, so the whole frame, header included, is kept. Example: 30
            // bytes left with a length field of 10 gives 30 - 24 = 6 < 10, so all 30 bytes go to
            // pending.
            if (bytes.length - i - 24 < headIntArr[1]) {
                dataBytes = new byte[bytes.length - i];
                System.arraycopy(bytes, i, dataBytes, 0, dataBytes.length);
                pending = dataBytes;
                break;
            }
            bodyLength = headIntArr[1];
            PushPackage pkg = new PushPackage();
            pkg.setVersion(headIntArr[0]);
            pkg.setLength(headIntArr[1]);
            pkg.setType(headIntArr[2]);
            pkg.setSeq(headIntArr[3]);
            pkg.setStatus(headIntArr[4]);
            pkg.setFlags(headIntArr[5]);
            dataBytes = new byte[headIntArr[1]];
            System.arraycopy(bytes, (i + 24), dataBytes, 0, headIntArr[1]);
            // The body is decoded with the platform's default charset.
            pkg.setData(new String(dataBytes));
            pkgList.add(pkg);
        }
        return pkgList;
    }

    /**
     * Opens the socket with a 10000 ms connect timeout and a read timeout of 0, so reads block
     * with no limit. On success the state becomes running, so run() calls receiveLoop next; on
     * failure close() also ends run().
     */
    private void connect() {
        try {
            InetSocketAddress inetAddr = new InetSocketAddress(host, port);
            Log.e("ccc", "connect ip:" + host + " port:" + port);
            socket = new Socket();
            //超时时间
            socket.setSoTimeout(0);//读取超时 0 则永远不超时 （connect一样）
            socket.setTcpNoDelay(true);//不延迟发送数据 true
            //超时时长
            socket.connect(inetAddr, 10000);
            output = new DataOutputStream(socket.getOutputStream());
            input = new DataInputStream(socket.getInputStream());
            if (socket.isConnected()) {
                state = stateRunning;
                ConnectionManager.onConnected();
            } else {
                close();
                ConnectionManager.onConnectFailed();
            }
        } catch (Exception e) {
            PushLog.error("connect2Server socket connect exception. " + port);
            close();
            ConnectionManager.onConnectFailed();
        }
    }

    /**
     * The buffer is reset after every read, so it only ever holds the latest chunk; partial frames
     * carry over through pending instead. The loop ends when read returns -1 at end of stream or
     * the socket is closed. Connection loss is reported only if close() has not already run.
     */
    private void receiveLoop() {
        try {
            byte[] buffer = new byte[1024];
            byte[] bytes;
            int size;
            List pkgList;
            PushPackage pkg;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            while ((size = input.read(buffer, 0, buffer.length)) > 0 && socket.isConnected() && !socket.isClosed()) {
                byteOutput.write(buffer, 0, size);
                bytes = byteOutput.toByteArray();
                pkgList = parsePackets(bytes);
                for (int i = 0; i < pkgList.size(); i++) {
                    pkg = (PushPackage) pkgList.get(i);
                    ConnectionManager.onMessageReceived(pkg);
                }
                byteOutput.reset();
            }
            PushLog.debug("socket connect failed");
            if (!closed && active) {
                close();
                ConnectionManager.onConnectionLost();
            }
        } catch (Exception e) {
            PushLog.error("socket receive exception " + e.getMessage());
            if (!closed && active) {
                close();
                ConnectionManager.onConnectionLost();
            }
        }
    }

    /**
     * Marks the transport closed and idle before it releases anything, so run() stops looping. It
     * also drops any partial frame.
     */
    public void close() {
        closed = true;
        active = false;
        state = stateIdle;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if(input != null){
                input.close();
                input = null;
            }
            if(output != null){
                output.close();
                output = null;
            }
            pending = null;
        } catch (IOException ignore) {
            PushLog.debug("socket close exception " + ignore.getMessage());
        }
    }

    /**
     * Must be called before start(), because run() only tries to connect while active is true.
     */
    protected void setServer(String host, int port) {
        this.host = host;
        this.port = port;
        this.state = stateIdle;
        this.active = true;
    }

    /**
     * Returns true only when the bytes are written and flushed. It returns false when not
     * connected, when not running, or on an IOException.
     */
    protected final boolean write(byte[] buf) {
        boolean result = false;
        try {
            if (socket != null && socket.isConnected() &&
                    output != null && !socket.isOutputShutdown() && state == stateRunning) {
                output.write(buf);
                output.flush();
                result = true;
            } else if (state != stateRunning){
                Log.e("ccc", "CCTransportManager.writeBuf state != running");
            }
        } catch (IOException e) {
            PushLog.debug("socket write buff exception " + e.getMessage());
        }
        return result;

    }

    /**
     * Each pass through the inner loop blocks: in connect until it succeeds or fails, and in
     * receiveLoop until the stream ends.
     */
    public void run() {
        while (!closed) {
            while (active) {
                switch (state) {
                    case stateIdle:
                        connect();
                        break;
                    case stateRunning:
                        receiveLoop();
                        break;
                }
            }
        }
    }

}
