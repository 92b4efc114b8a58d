/*
 * Checks that CastMessage keeps every field through serialization, enforces its required
 * namespace, and leaves an unknown payload type unset. Each test starts from withoutNamespace(),
 * which fills every builder field except the required namespace. Each test then adds the
 * namespace, or adds raw wire bytes, or parses partial input to reach the case it checks.
 */
package cast.wire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

public class CastMessageTest {

    /**
     * Leaves out only the namespace, so the same base serves both the full-message test and the
     * required-field test.
     */
    private static EnvelopeBuilder withoutNamespace() {
        return CastMessage.newBuilder()
                .setProtocolVersion(ProtocolVersion.CASTV2_1_0)
                .setSourceId("sender-0")
                .setDestinationId("receiver-0")
                .setPayloadType(PayloadType.STRING)
                .setPayloadUtf8("{\"type\":\"PING\"}");
    }

    @Test
    public void allSevenFieldsSurviveTheWire() throws Exception {
        byte[] six = withoutNamespace().setNamespace("urn:x-cast:com.google.cast.tp.heartbeat")
                .buildMessage().toByteArray();
        // The builder has no setter for field 7 (payload_binary), so its bytes are appended on the wire.
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(six);
        // The appended bytes are meant to decode as payload_binary holding 1, 2, 3, which the last
        // assertion checks.
        wire.write(new byte[] {58, 3, 1, 2, 3});

        // Parsing, serializing and parsing again checks that field 7 is both read from the wire
        // and written back out, not merely kept from the first parse.
        CastMessage message = CastMessage.parseFrom(CastMessage.parseFrom(wire.toByteArray()).toByteArray());

        assertEquals(ProtocolVersion.CASTV2_1_0, message.getProtocolVersion());
        assertEquals(PayloadType.STRING, message.getPayloadType());
        assertEquals("{\"type\":\"PING\"}", message.getPayloadUtf8());
        assertArrayEquals(new byte[] {1, 2, 3}, message.getPayloadBinary().toByteArray());
        assertTrue(message.hasSourceId() && message.hasDestinationId() && message.hasNamespace());
    }

    @Test
    public void requiredFieldsAreEnforced() {
        try {
            // buildPartial skips the required-field check, so the bytes lack the namespace and
            // parseFrom must reject them with InvalidProtocolBufferException.
            CastMessage.parseFrom(withoutNamespace().buildPartial().toByteArray());
            fail("bytes without a namespace were accepted");
        } catch (InvalidProtocolBufferException expected) {
        }
        try {
            // buildMessage is the checked build path, so a missing namespace must throw here
            // rather than produce a message.
            withoutNamespace().buildMessage();
            fail("a message without a namespace was built");
        } catch (UninitializedMessageException expected) {
        }
    }

    @Test
    public void unknownPayloadTypeStaysUnset() throws Exception {
        // Field 5 (payload_type) as a varint with the unknown number 7.
        CastMessage message = (CastMessage) CastMessage.PARSER.parsePartialFrom(new byte[] {40, 7});
        assertFalse(message.hasPayloadType());
    }
}
