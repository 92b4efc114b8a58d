/*
 * Number-to-enum lookup for PayloadType, delegating to fromNumber, so unknown numbers yield null.
 */
package cast.wire;

import com.google.protobuf.Internal;

final class PayloadTypeMap implements Internal.EnumLiteMap {
    @Override
    public final Internal.EnumLite findValueByNumber(int number) {
        return PayloadType.fromNumber(number);
    }
}
