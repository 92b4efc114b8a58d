/*
 * Number-to-enum lookup for ProtocolVersion, delegating to forNumber, so only 0 resolves.
 */
package cast.wire;

import com.google.protobuf.Internal;

final class ProtocolVersionMap implements Internal.EnumLiteMap {
    @Override
    public final Internal.EnumLite findValueByNumber(int number) {
        return ProtocolVersion.forNumber(number);
    }
}
