package com.ralnoro.actionprovider;

import com.ralnoro.util.transforms.BaseTransforms;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The transform lookups used to turn action attribute values into request parameter text and
 * request parameter values back into attribute values.
 */
public class BaseUtil {

    /**
     * All three getters return this one instance, so the direction of a transform does not change
     * its behaviour.
     */
    private static final Transforms TRANSFORMS = new Transforms();

    /** Transforms attribute values to String. */
    public static Transforms getToStringTransforms() {
        return TRANSFORMS;
    }

    /** Transforms a request parameter value to a property type. */
    public static Transforms getStringToTransforms() {
        return TRANSFORMS;
    }

    /** Transforms the values of a multi-valued request parameter to a property type. */
    public static Transforms getStringArrayToTransforms() {
        return TRANSFORMS;
    }

    /**
     * Transforms a value to a target class through BaseTransforms.defaultInstance. A value that is
     * already of the target class is returned as it is; a String array becomes an array of the
     * target's component type, a list or the array itself.
     */
    public static class Transforms {

        public Object transform(Object value, Class target) throws TransformException {
            // Null passes through for any target, and a value that already fits is returned
            // unchanged.
            if (value == null || target.isInstance(value)) {
                return value;
            }
            if (value instanceof String[]) {
                String[] values = (String[]) value;
                if (target.isArray()) {
                    // Each element goes through the same rules with the component type, so a
                    // String array can fill an array of another element type.
                    Object array = Array.newInstance(target.getComponentType(), values.length);
                    for (int i = 0; i < values.length; i++) {
                        Array.set(array, i, transform(values[i], target.getComponentType()));
                    }
                    return array;
                }
                // Covers targets such as List and Collection; the elements stay strings.
                if (target.isAssignableFrom(ArrayList.class)) {
                    return new ArrayList(Arrays.asList(values));
                }
            }
            // A String array whose target is neither an array nor a list type also reaches this
            // lookup.
            TransformInterface t = BaseTransforms.defaultInstance.lookupTransform(value.getClass(), target);
            if (t == null) {
                // A missing transform is an error; it never yields null.
                throw new TransformException("No transform from " + value.getClass().getName() + " to " + target.getName());
            }
            return t.transform(value);
        }
    }
}
