/*
 * Enum for the envelope protocol version, with one constant whose wire number is 0. The
 * constructor keeps only its second argument as the number, and forNumber returns null for any
 * other value.
 */
package cast.wire;

import com.google.protobuf.Internal;

public enum ProtocolVersion
            implements Internal.EnumLite {
        CASTV2_1_0(0, 0),
        ;

    private final int number;

    static {
        new ProtocolVersionMap();
    }

    @Override
    public final int getNumber() {
        return number;
    }

    public static ProtocolVersion forNumber(int value) {
        switch (value) {
            case 0: return CASTV2_1_0;
            default: return null;
        }
    }

    ProtocolVersion(int index, int value) {
        number = value;
    }
}
