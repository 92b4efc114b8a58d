/*
 * Parser for CastMessage: every partial parse constructs a new message from the stream, leaving
 * required-field checks to callers or to AbstractParser's parseFrom methods.
 */
package cast.wire;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

final class EnvelopeParser extends AbstractParser {
    @Override
    public final Object parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new CastMessage(input, extensionRegistry);
    }
}
