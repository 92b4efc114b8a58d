/*
 * Enum for the envelope's payload kind, wire number 0 for STRING and 1 for BINARY; fromNumber
 * returns null for anything else, which CastMessage's parser treats as an absent field.
 */
package cast.wire;

import com.google.protobuf.Internal;

public enum PayloadType
        implements Internal.EnumLite {
    STRING(0),
    BINARY(1),
    ;

    private final int number;

    static {
        new PayloadTypeMap();
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static PayloadType fromNumber(int value) {
        switch (value) {
            case 0: return STRING;
            case 1: return BINARY;
            default:
                return null;
        }
    }

    PayloadType(int value) {
        this.number = value;
    }
}
