/*
 * Holds one envelope of seven protobuf fields: protocol version, source and destination ids,
 * namespace, payload type, and a text or binary payload. Parsing runs through the stream
 * constructor, reached by the shared PARSER, while EnvelopeBuilder fills instances through the
 * builder constructor by assigning the package-private fields directly. Presence of each field is
 * tracked in one bit of bitField0_, and only fields whose bit is set are sized and written.
 * String-valued fields hold either a String or a ByteString and convert lazily, caching the
 * converted form. The wire size and the required-field check are memoized in fields that start at
 * -1.
 */
package cast.wire;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

public final class CastMessage extends GeneratedMessageLite
        implements EnvelopeOrBuilder {

    /**
     * Shared by getParserForType, parseFrom and EnvelopeBuilder's stream merge; each parse creates
     * a new CastMessage through the stream constructor.
     */
    public static Parser PARSER
            = new EnvelopeParser();

    /**
     * Built once in the static block with default values and no presence bits, so every has method
     * returns false on it; EnvelopeBuilder compares against it by identity to skip merging.
     */
    private static final CastMessage defaultInstance;


    public static CastMessage getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Tri-state cache for isInitialized: -1 means not yet checked, 0 means a required field is
     * missing, 1 means all required fields are present.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Cached wire size in bytes; -1 means not yet computed.
     */
    private int memoizedSize = -1;

    /**
     * Used by EnvelopeBuilder, which assigns every field and bitField0_ right after construction,
     * so initFields is not called on this path.
     */
    CastMessage(GeneratedMessageLite.Builder builder) {
        super(builder);
    }

    private CastMessage() {
    }
    static {
        defaultInstance = new CastMessage();
        defaultInstance.initFields();
    }

    // Reads the message fields from the wire format
    CastMessage(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults go in first, so any field absent from the input keeps the same value the
        // default instance has.
        initFields();
        boolean done = false;
        try {
            while (!done) {
                // A tag is the field number shifted left three bits plus the wire type, e.g. field
                // 1 as a varint is 1<<3|0 = 8 and field 2 length-delimited is 2<<3|2 = 18; readTag
                // returns 0 at end of input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Skips fields this message does not know; parseUnknownField returns false on
                    // an end-group tag, which also ends this message. The position of the default
                    // label among the cases does not affect matching.
                    default: {
                        if (!parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        int rawValue = input.readEnum();
                        ProtocolVersion value =
                                ProtocolVersion.forNumber(rawValue);
                        // Any enum number other than 0 leaves the version unset and its presence
                        // bit clear, so isInitialized reports false for such a message.
                        if (value != null) {
                            bitField0_ |= 0x00000001;
                            protocolVersion_ = value;
                        }
                        break;
                    }
                    case 18: {
                        bitField0_ |= 0x00000002;
                        sourceId_ = input.readBytes();
                        break;
                    }
                    case 26: {
                        bitField0_ |= 0x00000004;
                        destinationId_ = input.readBytes();
                        break;
                    }
                    case 34: {
                        bitField0_ |= 0x00000008;
                        namespace_ = input.readBytes();
                        break;
                    }
                    case 40: {
                        int rawValue = input.readEnum();
                        PayloadType value = PayloadType.fromNumber(rawValue);
                        // Only 0 and 1 map to a payload type; any other number is dropped and the
                        // presence bit stays clear.
                        if (value != null) {
                            bitField0_ |= 0x00000010;
                            payloadType_ = value;
                        }
                        break;
                    }
                    case 50: {
                        bitField0_ |= 0x00000020;
                        payloadUtf8_ = input.readBytes();
                        break;
                    }
                    case 58: {
                        bitField0_ |= 0x00000040;
                        payloadBinary_ = input.readBytes();
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches the fields read so far, which EnvelopeBuilder's stream merge picks up
            // before rethrowing.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are rewrapped in the protobuf exception type this constructor
            // declares, also carrying the partial message.
            throw new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            makeExtensionsImmutable();
        }
    }

    @Override
    public Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x01 version, 0x02 source id, 0x04 destination id, 0x08 namespace, 0x10
     * payload type, 0x20 text payload, 0x40 binary payload. Package-private so EnvelopeBuilder can
     * set it.
     */
    int bitField0_;

    ProtocolVersion protocolVersion_;

    public final boolean hasProtocolVersion() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final ProtocolVersion getProtocolVersion() {
        return protocolVersion_;
    }

    /**
     * Holds a String when set through the builder or a ByteString after parsing; getSourceIdBytes
     * replaces a String with its UTF-8 bytes on first use.
     */
    Object sourceId_;

    public final boolean hasSourceId() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * The cached conversion means sizing and then writing encode the string only once.
     */
    private ByteString getSourceIdBytes() {
        java.lang.Object ref = sourceId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            sourceId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Same String-or-ByteString scheme as sourceId_.
     */
    java.lang.Object destinationId_;

    public final boolean hasDestinationId() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    //returns ByteString for destinationId_
    private ByteString getDestinationIdBytes() {
        java.lang.Object ref = destinationId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            destinationId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Same String-or-ByteString scheme as sourceId_.
     */
    Object namespace_;

    public final boolean hasNamespace() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    //returns ByteString for namespace_
    private ByteString getNamespaceBytes() {
        java.lang.Object ref = namespace_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            namespace_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    PayloadType payloadType_;

    public final boolean hasPayloadType() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public final PayloadType getPayloadType() {
        return payloadType_;
    }

    Object payloadUtf8_;

    public final boolean hasPayloadUtf8() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    /**
     * Decodes parsed bytes to a String on demand but caches it only when the bytes are valid
     * UTF-8, so invalid input is decoded again on each call and the original bytes stay in place
     * for writing.
     */
    public final String getPayloadUtf8() {
        java.lang.Object ref = payloadUtf8_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                payloadUtf8_ = s;
            }
            return s;
        }
    }

    //returns ByteString for payloadUtf8_
    private ByteString getPayloadUtf8Bytes() {
        java.lang.Object ref = payloadUtf8_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            payloadUtf8_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    ByteString payloadBinary_;

    public final boolean hasPayloadBinary() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    public final ByteString getPayloadBinary() {
        return payloadBinary_;
    }

    /**
     * Same defaults as EnvelopeBuilder's field initialisers; presence bits are left untouched, so
     * these defaults are never written.
     */
    private void initFields() {
        protocolVersion_ = ProtocolVersion.CASTV2_1_0;
        sourceId_ = "";
        destinationId_ = "";
        namespace_ = "";
        payloadType_ = PayloadType.STRING;
        payloadUtf8_ = "";
        payloadBinary_ = ByteString.EMPTY;
    }

    /**
     * Fields 1 to 5 are required and the two payload fields are optional; a field set to its
     * default value still counts as present because only the bit is checked.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        if (!hasProtocolVersion()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasSourceId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasDestinationId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasNamespace()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasPayloadType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Computes and caches the size first, which also converts any String fields to cached
        // ByteStrings before they are written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeEnum(1, protocolVersion_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getSourceIdBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getDestinationIdBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBytes(4, getNamespaceBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeEnum(5, payloadType_.getNumber());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeBytes(6, getPayloadUtf8Bytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.writeBytes(7, payloadBinary_);
        }
    }

    public final int getSerializedSize() {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }

        // For a message with only the version set, computeEnumSize(1, 0) gives one tag byte plus
        // one varint byte, so the result is 2.
        memoizedSize = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            memoizedSize += com.google.protobuf.CodedOutputStream
                    .computeEnumSize(1, protocolVersion_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            memoizedSize += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(2, getSourceIdBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            memoizedSize += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(3, getDestinationIdBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            memoizedSize += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(4, getNamespaceBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            memoizedSize += com.google.protobuf.CodedOutputStream
                    .computeEnumSize(5, payloadType_.getNumber());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            memoizedSize += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(6, getPayloadUtf8Bytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            memoizedSize += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(7, payloadBinary_);
        }
        this.memoizedSize = memoizedSize;
        return memoizedSize;
    }

    /**
     * Java serialization delegates to the library's replacement object for this message.
     */
    protected final Object writeReplace()
            throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Goes through PARSER; AbstractParser's parseFrom also rejects a result that fails
     * isInitialized, throwing InvalidProtocolBufferException.
     */
    public static CastMessage parseFrom(
            byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return (CastMessage) PARSER
                .parseFrom(data);
    }

    public static EnvelopeBuilder newBuilder() {
        return new EnvelopeBuilder();
    }

    /**
     * Starts a builder pre-filled with this message's set fields; unset fields keep the builder's
     * defaults and stay unset.
     */
    public final MessageLite.Builder toBuilder() {
        return new EnvelopeBuilder().mergeEnvelope(this);
    }

    public final MessageLite.Builder newBuilderForType() {
        return new EnvelopeBuilder();
    }

    public final MessageLite getDefaultInstanceForType() {
        return defaultInstance;
    }
}
