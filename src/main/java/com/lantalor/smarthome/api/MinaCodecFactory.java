/*
 * Supplies the decoder and encoder for MinaClient's ProtocolCodecFilter. It asks BeanFactory for
 * MinaDecoder and MinaEncoder on each call and ignores the session, so BeanFactory decides whether
 * sessions share codec instances.
 */
package com.lantalor.smarthome.api;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class MinaCodecFactory implements ProtocolCodecFactory {

	// 解码
	@Override
	public ProtocolDecoder getDecoder(IoSession in) throws Exception {
		return BeanFactory.getBean(MinaDecoder.class);
	}

	// 编码
	@Override
	public ProtocolEncoder getEncoder(IoSession out) throws Exception {
		return BeanFactory.getBean(MinaEncoder.class);
	}

}
