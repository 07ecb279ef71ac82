/*
 * Writes a ClientMsgPackge in the same frame layout MinaDecoder reads, with each header field as
 * an 8-byte long and the payload as UTF-8. The length field counts the payload plus the four
 * header longs, and leaves out both marks. The buffer grows past BUFFER_SIZE when needed and is
 * flipped before it is sent.
 */
package com.lantalor.smarthome.api;

import android.util.Log;

import com.lantalor.smarthome.bean.ClientMsgPackge;
import com.lantalor.smarthome.constants.Constants;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MinaEncoder extends ProtocolEncoderAdapter
{
  private String tag = "MinaEncoder";

  @Override
  public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
  {

    Log.i(tag, "进入encode");
    // A message that is not a ClientMsgPackge fails this cast with ClassCastException.
    ClientMsgPackge mp = (ClientMsgPackge) message;
    byte[] dataBytes = mp.getData().getBytes(Charset.forName("UTF-8"));

    // Creates a new free IoBuffer whose capacity is increased automatically
    IoBuffer buffer = IoBuffer.allocate(Constants.Mina.BUFFER_SIZE);
    buffer.setAutoExpand(true);
    // 首标识(8字节)0xAAAAAAAAAAAAAAAAl
    buffer.putLong(Constants.Mina.CLIENT_START_MARK);
    // 长度(不包含首尾标识,8字节)
    buffer.putLong(dataBytes.length + 8 + 8 + 8 + 8);
    // 功能号(8字节)
    buffer.putLong(mp.getFunCode());
    // 令牌号(8字节)
    buffer.putLong(mp.getToken());
    // 返回码(8字节)
    buffer.putLong(mp.getReturnCode());
    // 通信id(8字节)
    buffer.putLong(mp.getClientId());
    // 数据内容
    buffer.put(dataBytes);
    // 尾部标识(8字节)0xABABABABABABABABl
    buffer.putLong(Constants.Mina.CLIENT_END_MARK);
    // flip sets the limit to the bytes written and the position to zero, so the output reads the
    // frame from its first byte.
    buffer.flip();
    out.write(buffer);
    out.flush();
    buffer.free();
  }
}
