/*
 * Marker type that both CastMessage and EnvelopeBuilder implement; it adds no methods.
 */
package cast.wire;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EnvelopeOrBuilder extends MessageLiteOrBuilder {
}
