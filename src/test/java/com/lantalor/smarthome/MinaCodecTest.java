/*
 * Checks the socket frame format by encoding ClientMsgPackge objects with MinaEncoder and feeding
 * the bytes to MinaDecoder. Both run on one in-memory ProtocolCodecSession, whose encoder and
 * decoder output queues collect the results. A frame is made of eight-byte fields: a begin mark, a
 * length, the function code, the token, a zero field and the client id, then the UTF-8 payload and
 * an end mark. The decoder is checked on back-to-back frames, on corrupted frames it must pass
 * over, and on a frame split across two reads.
 */
package com.lantalor.smarthome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantalor.smarthome.api.MinaDecoder;
import com.lantalor.smarthome.api.MinaEncoder;
import com.lantalor.smarthome.bean.ClientMsgPackge;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame: MinaEncoder writes it, MinaDecoder reads it back, skipping bad marks and waiting out partial frames. */
@RunWith(RobolectricTestRunner.class)
public class MinaCodecTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with empty output queues.
	 */
	private final ProtocolCodecSession session = new ProtocolCodecSession();

	@Test
	public void encoderWritesTheFrameTheDecoderReads() throws Exception {
		String json = "{\"groupName\":\"客厅\"}";
		byte[] payload = json.getBytes(StandardCharsets.UTF_8);
		byte[] frame = encode(json, 300001L, 7000000001L, 5L);
		ByteBuffer b = ByteBuffer.wrap(frame);
		assertEquals(0xAAAAAAAAAAAAAAAAL, b.getLong());
		// The length counts the 32 bytes of the four longs after it plus the payload, and not the
		// marks; for this 22-byte payload it is 54.
		assertEquals(32 + payload.length, b.getLong());
		assertEquals(300001L, b.getLong());
		assertEquals(7000000001L, b.getLong());
		// This field is written as zero for this message.
		assertEquals(0L, b.getLong());
		assertEquals(5L, b.getLong());
		byte[] data = new byte[payload.length];
		b.get(data);
		assertArrayEquals(payload, data);
		assertEquals(0xABABABABABABABABL, b.getLong());
		assertEquals(0, b.remaining());

		MinaDecoder decoder = decoder();
		// Two frames in one buffer decode to two messages in order; the second has an empty
		// payload, which comes back as an empty string.
		decoder.decode(session, IoBuffer.wrap(concat(frame, encode("", 100006L, 9L, 0L))), session.getDecoderOutput());
		ClientMsgPackge msg = (ClientMsgPackge) session.getDecoderOutputQueue().poll();
		assertEquals(json, msg.getData());
		assertEquals(300001L, msg.getFunCode());
		assertEquals(7000000001L, msg.getToken());
		assertEquals(5L, msg.getClientId());
		msg = (ClientMsgPackge) session.getDecoderOutputQueue().poll();
		assertEquals("", msg.getData());
		assertEquals(100006L, msg.getFunCode());
	}

	@Test
	public void decoderSkipsBadMarksAndWaitsForTheRestOfAPartialFrame() throws Exception {
		byte[] good = encode("{\"code\":0}", 200002L, 1L, 0L);
		byte[] badEnd = encode("{\"code\":1}", 200003L, 1L, 0L);
		// Zeroing the last byte breaks this frame's end mark.
		badEnd[badEnd.length - 1] = 0;
		byte[] badLength = encode("", 200004L, 1L, 0L);
		// Byte 15 is the low byte of the length field, so the length drops from 32 to 5, shorter
		// than the header it must cover.
		badLength[15] = 5;
		// Every junk byte equals a byte of the begin mark, so partial matches of the mark come
		// before the real frames.
		byte[] junk = new byte[19];
		Arrays.fill(junk, (byte) 0xAA);
		byte[] all = concat(concat(junk, badEnd), concat(badLength, good));

		MinaDecoder decoder = decoder();
		// Cutting the last 10 bytes falls inside the good frame's last two payload bytes and its
		// end mark, so the first read holds both bad frames and only part of the good one.
		int cut = all.length - 10;
		decoder.decode(session, IoBuffer.wrap(Arrays.copyOf(all, cut)), session.getDecoderOutput());
		// Nothing yet: the bad frames yield no message, and the partial frame is held back.
		assertTrue(session.getDecoderOutputQueue().isEmpty());
		decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(all, cut, all.length)), session.getDecoderOutput());
		// Once the rest arrives, only the good frame decodes.
		assertEquals(1, session.getDecoderOutputQueue().size());
		assertEquals(200002L, ((ClientMsgPackge) session.getDecoderOutputQueue().poll()).getFunCode());
	}

	/**
	 * Encodes one message and returns the bytes the encoder queued, as a plain array.
	 */
	private byte[] encode(String data, long funCode, long token, long clientId) throws Exception {
		ClientMsgPackge msg = new ClientMsgPackge(data, funCode, token);
		msg.setClientId(clientId);
		new MinaEncoder().encode(session, msg, session.getEncoderOutput());
		IoBuffer buffer = (IoBuffer) session.getEncoderOutputQueue().poll();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}

	/** A decoder that keeps partial frames between reads, as it does on the app's socket. */
	private static MinaDecoder decoder() {
		MinaDecoder decoder = new MinaDecoder();
		// With this flag off, CumulativeProtocolDecoder keeps unread bytes in the session whatever
		// the transport metadata says, so a later decode call continues from them.
		decoder.setTransportMetadataFragmentation(false);
		return decoder;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}
}
