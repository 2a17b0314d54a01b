/*
 * Immutable closed interval over a comparable number type; it clamps values into the interval and
 * compares by its bounds.
 */
package com.tencent.tcr.sdk.hide;

public final class NumberRange<T extends Number & Comparable<T>> {
    public final T min;
    public final T max;

    public NumberRange(T min, T max) {
        this.min = min;
        this.max = max;
        // Equal bounds are allowed, and min greater than max is rejected. A null min throws when
        // compareTo is called on it.
        if (min.compareTo(max) > 0) {
            throw new IllegalArgumentException("lower must be less than or equal to upper");
        }
    }

    /**
     * Returns min for values below it, max for values above it, otherwise the value itself; for
     * [0, 10], clamp(-3) gives 0 and clamp(12) gives 10.
     */
    public final T clamp(T value) {
        return value.compareTo(this.min) < 0 ? this.min : (value.compareTo(this.max) > 0 ? this.max : value);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof NumberRange) {
            // Bounds are compared with equals, so an Integer range never equals a Long range with
            // the same numbers.
            NumberRange<?> range = (NumberRange<?>)obj;
            return this.min.equals(range.min) && this.max.equals(range.max);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        Object[] values = new Object[]{this.min, this.max};
        int result = 1;

        for(int i = 0; i < values.length; ++i) {
            Object value = values[i];
            // This evaluates as (result * 31) ^ hash, because * binds tighter than ^.
            result = result * 31 ^ (value == null ? 0 : value.hashCode());
        }

        return result;
    }

    @Override
    public final String toString() {
        return String.format("[%s, %s]", this.min, this.max);
    }
}
