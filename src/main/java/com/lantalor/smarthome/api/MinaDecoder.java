/*
 * Decodes framed binary messages from the MINA byte stream into ClientMsgPackge objects.
 * CumulativeProtocolDecoder calls doDecode with the bytes collected so far. doDecode checks the
 * 8-byte start mark and reads an 8-byte length. Once the whole frame has arrived, it reads four
 * 8-byte header fields, the UTF-8 payload and the 8-byte end mark. On a bad mark or length it
 * rewinds to the frame start and drops one byte, so the next pass looks for the start mark one
 * byte later.
 */
package com.lantalor.smarthome.api;

import com.lantalor.smarthome.bean.ClientMsgPackge;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.ByteUtil;

import java.nio.charset.Charset;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MinaDecoder extends CumulativeProtocolDecoder
{
  Logger LOG = Logger.getLogger(MinaDecoder.class);
  
  private final int MARK_POSITION = 8;
  
  // 自己决定一次从缓冲区取多少数据
  // in 是缓冲区中传过来的数据 Io:Input/Output Iobuffer:本身就是一个缓冲区
  // out 是输出给第一个IoHandler的对象
  @Override
  protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception
  {
    // 开始标识0xAAAAAAAAAAAAAAAA; 总长度占八个字节; 功能号占八个字节;
    // 标识符占八个字节; 返回码占八个字节, 套接字句柄占八个字节, 数据, 结束标识占八个字节0xABABABABABABABAB
    
    byte[] startMark = new byte[8];
    byte[] endMark = new byte[8];
    // Sixteen bytes cover the start mark and the length field; returning false keeps the unread
    // bytes until more data arrives.
    if (in.remaining() < 16)
    {
      // 如果不足最小长度,则停止解析
      return false;
    }

    // 标记接收包的起始位置
    in.mark();

    // 读取开始标识 八个字节
    in.get(startMark, 0, 8);
    if (!markPosition(startMark, Constants.Mina.CLIENT_START_MARK))
    {
      // Rewinding and then using up one byte moves the position forward, which
      // CumulativeProtocolDecoder needs before it calls doDecode again on the remaining bytes.
      in.reset();
      in.get(new byte[1]);
      LOG.info("Head is error! " + in.remaining() + " left to search start mark again");
      return true;
    }

    // 读数据总长度
    long dataLen = in.getLong();
    // The length counts the four 8-byte header fields plus the payload, so 32 means an empty
    // payload.
    if (dataLen < 32 || dataLen > Integer.MAX_VALUE - 8)
    {
      in.reset();
      in.get(new byte[1]);
      LOG.info("Length is error! " + in.remaining() + " left to search start mark again");
      return true;
    }

    // Example: a 10-byte payload gives dataLen 42, so 42 bytes plus the 8-byte end mark, 50 in
    // all, must remain after the length field.
    if (in.remaining() >= (8 + dataLen))
    {
      // 读功能号
      long funCode = in.getLong();
      // 读标识符
      long token = in.getLong();
      // 读返回码
      long reCode = in.getLong();
      // 读通道号
      long clientId = in.getLong();
      // 读数据
      byte[] data = new byte[(int) (dataLen - 32)];
      in.get(data);

      // 读结束标识
      in.get(endMark);
      if (!markPosition(endMark, Constants.Mina.CLIENT_END_MARK))
      {
        in.reset();
        in.get(new byte[1]);
        LOG.debug("error end mark," + in.remaining() + " bytes left put to context");
        return true;
      }

      ClientMsgPackge msg = new ClientMsgPackge();
      msg.setFunCode(funCode);
      // 设置通道号
      msg.setClientId(clientId);
      msg.setData(new String(data, Charset.forName("UTF-8")));
      // 设置返回码
      msg.setReturnCode(reCode);
      msg.setToken(token);
      // 正常结束
      out.write(msg);
    }
    else
    {
      // Rewind so the start mark and length are read again once the rest of the frame has been
      // collected.
      in.reset();
      LOG.debug("not enough length," + in.remaining() + " bytes left put to context");
      return false;
    }

    return true;
  }

  /**
   * Returns true only if each of the 8 bytes read matches the bytes ByteUtil.longToBytes makes
   * from the expected mark.
   */
  private boolean markPosition(byte[] in, long mark){
    boolean tag = true;
    byte[] pos = ByteUtil.longToBytes(mark);
    for(int i=0;i<pos.length;i++){
      if(in[i] != pos[i]){
        tag = false;
        break;
      }
    }
    return tag;
  }
}
