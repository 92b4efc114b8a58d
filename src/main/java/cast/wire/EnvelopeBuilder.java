/*
 * Accumulates envelope field values and presence bits, then copies them into a new CastMessage.
 * Values arrive through the setters, through mergeEnvelope from an existing message, or from a
 * stream via the shared parser; the protobuf base class routes its generic merge, build, clone and
 * clear calls to these methods. build rejects a result missing any of the five required fields,
 * while buildPartial returns it as is. Field defaults mirror CastMessage.initFields, so an unset
 * field builds to the same value a parsed message would hold.
 */
package cast.wire;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

public final class EnvelopeBuilder extends GeneratedMessageLite.Builder
        implements EnvelopeOrBuilder {
    EnvelopeBuilder() {

    }

    /**
     * Same bit layout as CastMessage.bitField0_, copied to the result one bit per field.
     */
    private int bitField0_;

    private ProtocolVersion protocolVersion_ =  ProtocolVersion.CASTV2_1_0;

    private Object sourceId_ = "";

    private Object destinationId_ = "";

    private Object namespace_ = "";

    private PayloadType payloadType_ = PayloadType.STRING;

    private Object payloadUtf8_ = "";

    private ByteString payloadBinary_ = ByteString.EMPTY;

    /**
     * Restores every default and clears every presence bit, leaving the builder as if freshly
     * constructed.
     */
    private EnvelopeBuilder resetFields() {
        super.clear();
        protocolVersion_ = ProtocolVersion.CASTV2_1_0;
        bitField0_ = (bitField0_ & ~0x00000001);
        sourceId_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        destinationId_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        namespace_ = "";
        bitField0_ = (bitField0_ & ~0x00000008);
        payloadType_ = PayloadType.STRING;
        bitField0_ = (bitField0_ & ~0x00000010);
        payloadUtf8_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        payloadBinary_ = ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000040);
        return this;
    }

    /**
     * Cloning through a partial message keeps unset fields unset, because the merge copies only
     * fields whose bits are set.
     */
    private EnvelopeBuilder copyBuilder() {
        return new EnvelopeBuilder().mergeEnvelope(buildPartialMessage());
    }

    /**
     * A missing required field raises the library's unchecked uninitialized-message exception
     * instead of returning.
     */
    public final CastMessage buildMessage() {
        CastMessage priorResult = buildPartialMessage();
        if (!priorResult.isInitialized()) {
            throw newUninitializedMessageException(priorResult);
        }
        return priorResult;
    }

    /**
     * Every value is copied regardless of its bit, but only set bits carry over, so an unset field
     * still holds its default in the result. Strings and ByteStrings are immutable, so later
     * setter calls on this builder rebind its fields without changing a message already built.
     */
    private CastMessage buildPartialMessage() {
        CastMessage result = new CastMessage(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        result.protocolVersion_ = protocolVersion_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        result.sourceId_ = sourceId_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        result.destinationId_ = destinationId_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
            to_bitField0_ |= 0x00000008;
        }
        result.namespace_ = namespace_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
            to_bitField0_ |= 0x00000010;
        }
        result.payloadType_ = payloadType_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
            to_bitField0_ |= 0x00000020;
        }
        result.payloadUtf8_ = payloadUtf8_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
            to_bitField0_ |= 0x00000040;
        }
        result.payloadBinary_ = payloadBinary_;
        result.bitField0_ = to_bitField0_;
        return result;
    }

    public final EnvelopeBuilder mergeEnvelope(
            CastMessage Message) {
        // The default instance has no bits set, so merging it would change nothing.
        if (Message == CastMessage.getDefaultInstance()) return this;
        if (Message.hasProtocolVersion()) {
            // Later merges overwrite earlier values field by field; fields unset in the source
            // keep this builder's current values.
            setProtocolVersion(Message.getProtocolVersion());
        }
        if (Message.hasSourceId()) {
            // String fields are copied in their stored form, String or ByteString, bypassing the
            // setters and any conversion.
            bitField0_ |= 0x00000002;
            sourceId_ = Message.sourceId_;
        }
        if (Message.hasDestinationId()) {
            bitField0_ |= 0x00000004;
            destinationId_ = Message.destinationId_;
        }
        if (Message.hasNamespace()) {
            bitField0_ |= 0x00000008;
            namespace_ = Message.namespace_;
        }
        if (Message.hasPayloadType()) {
            setPayloadType(Message.getPayloadType());
        }
        if (Message.hasPayloadUtf8()) {
            bitField0_ |= 0x00000020;
            payloadUtf8_ = Message.payloadUtf8_;
        }
        if (Message.hasPayloadBinary()) {
            ByteString value = Message.getPayloadBinary();
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000040;
            payloadBinary_ = value;
        }
        return this;
    }

    /**
     * Checks the same five required bits as CastMessage.isInitialized, without memoizing, since
     * setters can still change them.
     */
    public final boolean isInitialized() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
            return false;
        }
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
            return false;
        }
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
            return false;
        }
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
            return false;
        }
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
            return false;
        }
        return true;
    }

    private EnvelopeBuilder mergeFromStream(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        try {
            CastMessage parsedMessage = null;
            try {
                // parsePartialFrom does not enforce required fields, so a stream missing them
                // still merges.
                parsedMessage =
                        (CastMessage) CastMessage.PARSER.parsePartialFrom(
                                input,
                                extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // On a parse error the partly read message is merged anyway before the exception
                // propagates, so fields read before the failure stay in this builder.
                parsedMessage =
                        (CastMessage) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeEnvelope(parsedMessage);
                }
            }
            return this;
        } catch (Throwable thrown) {
            // The overridden mergeFrom declares no checked exceptions, so the checked
            // InvalidProtocolBufferException passes through unchanged this way.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the version's presence bit and returns this builder for chaining; null is rejected
     * before any state changes.
     */
    public final EnvelopeBuilder setProtocolVersion(
            ProtocolVersion value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        protocolVersion_ = value;
        return this;
    }

    public final EnvelopeBuilder setSourceId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        sourceId_ = value;
        return this;
    }

    public final EnvelopeBuilder setDestinationId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        destinationId_ = value;
        return this;
    }

    public final EnvelopeBuilder setNamespace(
            String value) {
        bitField0_ |= 0x00000008;
        namespace_ = value;
        return this;
    }

    public final EnvelopeBuilder setPayloadType(
            PayloadType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000010;
        payloadType_ = value;
        return this;
    }

    public final EnvelopeBuilder setPayloadUtf8(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        payloadUtf8_ = value;
        return this;
    }

    @Override
    public final GeneratedMessageLite getDefaultInstanceForType() {
        return CastMessage.getDefaultInstance();
    }

    @Override
    public final GeneratedMessageLite.Builder mergeFrom(
            GeneratedMessageLite message) {
        return mergeEnvelope((CastMessage)message);
    }

    @Override
    public final GeneratedMessageLite.Builder clone() {
        return copyBuilder();
    }

    @Override
    public final GeneratedMessageLite.Builder clear() {
        return resetFields();
    }

    @Override
    public final AbstractMessageLite.Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    @Override
    public final MessageLite buildPartial() {
        return buildPartialMessage();
    }

    @Override
    public final MessageLite build() {
        return buildMessage();
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so nothing is wrapped; the RuntimeException return
        // type only lets callers write throw sneakyThrow(x), and the method never returns
        // normally.
        throw (T) thrown;
    }
}
