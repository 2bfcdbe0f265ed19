/*
 * Encodes named fields: each add pairs a value with a FieldDescriptor, or with a plain string name
 * in the deprecated overloads, and returns an encoder so calls can chain.
 */
package app.encoding;

import java.io.IOException;

public interface StructEncoder {
    StructEncoder add(FieldDescriptor fieldDescriptor, double value) throws IOException;

    StructEncoder add(FieldDescriptor fieldDescriptor, float value) throws IOException;

    StructEncoder add(FieldDescriptor fieldDescriptor, int i) throws IOException;

    StructEncoder add(FieldDescriptor fieldDescriptor, long value) throws IOException;

    StructEncoder add(FieldDescriptor fieldDescriptor, Object obj) throws IOException;

    StructEncoder add(FieldDescriptor fieldDescriptor, boolean value) throws IOException;

    @Deprecated
    StructEncoder add(String str, double value) throws IOException;

    @Deprecated
    StructEncoder add(String str, int i) throws IOException;

    @Deprecated
    StructEncoder add(String str, long value) throws IOException;

    @Deprecated
    StructEncoder add(String str, Object obj) throws IOException;

    @Deprecated
    StructEncoder add(String str, boolean value) throws IOException;

    /**
     * inline takes an object with no field descriptor, while nested takes a descriptor or a string
     * name and returns a StructEncoder.
     */
    StructEncoder inline(Object obj) throws IOException;

    StructEncoder nested(FieldDescriptor fieldDescriptor) throws IOException;

    /**
     * This string overload of nested is not marked deprecated, unlike the string forms of add.
     */
    StructEncoder nested(String str) throws IOException;
}
