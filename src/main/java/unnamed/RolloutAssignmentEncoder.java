/*
 * Encoder, shared through instance, that writes a rollout assignment into an ObjectEncoderContext
 * as two named fields, rolloutId and variantId.
 */
package unnamed;

import java.io.IOException;

public final class RolloutAssignmentEncoder implements EventSink {
    public static final RolloutAssignmentEncoder instance = new RolloutAssignmentEncoder();
    public static final FieldDescriptor rolloutIdKey = FieldDescriptor.of("rolloutId");
    public static final FieldDescriptor variantIdKey = FieldDescriptor.of("variantId");

    @Override
    public final void encode(Object value, Object context) throws IOException {
        RolloutAssignment rolloutAssignment = (RolloutAssignment) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        // The value must be a RolloutAssignmentData, because the fields are read from that class;
        // anything else throws ClassCastException.
        RolloutAssignmentData assignmentData = (RolloutAssignmentData) rolloutAssignment;
        objectEncoderContext.add(rolloutIdKey, assignmentData.rolloutId);
        objectEncoderContext.add(variantIdKey, assignmentData.variantId);
    }
}
